/*
 * Wires a GildThingDialogFragment to its layout. The constructor looks up each tagged view by id
 * inside the given root and stores it on the fragment. Later, unbind nulls those same fields so
 * the fragment stops holding the views, and the two calls must come in that order, once each.
 */
package com.syrevo.android.reddit.gold;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class GildThingDialogFragment_ViewBinding implements Unbinder {
  private GildThingDialogFragment target;

  /**
   * Each lookup is required, so a missing id fails at once with the quoted field name in the error
   * rather than leaving a field null. For the balance, a view that is not a TextView fails the
   * same way.
   */
  public GildThingDialogFragment_ViewBinding(GildThingDialogFragment target, View source) {
    this.target = target;

    target.mBalanceTextView = Utils.findRequiredViewAsType(source, R.id.creddits_balance, "field 'mBalanceTextView'", TextView.class);
    target.mLoadingBalanceContainer = Utils.findRequiredView(source, R.id.loading_creddits_balance_container, "field 'mLoadingBalanceContainer'");
    target.mActionsPromptTextView = Utils.findRequiredView(source, R.id.actions_prompt, "field 'mActionsPromptTextView'");
    target.mActionsDivider = Utils.findRequiredView(source, R.id.actions_divider, "field 'mActionsDivider'");
    target.mActionsButtonContainer = Utils.findRequiredView(source, R.id.actions_buttons, "field 'mActionsButtonContainer'");
    target.mYesButton = Utils.findRequiredView(source, R.id.yes_button, "field 'mYesButton'");
    target.mYesProgress = Utils.findRequiredView(source, R.id.yes_progress, "field 'mYesProgress'");
    target.mCancelButton = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton'");
  }

  @Override
  public void unbind() {
    GildThingDialogFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBalanceTextView = null;
    target.mLoadingBalanceContainer = null;
    target.mActionsPromptTextView = null;
    target.mActionsDivider = null;
    target.mActionsButtonContainer = null;
    target.mYesButton = null;
    target.mYesProgress = null;
    target.mCancelButton = null;
  }
}
