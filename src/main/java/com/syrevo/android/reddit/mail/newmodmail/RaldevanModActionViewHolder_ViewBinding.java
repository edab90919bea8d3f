/*
 * Binds and clears the mod-action holder's only field. The lookup throws IllegalStateException if
 * the row lacks a description TextView, and a second unbind throws as well.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class RaldevanModActionViewHolder_ViewBinding implements Unbinder {
  private RaldevanModActionViewHolder target;

  public RaldevanModActionViewHolder_ViewBinding(RaldevanModActionViewHolder target, View source) {
    this.target = target;

    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    RaldevanModActionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This is the only field to clear, since no listeners are attached.
    target.description = null;
  }
}
