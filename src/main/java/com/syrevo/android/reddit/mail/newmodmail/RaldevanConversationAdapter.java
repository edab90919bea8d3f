/*
 * Shows conversation cards in a RecyclerView, with header rows above them and footer rows below,
 * each supplied as a ViewHolderAdapter item. The full conversation list lives in the view model.
 * The adapter keeps a filtered copy of it, rebuilt lazily after markDirty, that leaves out
 * conversations parked in the view model's pending map. New lists arrive through
 * setConversationsFromResponse or onSubredditsAvailable, which diff the old list against the new
 * one and forward the changes shifted below the headers. Pending conversations are hidden by
 * addPendingConversations, then either shown again by removePendingConversations or deleted by
 * clearPendingConversations.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.layout.recyclerview.ViewHolderAdapter;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversationsResponse;
import com.syrevo.android.redditdonation.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.raldevan.Identifiable;
import app.raldevan.RaldevanThreadViewModel;
import app.raldevan.SubredditListListener;
import app.util.ThingIds;

public class RaldevanConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements SubredditListListener, com.futuremind.recyclerviewfastscroll.SectionTitleProvider {

	/**
	 * Rows shown above the conversations; the header at list index i is bound at adapter position
	 * i.
	 */
	@NonNull
	private final ArrayList<ViewHolderAdapter<? extends RecyclerView.ViewHolder>> headerItems = new ArrayList<>();

	/**
	 * Rows shown after the conversations; every footer position is created and bound through the
	 * first entry only.
	 */
	@NonNull
	private final ArrayList<ViewHolderAdapter<? extends RecyclerView.ViewHolder>> footerItems = new ArrayList<>();

	@NonNull
	private final ParticipantNamesBinder cardBinder = new ParticipantNamesBinder();

	@NonNull
	private final RaldevanThreadFragment fragment;

	@NonNull
	private final LayoutInflater inflater;

	/**
	 * Visible conversations: the view model's list minus pending ones, rebuilt by
	 * getLoadedConversations only when dirty is set.
	 */
	@NonNull
	private final ArrayList<RaldevanConversation> conversations = new ArrayList<>();

	@NonNull
	private final RaldevanThreadViewModel dataStore;

	/**
	 * Holds up to two reusable diff callbacks; acquire returns null when the pool is empty, and
	 * the callers then create one.
	 */
	private final Pool<ConversationDiffCallback> diffCallbackPool = new SimplePool<>(2);

	/**
	 * Diff positions count conversations only; this passes them on below the header rows.
	 */
	private final ListUpdateCallback headerOffsetCallback = new ListUpdateCallback() {
		@Override public void onInserted(int position, int count) {
			notifyItemRangeInserted(position + getHeaderCount(), count);
		}

		@Override public void onRemoved(int position, int count) {
			notifyItemRangeRemoved(position + getHeaderCount(), count);
		}

		@Override public void onMoved(int fromPosition, int toPosition) {
			notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
		}

		@Override public void onChanged(int position, int count, @Nullable Object payload) {
			notifyItemRangeChanged(position + getHeaderCount(), count, payload);
		}
	};

	/**
	 * Set whenever the view model's list or pending map changes, so the next read rebuilds
	 * conversations.
	 */
	private boolean dirty;

	public RaldevanConversationAdapter(@NonNull RaldevanThreadFragment fragment,
							   @NonNull RaldevanThreadViewModel dataStore) {
		this.fragment = fragment;
		// requireActivity throws if the fragment is not attached, so the adapter must be built
		// after attachment.
		this.inflater = fragment.requireActivity().getLayoutInflater();
		this.dataStore = dataStore;
		// Stable ids come from getItemId: fixed negative values for header and footer rows, and
		// the decoded conversation id for cards.
		setHasStableIds(true);
	}

	// region Subclass method overrides
	@Override
	public int getItemCount() {
		// Rows run headers, then visible conversations, then footers; pending conversations are
		// not counted.
		return getConversationCount() + getHeaderCount() + getFooterCount();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
		if (isHeaderPosition(position)) {
			// Header positions start at 0, so the position indexes headerItems directly.
			headerItems.get(position).setCurrentHolder(h, position);
		} else if (isFooterPosition(position)) {
			footerItems.get(0).setCurrentHolder(h, position);
		} else {
			RaldevanConversation item = getConversation(position);
			ConversationViewHolder holder = (ConversationViewHolder) h;
			cardBinder.bind(holder, item, null, fragment);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		// Types match getItemViewType: 1 is the first header, 2 is created by the second header
		// item for every later header row, 3 is the footer, and 0 inflates a conversation card.
		if (type == 1) {
			return headerItems.get(0).onCreateViewHolder(parent, type);
		} else if (type == 2) {
			return headerItems.get(1).onCreateViewHolder(parent, type);
		} else if (type == 3) {
			return footerItems.get(0).onCreateViewHolder(parent, type);
		} else {
			View v = inflater.inflate(R.layout.raldevan_conversation_preview_card_item, parent, false);
			return new ConversationViewHolder(v);
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (isHeaderPosition(position)) {
			if (position == 0) {
				return 1;
			} else {
				return 2;
			}
		} else if (isFooterPosition(position)) {
			return 3;
		} else {
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		if (isHeaderPosition(position)) {
			if (position == 0) {
				return -2L;
			} else {
				return -3L;
			}
		} else if (isFooterPosition(position)) {
			return -4L;
		} else {
			final RaldevanConversation conversation = getConversation(position);
			return ThingIds.base36Decode(conversation.getId());
		}
	}

	protected final boolean isHeaderPosition(int position) {
		return position >= 0 && position < getHeaderCount();
	}

	protected final boolean isFooterPosition(int position) {
		// With no footers this is position >= getItemCount(), so no valid position is a footer.
		// With 1 header, 4 conversations and 1 footer, only position 5 is a footer.
		return position >= getItemCount() - getFooterCount();
	}

	@Nullable
	@Override public String getSectionTitle(int position) {
		return null;
	}
	// endregion

	// region Header Item Methods

	public void addHeaderItem(@NonNull ViewHolderAdapter<? extends RecyclerView.ViewHolder> item) {
		headerItems.add(item);
	}

	public void removeHeaderItem(@NonNull ViewHolderAdapter<? extends RecyclerView.ViewHolder> item) {
		headerItems.remove(item);
	}

	public void clearHeaderItems() {
		headerItems.clear();
	}

	public int getHeaderCount() {
		return headerItems.size();
	}

	// endregion

	// region Footer Item Methods

	public void addFooterItem(@NonNull ViewHolderAdapter<? extends RecyclerView.ViewHolder> item) {
		footerItems.add(item);
	}

	public void removeFooterItem(@NonNull ViewHolderAdapter<? extends RecyclerView.ViewHolder> item) {
		footerItems.remove(item);
	}

	public void clearFooterItems() {
		footerItems.clear();
	}

	public void clearHeaderAndFooterItems() {
		clearHeaderItems();
		clearFooterItems();
	}

	public int getFooterCount() {
		return footerItems.size();
	}

	// endregion

	// region Conversation Methods


	private static List<RaldevanConversation> toConversationList(RaldevanConversationsResponse response) {
		// A null response gives an empty list, which the diff treats as removing every
		// conversation row.
		if (response == null) {
			return Collections.emptyList();
		}
		// Conversations are taken in the order of getConversationIds and looked up by id in
		// getConversations.
		ArrayList<RaldevanConversation> list = new ArrayList<>(response.getConversationIds().size());
		for (String id : response.getConversationIds()) {
			list.add(response.getConversations().get(id));
		}
		return list;
	}

	private static List<RaldevanConversation> toConversationListFromItems(List<Identifiable> items) {
		if (items == null) {
			return Collections.emptyList();
		}
		ArrayList<RaldevanConversation> list = new ArrayList<>(items.size());
		for (Identifiable item : items) {
			// Throws ClassCastException if any item is not a RaldevanConversation.
			list.add((RaldevanConversation) item);
		}
		return list;
	}

	protected final void setConversationsFromResponse(RaldevanConversationsResponse response) {
		// subList returns a view of the view model's list, not a copy. The diff must therefore run
		// before that list is cleared below; clearing first would leave the old side empty.
		final List<RaldevanConversation> oldItems = dataStore.getConversations()
				.subList(0, dataStore.getConversations().size());
		final List<RaldevanConversation> newItems = toConversationList(response);
		ConversationDiffCallback cb = diffCallbackPool.acquire();
		if (cb == null) {
			cb = new ConversationDiffCallback();
		}
		cb.setLists(oldItems, newItems);
		DiffUtil.DiffResult res = DiffUtil.calculateDiff(cb);
		diffCallbackPool.release(cb);
		dataStore.getConversations().clear();
		dataStore.getConversations().addAll(newItems);
		// Marked dirty before the dispatch, so that when RecyclerView reads positions after the
		// notifications, getLoadedConversations rebuilds from the new list.
		markDirty();
		dataStore.setLatestDataSaved(false);
		// With 2 headers, an insertion at diff position 0 is notified at adapter position 2.
		res.dispatchUpdatesTo(headerOffsetCallback);
	}

	/**
	 * Compares two conversation lists for DiffUtil: items match by id, and contents match by the
	 * fields the card shows. setLists must be called before each use, since a pooled instance
	 * still holds its previous lists.
	 */
	private static class ConversationDiffCallback extends DiffUtil.Callback {
		private List<RaldevanConversation> oldList;
		private List<RaldevanConversation> newList;

		@Override
		public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
			// Same contents when the card would show the same: a new message moves lastUpdated
			// and the message count, a read or unread one moves lastUnread.
			final RaldevanConversation oldRaldevanThread = this.oldList.get(oldItemPosition);
			final RaldevanConversation newRaldevanThread = this.newList.get(newItemPosition);
			return Objects.equals(oldRaldevanThread.getLastUpdated(), newRaldevanThread.getLastUpdated())
					&& Objects.equals(oldRaldevanThread.getLastUnread(), newRaldevanThread.getLastUnread())
					&& oldRaldevanThread.getNumMessages() == newRaldevanThread.getNumMessages()
					&& oldRaldevanThread.getState() == newRaldevanThread.getState()
					&& oldRaldevanThread.isHighlighted() == newRaldevanThread.isHighlighted();
		}

		void setLists(List<RaldevanConversation> oldList, List<RaldevanConversation> list) {
			this.oldList = oldList;
			this.newList = list;
		}

		@Override
		public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
			final RaldevanConversation oldRaldevanThread = this.oldList.get(oldItemPosition);
			final RaldevanConversation newRaldevanThread = this.newList.get(newItemPosition);
			// Matching by id lets a conversation whose row changed show as a move or change rather
			// than a remove plus an insert.
			return oldRaldevanThread.getId().equals(newRaldevanThread.getId());
		}

		@Override
		public int getNewListSize() {
			return newList.size();
		}

		@Override
		public int getOldListSize() {
			return oldList.size();
		}
	}

	@Override
	public void onSubredditsAvailable(@NonNull List<Identifiable> items) {
		final List<RaldevanConversation> oldItems = dataStore.getConversations()
				.subList(0, dataStore.getConversations().size());
		final List<RaldevanConversation> newItems = toConversationListFromItems(items);
		ConversationDiffCallback cb = diffCallbackPool.acquire();
		if (cb == null) {
			cb = new ConversationDiffCallback();
		}
		cb.setLists(oldItems, newItems);
		DiffUtil.DiffResult res = DiffUtil.calculateDiff(cb);
		diffCallbackPool.release(cb);
		dataStore.getConversations().clear();
		dataStore.getConversations().addAll(newItems);
		markDirty();
		dataStore.setLatestDataSaved(false);
		res.dispatchUpdatesTo(headerOffsetCallback);
	}

	public int getConversationCount() {
		return getLoadedConversations().size();
	}

	public RaldevanConversation getConversation(int position) {
		// Subtracting the header count gives the index into the visible list; positions outside
		// it, headers and footers included, give null.
		int relativePosition = position - getHeaderCount();
		if (relativePosition >= 0 && relativePosition < getConversationCount()) {
			return getLoadedConversations().get(relativePosition);
		}
		return null;
	}

	@NonNull
	private ArrayList<RaldevanConversation> getLoadedConversations() {
		if (dirty) {
			// Rebuilt only when dirty, so repeated reads between changes reuse the same list.
			updateList(conversations, dataStore.getConversations());
			dirty = false;
		}
		return conversations;
	}

	/**
	 * Fills contents with conversations, then removes each value of the pending map;
	 * remove(Object) drops only the first equal entry.
	 */
	protected void updateList(
			@NonNull ArrayList<RaldevanConversation> contents,
			@NonNull List<RaldevanConversation> conversations
	) {
		contents.clear();
		contents.addAll(conversations);
		final int size = dataStore.getConversationsById().size();
		for (int i = 0; i < size; i++) {
			contents.remove(dataStore.getConversationsById().valueAt(i));
		}
	}

	public int indexOfConversation(RaldevanConversation needle) {
		// Returns an adapter position with the header count included, or -1 when the conversation
		// is not visible, pending ones included.
		if (getLoadedConversations().contains(needle)) {
			return getLoadedConversations().indexOf(needle) + getHeaderCount();
		}
		return -1;
	}

	/**
	 * Indexes the view model's full list, pending conversations included, so the index is not an
	 * adapter position.
	 */
	public RaldevanConversation getRawConversation(int index) {
		return dataStore.getConversations().get(index);
	}

	/**
	 * Removes the first equal entry from the view model's list. It neither marks the visible list
	 * dirty nor notifies the view; clearPendingConversations marks dirty once after its loop.
	 */
	public void removeConversation(RaldevanConversation needle) {
		final int index = dataStore.getConversations().indexOf(needle);
		if (index != -1) {
			dataStore.getConversations().remove(index);
			dataStore.setLatestDataSaved(false);
		}
	}

	public void appendConversations(Collection<RaldevanConversation> threads) {
		// The start position counts headers plus the visible conversations; pending ones are hidden.
		final int oldDataSetSize = getHeaderCount() + getConversationCount();
		final int count = threads.size();
		dataStore.getConversations().addAll(threads);
		markDirty();
		dataStore.setLatestDataSaved(false);
		// With 1 header and 5 visible conversations, appending 3 notifies 3 rows inserted from
		// position 6, ahead of any footers.
		notifyItemRangeInserted(oldDataSetSize, count);
	}

	public boolean hasAnyPreview() {
		// Returns true as soon as one conversation in the full list, pending ones included, has a
		// non-null lastUnread.
		for (RaldevanConversation conversation : dataStore.getConversations()) {
			if (conversation.getLastUnread() != null) {
				return true;
			}
		}
		return false;
	}

	// Get the number of conversations before adding all the header and footer items
	public int getDataCount() {
		return dataStore.getConversations().size();
	}

	public boolean isEmpty() {
		return dataStore.getConversations().isEmpty();
	}

	public boolean hasMoreConversations() {
		// Reads the view model's saved flag: showLoading sets it true, and each list change made
		// here sets it false.
		return dataStore.isLatestDataSaved();
	}

	public void clearPreviewText() {
		for (RaldevanConversation conversation : dataStore.getConversations()) {
			// Every conversation's lastUnread is cleared, but only visible ones get a change
			// notice, at their adapter position.
			conversation.setLastUnread(null);
			final int index = indexOfConversation(conversation);
			if (index != -1) {
				notifyItemChanged(index);
			}
		}
	}

	public void showLoading() {
		dataStore.setLatestDataSaved(true);
	}

	public int indexOfConversationId(String name) {
		// Linear search by id over the visible list; a match is returned as an adapter position.
		List<RaldevanConversation> currentList = getLoadedConversations();
		for (RaldevanConversation thread : currentList) {
			if (name.equals(thread.getId())) {
				return currentList.indexOf(thread) + getHeaderCount();
			}
		}
		return -1;
	}

	public void markDirty() {
		dirty = true;
	}
	// endregion

	// region Methods for Pending Conversations
	public int addPendingConversations(RaldevanConversation... items) {
		// Starting a new batch discards the previous one, and clearPendingConversations deletes
		// those conversations from the view model's list rather than showing them again.
		if (dataStore.getConversationsById().size() > 0) {
			clearPendingConversations();
		}
		for (RaldevanConversation item : items) {
			// Keys are adapter positions with the whole batch shown, so each item keys its own row
			// and removePendingConversations reinserts in key order. The removal is notified at the
			// item's current row, read after earlier items in this batch have already been hidden.
			// Items not currently visible are ignored.
			int index = indexOfConversation(item);
			if (index != -1) {
				// With 1 header and visible A, B, C, hiding B then C keys B at 2 and notifies
				// removal at 2. After B is hidden, C's row is 2, but its key is 3 because indexOf
				// reads the full list.
				dataStore.getConversationsById().put(dataStore.getConversations().indexOf(item) + getHeaderCount(), item);
				markDirty();
				notifyItemRemoved(index);
			}
		}
		// Returns how many conversations are now pending.
		return dataStore.getConversationsById().size();
	}

	public ArrayList<RaldevanConversation> removePendingConversations() {
		// Inserting at the keys in key order rebuilds the full batch: keys 2 then 3 put B back at
		// row 2 and C at row 3.
		final int size = dataStore.getConversationsById().size();
		final ArrayList<RaldevanConversation> conversations = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			final int key = dataStore.getConversationsById().keyAt(i);
			final RaldevanConversation conversation = dataStore.getConversationsById().valueAt(i);
			conversations.add(conversation);
			notifyItemInserted(key);
		}
		// The conversations never left the view model's list, so clearing the map and marking
		// dirty makes them visible again.
		dataStore.getConversationsById().clear();
		markDirty();
		return conversations;
	}

	public void clearPendingConversations() {
		// Each pending conversation is deleted from the view model's list before the map is
		// cleared; no rows are notified, since those rows were already removed when the
		// conversations were hidden.
		for (int i = dataStore.getConversationsById().size() - 1; i >= 0; i--) {
			RaldevanConversation item = dataStore.getConversationsById().valueAt(i);
			removeConversation(item);
		}
		dataStore.getConversationsById().clear();
		markDirty();
	}
	// endregion

	public void addRecentIds(List<String> recentIds) {
		if (recentIds == null || recentIds.isEmpty()) return;
		final int maxSize = 2;
		// The excess is computed before adding. For example, 1 stored id plus 3 new gives 4 - 2 =
		// 2, so the first two entries are cut and the last two new ids remain.
		final int excess = dataStore.getAfterNames().size() + recentIds.size() - maxSize;
		dataStore.getAfterNames().addAll(recentIds);
		if (excess > 0) {
			// Keep at most two ids, dropping the oldest ones.
			dataStore.getAfterNames().subList(0, excess).clear();
		}
	}

	public ArrayList<String> getRecentIds() {
		// Returns the view model's own list, so changes made by the caller change the stored ids.
		return dataStore.getAfterNames();
	}
}
