/*
 * Fills and clears the spinner field of a CommentActionSortViewHolder. The constructor finds the
 * spinner by id and throws if it is absent. unbind nulls the target reference before the field, so
 * calling it twice throws.
 */
package com.syrevo.android.reddit.comments.header;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class CommentActionSortViewHolder_ViewBinding implements Unbinder {
  private CommentActionSortViewHolder target;

  public CommentActionSortViewHolder_ViewBinding(CommentActionSortViewHolder target, View source) {
    this.target = target;

    target.commentSortSpinner = Utils.findRequiredViewAsType(source, R.id.comment_sort_spinner, "field 'commentSortSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    CommentActionSortViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentSortSpinner = null;
  }
}
