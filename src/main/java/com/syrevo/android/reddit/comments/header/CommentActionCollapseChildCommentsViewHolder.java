package com.syrevo.android.reddit.comments.header;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Holds the switch for collapsing child comments.
 */
public class CommentActionCollapseChildCommentsViewHolder {

	@BindView
	SwitchCompat collapseChildCommentsSwitch;

	/**
	 * The view must contain the collapse_child_comments switch, or binding throws.
	 */
	CommentActionCollapseChildCommentsViewHolder(View view) {
		ButterKnife.bind(this, view);
	}
}
