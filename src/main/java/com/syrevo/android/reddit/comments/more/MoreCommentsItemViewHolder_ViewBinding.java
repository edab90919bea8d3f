/*
 * Fills and clears the fields of a MoreCommentsItemViewHolder. The constructor looks each view up
 * by id in the source view, also checking the text and progress bar against their types. Any
 * missing id throws, so the row layout must contain all twelve. unbind first drops its own target
 * reference, then nulls each field, so a second call throws instead of running again.
 */
package com.syrevo.android.reddit.comments.more;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class MoreCommentsItemViewHolder_ViewBinding implements Unbinder {
  private MoreCommentsItemViewHolder target;

  public MoreCommentsItemViewHolder_ViewBinding(MoreCommentsItemViewHolder target, View source) {
    this.target = target;

    target.moreCommentsText = Utils.findRequiredViewAsType(source, R.id.more_comments_text, "field 'moreCommentsText'", TextView.class);
    target.moreCommentsProgress = Utils.findRequiredViewAsType(source, R.id.more_comments_progress, "field 'moreCommentsProgress'", ProgressBar.class);
    // The indent views are taken as plain View, so any view type carrying these ids is accepted.
    target.leftIndent1 = Utils.findRequiredView(source, R.id.left_indent1, "field 'leftIndent1'");
    target.leftIndent2 = Utils.findRequiredView(source, R.id.left_indent2, "field 'leftIndent2'");
    target.leftIndent3 = Utils.findRequiredView(source, R.id.left_indent3, "field 'leftIndent3'");
    target.leftIndent4 = Utils.findRequiredView(source, R.id.left_indent4, "field 'leftIndent4'");
    target.leftIndent5 = Utils.findRequiredView(source, R.id.left_indent5, "field 'leftIndent5'");
    target.leftIndent6 = Utils.findRequiredView(source, R.id.left_indent6, "field 'leftIndent6'");
    target.leftIndent7 = Utils.findRequiredView(source, R.id.left_indent7, "field 'leftIndent7'");
    target.leftIndent8 = Utils.findRequiredView(source, R.id.left_indent8, "field 'leftIndent8'");
    target.leftIndent9 = Utils.findRequiredView(source, R.id.left_indent9, "field 'leftIndent9'");
    target.leftIndent10 = Utils.findRequiredView(source, R.id.left_indent10, "field 'leftIndent10'");
  }

  @Override
  public void unbind() {
    MoreCommentsItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every field of the holder is null, so using its views after unbind fails with a
    // null reference.
    target.moreCommentsText = null;
    target.moreCommentsProgress = null;
    target.leftIndent1 = null;
    target.leftIndent2 = null;
    target.leftIndent3 = null;
    target.leftIndent4 = null;
    target.leftIndent5 = null;
    target.leftIndent6 = null;
    target.leftIndent7 = null;
    target.leftIndent8 = null;
    target.leftIndent9 = null;
    target.leftIndent10 = null;
  }
}
