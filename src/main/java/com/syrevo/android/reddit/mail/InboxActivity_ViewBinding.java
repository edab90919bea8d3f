/*
 * Extends the base themed activity binding with the inbox toolbar and its spinner. The superclass
 * binds its own fields first in the constructor, and unbind clears these two fields before
 * delegating up.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.theme.BaseThemedActivity_ViewBinding;
import com.syrevo.android.redditdonation.R;

public class InboxActivity_ViewBinding extends BaseThemedActivity_ViewBinding {
  /**
   * Kept apart from the superclass's target so that each level checks and clears its own
   * reference.
   */
  private InboxActivity target13;

  public InboxActivity_ViewBinding(InboxActivity target, View source) {
    super(target, source);

    this.target13 = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'mToolbarSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    InboxActivity target = this.target13;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target13 = null;

    target.mToolbar = null;
    target.mToolbarSpinner = null;

    super.unbind();
  }
}
