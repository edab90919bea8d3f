/*
 * Holds the collapse-child-comments switch found in a given view; the constructor has ButterKnife
 * fill the field, so it is set once construction returns.
 */
package com.syrevo.android.reddit.comments.header;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.syrevo.android.redditdonation.R;

public class CommentActionCollapseChildCommentsViewHolder {

	@BindView(R.id.collapse_child_comments)
	SwitchCompat collapseChildCommentsSwitch;

	CommentActionCollapseChildCommentsViewHolder(View view) {
		ButterKnife.bind(this, view);
	}
}
