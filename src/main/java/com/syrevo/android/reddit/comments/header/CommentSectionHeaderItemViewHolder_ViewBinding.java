/*
 * Fills and clears the two view fields of a CommentSectionHeaderItemViewHolder. The constructor
 * looks up the toolbar, checking its type, and the full-comments view as a plain View; either id
 * missing throws. unbind nulls the target first, then both fields, so a second call throws.
 */
package com.syrevo.android.reddit.comments.header;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class CommentSectionHeaderItemViewHolder_ViewBinding implements Unbinder {
  private CommentSectionHeaderItemViewHolder target;

  public CommentSectionHeaderItemViewHolder_ViewBinding(CommentSectionHeaderItemViewHolder target,
      View source) {
    this.target = target;

    target.commentActionsToolbar = Utils.findRequiredViewAsType(source, R.id.comment_actions, "field 'commentActionsToolbar'", Toolbar.class);
    target.viewFullComments = Utils.findRequiredView(source, R.id.view_full_comments, "field 'viewFullComments'");
  }

  @Override
  public void unbind() {
    CommentSectionHeaderItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentActionsToolbar = null;
    target.viewFullComments = null;
  }
}
