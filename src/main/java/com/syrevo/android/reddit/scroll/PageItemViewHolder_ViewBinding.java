/*
 * Fills and clears the three page navigation fields of a PageItemViewHolder.
 */
package com.syrevo.android.reddit.scroll;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class PageItemViewHolder_ViewBinding implements Unbinder {
  private PageItemViewHolder target;

  public PageItemViewHolder_ViewBinding(PageItemViewHolder target, View source) {
    this.target = target;

    target.page = Utils.findRequiredViewAsType(source, R.id.page, "field 'page'", TextView.class);
    // next and prev are plain View lookups with no cast, while page must be a TextView.
    target.next = Utils.findRequiredView(source, R.id.next, "field 'next'");
    target.prev = Utils.findRequiredView(source, R.id.prev, "field 'prev'");
  }

  @Override
  public void unbind() {
    PageItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any further unbind throw; fields inherited from ThingViewHolder
    // are left alone.
    this.target = null;

    target.page = null;
    target.next = null;
    target.prev = null;
  }
}
