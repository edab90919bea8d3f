/*
 * Holds the loading footer's four views for a RecyclerView list, looked up by ButterKnife when the
 * holder is built.
 */
package com.syrevo.android.reddit.scroll;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.syrevo.android.redditdonation.R;

public class InfiniteScrollLoadingFooterViewHolder extends RecyclerView.ViewHolder {

	@BindView(R.id.loading)
	View loading;
	@BindView(R.id.loading_label)
	TextView loadingText;
	@BindView(R.id.tap_to_load_more)
	TextView tapToLoadMore;
	@BindView(R.id.need_refresh)
	TextView needRefresh;

	public InfiniteScrollLoadingFooterViewHolder(View itemView) {
		// super must run first to store itemView; bind then fills the four fields from it.
		super(itemView);
		ButterKnife.bind(this, itemView);
	}
}
