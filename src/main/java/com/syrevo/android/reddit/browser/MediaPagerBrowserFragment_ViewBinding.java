/*
 * Looks up the required pager view for MediaPagerBrowserFragment after the base bindings are made;
 * unbind clears that field before running the base unbind.
 */
package com.syrevo.android.reddit.browser;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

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
    // target is set to null on the first unbind, so a second call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;

    super.unbind();
  }
}
