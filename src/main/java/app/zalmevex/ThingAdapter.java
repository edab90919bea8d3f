/*
 * Backs a RecyclerView list of Thing rows framed by header and footer adapters. The full data
 * lives in the shared ThingListViewModel, and a filtered cache holds what is displayed. Adapter
 * positions run headers first, then the visible things, then footers. Raw indexes into
 * state.getThings() also count selected and hidden things, so methods convert between the two with
 * positionOfThing and indexOfRaw. Changes to the data or to the hidden and selected flags call
 * markDirty, and the next getThings() call rebuilds the cache before any positions are read.
 * Collapse, expand and pending-hide operations shift the checked position and send range
 * notifications that match the rebuilt cache.
 */
package app.zalmevex;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.syrevo.android.reddit.BaseActivity;
import com.syrevo.android.reddit.layout.recyclerview.Emptyable;
import com.syrevo.android.reddit.layout.recyclerview.ViewHolderAdapter;
import com.syrevo.android.reddit.mail.MailViewHolder;
import com.syrevo.android.reddit.things.ImageAlbumStore;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.IndentableThing;
import com.syrevo.android.reddit.things.objects.PageThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.account.AppSettings;
import app.account.AutoLoadMode;
import app.ads.AdFilter;
import app.commentheader.ToolbarHolder;
import app.comments.CommentIndentViewHolder;
import app.comments.DeepCommentLinkViewHolder;
import app.comments.CommentViewHolder;
import app.comments.CommentViewHolder2;
import app.comments.ThreadCommentViewHolder;
import app.telsalia.TelsaLiaHandler;
import app.log.AppLog;
import app.morecomments.LoadMoreCommentsViewHolder;
import app.scroll.footer.FooterItemHolder;
import app.threads.ThreadViewHolder;
import app.threads.ThreadRowViewHolder;
import app.util.RedditUrls;
import app.util.ThingIds;

public abstract class ThingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Emptyable {

    private static final String TAG = "z0";
    protected final LayoutInflater inflater;
    protected final BaseActivity activity;
    protected final ListFragment fragment;
    protected final ThingListViewModel state;
    protected final AppSettings settings = AppSettings.getInstance();
    /**
     * Posts item-change notices to the main thread; see sendPosition and release.
     */
    private final ViewHandler handler;
    /**
     * Held weakly so the adapter does not keep the RecyclerView after detaching; it is set on
     * attach and cleared on detach.
     */
    protected WeakReference<RecyclerView> recyclerView;
    /**
     * True when the things cache may differ from state.getThings(); getThings() rebuilds the cache
     * and clears this flag.
     */
    private boolean dirty;
    /**
     * Display cache: state.getThings() without the selected things and without hidden
     * IndentableThings. An index here plus getHeaderCount() gives the adapter position.
     */
    private final ArrayList<Thing> things = new ArrayList<>();
    private boolean animateChanges = true;
    /**
     * Each header takes one adapter position at the top, in list order; footers likewise take the
     * last positions.
     */
    private final ArrayList<ViewHolderAdapter<? extends RecyclerView.ViewHolder>> headers = new ArrayList<>();
    private final ArrayList<ViewHolderAdapter<? extends RecyclerView.ViewHolder>> footers = new ArrayList<>();
    protected ImageAlbumStore albumStore;

    /** The comment screen hands in the offset below its header that the first row leaves. */
    public void setAlbumStore(ImageAlbumStore albumStore) {
        this.albumStore = albumStore;
    }

    public ThingAdapter(ListFragment fragment, ThingListViewModel state) {
        this.fragment = fragment;
        activity = (BaseActivity) fragment.getActivity();
        inflater = fragment.getLayoutInflater();
        this.state = state;
        handler = new ViewHandler(this);
        // Stable ids let RecyclerView track rows across notifications; getItemId supplies them
        // from thing ids and from the header and footer adapters.
        setHasStableIds(true);
        // Forces the first getThings() call to build the cache from state.
        markDirty();
    }

    /**
     * Takes a range of cache indexes and shifts it past the headers before notifying.
     */
    private void notifyThingsRemoved(int start, int count) {
        notifyItemRangeRemoved(start + getHeaderCount(), count);
    }

    private void recordIds(List<? extends Thing> things) {
        for (Thing thing : things) {
            addId(thing);
        }
    }

    /**
     * Removes the thing from the raw data and keeps the checked position on the same row. The
     * position is looked up in the visible cache before removal. A thing that is not visible,
     * because it is selected or hidden, leaves the data with no notification and no change to the
     * mark. Example: with the mark at 5, removing at 3 moves it to 4, and removing at 5 clears it.
     */
    private void removeThing(Thing thing, boolean notifyData) {
        int position = positionOfThing(thing);
        state.getThings().remove(thing);
        markDirty();

        if (position != -1) {
            if (hasMarkPosition()) {
                if (position < state.getCheckedPosition()) {
                    state.setCheckedPosition(state.getCheckedPosition() - 1);
                } else if (position == state.getCheckedPosition()) {
                    clearMarkPosition();
                }
            }
            if (notifyData) {
                notifyItemRemoved(position);
            }
        }

        // Every data change clears this flag, which markSavedToFiles and isRefreshing share.
        state.setLatestDataSaved(false);
    }

    /**
     * Rebuilds the cache only when dirty, so repeated position lookups between changes reuse one
     * filtered list.
     */
    private ArrayList<Thing> getThings() {
        if (dirty) {
            filterThings(things, state.getThings());
            dirty = false;
        }
        return things;
    }

    private int getThingCount() {
        return getThings().size();
    }

    private int indexOfThing(Thing thing) {
        return getThings().indexOf(thing);
    }

    /**
     * position is a raw index into state.getThings(). The notification and the checked-position
     * shift use the adapter position the thing lands at after filtering. A thing that lands at or
     * before the checked row pushes the mark down by one.
     */
    private void insertThing(Thing thing, int position, boolean notifyData) {
        state.getThings().add(position, thing);
        markDirty();
        // Ensure notification starts after header position
        int finalPosition = positionOfThing(thing);
        if (finalPosition != -1) {
            if (hasMarkPosition()) {
                if (finalPosition <= state.getCheckedPosition()) {
                    state.setCheckedPosition(state.getCheckedPosition() + 1);
                }
            }
            if (notifyData) {
                notifyItemInserted(finalPosition);
            }
        }
        addId(thing);
    }

    /**
     * Inserts at a raw index, then counts how many rows actually became visible by comparing cache
     * sizes before and after. The range notification starts at the adapter position of the first
     * inserted thing that is visible. Example: four things inserted into a cache of 10, one of
     * them hidden, gives a count of 11 + 3 - 11... that is, 13 - 10 = 3 new rows. If no inserted
     * thing is visible, nothing is notified and the mark stays, but the ids are still recorded.
     */
    private void insertThings(List<? extends Thing> things, int position, boolean notifyData) {
        // Empty input returns before any flag or id changes.
        if (things.isEmpty()) {
            return;
        }

        // The caller's list is copied, and the copy is what gets inserted and recorded.
        final ArrayList<Thing> things1 = new ArrayList<>(things);

        int initialCount = getThingCount();
        state.getThings().addAll(position, things1);
        markDirty();

        // Ensure notification starts after header position
        int finalPosition = -1;
        for (Thing thing : things1) {
            finalPosition = positionOfThing(thing);
            if (finalPosition != -1) {
                break;
            }
        }

        if (finalPosition != -1) {
            int countAfterInsert = getThingCount();
            int newThingsLen = countAfterInsert - initialCount;
            if (newThingsLen > 0) {
                if (hasMarkPosition()) {
                    if (finalPosition <= state.getCheckedPosition()) {
                        state.setCheckedPosition(state.getCheckedPosition() + newThingsLen);
                    }
                }
                if (notifyData) {
                    notifyItemRangeInserted(finalPosition, newThingsLen);
                }
            }
        }
        recordIds(things1);
    }

    /**
     * True for every position from the first footer onward; there is no upper bound, so positions
     * past getItemCount() also count.
     */
    protected final boolean isFooterPosition(int position) {
        return position >= getItemCount() - getFooterCount();
    }

    /**
     * The pageNumber field holds the column count, as getColumnCount and setColumnCount show. More
     * than one column selects the multi-column display of each thing.
     */
    protected boolean isMultiColumn() {
        return state.getPageNumber() > 1;
    }

    protected final boolean isHeaderPosition(int position) {
        return position >= 0 && position < getHeaderCount();
    }

    /**
     * Gates thumbnail prefetching in preloadThumbnail.
     */
    public boolean hasMore() {
        return state.isTelsaLiaEnabled();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = new WeakReference<>(recyclerView);
    }

    /**
     * Reads the same flag that markLoading, markSavedToFiles and every data change write.
     */
    boolean isRefreshing() {
        return state.isLatestDataSaved();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Thing thing = getThingAt(position);
        // The click tag is the thing at this position. It is null on header and footer rows,
        // because getThingAt returns null outside the range of things.
        holder.itemView.setTag(R.id.TAG_VIEW_CLICK, thing);
        ViewHolderAdapter<? extends RecyclerView.ViewHolder> viewHolderAdapter;
        if (isHeaderPosition(position)) {
            viewHolderAdapter = headers.get(position);
        } else if (isFooterPosition(position)) {
            int firstFooterPosition = getItemCount() - getFooterCount();
            viewHolderAdapter = footers.get(position - firstFooterPosition);
        } else {
            // Of the thing rows, only PAGE rows are bound here: they get the page number text, and
            // the next and prev buttons are tagged with the PageThing. Other thing types receive
            // only the click tag.
            int itemViewType = holder.getItemViewType();
            if (ThingViewType.values()[itemViewType] == ThingViewType.PAGE) {
                FooterItemHolder footerHolder = (FooterItemHolder) holder;
                footerHolder.binding.page.setText(activity.getString(R.string.page_num, ((PageThing) thing).getPageNumber()));
                footerHolder.binding.next.setTag(R.id.TAG_VIEW_CLICK, thing);
                footerHolder.binding.prev.setTag(R.id.TAG_VIEW_CLICK, thing);
            }
            return;
        }
        ((ViewHolderAdapter) viewHolderAdapter).setCurrentHolder(holder, position);
    }

    /**
     * True when any header or footer adapter reports this view type.
     */
    protected final boolean isHeaderOrFooterType(int viewType) {
        return findHeaderByType(viewType) != null || findFooterByType(viewType) != null;
    }

    void markLoading() {
        state.setLatestDataSaved(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolderAdapter<? extends RecyclerView.ViewHolder> header = findHeaderByType(viewType);
        if (header != null) {
            return header.onCreateViewHolder(parent, viewType);
        }
        ViewHolderAdapter<? extends RecyclerView.ViewHolder> footer = findFooterByType(viewType);
        if (footer != null) {
            return footer.onCreateViewHolder(parent, viewType);
        }
        RecyclerView.ViewHolder holder;
        // Any other viewType is read as a ThingViewType ordinal; a value outside the enum range
        // throws from values()[viewType].
        ThingViewType type = ThingViewType.values()[viewType];
        switch (type) {
            case THREAD_LIST_ITEM:
                // The layout follows the left-handed setting when the holder is created; holders
                // that already exist keep their layout.
                holder = new ThreadRowViewHolder(inflater.inflate(settings.isLeftHanded() ?
                        R.layout.threads_list_item_lefthanded : R.layout.threads_list_item, parent, false));
                break;
            case THREAD_GRID_CARD:
                holder = new ThreadViewHolder(inflater.inflate(R.layout.threads_card_item, parent, false));
                break;
            case COMMENT_SECTION_HEADER:
                holder = new ToolbarHolder(inflater.inflate(R.layout.comment_section_header_item, parent, false));
                break;
            case COMMENT_LIST_ITEM:
                holder = new ThreadCommentViewHolder(inflater.inflate(R.layout.comments_list_item, parent, false));
                break;
            case COMMENT_GRID_CARD:
                holder = new CommentViewHolder2(inflater.inflate(R.layout.comments_card_item, parent, false));
                break;
            case DEEP_COMMENT_LINK:
                holder = new DeepCommentLinkViewHolder(inflater.inflate(R.layout.deep_comment_view, parent, false));
                break;
            case LOAD_MORE_COMMENTS:
                holder = new LoadMoreCommentsViewHolder(inflater.inflate(R.layout.more_comments_view, parent, false));
                break;
            case HIDDEN_COMMENT_HEAD:
                holder = new CommentIndentViewHolder(inflater.inflate(R.layout.comments_list_item_hidden, parent, false));
                break;
            case COLLAPSED_CHILD_COMMENTS:
                holder = new CommentViewHolder(inflater.inflate(R.layout.collapsed_child_comments_view, parent, false));
                break;
            case MESSAGE:
                holder = new MailViewHolder(inflater.inflate(R.layout.message_list_item, parent, false));
                break;
            case REDDIT:
                AppLog.tagged(TAG).error("Unexpected Item View Type REDDIT");
                holder = new PaddingViewHolder(inflater.inflate(R.layout.reddits_list_item, parent, false));
                break;
            case PAGE:
                holder = new FooterItemHolder(inflater.inflate(R.layout.page_list_item, parent, false));
                // PAGE rows span all columns of a staggered grid, so the pager sits on its own
                // full-width line.
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
                break;

            default:
                throw new IllegalArgumentException(String.format(
                        Locale.ENGLISH, "Unhandled Item View Type %s", type));
        }
        return holder;
    }

    /**
     * Only sets the flag. The rebuild waits for the next getThings() call, so callers send their
     * RecyclerView notifications separately.
     */
    public void markDirty() {
        dirty = true;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView.clear();
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * knownNames is a quick membership check for ids added through addId; clearThings empties it.
     */
    public boolean containsId(String id) {
        return state.getKnownNames().contains(id);
    }

    /**
     * Records the id and clears the saved flag; it runs for every inserted thing.
     */
    protected void addId(Thing thing) {
        state.setLatestDataSaved(false);
        String id = thing.getId();
        state.getKnownNames().add(id);
    }

    public void resetSections() {
        clearHeaders();
        clearFooters();
    }

    public void onListStart() {
    }

    public void onListStop() {
    }

    /**
     * Queues notifyItemChanged on the main looper, so it can be called from another thread. The
     * position travels in arg1, and release() drops messages that are still queued.
     */
    protected void sendPosition(int position) {
        final Message msg = handler.obtainMessage(ViewHandler.MSG_ITEM_CHANGED, position, 0);
        msg.sendToTarget();
    }

    /**
     * Schedules a prefetch of the permalink only when every guard passes. The thread must be
     * non-null, hasMore must be on, the activity must have a handler, and auto-load must not be
     * NEVER. Adult content must be allowed if the thread is over 18, and the link must be one
     * RedditUrls treats as external media.
     */
    protected final void preloadThumbnail(ThreadThing threadThing) {
        if (threadThing == null) {
            return;
        }
        if (!hasMore()) {
            return;
        }
        final TelsaLiaHandler telsaLiaHandler = activity.getTelsaLiaHandler();
        if (telsaLiaHandler == null) {
            return;
        }
        if (settings.getAutoLoadMode() == AutoLoadMode.NEVER) {
            return;
        }
        if (threadThing.isOver18() && !settings.isOver18Allowed()) {
            return;
        }
        final Uri uri = threadThing.getPermalinkUri();
        if (!RedditUrls.isExternalMediaLink(uri)) {
            return;
        }
        telsaLiaHandler.schedulePrefetch(uri, fragment);
    }

    public void addHistory(List<String> names) {
        if (names != null && !names.isEmpty()) {
            // Keep only the two most recent entries
            int excess = state.getAfterNames().size() + names.size() - 2;
            state.getAfterNames().addAll(names);
            if (excess > 0) {
                state.getAfterNames().subList(0, excess).clear();
            }
        }
    }

    /**
     * Rebuilds duplicate as a copy of things, minus the things selected in thingsById and minus
     * hidden IndentableThings. Each remove(Object) call drops only the first equal element.
     */
    protected void filterThings(ArrayList<Thing> duplicate, List<Thing> things) {
        duplicate.clear();
        duplicate.addAll(things);
        int selectedThingCount = state.getThingsById().size();
        for (int i = 0; i < selectedThingCount; i++) {
            duplicate.remove(state.getThingsById().valueAt(i));
        }
        for (int i = duplicate.size() - 1; i >= 0; i--) {
            Thing thing = duplicate.get(i);
            if (thing instanceof IndentableThing && ((IndentableThing) thing).isHidden()) {
                duplicate.remove(thing);
            }
        }
    }

    public void appendThings(List<? extends Thing> things) {
        // Appends after the last raw element, hidden and selected ones included, and sends
        // notifications.
        int position = getThingsSize();
        insertThings(things, position, true);
    }

    public void removeThingNotified(Thing thing) {
        removeThing(thing, true);
    }

    public void addFooter(ViewHolderAdapter<? extends RecyclerView.ViewHolder> footer) {
        // The new footer's position is the old item count, just after the current last row.
        int exitingFooterCount = getItemCount();
        footers.add(footer);
        notifyItemInserted(exitingFooterCount);
    }

    public void addHeader(ViewHolderAdapter<? extends RecyclerView.ViewHolder> header) {
        // The new header goes after the existing headers, at index headers.size() - 1, and pushes
        // every thing down one position.
        headers.add(header);
        notifyItemInserted(headers.size() - 1);
    }

    public void removeFooter(ViewHolderAdapter<? extends RecyclerView.ViewHolder> footer) {
        int exitingFooterCount = getItemCount();
        // The first footer position and the removal index are taken before removal. An adapter
        // that is not in the list is ignored, with no notification.
        int firstFooterIndex = exitingFooterCount - footers.size();
        int removeIndex = footers.indexOf(footer);
        if (footers.remove(footer)) {
            notifyItemRemoved(firstFooterIndex + removeIndex);
        }
    }

    /**
     * Empties the data, the cache, the checked position and the known ids. The cache is cleared
     * directly and dirty is reset, since both lists are now empty. The removed count comes from
     * the visible cache, so only visible rows are notified.
     */
    public void clearThings() {
        int removedCount = getThingCount();
        state.getThings().clear();
        state.setCheckedPosition(-1);
        things.clear();
        dirty = false;
        if (removedCount > 0) {
            notifyThingsRemoved(0, removedCount);
        }
        state.setLatestDataSaved(false);
        state.getKnownNames().clear();
    }

    public void clearFooters() {
        int exitingFooterCount = getItemCount();
        int footerCount = footers.size();
        if (footerCount > 0) {
            footers.clear();
            // Footers sit at the tail, so the removed range starts at item count minus footer
            // count.
            notifyItemRangeRemoved(exitingFooterCount - footerCount, footerCount);
        }
    }

    /**
     * Takes things out of view by storing each in thingsById, keyed by its adapter position at
     * selection time, and notifying its removal. Any earlier selection is first dropped through
     * deselectAll, which deletes those things from the data. Things that are not visible are
     * skipped. Returns the size of the selection.
     */
    public int selectThings(Thing... selections) {
        if (state.getThingsById().size() > 0) {
            deselectAll();
        }
        for (Thing selection : selections) {
            int position = positionOfThing(selection);
            if (position != -1) {
                state.getThingsById().put(position, selection);
                // Because markDirty runs after each put, the next lookup rebuilds the cache
                // without the things already selected. Each stored position therefore matches the
                // removal notice sent right after it.
                markDirty();
                notifyItemRemoved(position);
            }
        }
        return state.getThingsById().size();
    }

    public void removeHeader(ViewHolderAdapter<? extends RecyclerView.ViewHolder> header) {
        // The index is read before removal; an unknown header is ignored.
        int index = headers.indexOf(header);
        if (headers.remove(header)) {
            notifyItemRemoved(index);
        }
    }

    /**
     * Unless the linked thing is a removed CommentThing, this scans forward in raw order from
     * hiddenThing. It covers the following things at its level or deeper and stops at the first
     * shallower IndentableThing. Hidden things it finds get setCollapsed(false), are announced as
     * inserted just after hiddenThing, and are passed to fragment.appendThings. Whenever
     * hiddenThing is in the data, it is then removed with notification.
     */
    public void hideChildren(IndentableThing hiddenThing) {
        int indexOfStartingThing = indexOfRaw(hiddenThing);
        if (indexOfStartingThing == -1) {
            return;
        }

        Thing linkedThing = findThingById(ThingIds.stripKindPrefix(hiddenThing.getLinkId()));
        boolean isPostRemoved = linkedThing instanceof CommentThing && ((CommentThing) linkedThing).isRemoved();
        if (!isPostRemoved) {
            int startingLevel = hiddenThing.getIndentLevel();
            int thingListSize = getThingsSize();
            ArrayList<Thing> markedChildren = new ArrayList<>();
            int removedChildDepth = Integer.MAX_VALUE;
            for (int i = indexOfStartingThing + 1; i < thingListSize; i++) {
                Thing currentThing = getRawThingAt(i);

                if (currentThing instanceof IndentableThing) {
                    IndentableThing currentIndentableThing = (IndentableThing) currentThing;
                    if (currentIndentableThing.getIndentLevel() < startingLevel) {
                        break;
                    }
                    // After a removed thing at level L, removedChildDepth becomes L + 1, so deeper
                    // things under it are skipped until a thing at level L or shallower resets it.
                    // Example: a removed row at level 2 gives 3, so rows at levels 3 and 4 are
                    // skipped and the next level-2 row is examined.
                    if (currentIndentableThing.getIndentLevel() < removedChildDepth) {
                        if (currentIndentableThing.isHidden()) {
                            currentIndentableThing.setCollapsed(false);
                            markDirty();
                            markedChildren.add(currentIndentableThing);
                        }
                        if (currentIndentableThing.isRemoved()) {
                            removedChildDepth = currentIndentableThing.getIndentLevel() + 1;
                        } else {
                            removedChildDepth = Integer.MAX_VALUE;
                        }
                    }
                }
            }

            if (!markedChildren.isEmpty()) {
                int finalIndex = positionOfThing(hiddenThing);
                if (finalIndex != -1) {
                    int firstMarkedChildPosition = finalIndex + 1;
                    int length = markedChildren.size();
                    // Rows inserted at or above the checked row shift the mark down by the number
                    // of rows revealed.
                    if (firstMarkedChildPosition <= state.getCheckedPosition()) {
                        state.setCheckedPosition(state.getCheckedPosition() + length);
                    }
                    notifyItemRangeInserted(firstMarkedChildPosition, length);
                }
                fragment.appendThings(markedChildren);
            }
        }
        removeThingNotified(hiddenThing);
    }

    public void clearHeaders() {
        int headerCount = headers.size();
        if (headerCount > 0) {
            headers.clear();
            // Headers are always the first positions, so the range starts at 0.
            notifyItemRangeRemoved(0, headerCount);
        }
    }

    /**
     * Returns an adapter position, header offset included, or -1. The knownNames check skips the
     * linear scan for ids that were never added. Header and footer positions yield null things and
     * are passed over. A known id whose thing is selected or hidden is not found.
     */
    public int indexOfId(String name) {
        int index = -1;
        if (containsId(name)) {
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                Thing thing = getThingAt(i);
                if (thing != null && thing.getId().equals(name)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    public void removeThingSilently(Thing linkToRemove) {
        removeThing(linkToRemove, false);
    }

    /**
     * Uses the same scan as indexOfId but returns the visible thing itself.
     */
    public Thing findThingById(String id) {
        if (containsId(id)) {
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                Thing thing = getThingAt(i);
                if (thing != null && thing.getId().equals(id)) {
                    return thing;
                }
            }
        }
        return null;
    }

    void resetAdFilter() {
        // Afterwards, setAdFilterFromName can only move the filter to ones with higher ordinals.
        state.setAdsWhitelistStatus(AdFilter.ALL_ADS);
    }

    /**
     * Removes every selected thing from the data without notification, since they already left the
     * view in selectThings. It walks from the end and then empties the selection. removeThing
     * finds no visible position for these things, so the checked position is untouched.
     */
    public void deselectAll() {
        for (int i = state.getThingsById().size() - 1; i >= 0; i--) {
            removeThingSilently(state.getThingsById().valueAt(i));
        }
        state.getThingsById().clear();
        markDirty();
    }

    /**
     * setThings clears the checked position, the known ids and the saved flag, so the first two
     * are saved beforehand and put back afterward. The saved flag ends true even though appending
     * cleared it. The earlier known ids are merged with the ids from the update.
     */
    public void replaceThings(List<Thing> update) {
        int markPosition = state.getCheckedPosition();
        Set<String> knownNames = new HashSet<>(state.getKnownNames());
        setThings(update);
        state.setCheckedPosition(markPosition);
        state.setLatestDataSaved(true);
        state.getKnownNames().addAll(knownNames);
    }

    protected AdFilter getFilter() {
        return state.getAdsWhitelistStatus();
    }

    /**
     * Collapses again each IndentableThing whose id saveCollapsedIds recorded, walking the raw
     * list from the end. collapseChildren itself returns early for things that are not locked.
     */
    public void restoreCollapsedState() {
        for (int i = getThingsSize() - 1; i >= 0; i--) {
            Thing thing = getRawThingAt(i);
            if (state.getFetchedNames().contains(thing.getId())) {
                if (thing instanceof IndentableThing) {
                    collapseChildren((IndentableThing) thing);
                }
            }
        }
    }

    public void setThings(List<Thing> things) {
        clearThings();

        // Null leaves the list cleared; otherwise the new things are appended with notifications.
        if (things == null) {
            return;
        }
        appendThings(things);
        AppLog.tagged(TAG).info("Added " + things.size() + " things");
    }

    public ArrayList<String> getHistory() {
        return state.getAfterNames();
    }

    /**
     * Records the ids of IndentableThings in the raw list that report isRemoved. This replaces the
     * previous set, which restoreCollapsedState reads.
     */
    public void saveCollapsedIds() {
        state.getFetchedNames().clear();
        for (Thing thing : state.getThings()) {
            if (thing instanceof IndentableThing && ((IndentableThing) thing).isRemoved()) {
                state.getFetchedNames().add(thing.getId());
            }
        }
    }

    public int getMarkPosition() {
        // -1 means no mark; see hasMarkPosition.
        return state.getCheckedPosition();
    }

    public void setMarkPosition(int markPosition) {
        state.setCheckedPosition(markPosition);
    }

    protected int getColumnCount() {
        return state.getPageNumber();
    }

    public void setColumnCount(int columnCount) {
        state.setPageNumber(columnCount);
    }

    @Override
    public boolean isEmpty2() {
        // Checks the raw list, so it returns false while things exist even if all of them are
        // selected or hidden.
        return state.getThings().isEmpty();
    }

    public ViewHolderAdapter<? extends RecyclerView.ViewHolder> getFooter(int index) {
        return footers.get(index);
    }

    public void setHasMore(boolean hasMore) {
        state.setTelsaLiaEnabled(hasMore);
    }

    protected final ViewHolderAdapter<? extends RecyclerView.ViewHolder> findFooterByType(int viewType) {
        for (ViewHolderAdapter<? extends RecyclerView.ViewHolder> footer: footers) {
            if (viewType == footer.getItemViewType()) {
                return footer;
            }
        }
        return null;
    }

    // Takes over the other adapter's things unless both already share the same list
    public void copyFrom(ThingAdapter other) {
        // Compares references. When the lists differ, this adapter's things are replaced by the
        // other's with notification. The ad filter is copied in both cases.
        if (state.getThings() != other.state.getThings()) {
            clearThings();
            insertThings(other.state.getThings(), 0, true);
        }
        state.setAdsWhitelistStatus(other.state.getAdsWhitelistStatus());
    }

    public int getFooterCount() {
        return footers.size();
    }

    /**
     * The selected things never left state.getThings(), so clearing thingsById and marking dirty
     * puts them back in the cache. Each one is announced as inserted at the adapter position
     * stored when it was selected, in key order.
     */
    public ArrayList<Thing> getAndClearSelection() {
        int selectionCount = state.getThingsById().size();
        ArrayList<Thing> selected = new ArrayList<>(selectionCount);
        for (int i = 0; i < selectionCount; i++) {
            selected.add(state.getThingsById().valueAt(i));
            notifyItemInserted(state.getThingsById().keyAt(i));
        }
        state.getThingsById().clear();
        markDirty();
        return selected;
    }

    public ViewHolderAdapter<? extends RecyclerView.ViewHolder> getHeader(int index) {
        return headers.get(index);
    }

    /**
     * Clears the hidden flag on the given thing and refreshes its row. It then scans forward over
     * strict descendants, meaning things with a higher level than its own, and stops at the first
     * IndentableThing that reports isSaved. Hidden descendants get setCollapsed(false), are
     * announced as a range after the parent, and are passed to fragment.insertThings.
     */
    public void expandChildren(IndentableThing indentableThing) {
        indentableThing.setHidden(false);
        int finalIndex = positionOfThing(indentableThing);
        if (finalIndex == -1) {
            return;
        }
        notifyItemChanged(finalIndex);

        int indexOfStartingThing = indexOfRaw(indentableThing);
        if (indexOfStartingThing == -1) {
            return;
        }
        int startingLevel = indentableThing.getIndentLevel();
        int thingListSize = getThingsSize();
        ArrayList<Thing> markedChildren = new ArrayList<>();
        Set<String> markedChildIds = new HashSet<>();
        int removedChildDepth = Integer.MAX_VALUE;
        for (int i = indexOfStartingThing + 1; i < thingListSize; i++) {
            Thing currentThing = getRawThingAt(i);

            if (currentThing instanceof IndentableThing) {
                IndentableThing currentIndentableThing = (IndentableThing) currentThing;
                if (currentIndentableThing.getIndentLevel() <= startingLevel) {
                    break;
                }
                if (currentIndentableThing.getIndentLevel() < removedChildDepth) {
                    // Ids listed as children of a collapsed comment are skipped. Any collapsed
                    // IndentableThing reached here must be a CommentThing, or the cast below
                    // throws.
                    if (currentIndentableThing.isHidden() && !markedChildIds.contains(currentIndentableThing.getId())) {
                        currentIndentableThing.setCollapsed(false);
                        markDirty();
                        markedChildren.add(currentIndentableThing);
                    }
                    // A row that reports isSaved is still revealed if hidden, because this check
                    // comes after the add.
                    if (currentIndentableThing.isSaved()) {
                        break;
                    }
                    if (currentIndentableThing.isCollapsed()) {
                        markedChildIds.addAll(Arrays.asList(((CommentThing) currentIndentableThing).getChildren()));
                    }
                    if (currentIndentableThing.isRemoved()) {
                        removedChildDepth = currentIndentableThing.getIndentLevel() + 1;
                    } else {
                        removedChildDepth = Integer.MAX_VALUE;
                    }
                }
            }
        }

        if (!markedChildren.isEmpty()) {
            int firstMarkedChildPosition = finalIndex + 1;
            int length = markedChildren.size();
            if (firstMarkedChildPosition <= state.getCheckedPosition()) {
                state.setCheckedPosition(state.getCheckedPosition() + length);
            }
            notifyItemRangeInserted(firstMarkedChildPosition, length);
            fragment.insertThings(markedChildren);
        }

        state.setLatestDataSaved(false);
    }

    protected final ViewHolderAdapter<? extends RecyclerView.ViewHolder> findHeaderByType(int viewType) {
        for (ViewHolderAdapter<? extends RecyclerView.ViewHolder> header: headers) {
            if (viewType == header.getItemViewType()) {
                return header;
            }
        }
        return null;
    }

    public void clearMarkPosition() {
        state.setCheckedPosition(-1);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    /**
     * A name that fromName maps to null changes nothing. Otherwise the filter only moves to a
     * higher ordinal, never a lower one.
     */
    protected void setAdFilterFromName(String adsWhiteListName) {
        AdFilter filter = AdFilter.fromName(adsWhiteListName);
        if (filter != null && filter.ordinal() > state.getAdsWhitelistStatus().ordinal()) {
            state.setAdsWhitelistStatus(filter);
        }
    }

    /**
     * Maps an adapter position to a visible thing, returning null for header, footer and
     * out-of-range positions. Example: with two headers, position 2 is cache index 0.
     */
    public Thing getThingAt(int position) {
        position = position - getHeaderCount();
        return position < 0 || position >= getThingCount() ? null : getThings().get(position);
    }

    /**
     * Cache index plus the header count, or -1 when the thing is not visible.
     */
    public int positionOfThing(Thing thing) {
        int index = indexOfThing(thing);
        return index != -1 ? index + getHeaderCount() : -1;
    }

    /**
     * A raw index into the unfiltered data, unlike getThingAt; List.get throws for an index
     * outside the data.
     */
    public Thing getRawThingAt(int position) {
        return state.getThings().get(position);
    }

    /**
     * Takes a raw index. Returns -1 for empty data or a null entry; otherwise returns the
     * display-type ordinal for the current column mode.
     */
    public int getItemThingType(int position) {
        if (isEmpty2()) {
            return -1;
        }
        Thing thing = getRawThingAt(position);
        return thing != null ? thing.createDisplay(isMultiColumn()).ordinal() : -1;
    }

    @Override
    public int getItemCount() {
        // Only visible things count; selected and hidden ones take no positions.
        return getThingCount() + getHeaderCount() + getFooterCount();
    }

    public int getThingsSize() {
        return state.getThings().size();
    }

    @Override
    public long getItemId(int position) {
        if (isHeaderPosition(position)) {
            return headers.get(position).getItemId();
        } else if (isFooterPosition(position)) {
            int firstFooterPosition = getItemCount() - getFooterCount();
            return footers.get(position - firstFooterPosition).getItemId();
        } else {
            // Thing rows decode the id as base 36 into a long; header and footer adapters supply
            // their own ids.
            Thing thing = getThingAt(position);
            return thing != null ? ThingIds.base36Decode(thing.getId()) : -1L;
        }
    }

    public int indexOfRaw(Thing thing) {
        return state.getThings().indexOf(thing);
    }

    /**
     * Header and footer types are their getItemViewType() values; thing rows use ThingViewType
     * ordinals. onCreateViewHolder matches headers, then footers, before ordinals, so a colliding
     * value takes the header or footer path.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headers.get(position).getItemViewType();
        } else if (isFooterPosition(position)) {
            int firstFooterPosition = getItemCount() - getFooterCount();
            return footers.get(position - firstFooterPosition).getItemViewType();
        } else {
            Thing thing = getThingAt(position);
            return thing != null ? thing.createDisplay(isMultiColumn()).ordinal() : -1;
        }
    }

    public boolean hasMarkPosition() {
        // The mark is -1 when unset.
        return state.getCheckedPosition() != -1;
    }

    /**
     * Acts only on locked things. Marks the thing hidden and refreshes its row, then gathers the
     * following non-hidden IndentableThings that are deeper, stopping at one at its level or
     * shallower. Positions come from the cache as it stood before any of these things is
     * collapsed, because markDirty is deferred until after the loop. Notices run from the last
     * gathered thing backwards, so removing later rows first keeps the earlier positions valid.
     */
    void collapseChildren(IndentableThing indentableThing) {
        if (!indentableThing.isLocked()) {
            return;
        }
        indentableThing.setHidden(true);
        int markIndex = positionOfThing(indentableThing);
        if (markIndex == -1) {
            return;
        }
        notifyItemChanged(markIndex);

        int indexOfStartingThing = indexOfRaw(indentableThing);
        if (indexOfStartingThing == -1) {
            return;
        }
        ArrayList<IndentableThing> thingsToRemove = new ArrayList<>();
        int startingLevel = indentableThing.getIndentLevel();
        int thingListSize = getThingsSize();
        for (int i = indexOfStartingThing + 1; i < thingListSize; i++) {
            Thing thing = getRawThingAt(i);

            if (thing instanceof IndentableThing) {
                IndentableThing subThing = (IndentableThing) thing;
                if (subThing.getIndentLevel() <= startingLevel) {
                    break;
                }
                if (subThing.isHidden()) {
                    continue;
                }
                thingsToRemove.add(subThing);
            }
        }
        Collections.reverse(thingsToRemove);

        for (IndentableThing thing : thingsToRemove) {
            int position = positionOfThing(thing);
            thing.setCollapsed(true);
            if (position != -1) {
                // Each removed row above the checked row moves the mark up by one; removing the
                // checked row itself clears it.
                if (position < state.getCheckedPosition()) {
                    state.setCheckedPosition(state.getCheckedPosition() - 1);
                } else if (position == state.getCheckedPosition()) {
                    clearMarkPosition();
                }
                notifyItemRemoved(position);
            }
        }
        markDirty();
        state.setLatestDataSaved(false);
    }

    public void addThing(Thing thread, int index) {
        // index is a raw index into the data.
        insertThing(thread, index, true);
    }

    public void insertThingsSilently(List<Thing> things, int firstPosition) {
        // Leaves the notification to the caller.
        insertThings(things, firstPosition, false);
    }

    /**
     * Takes a thing hidden or unhidden since the last undo point out of the visible list; returns
     * how many there are.
     */
    public int addPendingHidden(Thing thing) {
        // Through selectThings, any earlier pending things are first removed from the data for
        // good.
        return selectThings(thing);
    }

    /** Undo: the pending things return to the visible list. */
    public ArrayList<Thing> getPendingHidden() {
        return getAndClearSelection();
    }

    /** The pending things leave the data for good (the undo point passed). */
    public void clearPendingHidden() {
        deselectAll();
    }

    public boolean isSavedToFiles() {
        return state.isLatestDataSaved();
    }

    public void markSavedToFiles() {
        state.setLatestDataSaved(true);
    }

    public void setAnimateChanges(boolean animateChanges) {
        this.animateChanges = animateChanges;
    }

    public boolean isAnimateChanges() {
        return animateChanges;
    }

    public void release() {
        // A null token makes Handler remove every queued callback and message.
        handler.removeCallbacksAndMessages(null);
    }

    public void toggleCollapsed(IndentableThing thing) {
        // Chooses by isCollapsed; collapseChildren still does nothing for things that are not
        // locked.
        if (thing.isCollapsed()) {
            expandChildren(thing);
        } else {
            collapseChildren(thing);
        }
    }

    /**
     * The footer that follows the last thing starts the next page; the header ends the one before.
     */
    public boolean isPageStart(int position) {
        return isFooterPosition(position);
    }

    public boolean isPageEnd(int position) {
        return isHeaderPosition(position);
    }

    /**
     * Runs on the main looper and holds the adapter weakly, so a queued message does not keep the
     * adapter reachable. If the reference has been cleared, the message does nothing.
     */
    private static class ViewHandler extends Handler {
        private static final int MSG_ITEM_CHANGED = 1;

        private final WeakReference<ThingAdapter> adapter;

        public ViewHandler(ThingAdapter adapter) {
            super(Looper.getMainLooper());
            this.adapter = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_ITEM_CHANGED:
                    int position = msg.arg1;
                    ThingAdapter thisAdapter = adapter.get();
                    if (thisAdapter != null) {
                        thisAdapter.notifyItemChanged(position);
                    }
                    break;
            }
        }
    }
}
