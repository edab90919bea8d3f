/*
 * Attaches CrosspostActivity's toolbar and progress overlay from the given root view to its
 * fields, failing if either id is missing, and unbind detaches them before the base bindings.
 */
package com.syrevo.android.reddit.submit.crosspost;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.theme.BaseThemedActivity_ViewBinding;
import com.syrevo.android.redditdonation.R;

public class CrosspostActivity_ViewBinding extends BaseThemedActivity_ViewBinding {
  private CrosspostActivity target;

  public CrosspostActivity_ViewBinding(CrosspostActivity target, View source) {
    super(target, source);
    this.target = target;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mProgressOverlay = Utils.findRequiredView(source, R.id.progress_overlay, "field 'mProgressOverlay'");
  }

  @Override
  public void unbind() {
    CrosspostActivity target = this.target;
    // A second unbind finds target already null and throws, so bindings can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mProgressOverlay = null;

    super.unbind();
  }
}
