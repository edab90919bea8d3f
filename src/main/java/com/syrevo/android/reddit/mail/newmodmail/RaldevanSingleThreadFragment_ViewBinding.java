/*
 * Connects RaldevanSingleThreadFragment to its list, refresh layout, fast scroller and a focus
 * placeholder view, and also reads two swipe-refresh sizes from resources. The constructor looks
 * up each required view by id and converts the dimensions to pixels; unbind nulls the view fields.
 * One bind is paired with one unbind.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;
import com.futuremind.recyclerviewfastscroll.FastScroller;

public class RaldevanSingleThreadFragment_ViewBinding implements Unbinder {
  private RaldevanSingleThreadFragment target;

  public RaldevanSingleThreadFragment_ViewBinding(RaldevanSingleThreadFragment target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, makes the lookup throw, naming the quoted field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mFocusDummy = Utils.findRequiredView(source, R.id.focus_dummy, "field 'mFocusDummy'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.fastscroll, "field 'mFastScroller'", FastScroller.class);

    // The dimensions are resolved through the source view's context, so they match the current
    // screen density.
    Resources res = source.getContext().getResources();
    target.mSwipeRefreshDistance = res.getDimensionPixelSize(R.dimen.swipe_refresh_distance);
    target.mSwipeRefreshCircleDiameter = res.getDimensionPixelSize(R.dimen.swipe_refresh_circle_diameter);
  }

  @Override
  public void unbind() {
    RaldevanSingleThreadFragment target = this.target;
    // Unbinding twice throws, since target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; the two pixel sizes are primitives and stay set.
    target.mRecyclerView = null;
    target.mFocusDummy = null;
    target.mSwipeRefreshLayout = null;
    target.mFastScroller = null;
  }
}
