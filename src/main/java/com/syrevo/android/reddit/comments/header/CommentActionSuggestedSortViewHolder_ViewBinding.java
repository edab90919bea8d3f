/*
 * Sets and clears the suggested-sort switch field of a CommentActionSuggestedSortViewHolder. The
 * constructor requires the switch id in the source view and throws when it is missing. unbind
 * drops the stored target first, so any later unbind call throws.
 */
package com.syrevo.android.reddit.comments.header;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class CommentActionSuggestedSortViewHolder_ViewBinding implements Unbinder {
  private CommentActionSuggestedSortViewHolder target;

  public CommentActionSuggestedSortViewHolder_ViewBinding(CommentActionSuggestedSortViewHolder target,
      View source) {
    this.target = target;

    target.suggestedSortSwitch = Utils.findRequiredViewAsType(source, R.id.use_suggested_sort, "field 'suggestedSortSwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    CommentActionSuggestedSortViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.suggestedSortSwitch = null;
  }
}
