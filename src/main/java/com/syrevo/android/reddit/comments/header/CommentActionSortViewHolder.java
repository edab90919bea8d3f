/*
 * Holds the comment sort spinner from a given view; the constructor has ButterKnife bind it before
 * returning.
 */
package com.syrevo.android.reddit.comments.header;

import android.view.View;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.syrevo.android.redditdonation.R;

public class CommentActionSortViewHolder {

	@BindView(R.id.comment_sort_spinner)
	Spinner commentSortSpinner;

	CommentActionSortViewHolder(View view) {
		ButterKnife.bind(this, view);
	}
}
