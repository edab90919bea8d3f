/*
 * Looks up the pager view by id and stores it in MediaPagerBrowserFragment.mViewPager after the
 * base binding has run. On unbind, the field is cleared before the base fields.
 * findRequiredViewAsType fails if the layout has no ViewPager with that id.
 */
package com.syrevo.android.reddit.browser.imagealbum.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.browser.BaseBrowserFragment_ViewBinding;
import com.syrevo.android.redditdonation.R;

public class MediaPagerBrowserFragment_ViewBinding extends BaseBrowserFragment_ViewBinding {
  private MediaPagerBrowserFragment target;

  public MediaPagerBrowserFragment_ViewBinding(MediaPagerBrowserFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MediaPagerBrowserFragment target = this.target;
    // target is set to null before the fields are cleared, so a second unbind call hits this
    // guard.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;

    super.unbind();
  }
}
