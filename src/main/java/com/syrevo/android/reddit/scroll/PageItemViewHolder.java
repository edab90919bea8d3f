package com.syrevo.android.reddit.scroll;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.things.ThingViewHolder;

public class PageItemViewHolder extends ThingViewHolder {
	@BindView
	public  View prev;
	@BindView
	public  View next;
	@BindView
	public  TextView page;

	public PageItemViewHolder(View itemView) {
		super(itemView);
		// The superclass constructor runs first; prev, next and page stay null until this bind.
		ButterKnife.bind(this, itemView);
	}
}
