/*
 * Fills and later clears the switch field of a CommentActionCollapseChildCommentsViewHolder. The
 * constructor looks the switch up by id in the source view and throws if it is missing. unbind
 * nulls the field and the stored target, so a second unbind call throws instead of running again.
 */
package com.syrevo.android.reddit.comments.header;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class CommentActionCollapseChildCommentsViewHolder_ViewBinding implements Unbinder {
  private CommentActionCollapseChildCommentsViewHolder target;

  public CommentActionCollapseChildCommentsViewHolder_ViewBinding(
      CommentActionCollapseChildCommentsViewHolder target, View source) {
    this.target = target;

    target.collapseChildCommentsSwitch = Utils.findRequiredViewAsType(source, R.id.collapse_child_comments, "field 'collapseChildCommentsSwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    CommentActionCollapseChildCommentsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collapseChildCommentsSwitch = null;
  }
}
