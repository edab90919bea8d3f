/*
 * Binds the views of a list fragment (the swipe-to-refresh wrapper, the RecyclerView, a focus
 * placeholder, the progress, list and empty-state containers, and the empty-state text) and clears
 * them on unbind. Subclasses such as ThreadItemFragment_ViewBinding call this constructor first
 * and this unbind() last, so these fields are set before theirs and cleared after theirs.
 */
package com.syrevo.android.reddit.things;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class ThingItemFragment_ViewBinding implements Unbinder {
  private ThingItemFragment target;

  public ThingItemFragment_ViewBinding(ThingItemFragment target, View source) {
    this.target = target;

    // Every lookup here is required: a fragment layout without one of these ids makes construction
    // throw, naming the field.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mFocusDummy = Utils.findRequiredView(source, R.id.focus_dummy, "field 'mFocusDummy'");
    target.mProgressContainer = Utils.findRequiredView(source, R.id.progressContainer, "field 'mProgressContainer'");
    target.mListContainer = Utils.findRequiredView(source, R.id.listContainer, "field 'mListContainer'");
    target.mEmptyViewContainer = Utils.findRequiredView(source, R.id.empty_view_container, "field 'mEmptyViewContainer'");
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    ThingItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated unbind() throws IllegalStateException.
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mFocusDummy = null;
    target.mProgressContainer = null;
    target.mListContainer = null;
    target.mEmptyViewContainer = null;
    target.mEmptyText = null;
  }
}
