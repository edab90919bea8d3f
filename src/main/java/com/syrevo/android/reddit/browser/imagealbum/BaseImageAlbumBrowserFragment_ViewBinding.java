/*
 * Fills BaseImageAlbumBrowserFragment's seven view fields from the inflated layout after the base
 * binding has filled its own, and clears them again on unbind. Every lookup is required, so a
 * missing id or a view of the wrong type fails at bind time with the field name in the message.
 * unbind may run once only: a second call throws because target7 has been nulled, and the base
 * binding is unbound last.
 */
package com.syrevo.android.reddit.browser.imagealbum;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.browser.BaseBrowserFragment_ViewBinding;
import com.syrevo.android.redditdonation.R;
import com.futuremind.recyclerviewfastscroll.FastScroller;

public class BaseImageAlbumBrowserFragment_ViewBinding extends BaseBrowserFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; nulling it is what makes a second unbind throw.
   */
  private BaseImageAlbumBrowserFragment target7;

  public BaseImageAlbumBrowserFragment_ViewBinding(BaseImageAlbumBrowserFragment target, View source) {
    super(target, source);

    this.target7 = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressContainer = Utils.findRequiredView(source, R.id.progressContainer, "field 'mProgressContainer'");
    target.mListContainer = Utils.findRequiredView(source, R.id.listContainer, "field 'mListContainer'");
    target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.fastscroll, "field 'mFastScroller'", FastScroller.class);
    target.mEmptyViewContainer = Utils.findRequiredView(source, R.id.empty_view_container, "field 'mEmptyViewContainer'");
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
  }

  /**
   * Clears this fragment's fields before super.unbind releases the base class's bindings.
   */
  @Override
  public void unbind() {
    BaseImageAlbumBrowserFragment target = this.target7;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target7 = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mProgressContainer = null;
    target.mListContainer = null;
    target.mFastScroller = null;
    target.mEmptyViewContainer = null;
    target.mEmptyText = null;

    super.unbind();
  }
}
