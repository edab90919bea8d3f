/*
 * Shows one filtered, sorted page-by-page list of moderator mail conversations, and lets the user
 * refresh it, archive or unarchive with undo, mark all read, and open a conversation. onCreate
 * reads the state and sort, onCreateView builds the recycler and adapter, onViewCreated adds the
 * header and footer pieces and sizes them from the activity's header container, and
 * onActivityCreated either shows items already held or starts loader 0. Loader 0 replaces the list
 * from the first page, and loader 1 adds the page after the last stored "after" cursor. Every
 * finished load sends its new conversations to appendConversations, which queues body rendering
 * behind any render task still running. Items survive recreation as files named in the static
 * ITEM_FILENAMES map under a key kept in the saved bundle. An undoable action keeps a snackbar and
 * a reverse request until the snackbar is dismissed or undo is tapped.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RifStaggeredGridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.AppUtils.BundleUtils;
import com.syrevo.android.reddit.AppUtils.CommentActionUtils;
import com.syrevo.android.reddit.AppUtils.DeviceUtils;
import com.syrevo.android.reddit.AppUtils.TaskExecutor;
import com.syrevo.android.reddit.AppUtils.UrlUtils;
import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.RaldevanInfo.RaldevanSessionInfo;
import com.syrevo.android.reddit.RaldevanInfo.ThreadOpenSource;
import com.syrevo.android.reddit.RedditIsFunApplication;
import app.util.RedditUrls;
import com.syrevo.android.reddit.comments.BaseBodyRenderTask;
import com.syrevo.android.reddit.comments.BaseBodyRenderTask.RenderAction;
import com.syrevo.android.reddit.comments.spans.RedditBodyLinkSpan;
import com.syrevo.android.reddit.intentfilter.IntentLauncher;
import com.syrevo.android.reddit.intentfilter.PermalinkDialog;
import com.syrevo.android.reddit.layout.FastScrollHelper.FastScrollViewProvider;
import com.syrevo.android.reddit.layout.RecyclerDecorations.DividerItemDecoration;
import com.syrevo.android.reddit.layout.RecyclerDecorations.FadeItemAnimator;
import com.syrevo.android.reddit.layout.RecyclerDecorations.ItemInsetDecoration;
import com.syrevo.android.reddit.mail.HeaderPaddingDecoration;
import com.syrevo.android.reddit.mail.newmodmail.RaldevanEvents.ConversationReadEvent;
import com.syrevo.android.reddit.mail.newmodmail.RaldevanEvents.LoadedRaldevanStateEvent;
import com.syrevo.android.reddit.mail.newmodmail.RaldevanRequests.ArchiveConversationRequest;
import com.syrevo.android.reddit.mail.newmodmail.RaldevanRequests.MarkAllReadRequest;
import com.syrevo.android.reddit.mail.newmodmail.RaldevanRequests.UnarchiveConversationRequest;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversationsResponse;
import com.syrevo.android.reddit.scroll.InfiniteScrollCallbacks;
import com.syrevo.android.reddit.scroll.InfiniteScrollController;
import com.syrevo.android.reddit.scroll.InfiniteScrollMode;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.reddit.theme.ThemeColors;
import com.syrevo.android.reddit.things.ConversationIdsProvider;
import com.syrevo.android.reddit.things.MoveAnimationObserver;
import com.syrevo.android.redditdonation.R;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Implements the loader callbacks for RaldevanConversationsResponse, the listener for restored
 * conversations, swipe-to-refresh and the infinite-scroll callbacks, so most outside entry points
 * end in one of the load paths below. Shared state such as renderTask, snackbar, pendingUndoTask
 * and the footer mode is read and written only from lifecycle callbacks, posted runnables and
 * AsyncTask callbacks here.
 */
public class RaldevanThreadItemFragment
        extends BaseFragment
        implements LoaderManager.LoaderCallbacks<RaldevanConversationsResponse>,
            ConversationsLoadListener,
            SwipeRefreshLayout.OnRefreshListener,
            InfiniteScrollCallbacks {
    /**
     * Used as the Timber tag for the log lines in this class, including those from the static
     * RenderBodiesTask, which has no fragment tag of its own.
     */
    private static final String TAG = RaldevanThreadItemFragment.class.getSimpleName();
    /**
     * Static, so it lives as long as the class, not the fragment. It maps a key written into the
     * saved bundle to the per-item filenames built in saveAdapterItems. An entry is put by
     * saveAdapterItems and removed either by restoreAdapterItems, which consumes it to restore, or
     * by onResume, which drops it once it is no longer needed.
     */
    private static final HashMap<String, ArrayList<String>> ITEM_FILENAMES = new HashMap<>();
    private Unbinder unbinder;
    private Handler handler;
    /**
     * The body render task now running, or null. appendConversations chains new work onto it
     * through pendingCallback. The task clears this field itself in onPostExecute or onCancelled,
     * but only while it is still the current task.
     */
    private RenderBodiesTask renderTask;
    private RestoreItemsTask restoreTask;
    /**
     * Non-null after onSaveInstanceState stored an entry in ITEM_FILENAMES. onStop uses it to
     * write the items to files, and onResume removes the entry and clears this field.
     */
    private String itemFilenamesKey;
    /**
     * Restored position and pixel offset of the first visible item. restoreScrollState and
     * onConversationsLoaded pass them together to the layout manager. firstVisibleOffset is also
     * taken from the top of child 0 in onFragmentPaused.
     */
    private int restoredFirstVisiblePosition;
    private int firstVisibleOffset;
    /**
     * Created in onCreateView and dropped in onDestroyView. Many callbacks check it for null,
     * because they can run before the view exists or after it is gone.
     */
    private RaldevanScrollListener scrollListener;
    /**
     * Keeps scrollListener from being added twice. It is set only after addOnScrollListener, and
     * cleared wherever the listener is removed: onFragmentPaused and onDestroyView.
     */
    private boolean scrollListenerAttached;
    @BindView(R.id.threads_list_container)
    View mListContainer;
    @BindView(R.id.progressContainer)
    View mProgressContainer;
    @BindView(R.id.sr_container)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindDimen(R.dimen.swipe_refresh_circle_diameter)
    int mSwipeRefreshCircleDiameter;
    @BindDimen(R.dimen.swipe_refresh_distance)
    int mSwipeRefreshDistance;
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.fast_scroller)
    FastScroller mFastScroller;
    @BindView(R.id.empty_container)
    ViewGroup mEmptyViewContainer;
    @BindView(android.R.id.empty)
    TextView mEmptyText;
    /**
     * Added as the first adapter header in setupAdapterDecorations. Its height is recomputed from
     * the action bar in updateHeaderPadding.
     */
    private ExtraHeaderAdapter headerAdapter;
    /**
     * The optional second header. showHeader adds it and removeExtraHeader removes it, depending
     * on whether unread conversations exist.
     */
    private HeaderPaddingDecoration headerPaddingDecoration;
    private ItemInsetDecoration insetDecoration;
    private DividerItemDecoration dividerDecoration;
    private RecyclerView.ItemAnimator itemAnimator;
    /**
     * True means the list container is visible and the progress container is hidden.
     * setProgressVisible compares against it so that a repeated request causes no animation or
     * visibility change.
     */
    private boolean progressShown;
    private Snackbar snackbar;
    /**
     * The reverse network request for the last archive or unarchive. undoLastAction runs it, while
     * cancelPendingWork cancels and drops it without running it.
     */
    private AsyncTask<String, ?, ?> pendingUndoTask;
    /**
     * Keeps the adapter from onDestroyView to the next onCreateView, but only when the activity is
     * not changing configurations. onCreateView uses it once and then clears it.
     */
    private ConversationAdapter savedAdapter;
    private EmptyStateController emptyStateController;
    private MoveAnimationObserver moveAnimationHelper;
    private boolean compactLayoutEnabled;
    private boolean loadErrored;
    /**
     * Created in setupInfiniteScroll. setFooterLoading and setFooterTapToLoad add it back as the
     * footer when the adapter has no footer, such as after onResume removed it for an empty list.
     */
    private InfiniteScrollController loadingFooter;
    /**
     * The footer state chosen while the fragment was not added. The latest call to
     * deferInfiniteScrollMode wins. onResume applies it and clears it, and onSaveInstanceState
     * stores it by ordinal.
     */
    private InfiniteScrollMode deferredScrollMode;
    /**
     * -1 until setScrollPosition or a saved bundle sets it. It is saved with the instance state,
     * and onActivityCreated scrolls to it only when it is greater than 0.
     */
    private int scrollPosition = -1;
    /**
     * Defaults used when neither the arguments nor the saved state carry a value. readArguments
     * overwrites both during onCreate.
     */
    private RaldevanState raldevanState = RaldevanState.ALL_RALDEVAN;
    private RaldevanSort raldevanSort = RaldevanSort.RECENT;
    /**
     * Posted by scheduleAttachScrollListener, so it runs after the current UI work. It returns
     * without attaching when there is no recycler or listener, when the listener is already
     * attached, when s1() is false or when u1() is true. The zero-delta onScrolled call makes the
     * listener check the current scroll position at once, without waiting for a real scroll.
     */
    private final Runnable attachScrollListenerTask = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView == null || scrollListener == null || scrollListenerAttached) {
                return;
            }
            if (!s1()) {
                return;
            }
            if (u1()) {
                return;
            }
            mRecyclerView.addOnScrollListener(scrollListener);
            scrollListenerAttached = true;
            scrollListener.onScrolled(mRecyclerView, 0, 0);
        }
    };
    /**
     * Re-runs the scroll listener with zero deltas so it can react to newly added items. It does
     * not require the listener to be attached. It is posted after a load that did not chain
     * another page.
     */
    private final Runnable refreshScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView == null || scrollListener == null) {
                return;
            }
            if (!s1()) {
                return;
            }
            scrollListener.onScrolled(mRecyclerView, 0, 0);
        }
    };
    /**
     * A single instance, so onLoadFinished can call removeCallbacks to drop a queued run before
     * posting it again. This keeps at most one chained page load waiting in the handler.
     */
    private final Runnable loadMoreTask = new Runnable() {
        @Override
        public void run() {
            loadNextPage();
        }
    };
    /**
     * Registered on the activity's header container in onViewCreated and removed in onDestroyView.
     * A pure horizontal change leaves top and bottom the same and is ignored. For example, a
     * change from top 0, bottom 168 to top 0, bottom 224 passes 224 as the new height.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(
                View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom
        ) {
            if (o1() == null) {
                return;
            }
            if (top == oldTop && bottom == oldBottom) {
                return;
            }
            onHeaderHeightChanged(bottom - top);
        }
    };

    /**
     * Stores the enum constants by name. readArguments turns them back with valueOf, so the names
     * must stay stable.
     */
    public static RaldevanThreadItemFragment newInstance(RaldevanState state, RaldevanSort sort) {
        RaldevanThreadItemFragment fragment = new RaldevanThreadItemFragment();
        Bundle args = new Bundle();
        args.putString("com.syrevo.android.reddit.KEY_RALDEVAN_STATE", state.name());
        args.putString("com.syrevo.android.reddit.KEY_RALDEVAN_SORT", sort.name());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both the header padding and the refresh circle position depend on the header height. They
     * need resources and the activity, so nothing happens while the fragment is detached.
     */
    private void onHeaderHeightChanged(int height) {
        if (!isAdded()) {
            return;
        }
        updateHeaderPadding();
        updateSwipeRefreshOffset(height);
    }

    /**
     * The header height is the action bar height plus an extra padding that applies only when
     * there is no adapter or no unread conversation. For example, with a 168 px action bar and 24
     * px extra padding, the header is 192 px without unreads and 168 px with them. The action bar
     * is dereferenced without a null check.
     */
    private void updateHeaderPadding() {
        if (headerAdapter == null) {
            return;
        }
        ConversationAdapter adapter = getConversationAdapter();
        AppCompatActivity activity = getAppCompatActivity();
        int actionBarHeight = activity.getSupportActionBar().getHeight();

        int extraHeaderPadding;
        if (adapter == null || !adapter.hasUnreadConversations()) {
            extraHeaderPadding = getResources().getDimensionPixelSize(R.dimen.raldevan_extra_header_padding);
        } else {
            extraHeaderPadding = 0;
        }
        headerAdapter.setExtraPadding(extraHeaderPadding);
        headerAdapter.setHeight(actionBarHeight + extraHeaderPadding);
    }

    /**
     * A single instance, so scheduleHeaderUpdate can cancel a queued run before posting a new one.
     */
    private final Runnable headerHeightTask = new HeaderHeightUpdater();

    /**
     * Reads the header container height when it runs, not when it is posted, so it sees the size
     * after the pending layout. It stops if the fragment is detached or the container is missing.
     */
    private class HeaderHeightUpdater implements Runnable {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            if (getRaldevanActivity().getHeaderContainer() == null) {
                return;
            }
            onHeaderHeightChanged( getRaldevanActivity().getHeaderContainer().getHeight() );
        }
    }

    /**
     * Removing before posting folds several calls in the same frame into one run of
     * headerHeightTask.
     */
    private void scheduleHeaderUpdate() {
        View view = getView();
        if (view == null) {
            return;
        }
        view.removeCallbacks(headerHeightTask);
        view.post(headerHeightTask);
    }

    /**
     * Changes the animator only when the animation setting and the current animator disagree. It
     * reuses the FadeItemAnimator created in onCreateView instead of making a new one.
     */
    private void updateItemAnimator() {
        if (getSettings().isListAnimationsEnabled() && mRecyclerView.getItemAnimator() == null) {
            mRecyclerView.setItemAnimator(itemAnimator);
        } else if (!getSettings().isListAnimationsEnabled() && mRecyclerView.getItemAnimator() != null) {
            mRecyclerView.setItemAnimator(null);
        }
    }

    /**
     * The refresh circle starts with its bottom edge at the container bottom and travels
     * mSwipeRefreshDistance further down. For example, a height of 200, a diameter of 40 and a
     * distance of 64 give a start of 160 and an end of 224.
     */
    private void updateSwipeRefreshOffset(int containerHeight) {
        int start = containerHeight - mSwipeRefreshCircleDiameter;
        int end = start + mSwipeRefreshDistance;
        mSwipeRefreshLayout.setProgressViewOffset(false, start, end);
    }

    /**
     * The archive request is sent at once, while the row removal stays pending until the snackbar
     * is dismissed or undo is tapped. Undo sends an unarchive request. Clearing lastUnread lets
     * refreshAdapterVisibility drop the extra header when this was the last unread conversation.
     */
    private void archiveConversation(RaldevanConversation conversation) {
        TaskExecutor.executeNetworkTask(new ArchiveConversationRequest( conversation.getId(), getContext() ));
        ConversationAdapter adapter = getConversationAdapter();
        if (adapter != null) {
            adapter.removeWithUndo(conversation);
        }
        conversation.setLastUnread(null);
        refreshAdapterVisibility();

        showUndoSnackbar(
                R.string.archived_conversation_snackbar,
                new UnarchiveConversationRequest(conversation.getId(), getContext())
        );
    }

    /**
     * Picks the header layout from the adapter's unread state. Both branches end in
     * updateHeaderPadding, so the header height always follows.
     */
    private void refreshAdapterVisibility() {
        ConversationAdapter adapter = getConversationAdapter();
        if (adapter == null) {
            return;
        }
        if (adapter.hasUnreadConversations()) {
            showHeader();
        } else {
            removeExtraHeader();
        }
    }

    /**
     * Touches the action bar only while this fragment is the current one in the activity's session
     * info. The title comes from the state and the subtitle from the sort through a().
     */
    private void updateActionBarTitle() {
        AppCompatActivity activity = getAppCompatActivity();
        if (activity == null) {
            return;
        }
        if (!isRaldevanSubredditSelected()) {
            return;
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle( getTitle() );
        actionBar.setSubtitle( a() );
    }

    /**
     * The base request for both loaders. buildNextPageUri adds "after" to it. The entity parameter
     * joins the activity's selected entities with commas, so ["a", "b"] becomes "a,b".
     */
    private Uri buildConversationsUri() {
        return new Uri.Builder()
                .scheme("https")
                .authority("oauth.reddit.com")
                .path("/api/mod/conversations")
                .appendQueryParameter("state", raldevanState.getApiValue())
                .appendQueryParameter("sort", raldevanSort.getApiValue())
                .appendQueryParameter(
                        "entity",
                        TextUtils.join( ",", getRaldevanActivity().getSelectedEntities() )
                )
                .build();
    }

    /**
     * Sends a synthetic ACTION_CANCEL to the recycler so that any press or drag in progress ends
     * when the fragment pauses. The event comes from MotionEvent.obtain's pool, so it is recycled
     * right after dispatch.
     */
    private void cancelRecyclerTouch() {
        if (mRecyclerView == null) {
            return;
        }
        long eventTime = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        mRecyclerView.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * Only records the mode, and a later call overwrites an earlier one. onResume applies it once
     * the fragment can update the footer.
     */
    private void deferInfiniteScrollMode(InfiniteScrollMode mode) {
        Timber.f(TAG).a("deferring change infinite scroll " + mode);
        deferredScrollMode = mode;
    }

    /**
     * A header count of exactly 2 means showHeader added headerPaddingDecoration after
     * headerAdapter. Removing only in that case leaves headerAdapter in place. The padding is
     * recomputed either way.
     */
    private void removeExtraHeader() {
        ConversationAdapter adapter = getConversationAdapter();
        if (adapter != null && adapter.getHeaderCount() == 2) {
            adapter.removeHeader(headerPaddingDecoration);
            adapter.C(1);
            adapter.u(0);
        }
        // Padding is recomputed whether or not a header was removed
        updateHeaderPadding();
    }

    /**
     * Must run after onCreateView has set the adapter, which is why onViewCreated calls it. When
     * auto-load is off, the footer starts in tap-to-load mode instead of loading.
     */
    private void setupInfiniteScroll() {
        loadingFooter = new InfiniteScrollController(this);
        loadingFooter.setLoadingText(R.string.loading_more_conversations);
        ConversationAdapter adapter = getConversationAdapter();
        if (adapter != null) {
            adapter.addFooter(loadingFooter);
        }
        if (!getSettings().isAutoLoadMoreEnabled()) {
            setFooterTapToLoad();
        }
    }

    /**
     * setRetainInstance(true) keeps fields such as handler, savedAdapter and renderTask across
     * activity recreation. readArguments gets the saved bundle so that a saved state or sort takes
     * priority over the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        setRetainInstance(true);
        setHasOptionsMenu(true);
        readArguments(getArguments(), savedInstanceState);
    }

    /**
     * There are three paths. A fresh start with items already in the adapter shows the list and
     * scrolls back. A fresh start with an empty adapter shows progress and starts loader 0. A
     * recreation hands the bundle to restoreScrollState and the adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        compactLayoutEnabled = DeviceUtils.isCompactLayoutEnabled();

        ConversationAdapter adapter = getConversationAdapter();
        if (adapter != null) {
            refreshAdapterVisibility();
        }

        if (savedInstanceState == null) {
            if (adapter != null && !adapter.isEmpty()) {
                Timber.f(TAG).a("savedInstanceState == null, Adapter is not empty");
                setProgressVisibleNoAnim(true);
                // Copied into a final local so the posted runnable scrolls to the value current
                // now, even if scrollPosition changes before it runs.
                final int position = scrollPosition;
                if (position > 0) {
                    // Posted so the scroll happens after the recycler has laid out its restored
                    // items. s1() is checked again when the runnable runs.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (s1()) {
                                mRecyclerView.scrollToPosition(position);
                            }
                        }
                    });
                }
            } else {
                // start loading all the conversations
                Timber.f(TAG).a("savedInstanceState == null, Adapter is empty");
                setProgressVisibleNoAnim(false);
                LoaderManager.getInstance(this).initLoader(0, null, this);
            }
        } else {
            Timber.f(TAG).a("savedInstanceState != null");
            restoreScrollState(savedInstanceState);
            if (adapter != null) {
                adapter.restoreInstanceState(savedInstanceState);
            }
        }

        mEmptyText.setText(R.string.noMessages);
    }

    /**
     * A missing int key reads as 0, so the position and offset default to the top. The deferred
     * mode is stored as an ordinal and maps back through values(). An empty adapter is filled from
     * the saved files, while a non-empty one gets its position and offset applied directly.
     */
    protected void restoreScrollState(Bundle savedInstanceState) {
        scrollPosition = savedInstanceState.getInt("com.syrevo.android.reddit.KEY_SCROLLED_FIRST_VISIBLE_ITEM");
        restoredFirstVisiblePosition = scrollPosition;
        firstVisibleOffset = savedInstanceState.getInt("com.syrevo.android.reddit.KEY_FIRST_VISIBLE_POSITION_OFFSET_FROM_TOP");

        if (savedInstanceState.containsKey("com.syrevo.android.reddit.KEY_DEFERRED_INFINITE_SCROLL_MODE")) {
            deferredScrollMode = InfiniteScrollMode.values()[
                    savedInstanceState.getInt("com.syrevo.android.reddit.KEY_DEFERRED_INFINITE_SCROLL_MODE")
            ];
        }

        ConversationAdapter adapter = getConversationAdapter();
        if (adapter != null) {
            if (adapter.isEmpty()) {
                restoreAdapterItems(savedInstanceState);
            } else if (restoredFirstVisiblePosition > 0) {
                androidx.recyclerview.widget.t t1 = (androidx.recyclerview.widget.t) getRecyclerLayoutManager();
                if (t1 != null) {
                    t1.c(restoredFirstVisiblePosition, firstVisibleOffset);
                }
            }
        }
        scrollListener.restoreInstanceState(savedInstanceState);
    }

    /**
     * Leaves the footer attached and switches it to the no-more-items display.
     */
    public void setFooterIdle() {
        loadingFooter.showNoMoreItems();
    }
    /**
     * Adds the footer back if an earlier NO_MORE_ITEMS on an empty list removed it, then shows the
     * loading state.
     */
    public void setFooterLoading() {
        ConversationAdapter adapter = getConversationAdapter();
        if (adapter != null && adapter.getFooterCount() == 0) {
            adapter.addFooter(loadingFooter);
        }
        loadingFooter.showLoading();
    }
    public void setFooterTapToLoad() {
        ConversationAdapter adapter = getConversationAdapter();
        if (adapter != null && adapter.getFooterCount() == 0) {
            adapter.addFooter(loadingFooter);
        }
        loadingFooter.showTapToLoad();
    }

    /**
     * Loader id 1 is the next-page load. While it is started, further scroll triggers do nothing.
     * onLoadFinished destroys every loader, so each initLoader call here makes a new loader with
     * the new URI.
     */
    @Override
    public void loadNextPage() {
        if (!isAdded()) {
            return;
        }
        if (isLoaderRunning()) {
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable(
                "com.syrevo.android.reddit.KEY_URI",
                buildNextPageUri()
        );
        LoaderManager.getInstance(this).initLoader(1, args, this);
    }

    /**
     * Consumes the last stored "after" cursor, so each cursor is requested once. For example,
     * cursors ["c1", "c2"] request after=c2 and leave ["c1"]. An empty cursor list makes the
     * remove call throw IndexOutOfBoundsException.
     */
    private Uri buildNextPageUri() {
        // Consume the last "after" cursor to request the next page
        ConversationAdapter adapter = getConversationAdapter();
        if (adapter == null) {
            throw new IllegalStateException();
        }
        String lookAfter = adapter.getAfterCursors().remove(adapter.getAfterCursors().size() - 1);

        return buildConversationsUri().buildUpon()
                .appendQueryParameter("after", lookAfter)
                .build();
    }

    @Override
    public RaldevanUser2 getScrollableAdapter() {
        return getConversationAdapter();
    }

    /**
     * Overridable factory. onCreateView calls it only when there is no savedAdapter to reuse.
     */
    protected ConversationAdapter createAdapter() {
        return new ConversationAdapter(this, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_raldevan_threads_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        // A staggered grid with one vertical span, so it lays out as a single list.
        mRecyclerView.setLayoutManager( new RifStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL) );

        ConversationAdapter adapter;
        if (savedAdapter != null) {
            adapter = savedAdapter;
            savedAdapter = null;
        } else {
            adapter = createAdapter();
        }

        // Registers the observers before the adapter is set on the recycler, so the empty state is
        // right from the first layout.
        initAdapterListeners(adapter);

        mRecyclerView.setAdapter(adapter);
        itemAnimator = new FadeItemAnimator();
        mRecyclerView.setItemAnimator( getSettings().isListAnimationsEnabled() ? itemAnimator : null );
        scrollListener = new RaldevanScrollListener(this);

        mEmptyViewContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshConversations();
                    }
                }
        );

        setupDecorations();

        // Setup FastScroller
        mFastScroller.setRecyclerView(mRecyclerView);
        mFastScroller.setViewProvider(new FastScrollViewProvider());

        if (getSettings().isFastScrollEnabled()) {
            mFastScroller.setVisibility(View.VISIBLE);
            mRecyclerView.setVerticalScrollBarEnabled(false);
        } else {
            mFastScroller.setVisibility(View.GONE);
            mRecyclerView.setVerticalScrollBarEnabled(true);
        }

        // Taken from the recycler's visibility at inflation, so the first setProgressVisible call
        // compares against the real state of the layout.
        progressShown = mRecyclerView.getVisibility() == View.VISIBLE;
        return view;
    }

    /**
     * Both observers are passed to adapter.M here and to adapter.P in onDestroyView, so each view
     * lifetime pairs the two calls. update() sets the empty view for the adapter's current
     * contents right away.
     */
    protected void initAdapterListeners(ConversationAdapter adapter) {
        emptyStateController = new EmptyStateController(adapter, mSwipeRefreshLayout, mEmptyViewContainer);
        moveAnimationHelper = new MoveAnimationObserver(
                mRecyclerView,
                getResources().getInteger(R.integer.recycler_view_animate_move_duration)
        );
        adapter.M(emptyStateController);
        adapter.M(moveAnimationHelper);
        emptyStateController.update();
    }

    /**
     * The null checks make it safe to call from both onCreateView and onResume without adding a
     * decoration twice. The divider is added only for a dark theme with the cards layout.
     */
    private void setupDecorations() {
        if (insetDecoration == null) {
            int inset = getResources().getDimensionPixelOffset(R.dimen.raldevan_item_inset);
            insetDecoration = new ItemInsetDecoration(inset);
            mRecyclerView.addItemDecoration( insetDecoration );
        }
        if (!getSettings().isLightTheme() && getSettings().isCardsLayoutEnabled() && dividerDecoration == null) {
            dividerDecoration = new DividerItemDecoration(getContext(), R.drawable.cards_divider_black_bg);
            mRecyclerView.addItemDecoration( dividerDecoration );
        }
    }

    /**
     * headerAdapter becomes the first header right away. headerPaddingDecoration only gets its
     * extra padding here, and showHeader adds it later when there are unread conversations.
     */
    protected void setupAdapterDecorations() {
        headerAdapter = new ExtraHeaderAdapter();
        headerPaddingDecoration = new HeaderPaddingDecoration();
        int padding = getResources().getDimensionPixelSize(R.dimen.raldevan_extra_header_padding);
        headerPaddingDecoration.setExtraPadding(padding);
        ConversationAdapter adapter = getConversationAdapter();
        if (adapter != null) {
            adapter.addHeader(headerAdapter);
        }
    }

    /**
     * The header must exist before setupInfiniteScroll adds the footer. The final
     * onHeaderHeightChanged call uses the container height as it is now, which may be 0 before
     * layout, and layoutChangeListener corrects it later.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mRecyclerView == null) {
            throw new IllegalStateException("mRecyclerView must be bound");
        }
        if (mSwipeRefreshLayout == null) {
            throw new IllegalStateException("mSwipeRefreshLayout must be bound");
        }

        setupAdapterDecorations();
        setupInfiniteScroll();

        mSwipeRefreshLayout.setColorSchemeResources( ThemeColors.getSwipeRefreshColors() );
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource( ThemeColors.getSwipeRefreshBackgroundColor() );
        mSwipeRefreshLayout.setOnRefreshListener(this);

        LinearLayout container = getRaldevanActivity().getHeaderContainer();
        container.addOnLayoutChangeListener(layoutChangeListener);
        onHeaderHeightChanged(container.getHeight());
    }

    /**
     * Makes any pending removals final without sending the reverse request, then forgets the
     * snackbar and undo task. It runs when the current snackbar is dismissed and when the fragment
     * pauses.
     */
    void cancelPendingWork() {
        ConversationAdapter adapter = getConversationAdapter();
        if (adapter != null) {
            adapter.commitRemovals();
        }
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
        if (pendingUndoTask != null) {
            pendingUndoTask.cancel(true);
            pendingUndoTask = null;
        }
    }

    /**
     * Removing before posting keeps at most one attach run in the recycler's queue.
     */
    private void scheduleAttachScrollListener() {
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(attachScrollListenerTask);
            mRecyclerView.post(attachScrollListenerTask);
        }
    }

    /**
     * Removing before posting keeps at most one refresh run queued, however many loads finish in
     * the same frame.
     */
    private void scheduleScrollRefresh() {
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(refreshScrollTask);
            mRecyclerView.post(refreshScrollTask);
        }
    }

    @Override
    public void onRefresh() {
        refreshConversations();
    }

    /**
     * Cancels the file restore first so it cannot deliver items into a view being torn down. When
     * the activity is changing configurations, the adapter is not kept and the new view restores
     * from the saved bundle. Otherwise it is held in savedAdapter for the next onCreateView.
     * unbind comes last because the steps above still use the bound views.
     */
    @Override
    public void onDestroyView() {
        if (restoreTask != null) {
            restoreTask.cancel(true);
            restoreTask = null;
        }

        getRaldevanActivity().getHeaderContainer().removeOnLayoutChangeListener(layoutChangeListener);

        if (dividerDecoration != null) {
            mRecyclerView.removeItemDecoration(dividerDecoration);
            dividerDecoration = null;
        }
        if (insetDecoration != null) {
            mRecyclerView.removeItemDecoration(insetDecoration);
            insetDecoration = null;
        }

        headerAdapter.release();
        headerAdapter = null;
        headerPaddingDecoration.release();
        headerPaddingDecoration = null;

        final ConversationAdapter adapter = getConversationAdapter();

        // Keeps the adapter only when the view is destroyed without a configuration change.
        if (!getActivity().isChangingConfigurations()) {
            savedAdapter = adapter;
        } else {
            savedAdapter = null;
        }
        mRecyclerView.setAdapter(null);

        if (adapter != null) {
            adapter.P(moveAnimationHelper);
            adapter.P(emptyStateController);
            adapter.release();
        }
        mRecyclerView.setItemAnimator(null);
        itemAnimator = null;
        mRecyclerView.removeOnScrollListener(scrollListener);
        scrollListenerAttached = false;
        scrollListener = null;

        if (unbinder != null) {
            unbinder.unbind();
        }

        super.onDestroyView();
    }

    /**
     * Returns null before onCreateView binds the recycler and after unbind clears it, which is why
     * nearly every caller checks for null.
     */
    protected final ConversationAdapter getConversationAdapter() {
        return mRecyclerView != null ? (ConversationAdapter) mRecyclerView.getAdapter() : null;
    }

    protected final RecyclerView.LayoutManager getRecyclerLayoutManager() {
        return mRecyclerView != null ? mRecyclerView.getLayoutManager() : null;
    }

    /**
     * Throws ClassCastException if the host activity is not a RaldevanActivity. It returns null
     * while the fragment is detached.
     */
    public RaldevanActivity getRaldevanActivity() {
        return (RaldevanActivity) getActivity();
    }

    RaldevanState getRaldevanState() {
        return raldevanState;
    }

    protected void readArguments(Bundle args, Bundle savedInstanceState) {
        // Saved state, when present, replaces the arguments completely. A missing key falls back
        // to ALL_RALDEVAN or RECENT, and valueOf throws on a name not in the enum.
        if (savedInstanceState != null) {
            args = savedInstanceState;
        }
        String state = BundleUtils.getString(
                args,
                "com.syrevo.android.reddit.KEY_RALDEVAN_STATE",
                RaldevanState.ALL_RALDEVAN.name()
        );
        raldevanState = RaldevanState.valueOf(state);

        String sort = BundleUtils.getString(
                args,
                "com.syrevo.android.reddit.KEY_RALDEVAN_SORT",
                RaldevanSort.RECENT.name()
        );
        raldevanSort = RaldevanSort.valueOf(sort);

        // Runs after the new state and sort are set, so the title, subtitle and theme follow them.
        // Both helpers return early when there is no activity.
        updateActionBarTitle();
        applyActivityTheme();
    }

    private void applyActivityTheme() {
        BaseThemedActivity activity = getRaldevanActivity();
        if (activity == null) {
            return;
        }
        activity.applyTheme();
    }

    /**
     * Keeps the sort menu item's title matching the sort this fragment is using.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_sort_by).setTitle(raldevanSort.getMenuTitleResId());
    }

    /**
     * Sort by opens a context menu on the fragment's root view, which the v == getView() branch of
     * onCreateContextMenu builds. The browser item builds a path from the mod base URI, "mail" and
     * the state's API value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.menu_compose_message_ab
                || id == R.id.menu_compose_message_overflow) {
            ComposeRaldevanDialogFragment.newInstance()
                    .show( getFragmentManager(), "compose" );
            return true;
        } else if (id == R.id.menu_sort_by) {
            CommentActionUtils.showContextMenu(this, getView());
            return true;
        } else if (id == R.id.menu_open_threads_browser) {
            Uri uri = RedditUrls.MOD_BASE_URI.buildUpon()
                    .appendPath("mail")
                    .appendPath( raldevanState.getApiValue() )
                    .build();
            IntentLauncher.openInBrowser(uri, getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(
            ContextMenu menu,
            View v,
            ContextMenu.ContextMenuInfo menuInfo
    ) {
        if (v == getView()) {
            // Group 21 marks the sort items. Each item's id is its index in RaldevanSort.values(),
            // which onContextItemSelected uses to map back.
            int group = 21;
            for (int i = 0, size = RaldevanSort.values().length; i < size; i++) {
                RaldevanSort entry = RaldevanSort.values()[i];
                MenuItem item = menu.add(group, i, i, entry.getMenuTitleResId());
                // The checked item comes from the stored setting, not from raldevanSort.
                boolean equal = entry == getSettings().getRaldevanSort();
                item.setChecked(equal);
            }
            menu.setGroupCheckable(group, true, true);
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    /**
     * The item id is the index into RaldevanSort.values() that onCreateContextMenu assigned. For
     * example, picking id 1 while raldevanSort is values()[0] saves values()[1] and reloads from
     * page 0. Picking the current sort only consumes the event.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int group = item.getGroupId();
        if (group == 21) {
            int position = item.getItemId();
            RaldevanSort entry;
            entry = RaldevanSort.values()[position];
            if (entry != raldevanSort) {
                raldevanSort = entry;
                getSettings().setRaldevanSort(raldevanSort);
                getSettings().saveRaldevanSort();
                updateActionBarTitle();
                refreshConversations();
            }
            return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Both branches hide the spinner, because sorting is offered through the menu. When an
     * activity is needed but missing, it returns without scheduling the header update.
     */
    @Override
    public void setupSortSpinner(Spinner spinner) {
        boolean requiresActivity = !compactLayoutEnabled || isRaldevanSubredditSelected();
        if (requiresActivity) {
            AppCompatActivity activity = getAppCompatActivity();
            if (activity == null) {
                return;
            }
            hideSpinner(spinner);
        } else {
            spinner.setVisibility(View.GONE);
        }

        scheduleHeaderUpdate();
    }

    /**
     * True only when the host is a RaldevanActivity with session info whose current fragment id
     * equals this fragment's id.
     */
    public boolean isRaldevanSubredditSelected() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof RaldevanActivity)) {
            return false;
        }
        RaldevanSessionInfo info = ((RaldevanActivity) activity).getSessionInfo();
        if (info == null) {
            return false;
        }
        return info.getCurrent().getFragmentId() == getId();
    }

    public boolean isLoadErrored() {
        return loadErrored;
    }

    @Override
    public void setLoadErrored(boolean bool) {
        loadErrored = bool;
    }

    /**
     * Copies the values of the response's conversation map. The order therefore follows that map's
     * iteration, not getConversationIds, whose size only sets the list's starting capacity.
     */
    protected void addConversationsFromResponse(RaldevanConversationsResponse response) {
        List<RaldevanConversation> list = new ArrayList<>(response.getConversationIds().size());
        list.addAll( response.getConversations().values() );
        appendConversations(list);
    }

    /**
     * Reaching onResume means the saved-state entry was not used for a restore, so it is removed
     * to stop the static map from keeping it. A deferred footer mode is then applied once.
     * NO_MORE_ITEMS on an empty list removes the footer instead of showing the idle state.
     */
    @Override
    public void onResume() {
        super.onResume();
        compactLayoutEnabled = DeviceUtils.isCompactLayoutEnabled();

        if (itemFilenamesKey != null) {
            ITEM_FILENAMES.remove(itemFilenamesKey);
            itemFilenamesKey = null;
        }

        updateItemAnimator();
        ConversationAdapter adapter = getConversationAdapter();
        if (deferredScrollMode != null && adapter != null) {
            switch (deferredScrollMode) {
                case TAP_TO_LOAD:
                    setFooterTapToLoad();
                    break;
                case NORMAL_LOADING:
                    setFooterLoading();
                    break;
                case NO_MORE_ITEMS:
                    if (adapter.isEmpty()) {
                        adapter.removeFooter(loadingFooter);
                    } else {
                        setFooterIdle();
                    }
                    break;
            }
            deferredScrollMode = null;
        }

        setupDecorations();
    }

    /**
     * The state and sort are saved under the same keys as the arguments, so readArguments picks
     * them up on recreation. The deferred mode is written only when set, matching the containsKey
     * check in restoreScrollState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("com.syrevo.android.reddit.KEY_SCROLLED_FIRST_VISIBLE_ITEM", scrollPosition);
        outState.putInt("com.syrevo.android.reddit.KEY_FIRST_VISIBLE_POSITION_OFFSET_FROM_TOP", firstVisibleOffset);
        outState.putString("com.syrevo.android.reddit.KEY_RALDEVAN_STATE", raldevanState.name());
        outState.putString("com.syrevo.android.reddit.KEY_RALDEVAN_SORT", raldevanSort.name());

        if (deferredScrollMode != null) {
            outState.putInt("com.syrevo.android.reddit.KEY_DEFERRED_INFINITE_SCROLL_MODE", deferredScrollMode.ordinal());
        }

        if (getConversationAdapter() != null) {
            saveAdapterItems(outState);
            getConversationAdapter().saveInstanceState(outState);
        }

        if (scrollListener != null) {
            scrollListener.saveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * When onSaveInstanceState stored a key and the adapter's items are not yet written,
     * restoreSavedItems writes them to files so a later restore can read them.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
        ConversationAdapter adapter = getConversationAdapter();
        if (itemFilenamesKey != null && adapter != null && !adapter.isItemsSaved()) {
            restoreSavedItems();
        }
    }

    /**
     * True only when items are shown and at least one "after" cursor remains for another page.
     */
    public boolean hasAdapterItems() {
        return getConversationAdapter() != null
                && !getConversationAdapter().isEmpty()
                && !getConversationAdapter().getAfterCursors().isEmpty();
    }

    /**
     * The key is the class name plus the current time in milliseconds, so each save gets its own
     * entry. Filenames are listed in adapter order, one for each data item. Nothing is stored for
     * an empty adapter.
     */
    private void saveAdapterItems(Bundle outState) {
        if (getConversationAdapter() == null || getConversationAdapter().isEmpty()) {
            return;
        }

        ArrayList<String> filenames = new ArrayList<>();
        for (int i = 0, size = getConversationAdapter().getDataItemCount(); i < size; ++i) {
            filenames.add( SaveItemsTask.getFilename(getConversationAdapter().getDataItem(i), RaldevanThreadItemFragment.class.getName()) );
        }

        String key = RaldevanThreadItemFragment.class.getName() + System.currentTimeMillis();
        outState.putString("itemFilenamesKey", key);
        itemFilenamesKey = key;
        ITEM_FILENAMES.put(key, filenames);
    }

    /**
     * With no key in the bundle, nothing was saved and a fresh first-page load starts. Otherwise
     * the entry is removed from the static map so it is used only once, and any older restore task
     * is cancelled before the new one starts.
     */
    private void restoreAdapterItems(Bundle savedInstanceState) {
        setProgressVisibleNoAnim(false);
        String key = savedInstanceState.getString("itemFilenamesKey");

        // Nothing was saved, so load from scratch
        if (key == null) {
            Timber.f(TAG).a("restoreAdapterItems, itemFilenamesKey is null");
            LoaderManager.getInstance(this).initLoader(0, null, this);
            return;
        }

        ArrayList<String> itemFilenames = ITEM_FILENAMES.remove(key);
        if (restoreTask != null && !restoreTask.isCancelled()) {
            Timber.f(TAG)
                    .e("restoreAdapterItems, previous task unexpectedly still running. cancelling previous.");
            restoreTask.cancel(true);
        }
        restoreTask = new RestoreItemsTask(itemFilenames, key, this);
        TaskExecutor.executeFileTask(restoreTask);
    }

    /**
     * Despite the name, this writes the current data items to files. It copies them into an array,
     * hands them to SaveItemsTask under the key saved earlier, and marks them saved so onStop does
     * not repeat the work. It does nothing for an empty adapter or a missing entry.
     */
    private void restoreSavedItems() {
        ArrayList<String> itemFilenames = ITEM_FILENAMES.get(itemFilenamesKey);
        if (getConversationAdapter() == null || getConversationAdapter().isEmpty() || itemFilenames == null) {
            return;
        }

        int itemCount = getConversationAdapter().getDataItemCount();
        RaldevanConversation2[] oldItems = new RaldevanConversation2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            oldItems[i] = getConversationAdapter().getDataItem(i);
        }

        TaskExecutor.executeFileTask(new SaveItemsTask(itemFilenamesKey, this), oldItems);
        getConversationAdapter().markItemsSaved();
    }

    /**
     * The argument becomes the animate flag, and the list is always the part shown.
     */
    private void showProgress(boolean itemsIncoming) {
        setProgressVisible(true, itemsIncoming);
    }

    private void setProgressVisibleNoAnim(boolean progressPushed) {
        setProgressVisible(progressPushed, false);
    }

    /**
     * Passing true shows the list and hides progress, and false does the reverse. Showing the list
     * also stops the swipe-refresh spinner, even when nothing else changes. Without animation,
     * pending animations are cleared so the views do not finish fading after their visibility is
     * set.
     */
    private void setProgressVisible(boolean progressPushed, boolean animate) {
        if (mProgressContainer == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        if (progressPushed) {
            setRefreshing(false);
        }
        if (progressShown == progressPushed) {
            return;
        }
        progressShown = progressPushed;
        if (progressShown) {
            if (animate) {
                mProgressContainer.startAnimation( AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out) );
                mListContainer.startAnimation( AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in) );
            } else {
                mProgressContainer.clearAnimation();
                mListContainer.clearAnimation();
            }
            mProgressContainer.setVisibility( View.GONE );
            mListContainer.setVisibility( View.VISIBLE );
        } else {
            if (animate) {
                mProgressContainer.startAnimation( AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in) );
                mListContainer.startAnimation( AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out) );
            } else {
                mProgressContainer.clearAnimation();
                mListContainer.clearAnimation();
            }
            mProgressContainer.setVisibility( View.VISIBLE );
            mListContainer.setVisibility( View.GONE );
        }
    }

    private void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout == null) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    private void hideSpinner(Spinner spinner) {
        spinner.setVisibility(View.GONE);
    }

    /**
     * Adds headerPaddingDecoration as the second header only when fewer than two headers exist, so
     * repeated calls do not stack it.
     */
    private void showHeader() {
        ConversationAdapter adapter = getConversationAdapter();
        if (headerPaddingDecoration != null && adapter != null && adapter.getHeaderCount() < 2) {
            adapter.addHeader(headerPaddingDecoration);
            adapter.w(1);
            adapter.u(0);
        }

        updateHeaderPadding();
    }

    /**
     * When list animations are on, the snackbar waits the length of the remove animation so it
     * appears after the row has animated out. Its action is shown until dismissed. pendingUndoTask
     * is replaced when the snackbar is shown, not when it is requested.
     */
    private void showUndoSnackbar(final int message, final AsyncTask<String, ?, ?> undoTask) {
        final View view = getView();
        if (view == null) {
            return;
        }

        Runnable showTask = new Runnable() {
            @Override
            public void run() {
                View view = o1();
                if (view == null) {
                    return;
                }
                pendingUndoTask = undoTask;
                Snackbar newSnackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
                newSnackbar.setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        undoLastAction();
                    }
                });
                newSnackbar.d0( ContextCompat.getColor(N0(), R.color.undo_snackbar_action) );
                // Dismissal of the current snackbar, whether by swipe or timeout, makes removals
                // final.
                newSnackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        // Only the snackbar now stored in the field commits removals. A callback
                        // from a snackbar that was already replaced or cleared does nothing.
                        if (snackbar == transientBottomBar) {
                            cancelPendingWork();
                        }
                    }
                });
                snackbar = newSnackbar;
                snackbar.show();
            }
        };
        if (getSettings().isListAnimationsEnabled()) {
            view.postDelayed(
                    showTask,
                    getResources().getInteger(R.integer.recycler_view_animate_remove_duration)
            );
        } else {
            view.post(showTask);
        }
    }

    /**
     * Called when restored items arrive. A non-empty adapter shows the list and header, then
     * reapplies the saved position after layout. An empty adapter falls back to a fresh load from
     * page 0.
     */
    @Override
    public void onConversationsLoaded(List<RaldevanConversation2> loadedConversations) {
        if (!isAdded()) {
            return;
        }
        ConversationAdapter adapter = getConversationAdapter();
        if (adapter != null && !adapter.isEmpty()) {
            // We restored some state
            Timber.a("restoreAdapterItems, getAdapter() has values");
            showProgress(true);

            refreshAdapterVisibility();
            getView().post(new Runnable() {
                @Override
                public void run() {
                    androidx.recyclerview.widget.t t1 = (androidx.recyclerview.widget.t) getRecyclerLayoutManager();
                    if (t1 != null) {
                        t1.c(restoredFirstVisiblePosition, firstVisibleOffset);
                    }
                }
            });
        } else {
            Timber.a("restoreAdapterItems, getAdapter() is empty");
            setProgressVisibleNoAnim(false);
            LoaderManager.getInstance(this).initLoader(0, null, this);
        }
    }

    /**
     * Passes the restored items on for rendering, just like freshly loaded ones.
     */
    @Override
    public void onConversationsRestored(List<RaldevanConversation2> restoredItems) {
        ArrayList<RaldevanConversation> conversations = new ArrayList<>(restoredItems.size());
        for (RaldevanConversation2 item : restoredItems) {
            // Every restored item must be a RaldevanConversation, or the cast throws.
            conversations.add((RaldevanConversation) item);
        }
        appendConversations(conversations);
    }

    /**
     * Loader 0 is started with null args and gets the base URI as the default. Loader 1 carries
     * the next-page URI in its args.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Uri url = BundleUtils.getUri(args, "com.syrevo.android.reddit.KEY_URI", buildConversationsUri());
        return new ConversationsLoader(getActivity(), url);
    }

    /**
     * Page 0 replaces the list, and page 1 appends only conversations not already present. A
     * failed page 1 switches the footer to tap-to-load, but a failed page 0 only skips that
     * branch. The footer, progress and header are then updated, and either another page load is
     * posted or the scroll listener is refreshed.
     */
    @Override
    public void onLoadFinished(Loader<RaldevanConversationsResponse> loader, RaldevanConversationsResponse data) {
        RaldevanConversationsResponse response = data;
        ConversationAdapter adapter = getConversationAdapter();
        if (adapter == null) {
            return;
        }

        // If we are the first load, then set the adapter's conversations
        int loaderId = loader.getId();
        List<RaldevanConversation> conversations;
        // The cursor list is emptied before setResponse, so no cursor from an earlier listing is
        // left for loadNextPage.
        if (loaderId == 0 && data != null) {
            adapter.getAfterCursors().clear();
            adapter.setResponse(response);
            addConversationsFromResponse(response);
            EventBus.getDefault().post(new LoadedRaldevanStateEvent(raldevanState));

        } else if (loaderId == 1) {
            if (data != null) {
                // Keeps only ids not already in the adapter, in getConversationIds order. For
                // example, adapter ids {a, b} and response ids [b, c] add only c. When every id
                // overlaps, nothing is added or rendered.
                if (!data.getConversationIds().isEmpty()) {
                    // Check whether we got any new conversations
                    int totalConversations = adapter.getDataItemCount();
                    Set<String> currentIds = new HashSet<>(totalConversations);
                    for (int i = 0; i < totalConversations; i++) {
                        String id = adapter.getDataItem(i).getId();
                        currentIds.add(id);
                    }

                    // Check the new conversations for any overlap with the already loaded conversations
                    boolean hasNewConversations = false;
                    conversations = new ArrayList<>();
                    for (String id : response.getConversationIds()) {
                        if (!currentIds.contains(id)) {
                            conversations.add(response.getConversations().get(id));
                            hasNewConversations = true;
                        }
                    }
                    if (hasNewConversations) {
                        adapter.addConversations(conversations);
                        appendConversations(conversations);
                    }
                }
            } else {
                // Loading failed; notify and let the user retry
                Toast.makeText(getActivity(), R.string.error_loading_toast, Toast.LENGTH_LONG).show();
                setLoadErrored(true);
                if (isAdded()) {
                    setFooterTapToLoad();
                } else {
                    deferInfiniteScrollMode(InfiniteScrollMode.TAP_TO_LOAD);
                }
            }
        }

        if (data != null && loader instanceof ConversationIdsProvider) {
            List<String> conversationIds = ((ConversationIdsProvider) loader).getIds();
            if (!conversationIds.isEmpty()) {
                adapter.addLoadedIds(conversationIds);
            }
        }

        // Pull-to-refresh is disabled while the list is empty. The empty view's click handler is
        // then the way to reload.
        mSwipeRefreshLayout.setEnabled( !adapter.isEmpty() );

        // True when nothing is shown yet but more pages exist. Progress then stays up and
        // loadMoreTask is posted to fetch the next page right away.
        final boolean isPushingLoad = adapter.isEmpty() && !adapter.getAfterCursors().isEmpty();
        if (isAdded()) {
            if (adapter.isEmpty() && adapter.getAfterCursors().isEmpty()) {
                adapter.removeFooter(loadingFooter);
            } else {
                setFooterLoading();
            }
            // Shows the list unless another page is about to load.
            showProgress(!isPushingLoad);
        } else {
            if (adapter.isEmpty() && adapter.getAfterCursors().isEmpty()) {
                deferInfiniteScrollMode(InfiniteScrollMode.NO_MORE_ITEMS);
            } else {
                deferInfiniteScrollMode(InfiniteScrollMode.NORMAL_LOADING);
            }
            setProgressVisibleNoAnim(!isPushingLoad);
        }

        refreshAdapterVisibility();
        if (isPushingLoad) {
            // Nothing shown yet but more pages exist: load the next one
            handler.removeCallbacks(loadMoreTask);
            handler.post(loadMoreTask);
        } else {
            scheduleScrollRefresh();
        }

        // Destroying each loader after it finishes lets the next initLoader(1, args) build a new
        // loader with a new URI, instead of handing back the old result.
        LoaderManager.getInstance(this).destroyLoader( loader.getId() );
    }

    @Override
    public void onLoaderReset(Loader<RaldevanConversationsResponse> loader) {
    }

    /**
     * Uses the swipe spinner when the list is on screen and the full progress view otherwise.
     * restartLoader replaces any page-0 load still in progress.
     */
    public void refreshConversations() {
        if (isAdded()) {
            if (mRecyclerView.isShown()) {
                setRefreshing(true);
            } else {
                showProgress(false);
            }
        } else {
            setProgressVisibleNoAnim(false);
        }
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    ///////////////////////////////////
    // Callbacks from menu item views
    ///////////////////////////////////

    public void moreActionsConversationPreview(View v) {
        // The conversation comes from the clicked view's tag. Archive and unarchive are never both
        // visible, and neither is shown when archiving is disabled for the conversation.
        RaldevanConversation conversation = (RaldevanConversation) v.getTag(R.id.TAG_VIEW_CLICK);
        PopupMenu popup = new PopupMenu(getContext(), v);
        popup.inflate(R.menu.raldevan_conversation_popup);
        MenuItem archiveItem = popup.getMenu().findItem(R.id.menu_raldevan_conversation_archive);
        MenuItem unarchiveItem = popup.getMenu().findItem(R.id.menu_raldevan_conversation_unarchive);
        archiveItem.setVisible(!conversation.isArchiveDisabled() && !conversation.isArchived());
        unarchiveItem.setVisible(!conversation.isArchiveDisabled() && conversation.isArchived());
        // The listener holds the fragment weakly and gets the conversation separately.
        ConversationMenuListener listener = new ConversationMenuListener(this);
        listener.setConversation(conversation);
        popup.setOnMenuItemClickListener(listener);
        popup.show();
    }

    public void clickConversationPreview(View v) {
        // Returns when a link span inside the preview already handled this click.
        if (RedditBodyLinkSpan.wasClickHandled()) {
            return;
        }

        // Pops every earlier single-thread entry, so at most one conversation sits on the back
        // stack.
        while (getRaldevanActivity().popBackStackEntry(ThreadOpenSource.FROM_THREADS_OPEN_SINGLE_THREAD)) {}

        RaldevanConversation conversation = (RaldevanConversation) v.getTag(R.id.TAG_VIEW_CLICK);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment newFrag = RaldevanSingleThreadFragment.newInstance(conversation);
        ft.replace(R.id.raldevan_single_thread_frame, newFrag, "comments");
        ft.f(ThreadOpenSource.FROM_THREADS_OPEN_SINGLE_THREAD.name());
        // commitAllowingStateLoss lets the transaction go through even after the activity has
        // saved its state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public String getTitle() {
        // Both the title and a() resolve a string resource through i1 from the current enum, so
        // they change as soon as the state or sort field changes.
        return i1( raldevanState.getTitleResId() );
    }

    @Override
    public String a() {
        return i1( raldevanSort.getSubtitleResId() );
    }

    /**
     * Only loader 1 is checked, so a running page-0 refresh does not block a next-page request.
     */
    public boolean isLoaderRunning() {
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        Loader loader = loaderManager.getLoader(1);
        return loader != null && loader.isStarted();
    }

    /**
     * pendingCallback is cleared before cancel, so onCancelled does not run an append against a
     * paused fragment. The scroll listener is removed and pending removals are committed. The
     * first child's top is stored as the offset only when the fragment is visible and has
     * children.
     */
    @Override
    protected void onFragmentPaused(BrowserArgs browserArgs) {
        if (renderTask != null) {
            // a render task could be accessing the fragment
            renderTask.pendingCallback = null;
            renderTask.cancel(true);
            renderTask = null;
        }
        cancelRecyclerTouch();
        if (mRecyclerView != null && scrollListener != null) {
            mRecyclerView.removeOnScrollListener(scrollListener);
            scrollListenerAttached = false;
        }
        cancelPendingWork();
        if (!isVisible()) {
            return;
        }
        View firstVisibleView = mRecyclerView.getChildAt(0);
        if (firstVisibleView == null) {
            return;
        }
        firstVisibleOffset = firstVisibleView.getTop();
    }

    @Override
    protected void onFragmentResumed(BrowserArgs browserArgs) {
        super.onFragmentResumed(browserArgs);
        // The listener is attached on a posted run, not directly, after the checks in
        // attachScrollListenerTask.
        scheduleAttachScrollListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        compactLayoutEnabled = DeviceUtils.isCompactLayoutEnabled();
        // Dereferences scrollListener without a null check, so it expects the view to exist.
        scrollListener.onConfigurationChanged(newConfig);
    }

    /**
     * A read event clears lastUnread. An unread event sets it to the conversation's lastUpdated.
     * The header layout is rechecked even when the id is not in the list.
     */
    @Subscribe
    public void onConversationReadOrUnread(ConversationReadEvent event) {
        ConversationAdapter adapter = getConversationAdapter();
        if (adapter == null) {
            return;
        }

        int index = adapter.indexOfId(event.conversationId);
        if (index != -1) {
            RaldevanConversation conversation = adapter.getConversation(index);
            conversation.setLastUnread(event.read ? null : conversation.getLastUpdated());
            adapter.u(index);
        }

        refreshAdapterVisibility();
    }

    @Subscribe
    public void onToggledSubredditFilter(SubredditFilterEvent event) {
        // Any subreddit filter change reloads from page 0 with the new selected entities.
        refreshConversations();
    }

    /**
     * Brings the removed rows back locally and sends the reverse request. Both fields are nulled,
     * so a later cancelPendingWork neither cancels that request nor commits the restored rows.
     */
    private void undoLastAction() {
        ConversationAdapter adapter = getConversationAdapter();
        if (adapter != null) {
            adapter.undoRemovals();
        }
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
        if (pendingUndoTask != null) {
            TaskExecutor.executeNetworkTask(pendingUndoTask);
            pendingUndoTask = null;
        }
    }

    /**
     * The server request covers the activity's selected entities and the current state. The local
     * mark and the header removal follow at once, without waiting for the response.
     */
    public void markAllConversationsRead() {
        TaskExecutor.executeNetworkTask(
                new MarkAllReadRequest(getRaldevanActivity().getSelectedEntities(), raldevanState, getContext())
        );
        ConversationAdapter adapter = getConversationAdapter();
        if (adapter != null) {
            adapter.markAllRead();
        }
        removeExtraHeader();
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    ///////////////////////////////////////////////
    // Tasks
    ///////////////////////////////////////////////

    protected void appendConversations(final List<RaldevanConversation> toAdd) {
        if (toAdd == null || toAdd.isEmpty()) {
            return;
        }
        final Runnable appendTask = new Runnable() {
            @Override
            public void run() {
                // Only the most recently scheduled runnable may proceed,
                // and the fragment must still be added.
                if (renderTask != null && renderTask.pendingCallback != this) {
                    return;
                }
                if (!s1()) {
                    return;
                }
                ConversationAdapter adapter = getConversationAdapter();
                if (adapter == null) {
                    return;
                }

                RenderAction[] pendingActions;
                if (renderTask != null) {
                    pendingActions = renderTask.getPendingActions();
                } else {
                    pendingActions = new RenderAction[0];
                }

                Timber.f(TAG).a(
                        "resuming " + pendingActions.length + " outstanding body render actions"
                );

                int updateCount = 0;
                // Room for the new items plus the cancelled task's unfinished actions. For
                // example, 3 new conversations and 2 pending actions give 5 slots. New items not
                // found in the adapter are left out.
                RenderAction[] conversationsToUpdate = new RenderAction[toAdd.size() + pendingActions.length];
                for (RaldevanConversation conversation : toAdd) {
                    int index = adapter.indexOf(conversation);
                    if (index >= 0) {
                        conversationsToUpdate[updateCount++] = new RenderAction(conversation, index);
                    }
                }
                for (int i = 0; i < pendingActions.length; i++) {
                    if (pendingActions[i] == null) {
                        continue;
                    }
                    conversationsToUpdate[updateCount + i] = pendingActions[i];
                    RaldevanConversation conversation = (RaldevanConversation) pendingActions[i].item;
                    // Positions are looked up again because items may have been added or removed
                    // since the cancelled task made its actions.
                    conversationsToUpdate[updateCount + i].position = adapter.indexOf(conversation);
                }

                renderTask = new RenderBodiesTask(mRecyclerView, RaldevanThreadItemFragment.this);
                TaskExecutor.executeRenderTask(renderTask, conversationsToUpdate);
            }
        };

        if (renderTask != null) {
            renderTask.pendingCallback = appendTask;
            renderTask.cancel(true);
        } else {
            handler.post(appendTask);
        }
    }

    /**
     * Renders conversation bodies off the UI thread through BaseBodyRenderTask, then refreshes
     * their rows. It keeps a strong reference to the fragment so it can clear fragment.renderTask
     * when it ends.
     */
    private static class RenderBodiesTask extends BaseBodyRenderTask {
        private RaldevanThreadItemFragment fragment;
        private Runnable pendingCallback;

        public RenderBodiesTask(RecyclerView recyclerView, RaldevanThreadItemFragment fragment) {
            super(recyclerView);
            this.fragment = fragment;
        }

        @Override
        protected void renderItem(RenderAction action) {
            RecyclerView recyclerView = getRecyclerView();
            if (recyclerView == null) {
                Timber.f(TAG).e(
                        "null RecyclerView reference; rendering but not notifying item at position %d",
                        action.position
                );
                return;
            }

            ConversationAdapter adapter = (ConversationAdapter) recyclerView.getAdapter();
            if (adapter == null) {
                Timber.f(TAG).e(
                        "null RecyclerView.getAdapter(); rendering but not notifying item at position %d",
                        action.position
                );
                return;
            }

            int position = adapter.indexOf((RaldevanConversation) action.item);
            if (position == -1) {
                return;
            }

            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                try {
                    adapter.E(holder, position);
                } catch (RuntimeException e) {
                    // Binding failed; fall back to a full refresh
                    adapter.t();
                }
            } else {
                adapter.u(position);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Clears the field only if no newer task has replaced this one.
            if (fragment.renderTask == this) {
                fragment.renderTask = null;
            }
        }

        /**
         * Runs the chained append first, so the next render task can start. Then the field is
         * cleared if this task is still the current one.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (pendingCallback != null) {
                pendingCallback.run();
                pendingCallback = null;
            }

            if (fragment.renderTask == this) {
                fragment.renderTask = null;
            }
        }
    }

    /**
     * Holds the fragment weakly, so an open popup does not keep a destroyed fragment alive. A
     * click after the fragment is gone returns false.
     */
    private static class ConversationMenuListener implements PopupMenu.OnMenuItemClickListener {
        private WeakReference<RaldevanThreadItemFragment> fragmentRef;
        private RaldevanConversation conversation;

        ConversationMenuListener(RaldevanThreadItemFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void setConversation(RaldevanConversation conversation) {
            this.conversation = conversation;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            final RaldevanThreadItemFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return false;
            }

            final int id = item.getItemId();
            if (id == R.id.menu_raldevan_conversation_archive) {
                fragment.archiveConversation(conversation);
                return true;

            } else if (id == R.id.menu_raldevan_conversation_unarchive) {
                fragment.unarchiveConversation(conversation);
                return true;

            } else if (id == R.id.menu_raldevan_conversation_permalink) {
                PermalinkDialog.newInstance(conversation)
                        .w3( fragment.getFragmentManager(), "permalink" );
                return true;

            } else if (id == R.id.menu_raldevan_conversation_view_subreddit) {
                // Opens the owner subreddit in MainActivity, using an explicit component built
                // from the application context.
                final Intent i = new Intent(
                        Intent.ACTION_VIEW,
                        UrlUtils.getSubredditUri(conversation.getOwner().getDisplayName()),
                        RedditIsFunApplication.getAppContext(),
                        MainActivity.class
                );
                fragment.startActivity(i);
                return true;

            }
            return false;
        }
    }

    /**
     * Follows the same path as archiveConversation with the requests swapped, but leaves
     * lastUnread and the header as they are.
     */
    private void unarchiveConversation(RaldevanConversation conversation) {
        TaskExecutor.executeNetworkTask(
                new UnarchiveConversationRequest( conversation.getId(), getContext() )
        );
        ConversationAdapter adapter = getConversationAdapter();
        if (adapter != null) {
            adapter.removeWithUndo(conversation);
        }

        showUndoSnackbar(
                R.string.unarchived_conversation_snackbar,
                new ArchiveConversationRequest( conversation.getId(), getContext() )
        );
    }

}
