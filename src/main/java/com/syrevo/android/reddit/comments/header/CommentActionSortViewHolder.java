package com.syrevo.android.reddit.comments.header;

import android.view.View;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

public class CommentActionSortViewHolder {

	@BindView
	Spinner commentSortSpinner;

	/**
	 * The view must contain comment_sort_spinner, or binding throws.
	 */
	CommentActionSortViewHolder(View view) {
		ButterKnife.bind(this, view);
	}
}
