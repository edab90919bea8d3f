/*
 * Looks up the footer's four views in the item view and stores them on the holder, then clears
 * them on unbind.
 */
package com.syrevo.android.reddit.scroll;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class InfiniteScrollLoadingFooterViewHolder_ViewBinding implements Unbinder {
  private InfiniteScrollLoadingFooterViewHolder target;

  public InfiniteScrollLoadingFooterViewHolder_ViewBinding(InfiniteScrollLoadingFooterViewHolder target,
      View source) {
    this.target = target;

    // loading is taken as a plain View, so its layout element may be any view type; the three
    // labels must be TextViews or the cast fails.
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loading_label, "field 'loadingText'", TextView.class);
    target.tapToLoadMore = Utils.findRequiredViewAsType(source, R.id.tap_to_load_more, "field 'tapToLoadMore'", TextView.class);
    target.needRefresh = Utils.findRequiredViewAsType(source, R.id.need_refresh, "field 'needRefresh'", TextView.class);
  }

  @Override
  public void unbind() {
    InfiniteScrollLoadingFooterViewHolder target = this.target;
    // A second unbind throws here, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.loadingText = null;
    target.tapToLoadMore = null;
    target.needRefresh = null;
  }
}
