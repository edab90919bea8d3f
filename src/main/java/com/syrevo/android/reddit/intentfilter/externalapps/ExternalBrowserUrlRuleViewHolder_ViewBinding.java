/*
 * Fills an ExternalBrowserUrlRuleViewHolder's checkbox and two text views from a row view by id,
 * failing at once if any is missing or of the wrong type. unbind nulls them again.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class ExternalBrowserUrlRuleViewHolder_ViewBinding implements Unbinder {
  private ExternalBrowserUrlRuleViewHolder target;

  public ExternalBrowserUrlRuleViewHolder_ViewBinding(ExternalBrowserUrlRuleViewHolder target,
      View source) {
    this.target = target;

    target.enabledCheckbox = Utils.findRequiredViewAsType(source, R.id.enabled_checkbox, "field 'enabledCheckbox'", CheckBox.class);
    target.domainTextView = Utils.findRequiredViewAsType(source, R.id.domain, "field 'domainTextView'", TextView.class);
    target.additionalInfoTextView = Utils.findRequiredViewAsType(source, R.id.additional_info, "field 'additionalInfoTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nulling target first means a second call throws rather than clearing the fields twice.
    ExternalBrowserUrlRuleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enabledCheckbox = null;
    target.domainTextView = null;
    target.additionalInfoTextView = null;
  }
}
