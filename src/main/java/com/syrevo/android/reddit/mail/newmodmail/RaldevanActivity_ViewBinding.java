/*
 * Runs the base themed activity's binding first and then binds this activity's seven fields.
 * Unbinding goes in the reverse order: this class's fields are cleared, then the base's.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.theme.BaseThemedActivity_ViewBinding;
import com.syrevo.android.redditdonation.R;

/**
 * Adds the raldevan activity's drawers, toolbar, spinner and content frames on top of the base
 * themed activity's bindings.
 */
public class RaldevanActivity_ViewBinding extends BaseThemedActivity_ViewBinding {
  private RaldevanActivity target;

  public RaldevanActivity_ViewBinding(RaldevanActivity target, View source) {
    // The base constructor must run first, so inherited fields are bound before this class's
    // lookups, any of which can throw.
    super(target, source);

    // This is this class's own reference to the activity. unbind nulls it to detect a repeat call.
    this.target = target;

    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mLeftDrawer = Utils.findRequiredViewAsType(source, R.id.raldevan_drawer_frame, "field 'mLeftDrawer'", FrameLayout.class);
    target.mRightDrawer = Utils.findRequiredViewAsType(source, R.id.user_info_drawer_frame, "field 'mRightDrawer'", FrameLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'mToolbarSpinner'", Spinner.class);
    target.mRaldevanNavFrame = Utils.findRequiredView(source, R.id.raldevan_nav_frame, "field 'mRaldevanNavFrame'");
    target.mRaldevanThreadsFrame = Utils.findRequiredView(source, R.id.raldevan_threads_frame, "field 'mRaldevanThreadsFrame'");
  }

  @Override
  public void unbind() {
    RaldevanActivity target = this.target;
    // A second unbind throws before super.unbind is reached, so the base binding is never unbound
    // twice through this path.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.mLeftDrawer = null;
    target.mRightDrawer = null;
    target.mToolbar = null;
    target.mToolbarSpinner = null;
    target.mRaldevanNavFrame = null;
    target.mRaldevanThreadsFrame = null;

    // The base unbind runs last, after every field owned by this class is cleared.
    super.unbind();
  }
}
