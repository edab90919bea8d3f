/*
 * Holds the use-suggested-sort switch from a given view; ButterKnife binds it in the constructor,
 * so it is ready once construction returns.
 */
package com.syrevo.android.reddit.comments.header;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.syrevo.android.redditdonation.R;

public class CommentActionSuggestedSortViewHolder {

	@BindView(R.id.use_suggested_sort)
	SwitchCompat suggestedSortSwitch;

	CommentActionSuggestedSortViewHolder(View view) {
		ButterKnife.bind(this, view);
	}
}
