/*
 * Binds MainActivity's layout views into its fields when constructed and clears them on unbind,
 * layered on top of the themed base activity binding. The constructor calls the superclass first,
 * so inherited fields are bound before these. unbind nulls this class's fields before delegating
 * up, so teardown runs in reverse order. Every field except the ad view is looked up as required,
 * so a layout missing one of those ids fails at bind time.
 */
package com.syrevo.android.reddit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.theme.BaseThemedActivity_ViewBinding;
import com.syrevo.android.redditdonation.R;

public class MainActivity_ViewBinding extends BaseThemedActivity_ViewBinding {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mLeftDrawer = Utils.findRequiredViewAsType(source, R.id.reddits_drawer_frame, "field 'mLeftDrawer'", FrameLayout.class);
    target.mRightDrawer = Utils.findRequiredViewAsType(source, R.id.sidebar_drawer_frame, "field 'mRightDrawer'", FrameLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'mToolbarSpinner'", Spinner.class);
    target.mThreadsFrame = Utils.findRequiredView(source, R.id.threads_frame, "field 'mThreadsFrame'");
    target.mRedditsFrame = Utils.findRequiredView(source, R.id.reddits_frame, "field 'mRedditsFrame'");
    target.mAdFrame = Utils.findRequiredViewAsType(source, R.id.ad_below_threads_frame, "field 'mAdFrame'", FrameLayout.class);
    // Looked up without the required check, so a layout lacking this id leaves mAdView null
    // instead of throwing.
    target.mAdView = source.findViewById(R.id.adview);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The target is cleared right after this check, so calling unbind a second time on the same
    // binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.mLeftDrawer = null;
    target.mRightDrawer = null;
    target.mToolbar = null;
    target.mToolbarSpinner = null;
    target.mThreadsFrame = null;
    target.mRedditsFrame = null;
    target.mAdFrame = null;
    target.mAdView = null;

    super.unbind();
  }
}
