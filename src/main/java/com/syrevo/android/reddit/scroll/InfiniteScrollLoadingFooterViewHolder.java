package com.syrevo.android.reddit.scroll;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Footer row of an infinite-scroll list with its loading view and the loading, tap-to-load-more
 * and need-refresh texts.
 */
public class InfiniteScrollLoadingFooterViewHolder extends RecyclerView.ViewHolder {

	@BindView
	View loading;
	@BindView
	TextView loadingText;
	@BindView
	TextView tapToLoadMore;
	@BindView
	TextView needRefresh;

	public InfiniteScrollLoadingFooterViewHolder(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}
}
