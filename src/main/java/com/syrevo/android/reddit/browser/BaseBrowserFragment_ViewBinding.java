/*
 * Binds the browser fragment's optional rotate-screen button and releases it on unbind; subclass
 * bindings call this constructor and unbind as their base.
 */
package com.syrevo.android.reddit.browser;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.layout.RotateScreenFloatingButton;
import com.syrevo.android.redditdonation.R;

public class BaseBrowserFragment_ViewBinding implements Unbinder {
  private BaseBrowserFragment target;

  public BaseBrowserFragment_ViewBinding(BaseBrowserFragment target, View source) {
    this.target = target;

    // The lookup is optional, so the field is null when the layout has no such button; users of
    // mRotateScreenButton must check it.
    target.mRotateScreenButton = Utils.findOptionalViewAsType(source, R.id.rotate_screen_button, "field 'mRotateScreenButton'", RotateScreenFloatingButton.class);
  }

  @Override
  public void unbind() {
    BaseBrowserFragment target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRotateScreenButton = null;
  }
}
