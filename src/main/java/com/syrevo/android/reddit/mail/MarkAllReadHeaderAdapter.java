/*
 * Drives the single "mark all read" header in a staggered grid. Two setters store a bottom padding
 * and an all-read flag. Each setter then re-applies both values through onCurrentHolderChanged to
 * every holder from getItems(), so holders that already exist update at once.
 */
package com.syrevo.android.reddit.mail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrevo.android.reddit.layout.recyclerview.StaggeredGridAdapter;
import com.syrevo.android.redditdonation.R;

public class MarkAllReadHeaderAdapter extends StaggeredGridAdapter<MarkAllReadHeaderViewHolder> {

	private int bottomPadding;
	private boolean allRead;

	@Override
	public long getItemId() {
		// Returns the same constant on every call, which gives the header a stable item id.
		return 2131362688L;
	}

	@Override
	public int getItemViewType() {
		return R.id.recycled_view_set_item_id_read_all_header;
	}

	@Override
	protected void onCurrentHolderChanged(MarkAllReadHeaderViewHolder holder) {
		// Padding is set only when the bottom value differs, and left, top and right keep their
		// current values. This skips a redundant setPadding call on every refresh.
		if (holder.itemView.getPaddingBottom() != bottomPadding) {
			holder.itemView.setPadding(
					holder.itemView.getPaddingLeft(),
					holder.itemView.getPaddingTop(),
					holder.itemView.getPaddingRight(),
					bottomPadding
			);
		}
		// For example, allRead true makes the unread indicator INVISIBLE (it keeps its space) and
		// the all-read indicator VISIBLE. allRead false makes the unread indicator VISIBLE and the
		// all-read indicator GONE, so it takes no space.
		holder.binding.unreadIndicator.setVisibility(allRead ? View.INVISIBLE : View.VISIBLE);
		holder.binding.allReadIndicator.setVisibility(allRead ? View.VISIBLE : View.GONE);
	}

	@Override
	protected MarkAllReadHeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		// The view is inflated with attachToRoot false; the RecyclerView attaches it itself.
		return new MarkAllReadHeaderViewHolder(
				LayoutInflater.from(parent.getContext())
						.inflate(R.layout.mark_all_read_header, parent, false)
		);
	}

	public void setBottomPadding(int bottomPadding) {
		this.bottomPadding = bottomPadding;
		for (MarkAllReadHeaderViewHolder holder : getItems()) {
			onCurrentHolderChanged(holder);
		}
	}

	public void setAllRead(boolean allRead) {
		this.allRead = allRead;
		for (MarkAllReadHeaderViewHolder holder : getItems()) {
			onCurrentHolderChanged(holder);
		}
	}
}
