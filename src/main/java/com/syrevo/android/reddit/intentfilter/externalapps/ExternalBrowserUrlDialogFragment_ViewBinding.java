/*
 * Connects an ExternalBrowserUrlDialogFragment to its inflated layout. Three input views are
 * looked up by id and stored on the fragment, and the force help button is wired to
 * onClickForceHelpButton. unbind reverses both steps and may run only once.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class ExternalBrowserUrlDialogFragment_ViewBinding implements Unbinder {
  private ExternalBrowserUrlDialogFragment target;

  /**
   * Kept so unbind can detach the click listener, since the fragment itself holds no field for
   * this button.
   */
  private View forceHelpButton;

  public ExternalBrowserUrlDialogFragment_ViewBinding(final ExternalBrowserUrlDialogFragment target, View source) {
    this.target = target;

    target.mHostEditText = Utils.findRequiredViewAsType(source, R.id.host_text, "field 'mHostEditText'", EditText.class);
    target.mIncludeSubdomainsCheckBox = Utils.findRequiredViewAsType(source, R.id.include_subdomains_checkbox, "field 'mIncludeSubdomainsCheckBox'", CheckBox.class);
    target.mForceAlwaysCheckBox = Utils.findRequiredViewAsType(source, R.id.force_checkbox, "field 'mForceAlwaysCheckBox'", CheckBox.class);
    View view;
    view = Utils.findRequiredView(source, R.id.force_help_button, "method 'onClickForceHelpButton'");
    forceHelpButton = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap opens one help dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickForceHelpButton();
      }
    });
  }

  @Override
  public void unbind() {
    ExternalBrowserUrlDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHostEditText = null;
    target.mIncludeSubdomainsCheckBox = null;
    target.mForceAlwaysCheckBox = null;

    forceHelpButton.setOnClickListener(null);
    forceHelpButton = null;
  }
}
