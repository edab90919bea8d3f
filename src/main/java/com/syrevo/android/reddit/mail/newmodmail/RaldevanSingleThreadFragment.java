/*
 * Shows one moderator-mail conversation as a list of messages, with pull-to-refresh, an optional
 * fast scroller and conversation actions such as reply, highlight, mark read and archive. A loader
 * with id 0 fetches the conversation from the URI built in newInstance. onLoadFinished hands the
 * response to the adapter, starts BodyRenderTask to render message bodies, and picks the reply
 * identity from the newest message. On save, each adapter item is written to a file and the file
 * names are parked in a static map; on restore, RestoreItemsTask reads them back and reports to
 * onItemsLoaded, which falls back to a network load if nothing came back. Scroll listener
 * attachment, header insets and item animator changes are deferred to posted runnables so they run
 * after layout.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RifStaggeredGridLayoutManager;
import androidx.recyclerview.widget.t;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.RedditIsFunApplication;
import app.util.RedditUrls;
import com.syrevo.android.reddit.comments.BaseBodyRenderTask;
import com.syrevo.android.reddit.comments.spans.RedditBodyLinkSpan;
import com.syrevo.android.reddit.intentfilter.IntentLauncher;
import com.syrevo.android.reddit.intentfilter.PermalinkDialog;
import com.syrevo.android.reddit.layout.decoration.SpacingItemDecoration;
import com.syrevo.android.reddit.layout.fastscroll.FastScrollViewProvider;
import com.syrevo.android.reddit.mail.newmodmail.events.ConversationReadEvent;
import com.syrevo.android.reddit.mail.newmodmail.events.ConversationReloadEvent;
import com.syrevo.android.reddit.mail.newmodmail.events.ConversationUpdatedEvent;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanMessage;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanSingleConversationResponse;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanUser;
import com.syrevo.android.reddit.mail.newmodmail.requests.ArchiveConversationRequest;
import com.syrevo.android.reddit.mail.newmodmail.requests.ConversationHighlightRequest;
import com.syrevo.android.reddit.mail.newmodmail.requests.ConversationMarkReadRequest;
import com.syrevo.android.reddit.mail.newmodmail.requests.ConversationMarkUnreadRequest;
import com.syrevo.android.reddit.mail.newmodmail.requests.ConversationUnhighlightRequest;
import com.syrevo.android.reddit.mail.newmodmail.requests.UnarchiveConversationRequest;
import com.syrevo.android.reddit.session.RaldevanSessionInfo;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.reddit.theme.ThemeColors;
import com.syrevo.android.reddit.things.MoveAnimationObserver;
import com.syrevo.android.reddit.util.BundleUtils;
import com.syrevo.android.reddit.util.CommentActionUtils;
import com.syrevo.android.reddit.util.TaskExecutor;
import com.syrevo.android.reddit.util.UrlUtils;
import com.syrevo.android.redditdonation.R;
import com.futuremind.recyclerviewfastscroll.FastScroller;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the loader callback for the conversation, as the listener that RestoreItemsTask
 * reports to, and as the pull-to-refresh listener. setRetainInstance in onCreate keeps these
 * fields across activity recreation.
 */
public class RaldevanSingleThreadFragment extends BaseFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<Object>,
        ConversationsLoadListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String LOG_TAG = RaldevanSingleThreadFragment.class.getSimpleName();
    /**
     * Maps a save key, built as the class name followed by a millisecond timestamp, to the file
     * names written for each adapter item. saveAdapterItems adds entries, restoreAdapterItems
     * removes one when it uses it, and restoreCachedItems reads one without removing it. The map
     * is static, so its entries outlive any single fragment instance.
     */
    private static final HashMap<String, ArrayList<String>> PENDING_ITEM_FILES = new HashMap<>();

    /**
     * Replaced by the loaded conversation in onLoadFinished. Before that it is whatever came in
     * through the arguments or the saved state.
     */
    private RaldevanConversation conversation;
    /**
     * Id of a message to scroll to once loading finishes. It is null when none was given.
     */
    private String messageId;
    /**
     * Set only from a load response. While it is null, showUserInfo shows the "not loaded yet"
     * toast instead of opening the drawer.
     */
    private RaldevanUser user;
    private Uri uri;

    /**
     * ButterKnife fills these fields in onCreateView, and unbind in onDestroyView clears them
     * again. Outside that window they are null, which is why many helpers here check mRecyclerView
     * first.
     */
    @BindView(R.id.content_list) RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindDimen(R.dimen.swipe_refresh_circle_diameter) int mSwipeRefreshCircleDiameter;
    @BindDimen(R.dimen.swipe_refresh_distance) int mSwipeRefreshDistance;
    @BindView(R.id.fast_scroller) FastScroller mFastScroller;
    @BindView(R.id.focus_dummy) View mFocusDummy;
    private Unbinder unbinder;

    /**
     * Stays at -1 until setScrolledFirstVisibleItem is called. It is saved under its own key and
     * copied to firstVisiblePosition on restore.
     */
    private int scrolledFirstVisibleItem = -1;
    /**
     * Pixel top of the first visible child, captured in onFragmentPaused and saved with the
     * instance state.
     */
    private int firstVisibleOffset;
    private int firstVisiblePosition;
    /**
     * Holds an adapter that onDestroyView kept so the next onCreateView reuses it instead of
     * building a new one. This only matters because the fragment instance is retained.
     */
    private ConversationAdapter savedAdapter;
    private MoveAnimationObserver moveAnimator;
    private RecyclerView.ItemAnimator itemAnimator;
    /**
     * Key of the most recent saveAdapterItems entry in PENDING_ITEM_FILES. onStop uses it to
     * rewrite the cached files.
     */
    private String savedItemsKey;
    private ExtraHeaderAdapter headerInsetHelper;
    private SpacingItemDecoration dividerDecoration;
    private Handler handler;
    private ConversationScrollListener scrollListener;
    /**
     * Guards against adding scrollListener twice. It is reset whenever the listener is removed.
     */
    private boolean scrollListenerAttached;

    /**
     * Identity passed to the reply dialogs. It starts as MYSELF until updateReplyTarget finds a
     * newest message.
     */
    private RaldevanReplyAs replyAs = RaldevanReplyAs.MYSELF;

    private RestoreItemsTask restoreTask;
    private BodyRenderTask bodyRenderTask;
    private ItemSelectionHelper itemSelectionHelper;

    /**
     * Cancels an ongoing drag in progress, if any.
     */
    private void dispatchCancelTouchEvent() {
        // Can run after the view has been torn down, so a missing list is ignored.
        if (mRecyclerView == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // A synthetic ACTION_CANCEL uses identical down and event times at coordinates 0,0. The
        // event comes from MotionEvent's pool, so it is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        mRecyclerView.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Moves focus to an invisible view so that no row, or anything inside a row, keeps focus
     * across pause or view teardown.
     */
    private void focusDummy() {
        if (mFocusDummy != null) {
            mFocusDummy.requestFocus();
        }
    }

    /**
     * Walks up the parent chain until it reaches a direct child of the list. If the chain leaves
     * the ViewGroup hierarchy first, the topmost view reached is returned, and onClickMessage then
     * ignores it through its own parent check.
     */
    private View findChildOfRecyclerView(View child) {
        if (child.getParent() == mRecyclerView)
            return child;
        if (child.getParent() instanceof ViewGroup)
            return findChildOfRecyclerView((ViewGroup) child.getParent());
        return child;
    }

    /**
     * Needs the adapter, the layout manager and a non-empty messageId. A throwaway message
     * carrying only the id is passed to indexOfMessage to find the row.
     */
    private void scrollToMessageId() {
        ConversationAdapter adapter = getAdapter();
        t layoutManager = (t) getLayoutManager();

        if (adapter == null || layoutManager == null || TextUtils.isEmpty(messageId))
            return;

        // The adapter is told the target id before the lookup, so it has the id even when the row
        // is not found.
        adapter.setMessageId(messageId);
        RaldevanMessage message = new RaldevanMessage();
        message.setId(messageId);
        int position = adapter.indexOfMessage(message);

        if (position != RecyclerView.NO_POSITION) {
            // Rebinds the target row. The position is then passed to the layout manager together
            // with the action bar height as offset, which is 0 when there is no action bar.
            adapter.notifyItemChanged(position);
            ActionBar actionBar = getAppCompatActivity().getSupportActionBar();
            int offset = actionBar != null ? actionBar.getHeight() : 0;
            layoutManager.c(position, offset);
        }
    }

    private void attachSelectionHelper() {
        itemSelectionHelper = new ItemSelectionHelper();
        ConversationAdapter adapter = getAdapter();
        if (adapter != null)
            adapter.setSelectionHelper(itemSelectionHelper);
    }

    private void attachHeaderInsetHelper() {
        headerInsetHelper = new ExtraHeaderAdapter();
        ConversationAdapter adapter = getAdapter();
        if (adapter != null)
            adapter.setHeaderAdapter(headerInsetHelper);
    }

    public static RaldevanSingleThreadFragment newInstance(RaldevanConversation conversation) {
        // Same as the two-argument form with no target message, so no message id key is written to
        // the arguments.
        return newInstance(conversation, null);
    }

    public static RaldevanSingleThreadFragment newInstance(
            RaldevanConversation conversation, String messageId) {
        // For a conversation id such as abc, this yields the mod conversations path with abc
        // appended and the query markRead=true. appendPath percent-encodes the id.
        Uri uri = new Uri.Builder().scheme("https").authority("oauth.reddit.com")
                .path("/api/mod/conversations")
                .appendPath(conversation.getId())
                .appendQueryParameter("markRead", "true")
                .build();
        j.a.a_2.f(LOG_TAG).e("new instance with uri " + uri);

        RaldevanSingleThreadFragment f = new RaldevanSingleThreadFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.example.android.reddit.KEY_URI", uri);
        args.putParcelable("com.example.android.reddit.KEY_CONVERSATION", conversation);
        // Stored only when non-empty, so readArguments later reads null for "no target".
        if (!TextUtils.isEmpty(messageId))
            args.putString("com.example.android.reddit.KEY_MESSAGE_ID", messageId);
        f.setArguments(args);
        return f;
    }

    /**
     * Used after each local conversation action so the adapter redraws from the conversation
     * object that was just changed.
     */
    private void notifyConversationChanged() {
        ConversationAdapter adapter = getAdapter();
        if (adapter != null)
            adapter.refresh();
    }


    /**
     * Does nothing when the row has no laid-out view holder. Otherwise it passes the position and
     * the row's current top to the layout manager.
     */
    private void scrollToAdapterPosition(int position) {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(position);

        if (holder != null) {
            int offset = holder.itemView.getTop();
            t layoutManager = (t) getLayoutManager();
            if (layoutManager != null) {
                layoutManager.c(position, offset);
            }
        }
    }

    /**
     * Both steps read activity and view state, so the call is skipped while the fragment is not
     * attached. The toolbar offset uses the action bar height, while the swipe offset uses the
     * height passed in.
     */
    private void updateHeaderInset(int height) {
        if (!isAdded())
            return;

        updateToolbarOffset();
        setSwipeRefreshOffset(height);
    }


    /**
     * Tapping the selected row clears the selection. Tapping any other row selects it and
     * re-anchors the list on the new row at its current top.
     */
    private void toggleMessage(int position) {
        ConversationAdapter adapter = getAdapter();
        if (adapter == null)
            return;

        RaldevanMessage message = adapter.getMessage(position);

        if (adapter.getSelectedPosition() == position) {
            clearSelection();
        } else {
            int previouslySelectedPosition = adapter.getSelectedPosition();
            updateMessage(message);
            int selectedPosition = adapter.getSelectedPosition();

            scrollToAdapterPosition(selectedPosition);

            t layoutManager = (t) getLayoutManager();

            // True only when there was a previous selection, the new row lies after it, and the
            // previous position is at least layoutManager.b(), or there is no layout manager. For
            // example, moving from row 2 to row 5 qualifies when 2 >= b(). In that case animations
            // are switched off for one frame.
            boolean selectedPassHead = previouslySelectedPosition != RecyclerView.NO_POSITION
                    && selectedPosition > previouslySelectedPosition
                    && (layoutManager == null || previouslySelectedPosition >= layoutManager.b());

            if (selectedPassHead)
                disableItemAnimator();
        }
    }

    /**
     * Leaves replyAs unchanged for a null or empty list, and also when no message has a valid
     * author.
     */
    private void updateReplyTarget(List<RaldevanMessage> raldevanMessages) {
        if (raldevanMessages == null || raldevanMessages.isEmpty())
            return;

        RaldevanMessage newest = null;
        // Starting at 0 means a message whose date is at or before the epoch is never chosen.
        // Because the comparison is strict, the first of several equal times wins. For times 100,
        // 300 and 200 the message at 300 is picked.
        long newestTime = 0;
        for (RaldevanMessage message : raldevanMessages) {
            if (!message.getAuthor().isValid())
                continue;
            long time = message.getDate().getTime();
            if (time > newestTime) {
                newestTime = time;
                newest = message;
            }
        }

        if (newest != null)
            replyAs = RaldevanReplyAs.fromMessage(newest);
    }

    /**
     * Each schedule helper removes its runnable before posting it again, so at most one copy is
     * pending and it runs on a later pass of the main loop, after the current layout.
     */
    private void scheduleScrollListener() {
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(attachScrollListenerRunnable);
            mRecyclerView.post(attachScrollListenerRunnable);
        }
    }

    private void scheduleSpinnerUpdate() {
        View view = getView();
        if (view != null) {
            view.removeCallbacks(headerHeightRunnable);
            view.post(headerHeightRunnable);
        }
    }

    private void scheduleScrollPosition() {
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(scrollPositionRunnable);
            mRecyclerView.post(scrollPositionRunnable);
        }
    }

    private void scheduleItemAnimatorUpdate() {
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(itemAnimatorRunnable);
            mRecyclerView.post(itemAnimatorRunnable);
        }
    }

    /**
     * Turns on the spinner before the background read starts. A missing key means no items were
     * saved, so a fresh network load is started instead.
     */
    private void restoreAdapterItems(Bundle inState) {
        setRefreshingState(true);
        String key = inState.getString("itemFilenamesKey");

        if (key != null) {
            // Removing the entry means a saved list is restored at most once. HashMap.remove
            // returns null when the key is no longer in the map.
            ArrayList<String> itemFilenames = PENDING_ITEM_FILES.remove(key);
            if (restoreTask != null && !restoreTask.isCancelled()) {
                j.a.a_2.f(LOG_TAG).e("restoreAdapterItems, previous task unexpectedly still running. cancelling previous.");
                restoreTask.cancel(true);
            }
            // The task reports back through onItemsLoaded, because this fragment is passed as its
            // listener.
            restoreTask = new RestoreItemsTask(itemFilenames, key, this);
            TaskExecutor.execute(restoreTask, new Void[0]);
        } else {
            j.a.a_2.f(LOG_TAG).a("restoreAdapterItems, itemFilenamesKey is null");
            androidx.loader.app.LoaderManager.getInstance(this).initLoader(0, null, this);
        }
    }

    /**
     * Writes nothing for an empty adapter, so no key is stored and the restore path reloads from
     * the network.
     */
    private void saveAdapterItems(Bundle outState) {
        if (getAdapter() == null || getAdapter().isEmpty())
            return;

        ArrayList<String> itemFilenames = new ArrayList<>();

        // Writes one file per data item through SaveItemsTask.saveItemToFile and collects the
        // returned names in adapter order.
        for (int i = 0, end = getAdapter().getDataItemCount(); i < end; i++)
            itemFilenames.add(SaveItemsTask.saveItemToFile(
                    getAdapter().getItem(i), RaldevanSingleThreadFragment.class.getName()));

        // Example key: the fully qualified class name immediately followed by
        // System.currentTimeMillis(). The key goes both into the bundle and into savedItemsKey.
        String key = RaldevanSingleThreadFragment.class.getName() + System.currentTimeMillis();
        outState.putString("itemFilenamesKey", key);
        savedItemsKey = key;
        PENDING_ITEM_FILES.put(key, itemFilenames);
    }

    /**
     * Runs from onStop. When the map still holds the key and the adapter has items, it snapshots
     * the current items and rewrites them under the same key on a background task. The adapter's
     * restored-state marker is then cleared.
     */
    private void restoreCachedItems() {
        List<String> savedFiles = PENDING_ITEM_FILES.get(savedItemsKey);
        if (getAdapter() == null || getAdapter().isEmpty() || savedFiles == null)
            return;

        int adapterCount = getAdapter().getDataItemCount();
        RaldevanConversation2[] items = new RaldevanConversation2[adapterCount];
        for (int i = 0; i < adapterCount; i++)
            items[i] = getAdapter().getItem(i);
        TaskExecutor.execute(new SaveItemsTask(savedItemsKey, this), items);
        getAdapter().clearRestoredState();
    }

    /**
     * The old and new positions are both notified so both rows rebind with the new selection
     * state. NO_POSITION entries are skipped.
     */
    private void updateMessage(RaldevanMessage message) {
        ConversationAdapter adapter = getAdapter();
        if (adapter == null)
            return;

        int previousPosition = adapter.getSelectedPosition();
        int selectPosition = adapter.indexOfMessage(message);
        adapter.setSelectedPosition(selectPosition);
        if (previousPosition != RecyclerView.NO_POSITION)
            adapter.notifyItemChanged(previousPosition);
        if (selectPosition != RecyclerView.NO_POSITION)
            adapter.notifyItemChanged(selectPosition);
    }

    private void setRefreshingState(boolean refreshing) {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    // removes the item animator until the next frame, when it is set again
    private void disableItemAnimator() {
        // Skipped when no animator is set. Otherwise the posted restore would switch animations
        // back on even though the setting has them off.
        if (mRecyclerView != null && mRecyclerView.getItemAnimator() != null) {
            mRecyclerView.setItemAnimator(null);
            scheduleItemAnimatorUpdate();
        }
    }

    /**
     * Notifies the row that was selected before the selection was dropped, so that row redraws
     * unselected.
     */
    private void clearSelection() {
        ConversationAdapter adapter = getAdapter();
        if (adapter != null && adapter.hasSelection()) {
            int selectedPosition = adapter.getSelectedPosition();
            adapter.clearSelection();
            if (selectedPosition != RecyclerView.NO_POSITION)
                adapter.notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Reapplies the theme of the hosting activity when it is one of the themed activities.
     */
    private void refreshActivityTheme() {
        BaseThemedActivity activity = getRaldevanActivity();
        if (activity != null)
            activity.applyTheme();
    }

    /**
     * Adds the item decoration to the recycler view, once.
     */
    private void addDividerDecoration() {
        // Reset to null in onDestroyView, so each new view gets exactly one decoration. It is
        // called from both onCreateView and onResume.
        if (dividerDecoration == null) {
            dividerDecoration = new SpacingItemDecoration(getContext(), 0, 1);
            mRecyclerView.addItemDecoration(dividerDecoration);
        }
    }

    /**
     * Requires headerInsetHelper to be set. onViewCreated therefore attaches it before its first
     * updateHeaderInset call.
     */
    private void updateToolbarOffset() {
        ActionBar actionBar = getAppCompatActivity().getSupportActionBar();
        if (actionBar != null) {
            int height = actionBar.getHeight();
            headerInsetHelper.setHeaderHeight(height);
        }
    }

    /**
     * Runs on every resume so that a change to the animation setting takes effect. It only touches
     * the list when the current state differs from the setting, and it reinstates the animator
     * kept in the field.
     */
    private void updateItemAnimator() {
        if (getSettings().isAnimationEnabled() && mRecyclerView.getItemAnimator() == null)
            mRecyclerView.setItemAnimator(itemAnimator);
        else if (!getSettings().isAnimationEnabled() && mRecyclerView.getItemAnimator() != null)
            mRecyclerView.setItemAnimator(null);
    }

    /**
     * The spinner starts one circle diameter above the header's bottom edge and comes to rest
     * swipe_refresh_distance further down. For example, with height 168, diameter 40 and distance
     * 64, start is 128 and end is 192. The false flag leaves the spinner unscaled.
     */
    private void setSwipeRefreshOffset(int height) {
        int start = height - mSwipeRefreshCircleDiameter;
        int end = start + mSwipeRefreshDistance;
        mSwipeRefreshLayout.setProgressViewOffset(false, start, end);
    }

    /**
     * Only the fragment that the session reports as current writes the action bar title, so a
     * background fragment cannot overwrite it.
     */
    private void updateTitle() {
        AppCompatActivity activity = getAppCompatActivity();
        if (activity == null)
            return;

        if (isCurrentConversation()) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getTitle());
                actionBar.setSubtitle(getSubtitle());
            }
        }
    }

    /**
     * Overridable hook. onCreateView calls it only when no retained adapter is available.
     */
    protected ConversationAdapter createAdapter() {
        return new ConversationAdapter(this, conversation);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            androidx.loader.app.LoaderManager.getInstance(this).initLoader(0, null, this);
        } else {
            restoreInstanceState(savedInstanceState);
            ConversationAdapter adapter = getAdapter();
            if (adapter != null)
                adapter.restoreState(savedInstanceState);
        }
    }

    /**
     * Null whenever the view is gone or no adapter is attached.
     */
    protected final ConversationAdapter getAdapter() {
        return mRecyclerView != null ? (ConversationAdapter) mRecyclerView.getAdapter() : null;
    }

    @Override
    public void onItemsLoaded(List<RaldevanConversation2> raldevanConversation2s) {
        if (!isAdded())
            return;

        ConversationAdapter adapter = getAdapter();
        if (adapter != null && !adapter.isEmpty()) {
            j.a.a_2.a("restoreAdapterItems, getAdapter() has values");
            setRefreshingState(false);
            // Posted so that the jump to the saved position and offset happens after the list has
            // laid out the restored rows.
            getView().post(new Runnable() {
                public void run() {
                    t layoutManager = (t) getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.c(firstVisiblePosition, firstVisibleOffset);
                    }
                }
            });
        } else {
            j.a.a_2.a("restoreAdapterItems, getAdapter() is empty");
            setRefreshingState(true);
            // Nothing was restored, so the spinner stays on and the conversation is fetched again.
            androidx.loader.app.LoaderManager.getInstance(this).initLoader(0, null, this);
        }
    }

    protected final RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView != null ? mRecyclerView.getLayoutManager() : null;
    }

    public RaldevanActivity getRaldevanActivity() {
        return (RaldevanActivity) getActivity();
    }

    /**
     * Permalink shows a dialog for the conversation. View subreddit sends an explicit ACTION_VIEW
     * intent carrying the subreddit URL to MainActivity.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_permalink) {
            PermalinkDialog.newInstance(conversation).w3(getFragmentManager(), "permalink");
            return true;
        } else if (item.getItemId() == R.id.menu_view_subreddit) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    UrlUtils.subredditUrl(conversation.getSubreddit().getName()),
                    RedditIsFunApplication.getAppContext(), MainActivity.class));
            return true;
        } else
            return super.onContextItemSelected(item);
    }

    protected final Uri getUri() {
        return uri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-argument Handler binds to the calling thread's looper, here the main thread.
        // renderMessages uses it for its first render pass.
        handler = new Handler();

        // Keeps the instance, and with it fields such as savedAdapter, conversation and the render
        // task, across activity recreation.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        readArguments(getArguments(), savedInstanceState);
    }

    protected void readArguments(Bundle args, Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments. The URI is normalized only when it
        // comes from the arguments, and the default URI is used when the key is missing.
        Bundle src = savedInstanceState != null ? savedInstanceState : args;
        Uri uri = src == args
                ? UrlUtils.normalizeUri(BundleUtils.getUri(src, "com.example.android.reddit.KEY_URI", RedditUrls.DEFAULT_URI))
                : BundleUtils.getUri(src, "com.example.android.reddit.KEY_URI", RedditUrls.DEFAULT_URI);
        conversation = src.getParcelable("com.example.android.reddit.KEY_CONVERSATION");
        messageId = src.getString("com.example.android.reddit.KEY_MESSAGE_ID");
        // setUri also refreshes the title. The theme is reapplied once the fields are set.
        setUri(uri);
        refreshActivityTheme();
    }

    @Override
    public void onMessagesLoaded(List<RaldevanConversation2> raldevanConversation2s) {
        List<RaldevanMessage> raldevanMessages =
                new ArrayList<>(raldevanConversation2s.size());
        for (RaldevanConversation2 item : raldevanConversation2s) {
            if (item instanceof RaldevanMessage)
                raldevanMessages.add((RaldevanMessage) item);
        }
        renderMessages(raldevanMessages);
        updateReplyTarget(raldevanMessages);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must happen first, because everything below uses the bound views.
        View rootView = inflater.inflate(R.layout.fragment_raldevan_single_thread, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        mRecyclerView.setLayoutManager(
                new RifStaggeredGridLayoutManager(1, 1));

        ConversationAdapter adapter;
        // A retained adapter is used once and then cleared, so a later view cannot pick up the
        // same instance again.
        if (savedAdapter != null) {
            adapter = savedAdapter;
            savedAdapter = null;
        } else {
            adapter = createAdapter();
        }

        // The move observer is registered before the adapter is set, so it sees the first change
        // events.
        attachAdapterListeners(adapter);
        mRecyclerView.setAdapter(adapter);

        itemAnimator = new RaldevanItemAnimator();
        // The animator is kept in a field even when animations are off, so updateItemAnimator and
        // itemAnimatorRunnable can put it back later.
        mRecyclerView.setItemAnimator(getSettings().isAnimationEnabled() ? itemAnimator : null);

        // Created here but not attached. attachScrollListenerRunnable adds it once the fragment
        // resumes.
        scrollListener = new ConversationScrollListener(this);

        addDividerDecoration();

        // Add fast scroller
        mFastScroller.setRecyclerView(mRecyclerView);
        mFastScroller.setViewProvider(new FastScrollViewProvider());
        // Either the fast scroller or the list's own scrollbar is shown, never both.
        if (getSettings().isFastScrollEnabled()) {
            mFastScroller.setVisibility(View.VISIBLE);
            mRecyclerView.setVerticalScrollBarEnabled(false);
        } else {
            mFastScroller.setVisibility(View.GONE);
            mRecyclerView.setVerticalScrollBarEnabled(true);
        }

        return rootView;
    }

    /**
     * Compares the session's current item fragment id with this fragment's id. It returns false
     * outside RaldevanActivity or when there is no session.
     */
    public boolean isCurrentConversation() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof RaldevanActivity))
            return false;

        RaldevanSessionInfo info = ((RaldevanActivity) activity).getSessionInfo();
        if (info == null)
            return false;

        return info.getCurrentItem().getFragmentId() == getId();
    }


    /**
     * Only views that carry a click tag are handed to the shared comment action handler.
     */
    public void handleViewTag(View view) {
        if (view.getTag(R.id.TAG_VIEW_CLICK) != null) {
            CommentActionUtils.handleClick(this, view);
        }
    }

    @Override
    public void onRefresh() {
        restartLoader();
    }


    @Override
    public void onDestroyView() {
        getRaldevanActivity().getHeaderLayout().removeOnLayoutChangeListener(layoutChangeListener);

        if (dividerDecoration != null) {
            mRecyclerView.removeItemDecoration(dividerDecoration);
            dividerDecoration = null;
        }

        headerInsetHelper.release();
        headerInsetHelper = null;
        itemSelectionHelper.release();
        itemSelectionHelper = null;
        focusDummy();

        ConversationAdapter adapter = getAdapter();
        // The adapter is kept for reuse only when the activity is not changing configurations.
        if (!getActivity().isChangingConfigurations())
            savedAdapter = adapter;
        else
            savedAdapter = null;
        // The adapter is detached from the list before its move observer is unregistered and
        // release is called on it.
        mRecyclerView.setAdapter(null);
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(moveAnimator);
            adapter.release();
        }

        mRecyclerView.setItemAnimator(null);
        itemAnimator = null;

        // Removing the listener and clearing the flag lets the next view attach a fresh listener.
        mRecyclerView.removeOnScrollListener(scrollListener);
        scrollListenerAttached = false;
        scrollListener = null;

        if (unbinder != null)
            unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Keeps the observer in moveAnimator so that onDestroyView unregisters the same instance. Its
     * duration comes from an integer resource.
     */
    protected void attachAdapterListeners(ConversationAdapter adapter) {
        moveAnimator = new MoveAnimationObserver(mRecyclerView,
                getResources().getInteger(R.integer.recycler_view_animate_move_duration));
        adapter.registerAdapterDataObserver(moveAnimator);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Replying needs the subreddit, which is only known after a load, so until then a toast is
        // shown.
        if (id == R.id.menu_post_comment) {
            if (conversation.getSubreddit() != null) {
                RaldevanReplyDialogFragment.newInstance(conversation, replyAs)
                        .w3(getFragmentManager(), "reply");
            } else {
                Context context = getContext();
                Toast.makeText(context, R.string.raldevan_conversation_not_loaded_yet, Toast.LENGTH_LONG).show();
            }
            return true;
        } else if (id == R.id.menu_open_comments_browser) {
            // Builds the browser link as the base URI with mail, perma and the conversation id
            // appended as path segments.
            IntentLauncher.openUri(
                    RedditUrls.REDDIT_BASE_URI.buildUpon()
                            .appendPath("mail")
                            .appendPath("perma")
                            .appendPath(conversation.getId()).build(),
                    getActivity());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the values of the response's message map, in the map's iteration order, and then
     * feeds them to the same rendering and reply-target steps as onMessagesLoaded.
     */
    protected void updateConversationMessages(RaldevanSingleConversationResponse raldevanSingleConversationResponse) {
        ArrayList<RaldevanMessage> raldevanMessages =
                new ArrayList<>(raldevanSingleConversationResponse.getMessages().size());
        raldevanMessages.addAll(raldevanSingleConversationResponse.getMessages().values());
        renderMessages(raldevanMessages);
        updateReplyTarget(raldevanMessages);
    }

    @Override
    public String getSubtitle() {
        // Null until the subreddit is known.
        return conversation.getSubreddit() != null
                ? j1(R.string.r_subreddit, conversation.getSubreddit().getName())
                : null;
    }

    public void restartLoader() {
        androidx.loader.app.LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * Does nothing for a null or empty list.
     */
    protected void renderMessages(final List<RaldevanMessage> raldevanMessages) {
        if (raldevanMessages == null || raldevanMessages.isEmpty())
            return;

        final Runnable renderRunnable = new Runnable() {
            public void run() {
                // The runnable proceeds only when no task exists, or when it is the current task's
                // cancel callback. A runnable superseded by a later call therefore returns without
                // starting a task.
                if (bodyRenderTask != null && bodyRenderTask.cancelCallback != this)
                    return;
                if (!s1())
                    return;
                ConversationAdapter adapter = getAdapter();
                if (adapter == null)
                    return;

                // Actions the previous task still reports as pending are carried over, so rows it
                // had not reached are still rendered.
                BaseBodyRenderTask.RenderAction[] reusable;
                if (bodyRenderTask != null)
                    reusable = bodyRenderTask.getPendingActions();
                else
                    reusable = new BaseBodyRenderTask.RenderAction[0];
                j.a.a_2.f(LOG_TAG).a("resuming " + reusable.length + " outstanding body render actions");
                // Sized for every new message plus every carried-over action. For 3 new messages
                // of which 1 is not in the adapter, plus 2 carried-over actions, slots 0 and 1
                // hold new actions, slots 2 and 3 hold the carried-over ones, and slot 4 stays
                // null.
                BaseBodyRenderTask.RenderAction[] actions =
                        new BaseBodyRenderTask.RenderAction[raldevanMessages.size() + reusable.length];

                int k = 0;
                int position;
                for (RaldevanMessage raldevanMessage : raldevanMessages) {
                    if ((position = adapter.indexOfMessage(raldevanMessage)) >= 0)
                        actions[k++] = new BaseBodyRenderTask.RenderAction(raldevanMessage, position);
                }

                for (int i = 0; i < reusable.length; i++) {
                    if (reusable[i] != null) {
                        actions[k + i] = reusable[i];
                        (actions[k + i]).position = adapter.indexOfMessage(((RaldevanMessage) (reusable[i]).item));
                    }
                }

                // The new task is stored before it starts, so onPostExecute and onCancelled can
                // tell whether they are still the current task.
                bodyRenderTask = new BodyRenderTask(mRecyclerView, RaldevanSingleThreadFragment.this);
                TaskExecutor.executeParallel(bodyRenderTask, actions);
            }};

        // With a running task, the new pass is handed over as that task's cancel callback, and
        // onCancelled runs it on the main thread. Without one, it is posted to the handler.
        if (bodyRenderTask != null) {
            bodyRenderTask.cancelCallback = renderRunnable;
            bodyRenderTask.cancel(true);
        } else {
            handler.post(renderRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateItemAnimator();
        addDividerDecoration();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The URI, conversation and message id use the same keys as the arguments, so
        // readArguments reads either source the same way.
        super.onSaveInstanceState(outState);

        outState.putInt("com.example.android.reddit.KEY_SCROLLED_FIRST_VISIBLE_ITEM", scrolledFirstVisibleItem);
        outState.putInt("com.example.android.reddit.KEY_FIRST_VISIBLE_POSITION_OFFSET_FROM_TOP", firstVisibleOffset);
        outState.putParcelable("com.example.android.reddit.KEY_URI", uri);
        outState.putParcelable("com.example.android.reddit.KEY_CONVERSATION", conversation);
        outState.putString("com.example.android.reddit.KEY_MESSAGE_ID", messageId);
        // Item files are written only when an adapter exists. The adapter's own state then goes
        // into the same bundle.
        if (getAdapter() != null) {
            saveAdapterItems(outState);
            getAdapter().saveState(outState);
        }

        if (scrollListener != null)
            scrollListener.saveState(outState);
    }

    /**
     * scrollListener is created in onCreateView, which runs before onActivityCreated calls this
     * method, so it is expected to be non-null here.
     */
    protected void restoreInstanceState(Bundle savedInstanceState) {
        scrolledFirstVisibleItem = savedInstanceState.getInt("com.example.android.reddit.KEY_SCROLLED_FIRST_VISIBLE_ITEM");
        firstVisibleOffset = savedInstanceState.getInt("com.example.android.reddit.KEY_FIRST_VISIBLE_POSITION_OFFSET_FROM_TOP");
        firstVisiblePosition = scrolledFirstVisibleItem;

        ConversationAdapter adapter = getAdapter();
        if (adapter != null) {
            // An empty adapter means the view was rebuilt without its items, so they are read back
            // from files. Otherwise the list jumps straight to the saved row, but only when that
            // row is past the first.
            if (adapter.isEmpty()) {
                restoreAdapterItems(savedInstanceState);
            } else if (firstVisiblePosition > 0) {
                t layoutManager = (t) getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.c(firstVisiblePosition, firstVisibleOffset);
                }
            }
        }

        scrollListener.restoreState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus is registered only between onStart and onStop, so the two event handlers run
        // only while the fragment is started. EventBus rejects a second registration of the same
        // subscriber, so these two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();

        ConversationAdapter adapter = getAdapter();
        // The cached files are rewritten only when a save key exists and no restore is in
        // progress, so a restore is never racing a rewrite of the same files.
        if (savedItemsKey != null && adapter != null && !adapter.isRestoringItems())
            restoreCachedItems();
    }

    @Override
    public String getTitle() {
        return conversation.getSubject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mRecyclerView == null)
            throw new IllegalStateException("mRecyclerView must be bound");
        if (mSwipeRefreshLayout == null)
            throw new IllegalStateException("mSwipeRefreshLayout must be bound");

        attachHeaderInsetHelper();
        attachSelectionHelper();
        if (getAdapter() != null)
            getAdapter().notifyDataSetChanged();

        mSwipeRefreshLayout.setColorSchemeResources(ThemeColors.getRefreshColors());
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(ThemeColors.getRefreshBackgroundColor());
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Listens to the activity header so insets follow its height. The current height is
        // applied once immediately.
        LinearLayout header = getRaldevanActivity().getHeaderLayout();
        header.addOnLayoutChangeListener(layoutChangeListener);
        updateHeaderInset(header.getHeight());
    }

    /**
     * Each conversation action reads the conversation from the view's click tag and updates it
     * locally first. It then submits the matching request in the background and redraws, so the
     * change shows without waiting for the server.
     */
    public void highlightConversation(View view) {
        RaldevanConversation raldevanConversation =
                (RaldevanConversation) view.getTag(R.id.TAG_VIEW_CLICK);
        if (raldevanConversation != null) {
            raldevanConversation.setHighlighted(true);
            TaskExecutor.submit(
                    new ConversationHighlightRequest(raldevanConversation.getId(), getContext()), new String[0]);
            notifyConversationChanged();
        }
    }

    // Loader callback: the conversation has been loaded
    @Override
    public void onLoadFinished(androidx.loader.content.Loader loader, Object data) {
        // Both flags read the conversation held before the response replaces it. The refresh task
        // and the read event are sent only when the old conversation had a last user, and the
        // title is updated only when its subject was empty.
        RaldevanSingleConversationResponse response = (RaldevanSingleConversationResponse) data;
        ConversationAdapter adapter = getAdapter();
        if (adapter == null)
            return;
        // A null response skips the model update, but the spinner is still stopped and the loader
        // destroyed below.
        if (loader.getId() == 0 && response != null) {
            boolean markedRead = conversation != null && conversation.getLastUser() != null;
            boolean updateTitle = conversation != null && TextUtils.isEmpty(conversation.getSubject());
            user = response.getUser();
            conversation = response.getConversation();
            adapter.setRaldevanUser(user);
            adapter.setConversationResponse(response);
            updateConversationMessages(response);
            // Scrolling to the target message comes after the messages are rendered, so the row
            // can be found.
            scrollToMessageId();
            if (markedRead) {
                TaskExecutor.submit(new RaldevanRefreshTask(getContext(), false, true), new Void[0]);
                EventBus.getDefault().post(new ConversationReadEvent(response.getConversation().getId(), true));
            }
            if (updateTitle) {
                updateTitle();
            }
        }
        // Pull-to-refresh stays disabled while the adapter is empty.
        mSwipeRefreshLayout.setEnabled(!adapter.isEmpty());
        setRefreshingState(false);

        scheduleScrollPosition();

        // Destroying the loader means later initLoader or restartLoader calls start a new fetch
        // instead of redelivering this result.
        androidx.loader.app.LoaderManager.getInstance(this).destroyLoader(loader.getId());
    }

    /**
     * Attaches the scroll listener once, then calls onScrolled with zero deltas so the listener
     * receives the current state without waiting for a real scroll.
     */
    private final Runnable attachScrollListenerRunnable = new Runnable() {
        public void run() {
            if (mRecyclerView != null && scrollListener != null && !scrollListenerAttached) {
                if (!s1() || u1())
                    return;
                mRecyclerView.addOnScrollListener(scrollListener);
                scrollListenerAttached = true;
                scrollListener.onScrolled(mRecyclerView, 0 ,0);
            }
        }
    };

    /**
     * Posted after each load so the scroll listener receives the new content's position with a
     * zero-delta onScrolled call.
     */
    private final Runnable scrollPositionRunnable = new Runnable() {
        public void run() {
            if (mRecyclerView != null && scrollListener != null) {
                if (!s1())
                    return;
                scrollListener.onScrolled(mRecyclerView, 0 ,0);
            }
        }
    };

    /**
     * Reacts only when the header's vertical bounds change. A header laid out from top 0 to bottom
     * 168 gives a height of 168.
     */
    private class HeaderLayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (getView() == null)
                return;
            if (top != oldTop || bottom != oldBottom)
                updateHeaderInset(bottom - top);
        }
    }
    private final View.OnLayoutChangeListener layoutChangeListener = new HeaderLayoutChangeListener();

    /**
     * Re-reads the header height on a later frame, once the header has laid out again, for example
     * after a spinner in it was hidden.
     */
    private class HeaderHeightRunnable implements Runnable {
        public void run() {
            if (!isAdded())
                return;
            if (getRaldevanActivity().getHeaderLayout() != null) {
                updateHeaderInset(getRaldevanActivity().getHeaderLayout().getHeight());
            }
        }
    }
    private final Runnable headerHeightRunnable = new HeaderHeightRunnable();

    @Override
    public void onSpinnerHidden(Spinner spinner) {
        spinner.setVisibility(View.GONE);
        scheduleSpinnerUpdate();
    }

    /**
     * Puts back the animator kept in the field. If onDestroyView has already nulled the field,
     * this leaves the list without an animator.
     */
    private final Runnable itemAnimatorRunnable = new Runnable() {
        public void run() {
            if (mRecyclerView != null)
                mRecyclerView.setItemAnimator(itemAnimator);
        }
    };

    /**
     * Package-private. The value is written to the saved state and becomes the restore position.
     */
    void setScrolledFirstVisibleItem(int scrolledFirstVisibleItem) {
        this.scrolledFirstVisibleItem = scrolledFirstVisibleItem;
    }

    /**
     * Also refreshes the title, which only takes effect when this is the current conversation.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
        updateTitle();
    }


    @Override
    public RaldevanUser2 getListAdapter() {
        return getAdapter();
    }

    public void showUserInfo() {
        // The user comes from a load response, so before the first load only a toast is shown.
        if (user == null) {
            Context context = getContext();
            Toast.makeText(context, R.string.raldevan_conversation_not_loaded_yet, Toast.LENGTH_LONG).show();
            return;
        }
        // The drawer is prepared before either branch. An open drawer is closed; otherwise a fresh
        // user info fragment for the user_info_drawer_frame is committed under the tag user_info
        // and the drawer is opened.
        getRaldevanActivity().prepareUserInfoDrawer();
        if (getRaldevanActivity().isUserInfoDrawerOpen()) {
            getRaldevanActivity().closeUserInfoDrawer();
        } else {
            androidx.fragment.app.k trans = getFragmentManager().beginTransaction();
            trans.r(R.id.user_info_drawer_frame,
                    RaldevanUserInfoFragment.newInstance(user, conversation), "user_info");
            trans.i();
            getRaldevanActivity().openUserInfoDrawer();
        }
    }

    /**
     * Clears the last-unread marker locally before the request is sent.
     */
    public void markReadConversation(View view) {
        RaldevanConversation raldevanConversation =
                (RaldevanConversation) view.getTag(R.id.TAG_VIEW_CLICK);
        if (raldevanConversation != null) {
            raldevanConversation.setLastUnread(null);
            TaskExecutor.submit(
                    new ConversationMarkReadRequest(raldevanConversation.getId(), getContext()), new String[0]);
            notifyConversationChanged();
        }
    }

    /**
     * Sets the last-unread marker to the last-updated time, which marks the conversation unread
     * locally before the request is sent.
     */
    public void markUnreadConversation(View view) {
        RaldevanConversation raldevanConversation =
                (RaldevanConversation) view.getTag(R.id.TAG_VIEW_CLICK);
        if (raldevanConversation != null) {
            raldevanConversation.setLastUnread(raldevanConversation.getLastUpdated());
            TaskExecutor.submit(
                    new ConversationMarkUnreadRequest(raldevanConversation.getId(), getContext()), new String[0]);
            notifyConversationChanged();
        }
    }

    @Override
    protected void onFragmentPaused(BaseFragment.BrowserArgs args) {
        // Clearing the callback before cancelling means no new render pass starts while paused.
        if (bodyRenderTask != null) {
            bodyRenderTask.cancelCallback = null;
            bodyRenderTask.cancel(true);
            bodyRenderTask = null;
        }
        // Ends any drag in progress. The scroll listener is detached and its flag reset, so
        // onFragmentResumed can attach it again.
        dispatchCancelTouchEvent();
        if (mRecyclerView != null && scrollListener != null) {
            mRecyclerView.removeOnScrollListener(scrollListener);
            scrollListenerAttached = false;
        }

        // Records the top of the first child only when the fragment is visible, so the offset
        // reflects a real layout.
        if (isVisible()) {
            View topChild = mRecyclerView.getChildAt(0);
            if (topChild != null) {
                firstVisibleOffset = topChild.getTop();
            }
        }
    }

    public void unarchiveConversation(View view) {
        RaldevanConversation raldevanConversation =
                (RaldevanConversation) view.getTag(R.id.TAG_VIEW_CLICK);
        if (raldevanConversation != null) {
            // Sets state 0 locally before the unarchive request is sent.
            raldevanConversation.setState(0);
            TaskExecutor.submit(
                    new UnarchiveConversationRequest(raldevanConversation.getId(), getContext()), new String[0]);
            notifyConversationChanged();

        }
    }

    @Override
    protected void onFragmentResumed(BaseFragment.BrowserArgs args) {
        super.onFragmentResumed(args);
        // Re-attaches the scroll listener on a later frame and moves focus back to the dummy view.
        scheduleScrollListener();
        focusDummy();
    }


    /**
     * Static, with an explicit fragment reference, so it can compare and clear the fragment's
     * bodyRenderTask field when it finishes or is cancelled.
     */
    private static class BodyRenderTask extends BaseBodyRenderTask {
        private RaldevanSingleThreadFragment fragment;
        private Runnable cancelCallback;

        BodyRenderTask(RecyclerView view, RaldevanSingleThreadFragment fragment) {
            super(view);
            this.fragment = fragment;
        }

        @Override
        protected void renderItem(RenderAction renderAction) {
            RecyclerView view = getView();
            if (view != null) {
                ConversationAdapter adapter = (ConversationAdapter) view.getAdapter();
                if (adapter != null) {
                    // The position is looked up again at render time, because rows may have moved
                    // since the action was created.
                    int position = adapter.indexOfMessage(((RaldevanMessage) renderAction.item));
                    if (position != RecyclerView.NO_POSITION) {
                        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
                        // A row on screen is bound directly. An off-screen row is only marked
                        // changed, so it binds when it scrolls into view. If binding throws a
                        // RuntimeException, the whole list is notified instead.
                        if (holder != null) {
                            try {
                                adapter.onBindViewHolder(holder, position);
                            } catch (RuntimeException e) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            adapter.notifyItemChanged(position);
                        }
                    }
                } else {
                    j.a.a_2.f(LOG_TAG).e("null RecyclerView.getAdapter(); rendering but not notifying item at position " + renderAction.position);
                }
            } else {
                j.a.a_2.f(LOG_TAG).e("null RecyclerView reference; rendering but not notifying item at position " + renderAction.position);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The field is cleared only if it still points to this task, so a newer task is never
            // forgotten.
            if (fragment.bodyRenderTask == this)
                fragment.bodyRenderTask = null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // The callback runs while the fragment still points to this task, which passes the
            // runnable's guard. That runnable then stores a new task, so the check below no longer
            // matches and the new task is left in place.
            if (cancelCallback != null) {
                cancelCallback.run();
                cancelCallback = null;
            }
            if (fragment.bodyRenderTask == this)
                fragment.bodyRenderTask = null;
        }
    }

    public void onClickMessage(View view) {
        // Clicks that landed on a link inside the body are ignored, so the link's own handler is
        // the only one that acts.
        if (RedditBodyLinkSpan.wasLinkClicked())
            return;
        // Resolves a click inside a row to the row itself. Nothing happens unless that row is a
        // direct child of the list.
        view = findChildOfRecyclerView(view);
        if (view.getParent() == mRecyclerView) {
            int position = mRecyclerView.getChildAdapterPosition(view);
            toggleMessage(position);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Assumes the scroll listener exists, that is, the view has not been destroyed.
        scrollListener.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is added only for views tagged with a conversation. Its view subreddit entry
        // reads the subreddit name, so the conversation's subreddit must be set.
        RaldevanConversation raldevanConversation =
                (RaldevanConversation) v.getTag(R.id.TAG_VIEW_CLICK);
        if (raldevanConversation != null) {
            menu.add(20, R.id.menu_permalink, 0, R.string.Permalink);
            menu.add(20, R.id.menu_view_subreddit, 0,
                    j1(R.string.view_r_subreddit, raldevanConversation.getSubreddit().getName()));
        }
    }

    @Subscribe
    public void onReply(ConversationReloadEvent event) {
        ConversationAdapter adapter = getAdapter();
        if (adapter == null)
            return;
        RaldevanSingleConversationResponse response = event.response;
        adapter.updateResponse(response);
        updateConversationMessages(response);
    }

    @Subscribe
    public void onUpdatedConversation(ConversationUpdatedEvent event) {
        ConversationAdapter adapter = getAdapter();
        if (adapter == null)
            return;
        RaldevanSingleConversationResponse response = event.response;
        adapter.updateResponse(response);
        updateConversationMessages(response);

    }

    public void permalinkMessage(View view) {
        // The tagged object here is a single message, which the permalink dialog receives along
        // with the conversation.
        RaldevanMessage raldevanConversation =
                (RaldevanMessage) view.getTag(R.id.TAG_VIEW_CLICK);
        PermalinkDialog.newInstance(
                conversation, raldevanConversation).w3(getFragmentManager(), "permalink");
    }

    // Loader callback: creates the loader for this conversation
    @Override
    public androidx.loader.content.Loader onCreateLoader(int i, Bundle args) {
        // Every initLoader and restartLoader call in this class passes null args, and the
        // fragment's current URI is given as the fallback.
        Uri uri = BundleUtils.getUri(args, "com.example.android.reddit.KEY_URI", getUri());
        return new RaldevanConversationLoader(getActivity(), uri);
    }

    public void reply(View v) {
        // With a message tag the reply quotes that message; without one a plain reply opens. Both
        // need the subreddit to be loaded.
        if (conversation.getSubreddit() != null) {
            RaldevanMessage raldevanConversation =
                    (RaldevanMessage) v.getTag(R.id.TAG_VIEW_CLICK);
            (raldevanConversation != null
                    ? RaldevanReplyDialogFragment.newInstanceWithQuote(conversation, replyAs, raldevanConversation)
                    : RaldevanReplyDialogFragment.newInstance(conversation, replyAs)).w3(getFragmentManager(), "reply");
        } else {
            Toast.makeText(getContext(), R.string.raldevan_conversation_not_loaded_yet, Toast.LENGTH_LONG).show();
        }
    }

    public void unhighlightConversation(View view) {
        RaldevanConversation raldevanConversation =
                (RaldevanConversation) view.getTag(R.id.TAG_VIEW_CLICK);
        if (raldevanConversation != null) {
            // Clears the highlight locally before the request is sent.
            raldevanConversation.setHighlighted(false);
            TaskExecutor.submit(
                    new ConversationUnhighlightRequest(raldevanConversation.getId(), getContext()), new Void[0]);
            notifyConversationChanged();
        }
    }

    // Loader callback: the loader has been reset
    @Override
    public void onLoaderReset(androidx.loader.content.Loader loader) {
    }

    public void archiveConversation(View view) {
        RaldevanConversation raldevanConversation =
                (RaldevanConversation) view.getTag(R.id.TAG_VIEW_CLICK);
        if (raldevanConversation != null) {
            // Sets state 2 locally before the archive request is sent.
            raldevanConversation.setState(2);
            TaskExecutor.submit(
                    new ArchiveConversationRequest(raldevanConversation.getId(), getContext()), new String[0]);
            notifyConversationChanged();

        }
    }
}
