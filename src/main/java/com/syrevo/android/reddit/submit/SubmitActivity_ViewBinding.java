/*
 * Binds the toolbar and progress overlay of SubmitActivity on top of the views its themed base
 * binding already handles, and clears both before handing unbinding back to the base class.
 */
package com.syrevo.android.reddit.submit;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.theme.BaseThemedActivity_ViewBinding;
import com.syrevo.android.redditdonation.R;

public class SubmitActivity_ViewBinding extends BaseThemedActivity_ViewBinding {
  private SubmitActivity target;

  public SubmitActivity_ViewBinding(SubmitActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mProgressOverlay = Utils.findRequiredView(source, R.id.progress_overlay, "field 'mProgressOverlay'");
  }

  @Override
  public void unbind() {
    SubmitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mProgressOverlay = null;

    // Base fields are cleared last, after this binding's own check against a repeated unbind.
    super.unbind();
  }
}
