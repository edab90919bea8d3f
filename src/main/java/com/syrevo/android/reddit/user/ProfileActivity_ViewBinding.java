/*
 * Binds the profile screen's toolbar and toolbar spinner into ProfileActivity after the base class
 * has bound its own views, and clears them again on unbind.
 */
package com.syrevo.android.reddit.user;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.theme.BaseThemedActivity_ViewBinding;
import com.syrevo.android.redditdonation.R;

public class ProfileActivity_ViewBinding extends BaseThemedActivity_ViewBinding {
  private ProfileActivity target19;

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    super(target, source);

    this.target19 = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'mToolbarSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds target19 already null and throws; this subclass's fields are cleared
    // before super.unbind() releases the base class's bindings.
    ProfileActivity target = this.target19;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target19 = null;

    target.mToolbar = null;
    target.mToolbarSpinner = null;

    super.unbind();
  }
}
