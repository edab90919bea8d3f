/*
 * Keeps an empty-list message and a list view in step with a conversation adapter: whenever the
 * whole data set changes or items are inserted or removed, it shows exactly one of the two views,
 * picked by whether the adapter is empty. The adapter and both views are held through weak
 * references, so the observer does not keep them alive, and it stops acting once any of them has
 * been collected.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * When the underlying data in the adapter has changed, update the visibility of the empty list message.
 */
class AdapterEmptyObserver extends RecyclerView.AdapterDataObserver {

	/***** SATELLITES *****/
	private final WeakReference<RaldevanConversationAdapter> adapterRef;
	private final WeakReference<View> emptyViewRef;
	private final WeakReference<View> listViewRef;


	/***** CONSTRUCTOR *****/
	public AdapterEmptyObserver(RaldevanConversationAdapter adapter, View listView, View emptyView) {
		adapterRef = new WeakReference<>(adapter);
		listViewRef = new WeakReference<>(listView);
		emptyViewRef = new WeakReference<>(emptyView);
	}


	/***** OVERRIDDEN PUBLIC METHODS *****/
	@Override
	public void onChanged() {
		super.onChanged();
		updateEmptyState();
	}

	/**
	 * Item changes and moves are not overridden, since neither alters the item count; only full
	 * changes, inserts and removals re-check emptiness.
	 */
	@Override
	public void onItemRangeInserted(int positionStart, int itemCount) {
		super.onItemRangeInserted(positionStart, itemCount);
		updateEmptyState();
	}

	@Override
	public void onItemRangeRemoved(int positionStart, int itemCount) {
		super.onItemRangeRemoved(positionStart, itemCount);
		updateEmptyState();
	}



	/***** PROTECTED METHODS *****/
	protected void updateEmptyState() {
		RaldevanConversationAdapter adapter = adapterRef.get();
		View emptyView = emptyViewRef.get();
		View listView = listViewRef.get();

		// If any of the three has been collected, nothing happens and both views keep the
		// visibility last set.
		if (adapter != null && emptyView != null && listView != null) {
			if (adapter.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

}
