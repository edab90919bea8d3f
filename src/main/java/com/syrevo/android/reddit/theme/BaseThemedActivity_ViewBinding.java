/*
 * Binds the app bar and tab strip of an activity's view tree into its fields, and clears them
 * again on unbind. Both lookups are optional, so a layout without either id leaves that field null
 * instead of failing.
 */
package com.syrevo.android.reddit.theme;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class BaseThemedActivity_ViewBinding implements Unbinder {
  private BaseThemedActivity target;

  public BaseThemedActivity_ViewBinding(BaseThemedActivity target, View source) {
    this.target = target;

    // Optional lookup: a layout lacking this id yields null here, so code that reads these fields
    // must check for null.
    target.mAppBarLayout = Utils.findOptionalViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mTabLayout = Utils.findOptionalViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    BaseThemedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBarLayout = null;
    target.mTabLayout = null;
  }
}
