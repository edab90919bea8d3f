/*
 * Binds the list, swipe-refresh, fast-scroll, progress and empty-state views of a
 * RaldevanThreadItemFragment from its inflated layout, and copies two swipe-refresh sizes from
 * resources into the fragment. unbind clears only the view fields, and only once, so the fragment
 * stops holding views after its view is gone.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;
import com.futuremind.recyclerviewfastscroll.FastScroller;

public class RaldevanThreadItemFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the single allowed unbind.
   */
  private RaldevanThreadItemFragment target;

  public RaldevanThreadItemFragment_ViewBinding(RaldevanThreadItemFragment target, View source) {
    this.target = target;

    // Required lookups: a missing id throws during binding, and the AsType variants also check
    // that the found view has the expected class.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.fastscroll, "field 'mFastScroller'", FastScroller.class);
    target.mProgressContainer = Utils.findRequiredView(source, R.id.progressContainer, "field 'mProgressContainer'");
    target.mListContainer = Utils.findRequiredView(source, R.id.listContainer, "field 'mListContainer'");
    target.mEmptyViewContainer = Utils.findRequiredViewAsType(source, R.id.empty_view_container, "field 'mEmptyViewContainer'", ViewGroup.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);

    // Dimensions are converted to whole pixels for the current display, e.g. a 64dp value becomes
    // 128 px at density 2.0.
    Resources res = source.getContext().getResources();
    target.mSwipeRefreshDistance = res.getDimensionPixelSize(R.dimen.swipe_refresh_distance);
    target.mSwipeRefreshCircleDiameter = res.getDimensionPixelSize(R.dimen.swipe_refresh_circle_diameter);
  }

  @Override
  public void unbind() {
    RaldevanThreadItemFragment target = this.target;
    // A second call throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the two pixel sizes are plain ints and keep their values.
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mFastScroller = null;
    target.mProgressContainer = null;
    target.mListContainer = null;
    target.mEmptyViewContainer = null;
    target.mEmptyText = null;
  }
}
