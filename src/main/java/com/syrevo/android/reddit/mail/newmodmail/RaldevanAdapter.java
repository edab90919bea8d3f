/*
 * Shows one mod-mail conversation in a RecyclerView. The rows are, in order: optional header
 * views, one thread header row for the conversation itself, one row per message or mod action, and
 * optional footer views. Item data, selection and highlight live in the shared
 * RaldevanSingleThreadViewModel. Most methods therefore convert an adapter position to a list
 * index by subtracting the header count plus one for the thread header. updateFromResponse
 * replaces the list and appendNewItems extends it, and each change notifies the exact range
 * removed or inserted. Only the first registered header adapter and the first registered footer
 * adapter create and bind those rows.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.layout.recyclerview.StaggeredGridAdapter;
import com.syrevo.android.reddit.layout.recyclerview.ViewHolderAdapter;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanMessage;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanModAction;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanObjId;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanSingleConversationResponse;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanUser;
import com.syrevo.android.redditdonation.R;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.raldevan.Identifiable;
import app.raldevan.RaldevanReplyFooterAdapter;
import app.raldevan.RaldevanSingleThreadViewModel;
import app.raldevan.SubredditListListener;
import theme.ThemeUtils;
import app.util.ThingIds;

public class RaldevanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SubredditListListener, SectionTitleProvider {

    /**
     * Object keys that can become rows. RaldevanConversationLoader drops conversation entries
     * whose key is not in this set before the response reaches the adapter.
     */
    static final HashSet<String> validObjTypes = new HashSet<>();

    static {
        validObjTypes.add("messages");
        validObjTypes.add("modActions");
    }

    private final MessageBinder messageBinder = new MessageBinder();
    private final ModActionBinder modActionBinder = new ModActionBinder();
    private final ConversationBinder headerBinder = new ConversationBinder();

    private final LayoutInflater inflater;
    /**
     * Header and footer adapters supply their own holders. Only the element at index 0 of each
     * list creates and binds rows, while the list sizes set how many positions are reserved.
     */
    private final ArrayList<RaldevanHeaderItem> headerItems = new ArrayList<>();
    private final ArrayList<RaldevanReplyFooterAdapter> footerItems = new ArrayList<>();

    private final RaldevanSingleThreadViewModel raldevanState;

    private final RaldevanConversationFragment fragment;

    public RaldevanAdapter(@NonNull RaldevanConversationFragment fragment,
                          @NonNull RaldevanSingleThreadViewModel raldevanState,
                          RaldevanConversation conversation) {
        this.fragment = fragment;
        this.inflater = fragment.requireActivity().getLayoutInflater();
        this.raldevanState = raldevanState;
        // The conversation is stored in the view model before any bind, because the thread header
        // and message rows read it from there.
        this.raldevanState.setConversation(conversation);

        // getItemId supplies the stable ids. RecyclerView only accepts this call before an
        // observer is registered, which the constructor guarantees.
        setHasStableIds(true);
    }

    /**
     * Builds the display order by walking the conversation's object ids and looking each id up in
     * the messages or mod-actions map chosen by its key. Entries with any other key are skipped. A
     * null response yields an empty list that updateFromResponse only reads.
     */
    private static List<Identifiable> buildItems(RaldevanSingleConversationResponse response) {
        if (response == null) {
            return Collections.emptyList();
        }
        final List<Identifiable> items = new ArrayList<>(response.getConversation().getObjIds().size());
        Map<String, ?> objizList;
        for (RaldevanObjId objId : response.getConversation().getObjIds()) {
            if ("messages".equals(objId.getKey())) {
                objizList = response.getMessages();
            } else if ("modActions".equals(objId.getKey())) {
                objizList = response.getModActions();
            } else {
                continue;
            }
            items.add((Identifiable) objizList.get(objId.getId()));
        }
        return items;
    }

    /**
     * Header and footer positions go to the first header or footer adapter through
     * setCurrentHolder. Every other position returns right after its binder runs.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolderAdapter ha;
        if (isHeaderPosition(position)) {
            ha = headerItems.get(0);
        } else if (isFooterPosition(position)) {
            ha = footerItems.get(0);
        } else {
            final int type = getItemViewType(position);
            if (type == Type.MESSAGE) {
                MessageViewHolder vh = (MessageViewHolder) holder;
                RaldevanMessage message = getMessageItem(position);
                // Item highlighting
                if (position == raldevanState.getCheckedPosition()) {
                    // Both branches set the background and the separator, so a recycled holder
                    // never keeps another row's checked look.
                    vh.itemView.setBackgroundColor(ContextCompat
                            .getColor(fragment.requireContext(), ThemeUtils.getCheckedItemColor()));
                    messageBinder.showSeparator(vh);
                } else {
                    vh.itemView.setBackgroundResource(
                            ThemeUtils.getSelectableItemBackground(fragment.requireActivity().getTheme()));
                    messageBinder.hideSeparator(vh);
                }
                // Runs after the selection colors, so a message whose id matches the one set
                // through setCursor shows yellow even when it is also the checked row.
                if (raldevanState.getHighlightedMessageId() != null
                        && raldevanState.getHighlightedMessageId().equals(message.getId())) {
                    vh.itemView.setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.translucent_yellow_opacity_50));
                }
                messageBinder.bind(vh, message, raldevanState.getConversation(), fragment.getContext());
                return;
            } else if (type == Type.MOD_ACTION) {
                ModActionViewHolder vh = (ModActionViewHolder) holder;
                RaldevanModAction modAction = getModActionItem(position);
                modActionBinder.bind(vh, modAction, fragment);
                return;
            } else if (type == Type.THREAD_HEADER) {
                final BaseConversationViewHolder bvh = (BaseConversationViewHolder) holder;
                // The conversation and user are read from the view model on every bind, so setUser
                // and updateFromResponse show on the next bind of this row.
                headerBinder.bind(bvh, raldevanState.getConversation(), raldevanState.getUser(), fragment);
                return;
            } else {
                return;
            }
        }
        ha.setCurrentHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        StaggeredGridAdapter<?> ha;
        // The view types match getItemViewType. Header and footer views come from the first
        // registered adapter, and an unknown type throws.
        if (viewType == Type.HEADER_ITEM) {
            ha = headerItems.get(0);
        } else if (viewType == Type.FOOTER_ITEM) {
            ha = footerItems.get(0);
        } else if (viewType == Type.MESSAGE) {
            View view = inflater.inflate(R.layout.raldevan_message_list_item, parent, false);
            return new MessageViewHolder(view);
        } else if (viewType == Type.MOD_ACTION) {
            View view = inflater.inflate(R.layout.raldevan_mod_action_list_item, parent, false);
            return new ModActionViewHolder(view);
        } else if (viewType == Type.THREAD_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raldevan_conversation_header_list_item, parent, false);
            return new RaldevanConversationHeaderViewHolder(view);
        } else {
            throw new IllegalArgumentException("Unhandled view type " + viewType);
        }
        return ha.onCreateViewHolder(parent, viewType);
    }

    public void addFooterItem(RaldevanReplyFooterAdapter item) {
        footerItems.add(item);
    }

    public void addHeaderItem(RaldevanHeaderItem item) {
        headerItems.add(item);
    }

    /**
     * Appends only the object ids past the current item count, assuming the first oldCount ids
     * still match the rows already shown. If the response has no more ids than there are rows,
     * nothing changes. Keys other than messages and modActions add no row.
     */
    public void appendNewItems(RaldevanSingleConversationResponse response) {
        int oldCount = raldevanState.getItems().size();
        int newCount = response.getConversation().getObjIds().size();
        if (newCount <= oldCount) return;
        Map<String, ?> objizList;
        for (int i = oldCount; i < newCount; ++i) {
            RaldevanObjId objId = response.getConversation().getObjIds().get(i);
            if ("messages".equals(objId.getKey())) {
                objizList = response.getMessages();
                raldevanState.getItems().add((Identifiable) objizList.get(objId.getId()));
            } else if ("modActions".equals(objId.getKey())) {
                objizList = response.getModActions();
                raldevanState.getItems().add((Identifiable) objizList.get(objId.getId()));
            }
        }
        raldevanState.setLatestDataSaved(false);
        // New rows start after the headers, the thread header and the old rows. With one header
        // and five old items, the old rows sit at positions 2 to 6, so insertion starts at 1 + 5 +
        // 1 = 7.
        notifyItemRangeInserted(getHeaderCount() + oldCount + 1, newCount - oldCount);
    }

    public int getCurrentPosition() {
        return raldevanState.getCheckedPosition();
    }

    public int getFooterCount() {
        return footerItems.size();
    }

    public int getHeaderCount() {
        return headerItems.size();
    }

    /**
     * Takes an adapter position, not a list index. With two headers, position 2 is the thread
     * header and position 3 maps to item 0. The cast fails for a non-message item, so check
     * getItemViewType first, as onBindViewHolder does.
     */
    public RaldevanMessage getMessageItem(int position) {
        int adapterPosition = position - getHeaderCount() - 1;
        return (RaldevanMessage) raldevanState.getItems().get(adapterPosition);
    }

    /**
     * Uses the same position-to-index mapping as getMessageItem, for mod-action rows.
     */
    public RaldevanModAction getModActionItem(int position) {
        int adapterPosition = position - getHeaderCount() - 1;
        return (RaldevanModAction) raldevanState.getItems().get(adapterPosition);
    }

    /**
     * Scans the list and compares ids only on RaldevanMessage items. It returns the adapter
     * position (index plus header count plus one), or -1 when there is no match. With no headers,
     * a match at index 4 gives position 5.
     */
    public int getPositionOfMessage(RaldevanMessage message) {
        int position = 0;
        for (Identifiable item : raldevanState.getItems()) {
            if (item instanceof RaldevanMessage && message.getId().equals(item.getId())) {
                return position + getHeaderCount() + 1;
            }
            ++position;
        }
        return -1;
    }

    /**
     * Unlike getMessageItem, this takes a raw list index with no header offset.
     */
    public Identifiable getItem(int position) {
        return raldevanState.getItems().get(position);
    }

    public int getConversationItemCount() {
        return raldevanState.getItems().size();
    }

    /**
     * Replaces every conversation row. The old range is reported removed before the new range is
     * inserted, both starting right after the thread header, and an empty range is not reported.
     */
    @Override
    public void onSubredditsAvailable(List<Identifiable> subreddits) {
        int oldItemSize = raldevanState.getItems().size();
        int newItemSize = subreddits.size();
        raldevanState.getItems().clear();
        raldevanState.getItems().addAll(subreddits);
        raldevanState.setLatestDataSaved(false);
        int startIndex = 1 + getHeaderCount();
        if (oldItemSize > 0) {
            notifyItemRangeRemoved(startIndex, oldItemSize);
        }
        if (newItemSize > 0) {
            notifyItemRangeInserted(startIndex, newItemSize);
        }
    }

    public boolean hasSelection() {
        return raldevanState.getCheckedPosition() != RecyclerView.NO_POSITION;
    }

    /**
     * True for the last getFooterCount positions. With no footers it is false for every valid
     * position, since positions stay below getItemCount.
     */
    protected final boolean isFooterPosition(int position) {
        return position >= getItemCount() - getFooterCount();
    }

    /**
     * Header items take positions 0 to getHeaderCount() - 1, before the thread header row.
     */
    protected final boolean isHeaderPosition(int position) {
        return position >= 0 && position < getHeaderCount();
    }

    public boolean isEmpty3() {
        return raldevanState.getItems().isEmpty();
    }

    /**
     * Reports the view model flag that startLoading sets and that appendNewItems,
     * onSubredditsAvailable and updateFromResponse clear.
     */
    public boolean isLoading() {
        return raldevanState.isLatestDataSaved();
    }

    public void startLoading() {
        raldevanState.setLatestDataSaved(true);
    }

    /**
     * Position getHeaderCount is the thread header row, so only the conversation header rebinds.
     */
    public void refreshHeaders() {
        notifyItemChanged(getHeaderCount());
    }

    /**
     * Only empties the lists. No change notification is sent here, yet both counts feed
     * getItemCount.
     */
    public void clearHeadersAndFooters() {
        clearHeaders();
        clearFooters();
    }

    public void clearFooters() {
        footerItems.clear();
    }

    @Override
    public String getSectionTitle(int position) {
        return null;
    }

    public void clearHeaders() {
        headerItems.clear();
    }

    public void setSelectedIndex(int index) {
        raldevanState.setCheckedPosition(index);
    }

    public void updateFromResponse(RaldevanSingleConversationResponse response) {
        // The conversation is swapped before refreshHeaders, so the rebound thread header shows
        // the new data.
        raldevanState.setConversation(response.getConversation());
        List<Identifiable> newItems = buildItems(response);
        int oldItemSize = raldevanState.getItems().size();
        int newItemSize = newItems.size();
        raldevanState.getItems().clear();
        raldevanState.getItems().addAll(newItems);
        raldevanState.setLatestDataSaved(false);
        refreshHeaders();
        // Uses the same remove-then-insert reporting as onSubredditsAvailable.
        int startIndex = 1 + getHeaderCount();
        if (oldItemSize > 0) {
            notifyItemRangeRemoved(startIndex, oldItemSize);
        }
        if (newItemSize > 0) {
            notifyItemRangeInserted(startIndex, newItemSize);
        }
    }

    /**
     * The cursor is compared against message ids, and the matching row turns yellow on its next
     * bind.
     */
    public void setCursor(String cursor) {
        raldevanState.setHighlightedMessageId(cursor);
    }

    public void setUser(RaldevanUser user) {
        raldevanState.setUser(user);
    }

    @Override
    public int getItemCount() {
        // The extra one is the thread header row between the header items and the conversation
        // rows. For example, 1 header, 3 items and 1 footer give 6.
        return getHeaderCount() + getFooterCount() + getConversationItemCount() + 1 /* for header */;
    }

    public void clearSelection() {
        raldevanState.setCheckedPosition(RecyclerView.NO_POSITION);
    }

    @Override
    public long getItemId(int position) {
        // Header and footer rows have no stable id. Conversation rows decode their base-36 id to a
        // number. The thread header maps to list index -1 and uses the conversation's id instead.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return RecyclerView.NO_ID;
        }
        int adapterPosition = position - getHeaderCount() - 1;
        return ThingIds.base36Decode(adapterPosition >= 0
                ? raldevanState.getItems().get(adapterPosition).getId()
                : raldevanState.getConversation().getId());
    }

    @Type
    @Override
    public int getItemViewType(int position) {
        // Header and footer ranges are checked first, so a computed index of -1 can only mean the
        // thread header row.
        if (isHeaderPosition(position)) {
            return Type.HEADER_ITEM;
        }
        if (isFooterPosition(position)) {
            return Type.FOOTER_ITEM;
        }
        int adapterPosition = position - getHeaderCount() - 1;
        if (adapterPosition >= 0) {
            Identifiable item = raldevanState.getItems().get(adapterPosition);
            if (item instanceof RaldevanMessage) {
                return Type.MESSAGE;
            } else if (item instanceof RaldevanModAction) {
                return Type.MOD_ACTION;
            } else {
                // Any item class other than message or mod action ends here with an exception.
                throw new IllegalArgumentException("Unhandled RaldevanAdapterItem class: " + item);
            }
        } else {
            return Type.THREAD_HEADER;
        }
    }

    /**
     * Each row kind gets a distinct value, used both as the RecyclerView view type and to choose
     * the creating branch in onCreateViewHolder.
     */
    @IntDef({
            Type.HEADER_ITEM,
            Type.FOOTER_ITEM,
            Type.MESSAGE,
            Type.MOD_ACTION,
            Type.THREAD_HEADER
    })
    public @interface Type {
        int HEADER_ITEM = 3;
        int FOOTER_ITEM = 4;
        int MESSAGE = 0;
        int MOD_ACTION = 1;
        int THREAD_HEADER = 2;
    }

}
