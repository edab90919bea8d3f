/*
 * The constructor fills the three view fields of the read-all header holder from the row, and
 * unbind nulls them. No listeners are attached, and a second unbind throws.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class ReadAllHeaderViewHolder_ViewBinding implements Unbinder {
  private ReadAllHeaderViewHolder target;

  public ReadAllHeaderViewHolder_ViewBinding(ReadAllHeaderViewHolder target, View source) {
    this.target = target;

    // These are untyped required lookups: any view type is accepted, but a missing ID fails with
    // the field name.
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.markAllReadButton = Utils.findRequiredView(source, R.id.mark_all_read_button, "field 'markAllReadButton'");
    target.markAllReadProgress = Utils.findRequiredView(source, R.id.mark_all_read_progress, "field 'markAllReadProgress'");
  }

  @Override
  public void unbind() {
    ReadAllHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.markAllReadButton = null;
    target.markAllReadProgress = null;
  }
}
