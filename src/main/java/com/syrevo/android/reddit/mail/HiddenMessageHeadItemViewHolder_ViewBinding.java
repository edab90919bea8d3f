/*
 * The constructor fills each annotated field of the hidden message head holder from the row view,
 * and unbind nulls them all again. No listeners are attached here, so unbind has only fields to
 * clear. The binding keeps the holder only until unbind, and a second unbind throws.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class HiddenMessageHeadItemViewHolder_ViewBinding implements Unbinder {
  private HiddenMessageHeadItemViewHolder target;

  public HiddenMessageHeadItemViewHolder_ViewBinding(HiddenMessageHeadItemViewHolder target, View source) {
    this.target = target;

    // Typed lookups check both that the ID exists and that the view is a TextView; a mismatch
    // fails here, with the field name in the message.
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", TextView.class);
    target.viaSubreddit = Utils.findRequiredViewAsType(source, R.id.via_subreddit, "field 'viaSubreddit'", TextView.class);
    // The indent views are bound as plain View, so the layout may use any view type for these
    // slots.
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
    HiddenMessageHeadItemViewHolder target = this.target;
    // A null target means unbind already ran, and the second call fails instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subject = null;
    target.viaSubreddit = null;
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
