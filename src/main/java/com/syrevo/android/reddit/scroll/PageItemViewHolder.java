/*
 * Adds page navigation views, previous, next and a page label, to a ThingViewHolder, bound by
 * ButterKnife.
 */
package com.syrevo.android.reddit.scroll;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.things.ThingViewHolder;
import com.syrevo.android.redditdonation.R;

public class PageItemViewHolder extends ThingViewHolder {
	@BindView(R.id.prev)
	public  View prev;
	@BindView(R.id.next)
	public  View next;
	@BindView(R.id.page)
	public  TextView page;

	public PageItemViewHolder(View itemView) {
		super(itemView);
		// Binding happens after the superclass constructor has taken itemView.
		ButterKnife.bind(this, itemView);
	}
}
