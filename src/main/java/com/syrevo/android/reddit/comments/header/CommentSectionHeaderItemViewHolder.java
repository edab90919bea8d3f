/*
 * Binds the comment section header's action toolbar and full-comments view, and builds the
 * toolbar's menu listener. The listener is made on the first getMenuItemClickListener call and
 * reused after that. A settings item click opens a CommentActionsPopupWindow anchored at the
 * toolbar's end and hands it to the fragment; other items return false and stay unhandled.
 */
package com.syrevo.android.reddit.comments.header;

import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.things.ThingViewHolder;
import com.syrevo.android.redditdonation.R;

public class CommentSectionHeaderItemViewHolder extends ThingViewHolder {

	@BindView(R.id.comment_actions)
	public Toolbar commentActionsToolbar;
	@BindView(R.id.view_full_comments)
	public View viewFullComments;

	Toolbar.OnMenuItemClickListener menuItemClickListener;

	public CommentSectionHeaderItemViewHolder(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}

	public Toolbar.OnMenuItemClickListener getMenuItemClickListener(final CommentItemFragment fragment) {
		// The fragment passed on the first call is captured; later calls with a different fragment
		// still get the listener tied to the first one.
		if (menuItemClickListener == null) {
			menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if(item.getItemId() == R.id.menu_settings) {
						CommentActionsPopupWindow popup = new CommentActionsPopupWindow(fragment);
						popup.setAnchorView(commentActionsToolbar);
						popup.setGravity(Gravity.END);
						popup.show();
						fragment.setHeaderPopup(popup);
						return true;

					}
					return false;
				}
			};
		}
		return menuItemClickListener;
	}
}
