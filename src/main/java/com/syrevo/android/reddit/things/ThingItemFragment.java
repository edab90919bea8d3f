/*
 * Shows a paged list of things in a RecyclerView: loader 0 loads or replaces the first page,
 * loader 1 appends the page named by the adapter's last after key, and each batch goes to one
 * chained background body render task. Subclasses supply the adapter, layout, scroll threshold and
 * extra views, and this class adds voting, save and hide toggles, thread and comment menus with
 * moderation dialogs, and list animations. Moderation results travel as EventBus events, which
 * each registered instance applies by id to its own matching item. Lifecycle order matters:
 * onCreate fixes the URI, onCreateView builds the adapter, onViewCreated adds the footer, and
 * onActivityCreated loads or restores.
 */
package com.syrevo.android.reddit.things;

import android.animation.TimeInterpolator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RifLinearLayoutManager;
import androidx.recyclerview.widget.RifStaggeredGridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.t;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.browser.BrowserDetails;
import com.syrevo.android.reddit.browser.BrowserOrigin;
import com.syrevo.android.reddit.comments.BaseBodyRenderTask;
import com.syrevo.android.reddit.comments.CommentItemViewHolder;
import com.syrevo.android.reddit.comments.reply.ReplyDialogFragment;
import com.syrevo.android.reddit.comments.save.SaveCommentTask;
import com.syrevo.android.reddit.comments.save.UnsaveCommentTask;
import com.syrevo.android.reddit.dialog.BanUserDialogFragment;
import com.syrevo.android.reddit.dialog.ConfirmDialogFragment;
import com.syrevo.android.reddit.dialog.ReportDialogFragment;
import com.syrevo.android.reddit.dialog.ReportReasonsDialogFragment;
import com.syrevo.android.reddit.dialog.ViewMarkdownDialogFragment;
import com.syrevo.android.reddit.events.ApproveThingEvent;
import com.syrevo.android.reddit.events.DistinguishEvent;
import com.syrevo.android.reddit.events.IgnoreReportsEvent;
import com.syrevo.android.reddit.events.RemoveThingEvent;
import com.syrevo.android.reddit.events.login.LoginEvent;
import com.syrevo.android.reddit.events.login.LogoutEvent;
import com.syrevo.android.reddit.events.thing.LockCommentEvent;
import com.syrevo.android.reddit.events.thing.LockThreadEvent;
import com.syrevo.android.reddit.events.thing.NsfwChangeEvent;
import com.syrevo.android.reddit.events.thing.SpoilerChangeEvent;
import com.syrevo.android.reddit.events.thing.StickyThreadEvent;
import com.syrevo.android.reddit.events.thing.VoteEvent;
import com.syrevo.android.reddit.history.sync.SynccitVisitedPostTask;
import com.syrevo.android.reddit.intentfilter.LinkHandler;
import com.syrevo.android.reddit.intentfilter.LinkTarget;
import com.syrevo.android.reddit.intentfilter.PermalinkDialogFragment;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalApp;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalAppUtils;
import com.syrevo.android.reddit.layout.recyclerview.EmptyStateObserver;
import com.syrevo.android.reddit.layout.recyclerview.ThingItemAnimator;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.mail.CheckMailService;
import com.syrevo.android.reddit.mail.MessageItemViewHolder;
import com.syrevo.android.reddit.media.MediaType;
import com.syrevo.android.reddit.scroll.InfiniteScrollCallbacks;
import com.syrevo.android.reddit.scroll.InfiniteScrollController;
import com.syrevo.android.reddit.scroll.InfiniteScrollMode;
import com.syrevo.android.reddit.submit.crosspost.CrosspostActivity;
import com.syrevo.android.reddit.tasks.DisableInboxRepliesTask;
import com.syrevo.android.reddit.tasks.EnableInboxRepliesTask;
import com.syrevo.android.reddit.tasks.moderation.ApproveTask;
import com.syrevo.android.reddit.tasks.moderation.ContestModeTask;
import com.syrevo.android.reddit.tasks.moderation.DistinguishTask;
import com.syrevo.android.reddit.tasks.moderation.IgnoreReportsTask;
import com.syrevo.android.reddit.tasks.moderation.LockTask;
import com.syrevo.android.reddit.tasks.moderation.MarkSpamTask;
import com.syrevo.android.reddit.tasks.moderation.RemoveTask;
import com.syrevo.android.reddit.tasks.moderation.StickyThreadTask;
import com.syrevo.android.reddit.tasks.moderation.UnignoreReportsTask;
import com.syrevo.android.reddit.tasks.moderation.UnlockTask;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.reddit.theme.ThemeColors;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.IndentableThing;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.PageThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.ThreadListItemViewHolder;
import com.syrevo.android.reddit.threads.filter.SubredditFilter;
import com.syrevo.android.reddit.threads.flair.LinkFlairSelectDialogFragment;
import com.syrevo.android.reddit.threads.hide.HideThreadTask;
import com.syrevo.android.reddit.threads.hide.UnhideThreadTask;
import com.syrevo.android.reddit.threads.manage.DeleteThingTask;
import com.syrevo.android.reddit.threads.manage.MarkNsfwTask;
import com.syrevo.android.reddit.threads.manage.MarkSpoilerTask;
import com.syrevo.android.reddit.threads.manage.UnmarkNsfwTask;
import com.syrevo.android.reddit.threads.manage.UnmarkSpoilerTask;
import com.syrevo.android.reddit.threads.save.SaveThreadTask;
import com.syrevo.android.reddit.threads.save.UnsaveThreadTask;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.reddit.util.ActivityWindowHelper;
import com.syrevo.android.reddit.util.BundleUtils;
import com.syrevo.android.reddit.util.ClipboardUtils;
import com.syrevo.android.reddit.util.CommentActionUtils;
import com.syrevo.android.reddit.util.DeviceUtils;
import com.syrevo.android.reddit.util.DialogHelper;
import com.syrevo.android.reddit.util.ModUtils;
import com.syrevo.android.reddit.util.NetworkUtils;
import com.syrevo.android.reddit.util.ShareUtils;
import com.syrevo.android.reddit.util.TaskExecutor;
import app.util.ThingIds;
import com.syrevo.android.reddit.util.UrlUtils;
import com.syrevo.android.reddit.vote.VoteHelper;
import com.syrevo.android.reddit.vote.VoteListener;
import com.syrevo.android.reddit.vote.VoteRequestTask;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ThingItemFragment extends BaseFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<Object>, VoteListener,
        SwipeRefreshLayout.OnRefreshListener, InfiniteScrollCallbacks {

    private static final String LOG_TAG = ThingItemFragment.class.getSimpleName();

    /**
     * Adapter passed from onDestroyView to the next onCreateView when the view is destroyed
     * without a configuration change, so the list keeps its items without a reload. It is used
     * once and then set back to null. It is also cleared in onSaveInstanceState and onDestroy.
     */
    private ThingListAdapter retainedAdapter;

    /**
     * Address of the list currently shown. loadThings overwrites it, and loader 0 reads it through
     * onCreateLoader. nextPageUri builds page addresses from it after removing its pagination
     * parameters, and it is written to and read back from the saved state.
     */
    private Uri listUri;

    /**
     * Set once initListUri has run, so the argument URI is applied at most once per instance. A
     * retained instance skips onCreate on recreation, so a URI set later by loadThings is not
     * replaced by the original argument.
     */
    private boolean uriInitialized;

    /**
     * Exponent-2 curves. The accelerating one drives the slide-out in slideOutThenSetList, and the
     * decelerating one drives the slide-in in AnimateInListRunnable.
     */
    private static final TimeInterpolator ACCELERATE_INTERPOLATOR  = new AccelerateInterpolator(2f),
                                          DECELERATE_INTERPOLATOR = new DecelerateInterpolator(2f);

    /**
     * Both observers are made per adapter in attachAdapter, passed to adapter.M there and to
     * adapter.P in onDestroyView. A new pair is created each time a view is built.
     */
    private MoveAnimationObserver moveAnimationObserver;
    private EmptyStateObserver emptyStateObserver;

    // loader ids destroyed when the activity finishes
    private static final int[] LOADER_IDS = new int[] {0, 1, 2, 3, 4, 5};

    /**
     * Refreshed from DeviceUtils in onActivityCreated, onResume and onConfigurationChanged.
     * onResume uses them to decide whether to force the app bar visible.
     */
    protected boolean wideScreen;
    protected boolean twoPaneEnabled;

    /**
     * Created in onCreateView. Only attachScrollListenerRunnable attaches it to the RecyclerView;
     * it is detached in onFragmentInactive and onDestroyView and set to null with the view.
     */
    protected InfiniteScrollListener infiniteScrollListener;

    /**
     * Adapter position of the first visible row, or -1 for none. It is kept across state saves,
     * and onActivityCreated scrolls back to it only when it is above zero.
     */
    private int firstVisibleItem = -1;
    /**
     * Pixel sizes read in onAttach, for subclasses that tune the swipe-refresh indicator.
     */
    protected int swipeRefreshDistance;
    protected int swipeRefreshCircleDiameter;
    /**
     * Number of list columns, 1 by default. Above 1, and with no theme manifest, onCreateView
     * picks the staggered grid with this many spans; attachAdapter also passes the value to the
     * adapter.
     */
    protected int columnCount = 1;

    /**
     * The single body render task allowed to run. renderThingBodies cancels it and queues a
     * restart rather than starting a second task. The task clears this field itself when it
     * finishes or is cancelled, but only while it is still the current one.
     */
    private BodyRenderTask renderTask;
    /**
     * Handler bound to the thread that creates it in onCreate or onActivityCreated. It carries
     * render restarts, batched row refreshes and the deferred next-page load.
     */
    protected Handler mainHandler;

    /**
     * Targets of the context menus. populateThreadMenu, onMenuThreadShown and populateCommentMenu
     * store the tapped item here, and the menu handlers read it when an entry is chosen later. All
     * three are parcelled in the saved state, so a choice made after recreation still finds its
     * item.
     */
    protected ThreadThing moreActionsThread;
    private ThreadThing shareThread;
    protected CommentThing moreActionsCommentThing;

    /**
     * Footer controller built in setupInfiniteScroll. startInfiniteScroll, triggerInfiniteScroll
     * and stopInfiniteScroll switch its mode between normal loading, tap to load and no more
     * items.
     */
    private InfiniteScrollController infiniteScroll;
    /**
     * Footer mode chosen while the fragment was not added. onResume applies it and clears it, and
     * onSaveInstanceState stores it as its enum ordinal.
     */
    private InfiniteScrollMode deferredScrollMode;
    /**
     * Prevents infiniteScrollListener from being added twice. It is reset whenever the listener is
     * removed.
     */
    private boolean scrollListenerAttached;
    /**
     * Both start as the platform long animation time, read in onAttach. animationDuration paces
     * the slide animations, and longAnimTime sets the wait after a smooth scroll to the top.
     */
    private int animationDuration;
    private int longAnimTime;
    /**
     * Animator made in onCreateView and kept while the RecyclerView's animator is null, so
     * updateItemAnimator and restoreItemAnimatorRunnable can put it back.
     */
    private RecyclerView.ItemAnimator savedItemAnimator;
    /**
     * Snackbar offering to undo a hide. prepareAdapterForChange and undoHideThreads dismiss it and
     * set the field to null.
     */
    private Snackbar undoSnackbar;

    private Unbinder unbinder;

    /**
     * Set when a next-page load fails in onLoadFinished, and settable through
     * setLoadErrorOccurred; hasLoadError reads it.
     */
    boolean loadErrorOccurred;

    /**
     * A set, so a position queued several times before the runnable fires is refreshed only once.
     * queuePositionUpdate fills it and ProcessPendingPositionsRunnable drains it, both on the same
     * handler thread.
     */
    private final HashSet<Integer> pendingPositions = new HashSet<>();
    private final Runnable pendingPositionsRunnable  = new ProcessPendingPositionsRunnable();

    /**
     * The slide-out, slide-in and reset steps reuse these three runnables. The new list is passed
     * through their things fields rather than through captured locals.
     */
    private final PostListRunnable listAnimRunnable  = new PostListRunnable();
    private final AnimateInListRunnable animateInRunnable = new AnimateInListRunnable();
    private final ResetTranslationRunnable resetTranslationRunnable  = new ResetTranslationRunnable();

    /**
     * Posted by onLoadFinished when a load leaves the adapter empty while after keys remain, so
     * the next page is fetched on a following loop iteration.
     */
    private final Runnable loadNextPageRunnable = new LoadNextPageRunnable();

    /**
     * Puts the saved animator back one post after disableItemAnimator removed it, so the bulk
     * change made in between is applied without item animations. The null check covers a post that
     * runs after the view is gone.
     */
    private final Runnable restoreItemAnimatorRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView != null) {
                mRecyclerView.setItemAnimator(savedItemAnimator);
            }
        }
    };

    /**
     * Adds the infinite scroll listener at most once, and only while s1() holds and u1() does not.
     * The zero-distance onScrolled call that follows makes the listener check the current position
     * at once instead of waiting for the user to scroll.
     */
    private final Runnable attachScrollListenerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView != null && infiniteScrollListener != null && !scrollListenerAttached && s1()
                    && !u1()) {
                mRecyclerView.addOnScrollListener(infiniteScrollListener);
                scrollListenerAttached = true;
                infiniteScrollListener.onScrolled(mRecyclerView, 0, 0);
            }
        }
    };
    /**
     * Posted after each load that does not itself fetch another page. It replays a zero-distance
     * scroll so the listener runs against the list as it now stands. Unlike the attach runnable,
     * it does not require the listener to be attached.
     */
    private final Runnable refreshScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView != null && infiniteScrollListener!= null && s1()) {
                infiniteScrollListener.onScrolled(mRecyclerView, 0, 0);
            }
        }
    };

    /**
     * Maps a stash key to the filenames of the items it covers. Because the map is static, an
     * entry put in onSaveInstanceState can still be read by restoreAdapterItems in another
     * instance in the same process. Entries are removed once read there, or when onResume finds
     * the instance survived. In a new process the map starts empty.
     */
    private static final HashMap<String, ArrayList<String>> PENDING_ITEM_FILENAMES = new HashMap<>();
    /**
     * Key of the entry this instance last put in PENDING_ITEM_FILENAMES. writeAdapterItemsToFile
     * saves under it, and onResume drops the entry and clears the key.
     */
    private String thingFilenamesKey;

    /**
     * Task that reloads stashed items. Only one is kept: a still-running one is cancelled before a
     * new one starts, and again in onDestroyView.
     */
    private RestoreAdapterItemsTask restoreTask;

    /**
     * Uptime in ms of the last reload started by reloadIfStale.
     */
    private long lastLoadTime;
    /**
     * Uptime in ms at which onFragmentActive last ran. voteOnView drops taps that arrive within
     * the double-tap timeout of it.
     */
    private long lastPauseTime;

    /**
     * View fields bound for the current layout. They are only usable between onCreateView and
     * onDestroyView, which is why many methods check mRecyclerView for null first.
     */
    @BindView(R.id.root)                                  protected View mFocusDummy;
    @BindView(R.id.ptr_layout)                            protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.list)                                  protected RecyclerView mRecyclerView;
    @BindView(R.id.list_container)                        View mListContainer;
    @BindView(R.id.progress_container)                    View mProgressContainer;
    @BindView(R.id.emptyViewContainer)                    View mEmptyViewContainer;
    @BindView(R.id.empty)                                 TextView mEmptyText;

    /**
     * Holds the last value animateContentShown applied; true means the list is shown and the
     * progress container hidden. onCreateView seeds it from the RecyclerView's visibility, and a
     * request for the same value returns early.
     */
    private boolean showingProgress;

    /**
     * Called from onCreateView only when no retained adapter is waiting.
     */
    protected abstract ThingListAdapter createAdapter();
    /**
     * Layout resource inflated in onCreateView; it must contain every view bound above.
     */
    protected abstract int getLayoutId();
    /**
     * Runs in onViewCreated before setupInfiniteScroll, so subclass views exist before the footer
     * is added.
     */
    protected abstract void setupSubclassViews();

    /**
     * Null when the host activity is not a BaseThemedActivity. useStaggeredLayout allows the grid
     * only in that case.
     */
    protected ThemeManifest getThemeManifest() {
        if (getActivity() instanceof BaseThemedActivity) {
            return ((BaseThemedActivity) getActivity()).getThemeManifest();
        }
        return null;
    }

    public LabeledMulti getLabeledMulti() {
        return null;
    }

    public String getSubredditName() {
        return null;
    }

    /**
     * True only when infinite scroll is enabled and the adapter exists, holds items and still has
     * at least one after key for nextPageUri to use.
     */
    public boolean hasLoadedItems() {
        return isInfiniteScrollEnabled()
                && getThingAdapter() != null
                && !getThingAdapter().isEmpty()
                && !getThingAdapter().getAfterKeys().isEmpty();
    }

    /**
     * Reads back the fields written in onSaveInstanceState. It uses the adapter and
     * infiniteScrollListener made in onCreateView, and onActivityCreated calls it only after the
     * view exists. Stashed items are reloaded only into an empty adapter, since a retained adapter
     * already holds them.
     */
    protected void restoreInstanceState(Bundle savedInstanceState) {
        firstVisibleItem = savedInstanceState.getInt("org.example.reddit.ThingItemFragment.scrolledFirstVisibleItem");
        listUri = (Uri) savedInstanceState.getParcelable("org.example.reddit.ThingItemFragment.KEY_URI");

        shareThread = (ThreadThing) savedInstanceState.getParcelable("org.example.reddit.ThingItemFragment.shareThreadThing");
        moreActionsThread = (ThreadThing) savedInstanceState.getParcelable("org.example.reddit.ThingItemFragment.moreActionsThreadThing");
        moreActionsCommentThing = (CommentThing) savedInstanceState.getParcelable("org.example.reddit.ThingItemFragment.moreActionsCommentThing");

        if (savedInstanceState.containsKey("org.example.reddit.ThingItemFragment.deferredInfiniteScrollMode")) {
            // The int is the ordinal written by onSaveInstanceState, so the order of values() must
            // not change between the save and the restore.
            deferredScrollMode = InfiniteScrollMode.values()[savedInstanceState.getInt("org.example.reddit.ThingItemFragment.deferredInfiniteScrollMode")];
        }

        if (getThingAdapter().isEmpty()) {
            restoreAdapterItems(savedInstanceState);
        }
        // Listener state is restored last, after the adapter restore has been started.
        infiniteScrollListener.restoreInstanceState(savedInstanceState);
    }

    /**
     * Called by onCreateView before the layout manager is chosen, so a restored count above 1 can
     * select the staggered grid. A missing key gives 1.
     */
    protected void restoreColumnCount(Bundle savedInstanceState) {
        columnCount = savedInstanceState.getInt("org.example.reddit.ThingItemFragment.column-count", 1);
    }

    /**
     * Reads dimension and timing resources once the fragment has a context, before any view
     * exists.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        swipeRefreshDistance = getResources().getDimensionPixelOffset(R.dimen.swipe_refresh_distance);
        swipeRefreshCircleDiameter = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_circle_diameter);
        animationDuration = longAnimTime = getResources().getInteger(android.R.integer.config_longAnimTime);
    }

    /**
     * setRetainInstance keeps this object across activity recreation. onCreate therefore runs once
     * per instance, and the handler and list URI set here carry over.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        mainHandler = new Handler();
        // The saved state is passed along for subclasses; the base version reads only the argument
        // URI.
        initListUri(getArguments(), savedInstanceState);
        uriInitialized = true;
    }

    /**
     * Chooses between three starts. With no saved state and a non-empty (retained) adapter, the
     * list is shown at once and returns to the saved row. With no saved state and an empty
     * adapter, loadInitial starts loader 0. With a saved state, fields and stashed items are
     * restored.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mainHandler == null) {
            mainHandler = new Handler();
        }

        // Same guard as in onCreate; the call is skipped whenever onCreate already set the URI.
        if (!uriInitialized) {
            initListUri(getArguments(), savedInstanceState);
            uriInitialized = true;
        }

        wideScreen = DeviceUtils.isWideScreen();
        twoPaneEnabled = DeviceUtils.isTwoPane();
        ThingListAdapter adapter = getThingAdapter();

        if (savedInstanceState == null) {
            if (adapter != null && !adapter.isEmpty()) {
                j.a.a_2.f(LOG_TAG).a("savedInstanceState == null, Adapter is not empty");
                setListShownImmediately(true);
                // Copied into a final local for the lambda. The post waits until the RecyclerView
                // has been laid out, and isAdded skips the scroll if the fragment was removed
                // meanwhile. Zero is already the top and -1 means nothing was saved, so only
                // positive rows are scrolled to.
                final int savedFirstVisible = firstVisibleItem;
                if (savedFirstVisible > 0) {
                    mRecyclerView.post(() -> {
                        if (isAdded())
                            mRecyclerView.scrollToPosition(savedFirstVisible);
                    });
                }
            } else {
                j.a.a_2.f(LOG_TAG).a("savedInstanceState == null, Adapter is empty");
                loadInitial();
            }
        } else {
            j.a.a_2.f(LOG_TAG).a("savedInstanceState != null");
            // Fragment fields are restored before the adapter's own state.
            restoreInstanceState(savedInstanceState);
            if (adapter != null) {
                adapter.restoreInstanceState(savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login results are consumed by OAuth2Manager first and never reach the superclass.
        if (OAuth2Manager.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * setupSubclassViews runs before setupInfiniteScroll, so subclasses can prepare their views
     * before the footer joins the adapter.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupSubclassViews();
        setupInfiniteScroll();
    }

    /**
     * The current list URI minus pagination parameters. reloadIfStale loads this, while reloadList
     * loads listUri unchanged.
     */
    protected Uri getInitialUri() {
        return UrlUtils.removePaginationParams(getListUri());
    }

    /**
     * Normalizes the argument URI, which may be absent; subclasses may also read
     * savedInstanceState.
     */
    protected void initListUri(Bundle arguments, Bundle savedInstanceState) {
        setListUri(UrlUtils.normalizeUri(BundleUtils.getUriOrNull(arguments, "org.example.reddit.ThingItemFragment.KEY_URI")));
    }

    /**
     * Builds the footer controller with this fragment as its callbacks and the subclass threshold,
     * and adds it to the adapter at once, so onCreateView must already have attached the adapter.
     * When auto-load is off, the footer starts in tap-to-load mode.
     */
    protected void setupInfiniteScroll() {
        InfiniteScrollController li = new InfiniteScrollController(this);
        li.setThreshold(getScrollThreshold());
        infiniteScroll = li;
        getThingAdapter().addFooter(li);
        if (!getRedditSettings().isAutoLoadMore())
            triggerInfiniteScroll();
    }

    protected abstract int getScrollThreshold();

    protected boolean isInfiniteScrollEnabled() {
        return true;
    }

    /**
     * Runs when the fragment stops being the active page. It pauses Glide, drops the render task,
     * cancels any touch, detaches the scroll listener and ends the undo window, then lets the
     * adapter react.
     */
    @Override
    protected void onFragmentInactive(BaseFragment.BrowserArgs args) {
        Glide.with(this).pauseRequests();

        // pendingRestart is cleared before cancel, so onCancelled has nothing to rerun and
        // rendering stays stopped while the fragment is inactive.
        if (renderTask != null) {
            renderTask.pendingRestart = null;
            renderTask.cancel(true);
            renderTask = null;
        }

        // Ends any press or drag in progress, so no half-finished gesture survives the switch.
        cancelTouchEvent();
        if (mRecyclerView != null && infiniteScrollListener != null) {
            mRecyclerView.removeOnScrollListener(infiniteScrollListener);
            scrollListenerAttached = false;
        }

        prepareAdapterForChange();

        // Cancel loads if we're done.
        if (getActivity() != null && getActivity().isFinishing()) {
            // Destroying the loaders drops any result still on its way.
            for (int id : LOADER_IDS) {
                androidx.loader.app.LoaderManager.getInstance(this).destroyLoader(id);
            }
        }

        ThingListAdapter adapter = getThingAdapter();
        if (adapter != null) {
            adapter.onFragmentInactive(args);
        }
    }

    /**
     * Counterpart of onFragmentInactive. It records the activation time used by voteOnView's
     * double-tap check, resumes Glide, and posts the listener attach instead of attaching at once.
     */
    @Override
    protected void onFragmentActive(BaseFragment.BrowserArgs args) {
        super.onFragmentActive(args);
        lastPauseTime = SystemClock.uptimeMillis();
        ThingListAdapter adapter = getThingAdapter();
        if (adapter != null) {
            adapter.onFragmentActive(args);
        }
        Glide.with(this).resumeRequests();
        scheduleScrollListenerAttach();
        requestDummyFocus();
    }

    /**
     * Rebinds the row holding thing, if the thing is in the adapter and its row is currently laid
     * out.
     */
    protected void refreshThingDisplay(Thing thing) {
        final ThingListAdapter adapter = getThingAdapter();
        if (adapter != null) {
            final int position = adapter.getPosition(thing);
            refreshItemAt(position);
        }
    }

    /**
     * Runs only when the visited-post sync setting is on; the task runs in the background with the
     * adapter.
     */
    private void syncVisitedPosts(List<Thing> things) {
        if (getRedditSettings().isSynccitEnabled()) {
            TaskExecutor.executeBackgroundTask(new SynccitVisitedPostTask(things, getThingAdapter()));
        }
    }

    public void setFirstVisibleItem(int itemPosition) {
        firstVisibleItem = itemPosition;
    }

    /**
     * Loader 0 is the one that loads or replaces the list.
     */
    private boolean isLoaderRunning() {
        androidx.loader.content.Loader loader = androidx.loader.app.LoaderManager.getInstance(this).getLoader(0);
        return loader != null && loader.isStarted();
    }

    /**
     * Reloads when at least 3000 ms have passed since the last such reload, or when loader 0 is
     * not running. Example: last reload at uptime 10000, now 11500 with loader 0 still running
     * gives 1500 < 3000 and a running loader, so nothing happens; at 13000 it reloads.
     */
    public void reloadIfStale() {
        if (shouldReloadOnResume()) {
            loadThings(getInitialUri());
            markLoadTime();
        }
    }

    /**
     * Reloads the exact current URI. It is used by the empty-view tap and by the login and logout
     * events.
     */
    public void reloadList() {
        loadThings(listUri);
    }

    /**
     * True when the fragment is visible and two-pane mode is on; the wide-screen flag plays no
     * part.
     */
    public boolean isCompactAndResumed() {
        return isVisible() && twoPaneEnabled;
    }

    public boolean isWideScreen() {
        return wideScreen;
    }

    /**
     * Loader 1 fetches the next page; loadNextPage checks this to avoid starting a second fetch.
     */
    public boolean isLoadingNextPage() {
        androidx.loader.content.Loader loader = androidx.loader.app.LoaderManager.getInstance(this).getLoader(1);
        return loader != null && loader.isStarted();
    }

    /**
     * True only when the host is MainActivity, it has browser details, and their source fragment
     * id equals this fragment's id.
     */
    public boolean isCurrentBrowserSource() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof MainActivity)) {
            return false;
        }
        BrowserDetails browserDetails = ((MainActivity) activity).getBrowserDetails();
        if (browserDetails == null) {
            return false;
        }
        return browserDetails.getSource().getFragmentId() == getId();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Renders one item outside the shared render-task chain, using its own BaseBodyRenderTask with
     * the action's true flag set. Items missing from the adapter and items already rendered are
     * skipped. Only comments, messages and threads are handled, one branch each.
     */
    protected void renderSingleThing(Thing thing) {
        int adapterPosition = getThingAdapter().getPosition(thing);
        if (adapterPosition < 0)
            return;
        if (thing instanceof CommentThing && !((CommentThing) thing).isBodyRendered()) {
            TaskExecutor.executeRenderTask(
                    new BaseBodyRenderTask(mRecyclerView),
                    new BaseBodyRenderTask.RenderAction(
                            (CommentThing) thing,
                            adapterPosition,
                            true
                    )
            );
            return;
        }
        if (thing instanceof MessageThing && !((MessageThing) thing).isBodyRendered()) {
            TaskExecutor.executeRenderTask(
                    new BaseBodyRenderTask(mRecyclerView),
                    new BaseBodyRenderTask.RenderAction(
                            (MessageThing) thing,
                            adapterPosition,
                            true
                    )
            );
            return;
        }
        if (thing instanceof ThreadThing && !((ThreadThing) thing).isBodyRendered()) {
            TaskExecutor.executeRenderTask(
                    new BaseBodyRenderTask(mRecyclerView),
                    new BaseBodyRenderTask.RenderAction(
                            (ThreadThing) thing,
                            adapterPosition,
                            true
                    )
            );
        }
    }

    /**
     * Renders the bodies first, then reports the items as visited when that sync is on.
     */
    protected void renderAndSync(List<Thing> things) {
        renderThingBodies(things);
        syncVisitedPosts(things);
    }

    /**
     * Keeps at most one BodyRenderTask. If a task is running, the new runnable becomes its
     * pendingRestart and the task is cancelled, so onCancelled runs it. With no task, the runnable
     * is posted on mainHandler. The runnable then starts one task covering the new items plus the
     * actions the cancelled task still had pending.
     */
    protected void renderThingBodies(final List<Thing> things) {
        if (things == null || things.isEmpty())
            return;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Drops a stale restart. Each renderThingBodies call stores its runnable in
                // pendingRestart, so only the most recently queued runnable may start a task. A
                // posted runnable that finds a task with no restart queued becomes its restart;
                // any other earlier runnable that still runs returns here.
                if (renderTask != null && renderTask.pendingRestart != this) {
                    if (renderTask.pendingRestart == null) {
                        renderTask.pendingRestart = this;
                        renderTask.cancel(true);
                    }
                    return;
                }
                // When s1() is false, no task is started and the queued items are not rendered.
                if (!s1())
                    return;
                final ThingListAdapter adapter = getThingAdapter();
                if (adapter == null)
                    return;
                // Actions the cancelled task had not finished are carried into the new task.
                BaseBodyRenderTask.RenderAction[] priorActions = renderTask != null
                        ? renderTask.getPendingActions()
                        : new BaseBodyRenderTask.RenderAction[0];
                j.a.a_2.f(LOG_TAG).a("resuming %d outstanding body render actions", priorActions.length);
                // New actions fill the array first, then carried ones go at actionFillIdx + i, and
                // skipped items leave null slots. Example: 3 new things, one missing from the
                // adapter, plus 2 carried actions give length 5. New actions sit in slots 0 and 1,
                // carried ones in 2 and 3, and slot 4 stays null.
                BaseBodyRenderTask.RenderAction[] actions = new BaseBodyRenderTask.RenderAction[things.size() + priorActions.length];
                int actionFillIdx = 0;
                for (Thing thing : things) {
                    int adapterPosition = adapter.getPosition(thing);
                    if (adapterPosition >= 0) {
                        BaseBodyRenderTask.RenderAction action = createBodyRenderAction(thing, adapterPosition);
                        if (action != null) {
                            actions[actionFillIdx++] = action;
                        }
                    }
                }
                for (int i = 0; i < priorActions.length; ++i) {
                    BaseBodyRenderTask.RenderAction old = priorActions[i];
                    if (old == null) continue;

                    int idx = actionFillIdx + i;
                    actions[idx] = priorActions[i];

                    // the list may have changed since the action was created, so look up its position again
                    final Thing item = (Thing) priorActions[i].thing;
                    // Can become -1 if the item has since been removed.
                    actions[idx].position = adapter.getPosition(item);
                }
                // Stored before execution, so any later renderThingBodies call sees this task and
                // chains onto it.
                renderTask = new BodyRenderTask(mRecyclerView, ThingItemFragment.this);
                TaskExecutor.executeRenderTask(
                        renderTask,
                        actions);
            }
        };

        if (renderTask != null) {
            renderTask.pendingRestart = runnable;
            renderTask.cancel(true);
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Builds the action for one item. Comments get none when they are load-more placeholders or
     * collapsed, and any other Renderable gets one. Any other type yields null after the j.a.a_2
     * call.
     */
    protected BaseBodyRenderTask.RenderAction createBodyRenderAction(Thing thing, int adapterPosition) {
        if (thing instanceof CommentThing) {
            CommentThing commentThing = (CommentThing) thing;
            if (!commentThing.isLoadMoreItem()
                    && !commentThing.isCollapsed()) {
                return new BaseBodyRenderTask.RenderAction(
                        commentThing,
                        adapterPosition);
            } else {
                return null;
            }
        } else if (thing instanceof BaseBodyRenderTask.Renderable) {
            return new BaseBodyRenderTask.RenderAction(
                    (BaseBodyRenderTask.Renderable) thing,
                    adapterPosition);
        } else {
            j.a.a_2.f(LOG_TAG).e("Unsupported Thing in renderThingBodies: %s", thing);
            return null;
        }
    }

    /**
     * Chooses the transition for a whole new list. When the layout manager's b() is below 5, the
     * list is scrolled to the top and swapped; otherwise it slides out and back in. Focus moves to
     * the root dummy first.
     */
    protected void replaceListAnimated(final List<Thing> things) {
        requestDummyFocus();

        t mLayoutManager = (t) getLayoutManager();
        int itemCount = mLayoutManager.b();
        if (itemCount < 5) {
            scrollToTopAndPrepend(things);
        } else {
            slideOutThenSetList(things);
        }
    }

    /**
     * Swaps the list at the top. When b() is 0 and the first child's top edge is at 0, the swap
     * happens at once. Otherwise it smooth-scrolls to row 0 and swaps longAnimTime ms later,
     * giving the scroll time to run.
     */
    private void scrollToTopAndPrepend(final List<Thing> things) {
        if (!isAdded() || getLayoutManager() == null)
            return;

        final t layoutManager = (t) getLayoutManager();
        if (layoutManager.b() == 0) {
            View firstChild = mRecyclerView.getChildAt(0);
            if (firstChild != null && firstChild.getTop() == 0) {
                getThingAdapter().setThings(things);
                renderAndSync(things);
                showPageNumber();
                layoutManager.c(0, 0);
                return;
            }
        }
        mRecyclerView.smoothScrollToPosition(0);
        // The adapter is fetched again inside the delayed block because the view may have been
        // destroyed meanwhile. showPageNumber and the layout call also need the fragment to be
        // added.
        mRecyclerView.postOnAnimationDelayed(() -> {
            ThingListAdapter adapter = getThingAdapter();
            if (adapter != null) {
                adapter.setThings(things);
                renderAndSync(things);
                if (isAdded()) {
                    showPageNumber();
                    layoutManager.c(0, 0);
                }
            }
        }, longAnimTime);
    }

    /**
     * Slides the list down by its own height on the accelerating curve, and listAnimRunnable
     * continues the chain. Translation is zeroed first, so the slide starts from rest even if an
     * earlier one was cut short.
     */
    private void slideOutThenSetList(final List<Thing> things) {
        if (!isAdded())
            return;

        listAnimRunnable.things = things;

        mRecyclerView.setTranslationY(0);
        mRecyclerView.animate()
                .translationY(mRecyclerView.getHeight())
                .setDuration(animationDuration)
                .setInterpolator(ACCELERATE_INTERPOLATOR)
                .withEndAction(listAnimRunnable);
    }

    /**
     * Second step: hands the list to animateInRunnable on the next animation frame, then clears
     * its own reference so the list is not kept after use.
     */
    private class PostListRunnable implements Runnable {
        private List<Thing> things;

        @Override
        public void run() {
            if (isAdded()) {
                animateInRunnable.things = things;
                mRecyclerView.postOnAnimation(animateInRunnable);
            }
            things = null;
        }
    }

    /**
     * Final step. With item animations off until the next loop, the adapter gets the new list and
     * rendering starts. The list is placed one height above its slot and slides down to rest on
     * the decelerating curve.
     */
    private class AnimateInListRunnable implements Runnable {
        private List<Thing> things;

        @Override
        public void run() {
            if (!isAdded())
                return;

            // this will disable all visual animations
            disableItemAnimator();

            getThingAdapter().setThings(things);
            renderAndSync(things);
            things = null;
            showPageNumber();
            t layoutManager = (t) getLayoutManager();
            layoutManager.c(0, 0);
            mRecyclerView.setTranslationY(-mRecyclerView.getHeight());
            mRecyclerView.animate()
                    .translationY(0)
                    .setDuration(animationDuration)
                    .setInterpolator(DECELERATE_INTERPOLATOR)
                    .withEndAction(resetTranslationRunnable);
        }
    }

    /**
     * Zeroes translation at the end of the slide-in, unless the fragment has been removed.
     */
    private class ResetTranslationRunnable implements Runnable {

        @Override
        public void run() {
            if (!isAdded())
                return;

            mRecyclerView.setTranslationY(0);
        }
    }

    private class LoadNextPageRunnable implements Runnable {

        @Override
        public void run() {
            loadNextPage();
        }
    }

    /**
     * Refreshes each queued position once, then empties the set. It runs on mainHandler, the same
     * thread that queues positions, so the set is not changed while it is iterated.
     */
    private class ProcessPendingPositionsRunnable implements Runnable {

        @Override
        public void run() {
            for (Integer position : pendingPositions) {
                refreshItemAt(position);
            }
            pendingPositions.clear();
        }
    }

    /**
     * Empty hook for subclasses; the base class does nothing here.
     */
    protected void onThingsLoaded(List<Thing> things) {
    }

    /**
     * Delays rendering by the sum of the add and change animation durations. For example, with an
     * add duration of 120 ms and a change duration of 250 ms, rendering starts 370 ms later. With
     * animations off, it renders at once.
     */
    protected void addListAnimated(final List<Thing> things) {
        if (things == null || things.isEmpty() || !isAdded())
            return;

        if (getRedditSettings().isAnimationsEnabled()) {
            int when = getResources().getInteger(R.integer.recycler_view_animate_add_duration) +
                    getResources().getInteger(R.integer.recycler_view_animate_change_duration);

            postListDelayed(things, when);
        } else {
            renderThingBodies(things);
        }
    }

    /**
     * Same as addListAnimated, but the delay is the add plus remove durations.
     */
    public void animateListChange(final List<Thing> things) {
        if (things == null || things.isEmpty() || !isAdded())
            return;

        if (getRedditSettings().isAnimationsEnabled()) {
            int when = getResources().getInteger(R.integer.recycler_view_animate_add_duration) +
                    getResources().getInteger(R.integer.recycler_view_animate_remove_duration);

            postListDelayed(things, when);
        } else {
            renderThingBodies(things);
        }
    }

    /**
     * Repeats its callers' guards, then delays renderThingBodies by when ms on the animation
     * timeline.
     */
    private void postListDelayed(final List<Thing> things, int when) {
        if (things == null || things.isEmpty() || !isAdded())
            return;

        mRecyclerView.postOnAnimationDelayed(() -> {
            renderThingBodies(things);
        }, when);
    }

    /**
     * Sends the RecyclerView a synthetic ACTION_CANCEL at (0, 0), so any gesture in progress ends.
     * The event is recycled right after dispatch because MotionEvent.obtain draws it from a pool.
     */
    private void cancelTouchEvent() {
        if (mRecyclerView != null) {
            final long now = SystemClock.uptimeMillis();
            final MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            mRecyclerView.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
    }

    /**
     * Shows the progress state and restores items from a previous save. With a stash key, its
     * filename list is taken out of the static map, so it is used once, and handed to a new
     * RestoreAdapterItemsTask. That list is null when the map no longer holds the key, as in a new
     * process. Without a key, loader 0 loads the list afresh.
     */
    private void restoreAdapterItems(Bundle savedInstanceState) {
        setListShownImmediately(false);

        String thingFilenamesKey = savedInstanceState.getString("thingFilenamesKey");
        if (thingFilenamesKey != null) {
            ArrayList<String> filenames = PENDING_ITEM_FILENAMES.remove(thingFilenamesKey);
            // Only one restore runs; an earlier unfinished one is cancelled first.
            if (restoreTask != null && !restoreTask.isCancelled()) {
                j.a.a_2.f(LOG_TAG).e("restoreAdapterItems, previous task unexpectedly still running. cancelling previous.");
                restoreTask.cancel(true);
            }
            restoreTask = new RestoreAdapterItemsTask(filenames, thingFilenamesKey, this);
            TaskExecutor.executeFileTask(restoreTask);
        } else {
            j.a.a_2.f(LOG_TAG).a("restoreAdapterItems, thingFilenamesKey is null");
            androidx.loader.app.LoaderManager.getInstance(this).initLoader(0, null, this);
        }
    }

    /**
     * Builds a filename for each adapter item from its class simple name, its name and this
     * fragment's class name, e.g. "CommentThing-x1-com.example.ListFragment". The list goes into
     * the static map under a new key of class name plus current milliseconds. The key is written
     * to the bundle and kept in thingFilenamesKey. Nothing happens for an empty adapter.
     */
    private void stashAdapterItems(Bundle state) {
        if (getThingAdapter() != null && !getThingAdapter().isEmpty()) {
            ArrayList<String> textFilenames = new ArrayList<>();
            for (int i = 0, numItems = getThingAdapter().getThingCount(); i < numItems; i++) {
                Thing thing = getThingAdapter().getThing(i);
                String filename = getThingFilename(thing, getClass().getName());
                textFilenames.add(filename);
            }
            String thingFilenamesKey = getClass().getName() + System.currentTimeMillis();
            state.putString("thingFilenamesKey", thingFilenamesKey);
            this.thingFilenamesKey = thingFilenamesKey;
            PENDING_ITEM_FILENAMES.put(thingFilenamesKey, textFilenames);
        }
    }

    /**
     * Saves the items under the stashed key in the background. It needs the map entry made by
     * stashAdapterItems, so it does nothing before a stash. The items are copied into an array
     * first, then the adapter is marked saved, so onSaveInstanceState skips the write while
     * areItemsSaved() stays true.
     */
    private void writeAdapterItemsToFile() {
        final ArrayList<String> filenames = PENDING_ITEM_FILENAMES.get(thingFilenamesKey);
        if (getThingAdapter() != null && !getThingAdapter().isEmpty() && filenames != null) {
            int thingCount = getThingAdapter().getThingCount();
            Thing[] things = new Thing[thingCount];
            for (int i = 0; i < thingCount; ++i) {
                things[i] = getThingAdapter().getThing(i);
            }
            TaskExecutor.executeFileTask(new SaveAdapterItemsTask(thingFilenamesKey, this), things);
            getThingAdapter().markItemsSaved();
        }
    }

    /**
     * Joins class simple name, item name and fragment class with hyphens; items with the same
     * class and name share a filename.
     */
    static String getThingFilename(Thing thing, String className) {
        return thing.getClass().getSimpleName() + "-" + thing.getName() + "-" + className;
    }

    /**
     * For example, key "ListFragment1700" gives "ListFragment1700.filenames.txt".
     */
    static String filenamesFileName(String thingFilenamesKey) {
        return thingFilenamesKey + ".filenames.txt";
    }

    /**
     * Switches the footer to tap-to-load, first re-adding it if onLoadFinished or onResume had
     * removed it. Does nothing when infinite scroll is disabled.
     */
    public void triggerInfiniteScroll() {
        if (isInfiniteScrollEnabled()) {
            if (getThingAdapter().getFooterCount() == 0) {
                getThingAdapter().addFooter(infiniteScroll);
            }
            infiniteScroll.setTapToLoadMode();
        }
    }

    /**
     * Stores the mode for onResume to apply when the fragment is not added.
     */
    private void deferInfiniteScrollMode(InfiniteScrollMode mode) {
        j.a.a_2.f(LOG_TAG).a("deferring change infinite scroll %s", mode);
        deferredScrollMode = mode;
    }

    /**
     * Re-adds the footer the same way as triggerInfiniteScroll, then sets normal loading mode.
     */
    public void startInfiniteScroll() {
        if (isInfiniteScrollEnabled()) {
            if (getThingAdapter().getFooterCount() == 0) {
                getThingAdapter().addFooter(infiniteScroll);
            }
            infiniteScroll.setNormalLoadingMode();
        }
    }

    /**
     * Unlike the other two, it does not re-add a missing footer.
     */
    public void stopInfiniteScroll() {
        if (isInfiniteScrollEnabled()) {
            infiniteScroll.setNoMoreItemsMode();
        }
    }

    /**
     * Switches between the list and the progress container. Showing the list always stops the
     * swipe spinner, even when the list was already shown, which is why that step comes before the
     * equality check. With animate, the two containers cross-fade; without it, pending animations
     * are cleared so visibility changes at once. A layout without the progress container throws.
     */
    private void animateContentShown(boolean shown, boolean animate) {
        if (mProgressContainer == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        if (shown)
            setRefreshingState(false);
        if (showingProgress == shown) {
            return;
        }
        showingProgress = shown;
        if (shown) {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_out));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            } else {
                mProgressContainer.clearAnimation();
                mListContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
            mListContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_out));
            } else {
                mProgressContainer.clearAnimation();
                mListContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.VISIBLE);
            mListContainer.setVisibility(View.GONE);
        }
    }

    protected final void setListShownAnimated(boolean shown) {
        animateContentShown(shown, true);
    }

    protected final void setListShownImmediately(boolean shown) {
        animateContentShown(shown, false);
    }

    /**
     * Does nothing when there is no view.
     */
    private void setRefreshingState(boolean refreshing) {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * The platform double-tap timeout, used by voteOnView.
     */
    private int doubleTapTimeout() {
        return ViewConfiguration.getDoubleTapTimeout();
    }

    protected final RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView != null ? mRecyclerView.getLayoutManager() : null;
    }

    protected final void setEmptyText(int resId) {
        if (mEmptyText != null)
            mEmptyText.setText(resId);
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Ends any pending undo. The adapter's clearRemovedThings is called and the undo snackbar is
     * dismissed, so no undo action stays on screen. It runs before loads, removals and hides, when
     * the snackbar is dismissed, and when the fragment goes inactive.
     */
    void prepareAdapterForChange() {
        if (getThingAdapter() != null) {
            getThingAdapter().clearRemovedThings();
        }
        if (undoSnackbar != null) {
            undoSnackbar.dismiss();
            undoSnackbar = null;
        }
    }

    /**
     * Moves focus to the root view, for example before the list is replaced or a comment tree is
     * removed.
     */
    protected void requestDummyFocus() {
        if (mFocusDummy != null)
            mFocusDummy.requestFocus();
    }

    public int getFirstVisibleItem() {
        return firstVisibleItem;
    }

    public void setListUri(Uri listUri) {
        this.listUri = listUri;
    }

    public Uri getListUri() {
        return listUri;
    }

    public void onListItemClick(View v) {
    }

    /**
     * Read by shouldReloadOnResume against the 3000 ms window.
     */
    private void markLoadTime() {
        lastLoadTime = SystemClock.uptimeMillis();
    }

    private boolean shouldReloadOnResume() {
        return SystemClock.uptimeMillis() - lastLoadTime >= 3000 || !isLoaderRunning();
    }

    /**
     * Requests the next page on loader 1, unless one is already running or the fragment is not
     * added. initLoader reuses an existing loader with the same id, which is why onLoadFinished
     * destroys each loader after its result; the next call then builds a fresh loader for the new
     * URI.
     */
    @Override
    public void loadNextPage() {
        if (isAdded() && !isLoadingNextPage()) {
            Bundle args = new Bundle();
            args.putParcelable("org.example.reddit.ThingItemFragment.KEY_URI", nextPageUri());
            androidx.loader.app.LoaderManager.getInstance(this).initLoader(1, args, this);
        }
    }

    /**
     * Pops the last after key, shrinking the list by one, and appends it as the after parameter to
     * listUri stripped of pagination. Example: keys [k1, k2] give after=k2 and leave [k1]. The
     * after-key list must not be empty, or the remove at index -1 throws.
     */
    protected Uri nextPageUri() {
        final String lastKey = (String) getThingAdapter().getAfterKeys().remove(
                getThingAdapter().getAfterKeys().size() - 1);
        return UrlUtils.removePaginationParams(getListUri())
                .buildUpon()
                .appendQueryParameter("after", lastKey)
                .build();
    }

    /**
     * Starts a full load of loadUri. It ends the undo window, stores the URI, and shows the swipe
     * spinner if the list is on screen or the progress view otherwise. It then destroys loader 1
     * before restarting loader 0, so a next-page result for the old list can no longer be
     * delivered and appended to the new one.
     */
    public void loadThings(Uri loadUri) {
        j.a.a_2.f(LOG_TAG).a("Loading things list uri %s", loadUri);
        prepareAdapterForChange();
        setListUri(loadUri);
        if (isAdded()) {
            if (mRecyclerView.isShown()) {
                setRefreshingState(true);
            } else {
                setListShownAnimated(false);
            }
        } else {
            setListShownImmediately(false);
        }

        androidx.loader.app.LoaderManager lm = androidx.loader.app.LoaderManager.getInstance(this);

        // cancel any pending next-page load
        lm.destroyLoader(1);

        // initiate the thing load
        lm.restartLoader(0, null, this);
    }

    /**
     * initLoader keeps an existing loader 0 and its pending result instead of restarting it,
     * unlike loadThings.
     */
    protected void loadInitial() {
        setListShownImmediately(false);
        androidx.loader.app.LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    /**
     * Wires up a freshly attached adapter: column count, the empty-state and move observers, and
     * the PREVENT_WHEN_EMPTY policy. That policy makes the RecyclerView hold back restored layout
     * state, such as scroll position, until the adapter has items. The final update syncs the
     * empty view with the adapter's current contents.
     */
    protected void attachAdapter(ThingListAdapter adapter) {
        adapter.setColumnCount(columnCount);

        emptyStateObserver = new EmptyStateObserver(
                adapter,
                mSwipeRefreshLayout,
                mEmptyViewContainer);

        moveAnimationObserver = new MoveAnimationObserver(
                mRecyclerView,
                getResources().getInteger(R.integer.recycler_view_animate_move_duration)
        );

        adapter.M(emptyStateObserver);
        adapter.M(moveAnimationObserver);
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        emptyStateObserver.update();
    }

    /**
     * Builds the view. It restores the column count before choosing between staggered grid and
     * linear layout, and reuses the retained adapter or creates one. It installs the animator only
     * when animations are on, then wires the empty view and swipe refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreColumnCount(savedInstanceState);
        }

        final View root = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.d(this, root);

        if (useStaggeredLayout()) {
            mRecyclerView.setLayoutManager(new RifStaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL));
        } else {
            mRecyclerView.setLayoutManager(new RifLinearLayoutManager(getContext()));
        }

        ThingListAdapter adapter;
        // The retained adapter is used once and the field is cleared, so a later view builds a new
        // adapter unless onDestroyView hands one over again.
        if (retainedAdapter != null) {
            adapter = retainedAdapter;
            retainedAdapter = null;
        } else {
            adapter = createAdapter();
        }
        attachAdapter(adapter);

        mRecyclerView.setAdapter(adapter);

        // Created even when animations are off, so updateItemAnimator can install it later.
        savedItemAnimator = createItemAnimator();
        mRecyclerView.setItemAnimator(getRedditSettings().isAnimationsEnabled() ? savedItemAnimator : null);

        infiniteScrollListener = createScrollListener();

        // Tapping the empty view reloads the current URI.
        mEmptyViewContainer.setOnClickListener((View v) -> reloadList());

        mSwipeRefreshLayout.setColorSchemeResources(ThemeColors.getSwipeRefreshColors());
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(ThemeColors.getSwipeRefreshBackgroundColor());

        mSwipeRefreshLayout.setOnRefreshListener(this);

        showingProgress = mRecyclerView.getVisibility() == View.VISIBLE;
        return root;
    }

    protected InfiniteScrollListener createScrollListener() {
        return new InfiniteScrollListener(this);
    }

    protected RecyclerView.ItemAnimator createItemAnimator() {
         return new ThingItemAnimator();
    }

    /**
     * Saves scroll row, URI, menu targets, deferred mode and column count. stashAdapterItems must
     * run before writeAdapterItemsToFile, because the file write looks up the map entry the stash
     * has just created. retainedAdapter is cleared here as well.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("org.example.reddit.ThingItemFragment.scrolledFirstVisibleItem", firstVisibleItem);
        outState.putParcelable("org.example.reddit.ThingItemFragment.KEY_URI", listUri);

        outState.putParcelable("org.example.reddit.ThingItemFragment.shareThreadThing", shareThread);
        outState.putParcelable("org.example.reddit.ThingItemFragment.moreActionsThreadThing", moreActionsThread);
        outState.putParcelable("org.example.reddit.ThingItemFragment.moreActionsCommentThing", moreActionsCommentThing);
        // Written only when a mode is pending; restoreInstanceState checks for the key before
        // reading it.
        if (deferredScrollMode != null) {
            outState.putInt("org.example.reddit.ThingItemFragment.deferredInfiniteScrollMode", deferredScrollMode.ordinal());
        }

        outState.putInt("org.example.reddit.ThingItemFragment.column-count", columnCount);

        if (getThingAdapter() != null) {
            stashAdapterItems(outState);
            getThingAdapter().saveInstanceState(outState);
            // Skips the write when the adapter reports its items as already saved.
            if (thingFilenamesKey != null
                    && !getThingAdapter().areItemsSaved()) {
                writeAdapterItemsToFile();
            }
        }
        retainedAdapter = null;
        if (infiniteScrollListener != null)
            infiniteScrollListener.saveInstanceState(outState);
    }

    /**
     * Registration lasts from onStart to onStop, so stopped fragments miss non-sticky events. A
     * sticky LoginEvent is delivered as soon as registration happens.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Drops the stash made by a save that this instance outlived, and syncs the item animator with
     * the setting. It then applies any deferred footer mode, re-reads the screen flags and may
     * force the app bar open.
     */
    @Override
    public void onResume() {
        j.a.a_2.f(LOG_TAG).a("onResume");
        super.onResume();

        DialogHelper.reattachDialogCallbacks(this);
        // The instance resumed, so no restore needs the stashed filename list, and it is removed
        // from the static map.
        if (thingFilenamesKey != null) {
            PENDING_ITEM_FILENAMES.remove(thingFilenamesKey);
            thingFilenamesKey = null;
        }

        updateItemAnimator();

        if (deferredScrollMode != null) {
            switch (deferredScrollMode) {
                case NORMAL_LOADING:
                    startInfiniteScroll();
                    break;
                case TAP_TO_LOAD:
                    triggerInfiniteScroll();
                    break;
                case NO_MORE_ITEMS:
                    // With no items, the footer is removed entirely instead of showing a
                    // no-more-items footer.
                    if (getThingAdapter().isEmpty()) {
                        getThingAdapter().removeFooter(infiniteScroll);
                    } else {
                        stopInfiniteScroll();
                    }
                    break;
                default:
                    break;
            }
            deferredScrollMode = null;
        }

        wideScreen = DeviceUtils.isWideScreen();
        twoPaneEnabled = DeviceUtils.isTwoPane();
        // When the screen is wide or two-pane is off, the MainActivity app bar is forced visible.
        if (wideScreen || !twoPaneEnabled) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                AppBarLayout toolbarLayout = ((MainActivity) activity).getAppBarLayout();
                if (toolbarLayout != null) {
                    ActivityWindowHelper.showAppBar(toolbarLayout);
                }
            }
        }

        // Clears any translation left by the slide animations.
        mRecyclerView.setTranslationY(0f);
    }

    /**
     * Keeps the RecyclerView's animator in step with the animations setting, using the instance
     * made in onCreateView.
     */
    private void updateItemAnimator() {
        if (getRedditSettings().isAnimationsEnabled() && mRecyclerView.getItemAnimator() == null) {
            mRecyclerView.setItemAnimator(savedItemAnimator);
        } else if (!getRedditSettings().isAnimationsEnabled() && mRecyclerView.getItemAnimator() != null) {
            mRecyclerView.setItemAnimator(null);
        }
    }

    @Override
    public void voteUp(final View v) {
        voteOnView(v, true);
    }

    @Override
    public void voteDown(final View v) {
        voteOnView(v, false);
    }

    /**
     * Applies a vote locally first, then sends it. Archived threads and comments show a toast and
     * are not voted on. Otherwise likes and score come from VoteHelper, the row is rebound, and a
     * VoteRequestTask is queued. Without login, the user is asked to log in.
     */
    private void voteOnView(View v, boolean upvote) {
        // Measured from the last onFragmentActive, not from the previous tap. Inside that window
        // the view is only toggled invisible and visible, and no vote is sent.
        if (SystemClock.uptimeMillis() - lastPauseTime < doubleTapTimeout()) {
            // this is a second click of a double-click
            v.setVisibility(View.INVISIBLE);
            v.setVisibility(View.VISIBLE);
            return;
        }
        if (getRedditSettings().isLoggedIn()) {
            Thing votable = (Thing) v.getTag(R.id.TAG_VIEW_CLICK);
            Boolean likes = null;
            if (votable instanceof ThreadThing) {
                ThreadThing thread = (ThreadThing) votable;
                if (thread.isArchived()) {
                    Toast.makeText(getActivity(), R.string.error_voting_archived_toast, Toast.LENGTH_LONG).show();
                    return;
                }
                likes = VoteHelper.computeLikes(upvote ? VoteHelper.VoteDirection.UP : VoteHelper.VoteDirection.DOWN, thread.getLikes());
                long newScore = VoteHelper.computeScore(upvote ? VoteHelper.VoteDirection.UP : VoteHelper.VoteDirection.DOWN, thread.getScore(), thread.getLikes());
                thread.setLikes(likes);
                thread.setScore(newScore);
            } else if (votable instanceof CommentThing) {
                CommentThing comment = (CommentThing) votable;
                if (comment.isArchived()) {
                    Toast.makeText(getActivity(), R.string.error_voting_archived_toast, Toast.LENGTH_LONG).show();
                    return;
                }
                likes = VoteHelper.computeLikes(upvote ? VoteHelper.VoteDirection.UP : VoteHelper.VoteDirection.DOWN, comment.getLikes());
                // A comment's score is ups minus downs, and only the side voted on is written
                // back. Example: ups 10, downs 2 (score 8) with a new score of 9 sets ups to 9 + 2
                // = 11. A down vote giving 7 sets downs to 10 - 7 = 3.
                long newScore = VoteHelper.computeScore(upvote ? VoteHelper.VoteDirection.UP : VoteHelper.VoteDirection.DOWN,
                        comment.getUps() - comment.getDowns(), comment.getLikes());
                comment.setLikes(likes);
                if (upvote) {
                    comment.setUps(newScore + comment.getDowns());
                } else {
                    comment.setDowns(comment.getUps() - newScore);
                }
            }
            refreshItemForView(v);
            TaskExecutor.executeApiTask(
                    new VoteRequestTask(votable.getName(), likes, getActivity()));
        } else {
            promptLogin(R.string.vote_requires_login);
        }
    }

    /**
     * Request code 1 goes to OAuth2Manager, and onActivityResult passes the result back to it.
     */
    public void promptLogin(int descriptionId) {
        OAuth2Manager.getInstance().requestLogin(descriptionId, 1, this);
    }

    /**
     * Removing before posting keeps at most one pending copy of each runnable, here and in the two
     * helpers below.
     */
    private void scheduleRestoreItemAnimator() {
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(restoreItemAnimatorRunnable);
            mRecyclerView.post(restoreItemAnimatorRunnable);
        }
    }

    private void scheduleScrollListenerAttach() {
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(attachScrollListenerRunnable);
            mRecyclerView.post(attachScrollListenerRunnable);
        }
    }

    private void scheduleRefreshScroll() {
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(refreshScrollRunnable);
            mRecyclerView.post(refreshScrollRunnable);
        }
    }

    /**
     * Turns item animations off until the next loop iteration, when scheduleRestoreItemAnimator
     * puts the saved animator back. Does nothing when animations are already off.
     */
    protected void disableItemAnimator() {
        if (mRecyclerView != null
                && mRecyclerView.getItemAnimator() != null) {
            mRecyclerView.setItemAnimator(null);
            scheduleRestoreItemAnimator();
        }
    }

    /**
     * Opens the comment's permalink in MainActivity with context=3 added to the query.
     */
    public void context(View v) {
        final CommentThing comment = (CommentThing) v.getTag(R.id.TAG_VIEW_CLICK);
        Intent i =
                new Intent("android.intent.action.VIEW",
                        UrlUtils.getCommentPermalinkUri(comment)
                                .buildUpon()
                                .appendQueryParameter("context", "3")
                                .build(),
                        requireActivity().getApplicationContext(),
                        MainActivity.class);
        requireActivity().startActivity(i);
    }

    /**
     * A link without a scheme gets the default one before copying; the toast shows what was
     * copied.
     */
    protected void copyLink(ThreadThing thread) {
        Uri uri = thread.getUrlUri();
        if (TextUtils.isEmpty(uri.getScheme()))
            uri = UrlUtils.withDefaultScheme(uri);
        ClipboardUtils.copyText(getContext(), null, uri.toString());
        Toast.makeText(getContext(), uri.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Copies the thread's absolute permalink and shows it in a toast.
     */
    protected void copyPermalink(ThreadThing thread) {
        final String permalink = UrlUtils.permalinkToAbsoluteUri(thread.getPermalink()).toString();
        ClipboardUtils.copyText(getContext(), null, permalink);
        Toast.makeText(getContext(), permalink,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Shares the link URL, adding the default scheme when it has none, with the thread title.
     */
    protected void shareLink(ThreadThing thread) {
        Uri uri = thread.getUrlUri();
        ShareUtils.share(
                this,
                (TextUtils.isEmpty(uri.getScheme()) ? UrlUtils.withDefaultScheme(uri) : uri).toString(),
                thread.getTitle(),
                getString(R.string.share_link));
    }

    /**
     * For sharing comments permalink to this thread.
     */
    protected void shareComments(ThreadThing thread) {
        ShareUtils.share(this, UrlUtils.permalinkToShareUri(thread.getPermalink()).toString(), thread.getTitle(), getString(R.string.share_comments_permalink));
    }

    /**
     * Passes the whole thread to CrosspostActivity as a Parcelable extra.
     */
    protected void startCrosspost(ThreadThing thread) {
        Intent submitIntent = new Intent(requireContext().getApplicationContext(), CrosspostActivity.class);
        submitIntent.putExtra("org.example.reddit.EXTRA_THREAD_THING", (Parcelable) thread);
        startActivity(submitIntent);
    }

    public void openProfile(String username) {
        Intent i = new Intent(requireContext().getApplicationContext(), ProfileActivity.class);
        i.putExtra("org.example.reddit.username", username);
        startActivity(i);
    }

    /**
     * Fills the share menu and remembers the thread for handleShareMenu. Link items appear only
     * for non-self posts. The crosspost slot holds either the action or an entry explaining that
     * crossposting is not allowed.
     */
    public void onMenuThreadShown(final Menu menu, final View view, final int menuId) {
        shareThread = (ThreadThing) view.getTag(R.id.TAG_VIEW_CLICK);
        if (!shareThread.isSelf()) {
            menu.add(menuId, R.id.menu_share_link, 0, R.string.share_link);
            menu.add(menuId, R.id.menu_copy_link, 0, R.string.copy_link);
        }
        menu.add(menuId, R.id.menu_share_comments_permalink, 0, R.string.share_comments_permalink);
        menu.add(menuId, R.id.menu_copy_comments_permalink, 0, R.string.copy_comments_permalink);
        if (shareThread.isCrosspostable())
            menu.add(menuId, R.id.menu_crosspost, 0, R.string.crosspost);
        else
            menu.add(menuId, R.id.menu_crosspost_not_allowed, 0, R.string.crosspost_not_allowed);
    }

    /**
     * Handles the items added by onMenuThreadShown, using shareThread. Returns false for any other
     * id so the caller can try elsewhere.
     */
    protected boolean handleShareMenu(MenuItem item) {
        if (item.getItemId() == R.id.menu_share_link) {
            shareLink(shareThread);
            return true;
        }
        if (item.getItemId() == R.id.menu_copy_link) {
            copyLink(shareThread);
            return true;
        }
        if (item.getItemId() == R.id.menu_share_comments_permalink) {
            shareComments(shareThread);
            return true;
        }
        if (item.getItemId() == R.id.menu_copy_comments_permalink) {
            copyPermalink(shareThread);
            return true;
        }
        if (item.getItemId() == R.id.menu_crosspost) {
            startCrosspost(shareThread);
            return true;
        }
        if (item.getItemId() == R.id.menu_crosspost_not_allowed) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.crosspost_not_allowed_message)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            return true;
        }
        return false;
    }

    /**
     * Fills the thread context menu and stores the thread in moreActionsThread. Which entries
     * appear depends on whether the post is a link, whether the current user wrote it, whether
     * they are logged in, and whether they moderate its subreddit.
     */
    protected void populateThreadMenu(final ContextMenu menu, final View view, final int menuId) {
        moreActionsThread = (ThreadThing) view.getTag(R.id.TAG_VIEW_CLICK);
        menu.add(menuId, R.id.menu_view_subreddit, 0, getString(R.string.view_r_subreddit, moreActionsThread.getSubreddit()));
        // The first crosspost parent is the one offered, matching handleThreadMenu.
        if (moreActionsThread.getCrosspostParentList() != null && !moreActionsThread.getCrosspostParentList().isEmpty()) {
            ThreadThing crosspostParent = (ThreadThing) moreActionsThread.getCrosspostParentList().get(0);
            menu.add(menuId, R.id.menu_view_crosspost_parent, 0,
                    getString(R.string.view_crosspost_parent_r, crosspostParent.getSubreddit()));
        }
        final boolean hasAuthor = moreActionsThread.hasAuthor();
        if (hasAuthor) {
            menu.add(menuId, R.id.menu_user_profile, 0, getString(R.string.user_profile, moreActionsThread.getAuthor()));
        }

        if (!moreActionsThread.isSelf()) {
            final Uri uri = moreActionsThread.getUrlUri();
            final ExternalApp externalApp = moreActionsThread.getExternalApp();
            // In-app opening needs a URI that does not require an external app, plus either an
            // allowing override on the thread or the internal-browser or custom-tabs setting. The
            // condition for the in-app item also accepts FORCE_EXTERNAL_ALWAYS, and exactly one of
            // the two open items is added.
            boolean inAppAvailable = !ExternalAppUtils.requiresExternalApp(uri)
                    && (externalApp == ExternalApp.ALLOW_IN_APP_OVERRIDE
                    || getRedditSettings().isUseInternalBrowser()
                    || getRedditSettings().isUseCustomTabs());
            if (externalApp == ExternalApp.FORCE_EXTERNAL_ALWAYS || inAppAvailable) {
                menu.add(menuId, R.id.menu_open_link_in_app, 0, R.string.open_link_in_app);
            } else {
                menu.add(menuId, R.id.menu_open_link_browser, 0, R.string.open_link_browser);
            }
        }

        menu.add(menuId, R.id.menu_open_comments_browser, 0, R.string.open_comments_browser);

        // Ownership is a case-insensitive match of author and username; the author must not be
        // null.
        boolean own = moreActionsThread.getAuthor().equalsIgnoreCase(getRedditSettings().getUsername());
        // Moderator status needs a non-empty moderated list and moderation of this subreddit.
        final boolean moderatedByUser = ModUtils.hasModeratedSubreddits() && ModUtils.isModeratorOf(getActivity(), moreActionsThread.getSubreddit());

        if (own) {
            menu.add(menuId, R.id.menu_delete, 0, R.string.delete);
            if (moreActionsThread.isNsfw()) {
                menu.add(menuId, R.id.menu_unmark_nsfw, 0, R.string.unmark_nsfw);
            } else {
                menu.add(menuId, R.id.menu_mark_nsfw, 0, R.string.mark_nsfw);
            }
            if (moreActionsThread.isSpoiler()) {
                menu.add(menuId, R.id.menu_unmark_spoiler, 0, R.string.unmark_spoiler);
            } else {
                menu.add(menuId, R.id.menu_mark_spoiler, 0, R.string.mark_spoiler);
            }
        } else if (getRedditSettings().isLoggedIn()) {
            menu.add(menuId, R.id.menu_report_post, 0, R.string.report_post);
        }

        menu.add(menuId, R.id.menu_filter_subreddit_threads_options, 0,
                getString(R.string.filter_subreddit_threads_options, moreActionsThread.getSubreddit()));

        if (moderatedByUser) {
            // needsReview means any user or mod report is listed; reported means a positive report
            // count, with a null count treated as none.
            final boolean needsReview = !moreActionsThread.getUserReports().isEmpty()
                    || !moreActionsThread.getModReports().isEmpty();
            final boolean reported = moreActionsThread.getNumReports() != null
                    && moreActionsThread.getNumReports() > 0;

            if (needsReview) {
                menu.add(menuId, R.id.menu_view_report_reasons, 0, R.string.mod_view_report_reasons);
            }
            menu.add(menuId, R.id.menu_spam, 0, R.string.mod_spam);
            menu.add(menuId, R.id.menu_remove, 0, R.string.mod_remove);
            // Unapproved posts get approve. Already approved posts get re-approve only when
            // reported again.
            if (TextUtils.isEmpty(moreActionsThread.getApprovedBy())) {
                menu.add(menuId, R.id.menu_approve_link, 0, R.string.mod_approve_link);
            } else if (reported) {
                menu.add(menuId, R.id.menu_reapprove_link, 0, R.string.mod_reapprove_link);
            }
            // Unignore is offered whenever reports are ignored; ignore is offered only when there
            // is something to review.
            if (moreActionsThread.isIgnoreReports()) {
                menu.add(menuId, R.id.menu_unignore_reports, 0, R.string.mod_unignore_reports);
            } else if (needsReview) {
                menu.add(menuId, R.id.menu_ignore_reports, 0, R.string.mod_ignore_reports);
            }
            // Locking is not offered on archived posts.
            if (!moreActionsThread.isArchived()) {
                if (moreActionsThread.isLocked())
                    menu.add(menuId, R.id.menu_unlock_post, 0, R.string.mod_unlock_post);
                else
                    menu.add(menuId, R.id.menu_lock_post, 0, R.string.mod_lock_post);
            }
            // An owner already has the NSFW and spoiler items from the own block. Moderators
            // therefore get the mod-labelled versions only on other people's posts, which avoids
            // duplicate ids.
            if (!own) {
                if (moreActionsThread.isNsfw()) {
                    menu.add(menuId, R.id.menu_unmark_nsfw, 0, R.string.mod_unmark_nsfw);
                } else {
                    menu.add(menuId, R.id.menu_mark_nsfw, 0, R.string.mod_mark_nsfw);
                }
                if (moreActionsThread.isSpoiler()) {
                    menu.add(menuId, R.id.menu_unmark_spoiler, 0, R.string.mod_unmark_spoiler);
                } else {
                    menu.add(menuId, R.id.menu_mark_spoiler, 0, R.string.mod_mark_spoiler);
                }
            }
        }

        // Flair is offered to owners and moderators, with the moderator label taking precedence.
        if (moderatedByUser || own) {
            menu.add(menuId, R.id.menu_link_flair, 0,
                    moderatedByUser ? R.string.mod_link_flair : R.string.link_flair);
        }

        // Banning needs a visible author other than oneself.
        if (moderatedByUser && !own && hasAuthor) {
            menu.add(menuId, R.id.menu_ban_user, 0, R.string.mod_ban_user);
        }
    }

    /**
     * Dispatches thread menu items against moreActionsThread. Actions that delete or change flags
     * go through a ConfirmDialogFragment whose positive button queues the API task and posts an
     * event, so every registered subscriber showing the thread updates it. Approve and
     * report-ignore act at once. Unknown ids return false.
     */
    protected boolean handleThreadMenu(MenuItem item) {
        int itemId = item.getItemId();
        // Share and copy items are forwarded to handleShareMenu, which uses shareThread, not
        // moreActionsThread.
        if (itemId == R.id.menu_share_link || itemId == R.id.menu_share_comments_permalink) {
            return handleShareMenu(item);
        } else if (itemId == R.id.menu_copy_link || itemId == R.id.menu_copy_comments_permalink) {
            return handleShareMenu(item);
        } else if (itemId == R.id.menu_save || itemId == R.id.menu_unsave) {
            toggleSaveThread(moreActionsThread);
            return true;
        } else if (itemId == R.id.menu_hide || itemId == R.id.menu_unhide) {
            hideThreadWithUndo(moreActionsThread);
            return true;
        } else if (itemId == R.id.menu_open_link_browser) {
            LinkHandler.openInBrowser(moreActionsThread.getUrlUri(), getActivity());
            return true;
        } else if (itemId == R.id.menu_open_link_in_app) {
            String url = moreActionsThread.getUrl();
            String permalink = moreActionsThread.getPermalink();
            String title = moreActionsThread.getTitle();
            boolean nsfw = moreActionsThread.isNsfw();
            MediaType mediaType = MediaType.fromPostHint(moreActionsThread.getPostHint());
            // Origin and fragment manager are passed only when the host is MainActivity.
            BrowserOrigin origin = getActivity() instanceof MainActivity ? BrowserOrigin.FROM_THREADS_OPEN_BROWSER : null;
            LinkHandler.openLinkInApp(url, null, permalink, title, nsfw, mediaType,
                    getActivity() instanceof MainActivity ? getFragmentManager() : null, getContext(), origin);
            return true;
        } else if (itemId == R.id.menu_open_comments_browser) {
            LinkHandler.openInBrowser(UrlUtils.permalinkToAbsoluteUri(moreActionsThread.getPermalink()), getActivity());
            return true;
        } else if (itemId == R.id.menu_user_profile) {
            openProfile(moreActionsThread.getAuthor());
            return true;
        } else if (itemId == R.id.menu_view_crosspost_parent) {
            LinkHandler.openRedditUri(UrlUtils.permalinkToUri(((ThreadThing) moreActionsThread.getCrosspostParentList().get(0)).getPermalink()),
                    getContext(), LinkTarget.COMMENTS);
            return true;
        } else if (itemId == R.id.menu_delete) {
            // After queueing the delete, the thread is removed from this adapter directly, and no
            // event is posted.
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.delete,
                    R.string.delete_post_question,
                    R.string.yes,
                    0,
                    R.string.no);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new DeleteThingTask(
                        moreActionsThread.getName(),
                        moreActionsThread.getSubreddit(),
                        getActivity()));
                ThingListAdapter adapter = getThingAdapter();
                if (adapter != null) {
                    adapter.removeThing(moreActionsThread);
                }
            });
            dialog.show(getFragmentManager(), "confirm_delete");
            return true;
        } else if (itemId == R.id.menu_mark_nsfw) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.mark_nsfw,
                    R.string.mark_nsfw_question,
                    R.string.yes,
                    0,
                    R.string.no);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new MarkNsfwTask(
                        moreActionsThread.getName(),
                        moreActionsThread.getSubreddit(),
                        getActivity()));
                EventBus.getDefault().post(new NsfwChangeEvent(moreActionsThread, true));
            });
            dialog.show(getFragmentManager(), "confirm_mark_nsfw");
            return true;
        } else if (itemId == R.id.menu_unmark_nsfw) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.unmark_nsfw,
                    R.string.unmark_nsfw_question,
                    R.string.yes,
                    0,
                    R.string.no);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new UnmarkNsfwTask(
                        moreActionsThread.getName(),
                        moreActionsThread.getSubreddit(),
                        getActivity()));
                EventBus.getDefault().post(new NsfwChangeEvent(moreActionsThread, false));
            });
            dialog.show(getFragmentManager(), "confirm_unmark_nsfw");
            return true;
        } else if (itemId == R.id.menu_mark_spoiler) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.mark_spoiler,
                    R.string.mark_spoiler_question,
                    R.string.yes,
                    0,
                    R.string.no);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new MarkSpoilerTask(
                        moreActionsThread.getName(),
                        getActivity()));
                EventBus.getDefault().post(new SpoilerChangeEvent(moreActionsThread, true));
            });
            dialog.show(getFragmentManager(), "confirm_mark_spoiler");
            return true;
        } else if (itemId == R.id.menu_unmark_spoiler) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.unmark_spoiler,
                    R.string.unmark_spoiler_question,
                    R.string.yes,
                    0,
                    R.string.no);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new UnmarkSpoilerTask(
                        moreActionsThread.getName(),
                        getActivity()));
                EventBus.getDefault().post(new SpoilerChangeEvent(moreActionsThread, false));
            });
            dialog.show(getFragmentManager(), "confirm_unmark_spoiler");
            return true;
        } else if (itemId == R.id.menu_report_post) {
            showReportDialog(moreActionsThread.getName(), moreActionsThread.getSubreddit());
            return true;
        } else if (itemId == R.id.menu_filter_subreddit_threads_options) {
            // On confirmation the subreddit is added to the local filter list; no API call is
            // made.
            final String subreddit = moreActionsThread.getSubreddit();
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstanceWithText(
                    getString(R.string.filter_subreddit_title),
                    getString(R.string.filter_subreddit_message, subreddit),
                    getString(R.string.yes_block),
                    null,
                    getString(R.string.Cancel));
            dialog.setOnPositiveListener(() -> {
                SubredditFilter.addFilteredSubreddit(getActivity(), subreddit);
                Toast.makeText(getActivity(), getString(R.string.filtered_subreddit, subreddit), Toast.LENGTH_LONG).show();
            });
            dialog.show(getFragmentManager(), "confirm_filter_subreddit");
            return true;
        } else if (itemId == R.id.menu_distinguish) {
            // Here the dialog's negative button is labelled remove and undistinguishes, so either
            // answer sends a DistinguishTask.
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.distinguish,
                    R.string.distinguish_question,
                    R.string.yes,
                    0,
                    R.string.remove);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new DistinguishTask(
                        DistinguishTask.Type.YES,
                        moreActionsThread.getName(),
                        getActivity()));
                Toast.makeText(getActivity(), R.string.distinguished, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new DistinguishEvent(moreActionsThread, "moderator"));
            });
            dialog.setOnNegativeListener(() -> {
                TaskExecutor.executeApiTask(new DistinguishTask(
                        DistinguishTask.Type.NO,
                        moreActionsThread.getName(),
                        getActivity()));
                Toast.makeText(getActivity(), R.string.undistinguished, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new DistinguishEvent(moreActionsThread, null));
            });
            dialog.show(getFragmentManager(), "confirm_distinguish");
            return true;
        } else if (itemId == R.id.menu_view_report_reasons) {
            ReportReasonsDialogFragment.newInstance(
                    moreActionsThread.getTitle(),
                    moreActionsThread.getFormattedReports(getResources()),
                    getString(R.string.Done))
                    .w3(getFragmentManager(), "view_report_reasons");
            return true;
        } else if (itemId == R.id.menu_spam) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.spam,
                    R.string.spam_question,
                    R.string.yes,
                    0,
                    R.string.no);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new MarkSpamTask(
                        moreActionsThread.getName(),
                        moreActionsThread.getSubreddit(),
                        getActivity()));
                Toast.makeText(getActivity(), R.string.marked_spam, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new RemoveThingEvent(moreActionsThread, getRedditSettings().getUsername()));
            });
            dialog.show(getFragmentManager(), "confirm_spam");
            return true;
        } else if (itemId == R.id.menu_remove) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.remove,
                    R.string.remove_question,
                    R.string.yes,
                    0,
                    R.string.no);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new RemoveTask(
                        moreActionsThread.getName(),
                        moreActionsThread.getSubreddit(),
                        getActivity()));
                Toast.makeText(getActivity(), R.string.removed, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new RemoveThingEvent(moreActionsThread, getRedditSettings().getUsername()));
            });
            dialog.show(getFragmentManager(), "confirm_remove");
            return true;
        } else if (itemId == R.id.menu_approve_link || itemId == R.id.menu_reapprove_link) {
            // Approval needs no confirmation, and the event carries the current username as
            // approver.
            TaskExecutor.executeApiTask(new ApproveTask(
                    moreActionsThread.getName(),
                    moreActionsThread.getSubreddit(),
                    getActivity()));
            Toast.makeText(getActivity(), R.string.approved, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new ApproveThingEvent(moreActionsThread, getRedditSettings().getUsername()));
            return true;
        } else if (itemId == R.id.menu_ignore_reports) {
            TaskExecutor.executeApiTask(new IgnoreReportsTask(
                    moreActionsThread.getName(),
                    getActivity()));
            Toast.makeText(getActivity(), R.string.ignoring_reports, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new IgnoreReportsEvent(moreActionsThread, true));
            return true;
        } else if (itemId == R.id.menu_unignore_reports) {
            TaskExecutor.executeApiTask(new UnignoreReportsTask(
                    moreActionsThread.getName(),
                    getActivity()));
            Toast.makeText(getActivity(), R.string.unignoring_reports, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new IgnoreReportsEvent(moreActionsThread, false));
            return true;
        } else if (itemId == R.id.menu_lock_post) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.lock_post_title,
                    R.string.lock_post_question,
                    R.string.yes,
                    0,
                    R.string.no);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new LockTask(
                        moreActionsThread.getName(),
                        getContext()));
                Toast.makeText(getContext(), R.string.locked_post, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new LockThreadEvent(moreActionsThread, true));
            });
            dialog.show(getFragmentManager(), "confirm_lock_post");
            return true;
        } else if (itemId == R.id.menu_unlock_post) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.unlock_post_title,
                    R.string.unlock_post_question,
                    R.string.yes,
                    0,
                    R.string.no);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new UnlockTask(
                        moreActionsThread.getName(),
                        getContext()));
                Toast.makeText(getContext(), R.string.unlocked_post, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new LockThreadEvent(moreActionsThread, false));
            });
            dialog.show(getFragmentManager(), "confirm_unlock_post");
            return true;
        } else if (itemId == R.id.menu_ban_user) {
            showBanDialog(moreActionsThread.getAuthor(), moreActionsThread.getSubreddit());
            return true;
        } else if (itemId == R.id.menu_link_flair) {
            LinkFlairSelectDialogFragment
                    .newInstance(moreActionsThread.getName(), moreActionsThread.getSubreddit(), 0)
                    .show(getFragmentManager(), "link_flair");
            return true;
        } else if (itemId == R.id.menu_toggle_inbox_replies) {
            // The positive button enables inbox replies and the negative one disables them, each
            // with its own task.
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.toggle_inbox_replies,
                    R.string.toggle_inbox_replies_question,
                    R.string.yes,
                    0,
                    R.string.no);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new EnableInboxRepliesTask(moreActionsThread.getName(), getActivity()));
                Toast.makeText(getActivity(), R.string.enabled_inbox_replies, Toast.LENGTH_SHORT).show();
            });
            dialog.setOnNegativeListener(() -> {
                TaskExecutor.executeApiTask(new DisableInboxRepliesTask(moreActionsThread.getName(), getActivity()));
                Toast.makeText(getActivity(), R.string.disabled_inbox_replies, Toast.LENGTH_SHORT).show();
            });
            dialog.show(getFragmentManager(), "confirm_distinguish");
            return true;
        } else if (itemId == R.id.menu_contest_mode) {
            // The positive button turns contest mode on and the negative one turns it off.
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.contest_mode,
                    R.string.contest_mode_question,
                    R.string.on,
                    0,
                    R.string.off);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new ContestModeTask(moreActionsThread.getName(), true, getActivity()));
                Toast.makeText(getActivity(), R.string.contest_mode_on, Toast.LENGTH_SHORT).show();
            });
            dialog.setOnNegativeListener(() -> {
                TaskExecutor.executeApiTask(new ContestModeTask(moreActionsThread.getName(), false, getActivity()));
                Toast.makeText(getActivity(), R.string.contest_mode_off, Toast.LENGTH_SHORT).show();
            });
            dialog.show(getFragmentManager(), "confirm_contest_mode");
            return true;
        }
        return false;
    }

    /**
     * Flips the saved flag locally before the request runs, so the UI shows the new state at once.
     * It needs login and a network connection; otherwise a login prompt or an error toast appears
     * and nothing changes.
     */
    protected void toggleSaveThread(ThreadThing thread) {
        if (getRedditSettings().isLoggedIn()) {
            if (NetworkUtils.isConnected(requireContext())) {
                if (thread.isSaved()) {
                    thread.setSaved(false);
                    TaskExecutor.executeApiTask(new UnsaveThreadTask(thread.getName(), getActivity()));
                    Toast.makeText(getActivity(), R.string.unsaved, Toast.LENGTH_SHORT).show();
                } else {
                    thread.setSaved(true);
                    TaskExecutor.executeApiTask(new SaveThreadTask(thread.getName(), getActivity()));
                    Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), R.string.error_no_network_connectivity, Toast.LENGTH_LONG).show();
            }
        } else {
            promptLogin(R.string.save_thread_requires_login);
        }
    }

    /**
     * Scrolls from a page separator to the next page boundary by walking forward to the next
     * separator or the last thing position. Example: with separators at 10 and 35, tapping 10
     * scrolls to 35. With no match it scrolls to the last position counted by o(), and when that
     * count is 0 it does nothing.
     */
    public void nextPage(View v) {
        ThingListAdapter adapter = getThingAdapter();
        if (adapter == null)
            return;
        int position = adapter.getPosition((PageThing) v.getTag(R.id.TAG_VIEW_CLICK));
        int itemCount = adapter.o();
        while (++position < itemCount) {
            if (adapter.isLastThingPosition(position)
                    || adapter.getItem(position) instanceof PageThing) {
                mRecyclerView.smoothScrollToPosition(position);
                return;
            }
        }
        if (itemCount > 0) {
            mRecyclerView.smoothScrollToPosition(itemCount - 1);
        }
    }

    /**
     * Walks back from the row just before the tapped separator. Reaching the first thing position
     * scrolls there; reaching an earlier separator scrolls to the row before it. Example: with
     * separators at 10 and 35, tapping 35 scrolls to 9. With no match it scrolls to 0.
     */
    public void prevPage(View v) {
        ThingListAdapter adapter = getThingAdapter();
        if (adapter == null)
            return;
        int position = adapter.getPosition((PageThing) v.getTag(R.id.TAG_VIEW_CLICK)) - 1;
        while (position >= 0) {
            if (adapter.isFirstThingPosition(position)) {
                mRecyclerView.smoothScrollToPosition(position);
                return;
            } else if (adapter.getItem(position) instanceof PageThing) {
                mRecyclerView.smoothScrollToPosition(position > 0 ? position - 1 : position);
                return;
            }
            --position;
        }
        mRecyclerView.smoothScrollToPosition(0);
    }

    public void permalinkComment(View v) {
        final CommentThing comment = (CommentThing) v.getTag(R.id.TAG_VIEW_CLICK);
        openPermalink(comment);
    }

    protected void openPermalink(CommentThing comment) {
        PermalinkDialogFragment
                .newInstance(comment)
                .w3(getFragmentManager(), "permalink");
    }

    /**
     * Toggles the save and rebinds the tapped row at once.
     */
    public void saveComment(View v) {
        final CommentThing comment = (CommentThing) v.getTag(R.id.TAG_VIEW_CLICK);
        toggleSaveComment(comment);
        refreshItemForView(v);
    }

    /**
     * Same rules as toggleSaveThread, but no toast is shown on success.
     */
    private void toggleSaveComment(CommentThing comment) {
        if (getRedditSettings().isLoggedIn()) {
            if (NetworkUtils.isConnected(requireContext())) {
                if (comment.isSaved()) {
                    comment.setSaved(false);
                    TaskExecutor.executeApiTask(new UnsaveCommentTask
                            (comment.getName(), comment.getSubreddit(), getActivity()));
                } else {
                    comment.setSaved(true);
                    TaskExecutor.executeApiTask(new SaveCommentTask
                            (comment.getName(), comment.getSubreddit(), getActivity()));
                }
            } else {
                Toast.makeText(getContext(), R.string.error_no_network_connectivity, Toast.LENGTH_LONG).show();
            }
        } else {
            promptLogin(R.string.save_comment_requires_login);
        }
    }

    /**
     * Clears the adapter's selection.
     */
    public void clearPendingUpdates() {
        ThingListAdapter adapter = getThingAdapter();
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * Clears the selection and refreshes its old row through the batched queue; -1 means nothing
     * was selected.
     */
    public void commitPendingRemovalNotify() {
        if (getThingAdapter() != null && getThingAdapter().hasSelection()) {
            final int removedPosition = getThingAdapter().getSelectedPosition();
            getThingAdapter().clearSelection();
            if (removedPosition != -1) {
                queuePositionUpdate(removedPosition);
            }
        }
    }

    /**
     * Like commitPendingRemovalNotify, but passes the old row straight to adapter.u instead of
     * queueing it.
     */
    public void clearPendingUpdatesIfAny() {
        ThingListAdapter adapter = getThingAdapter();
        if (adapter != null && adapter.hasSelection()) {
            final int removedPosition = adapter.getSelectedPosition();
            adapter.clearSelection();
            if (removedPosition != -1) {
                adapter.u(removedPosition);
            }
        }
    }

    /**
     * Toggles the hidden state of the tapped item, and clears the selection if that item held it.
     */
    public void hideComment(View v) {
        IndentableThing thing = (IndentableThing) v.getTag(R.id.TAG_VIEW_CLICK);
        ThingListAdapter adapter = getThingAdapter();
        if (thing == null || adapter == null)
            return;
        adapter.toggleHidden(thing);
        final int adapterPosition = adapter.getPosition(thing);
        if (adapterPosition != -1) {
            updateIfCurrentItem(adapterPosition);
        }
    }

    public void hideThread(View v) {
        ThreadThing thread = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);
        hideThreadWithUndo(thread);
    }

    /**
     * Hides or unhides a thread and offers an undo. Order matters: the previous undo window closes
     * first, then the thread flag and API call flip. Next the adapter applies the new state and
     * reports how many rows it affected, and the selection is cleared. The snackbar is posted
     * after the remove animation duration when animations are on, or on the next loop otherwise.
     */
    private void hideThreadWithUndo(ThreadThing thread) {
        if (getRedditSettings().isLoggedIn()) {
            prepareAdapterForChange();
            toggleThreadHidden(thread);
            int numToHide = getThingAdapter().applyHiddenState(thread);
            clearPendingUpdates();

            String status = thread.isHidden()
                    ? getString(R.string.n_hidden, numToHide)
                    : getString(R.string.n_unhidden, numToHide);
            View view = getView();
            // Without a view no snackbar is shown, though the hide has already been applied.
            if (view == null) return;
            final String message = status;
            // Runs later, so it fetches the view again through o1() and gives up if it is gone.
            // The snackbar stays until it is dismissed, and dismissal closes the undo window
            // through prepareAdapterForChange.
            Runnable showUndo = new Runnable() {
                @Override
                public void run() {
                    View view = o1();
                    if (view == null) return;
                    Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(R.string.undo, (View v) -> undoHideThreads());
                    snackbar.d0(androidx.core.content.ContextCompat.getColor(K2(), R.color.undo_snackbar_action));
                    snackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {
                            super.onDismissed(transientBottomBar, event);
                            prepareAdapterForChange();
                        }
                    });
                    undoSnackbar = snackbar;
                    undoSnackbar.show();
                }
            };

            if (getRedditSettings().isAnimationsEnabled()) {
                view.postDelayed(showUndo, getResources().getInteger(R.integer.recycler_view_animate_remove_duration));
            } else {
                view.post(showUndo);
            }
        } else {
            promptLogin(R.string.hide_thread_requires_login);
        }
    }

    /**
     * Flips back every thread in the adapter's removed list, sending the opposite API call for
     * each, then closes the snackbar.
     */
    private void undoHideThreads() {
        if (getThingAdapter() != null) {
            for (Thing thing : getThingAdapter().getRemovedThings()) {
                if (thing instanceof ThreadThing) {
                    toggleThreadHidden((ThreadThing) thing);
                }
            }
        }
        if (undoSnackbar != null) {
            undoSnackbar.dismiss();
            undoSnackbar = null;
        }
    }

    /**
     * Flips the thread's hidden flag locally and queues the matching hide or unhide request.
     */
    private void toggleThreadHidden(ThreadThing thread) {
        if (thread.isHidden()) {
            thread.setHidden(false);
            TaskExecutor.executeApiTask(new UnhideThreadTask(thread.getName(), getActivity()));
        } else {
            thread.setHidden(true);
            TaskExecutor.executeApiTask(new HideThreadTask(thread.getName(), getActivity()));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        wideScreen = DeviceUtils.isWideScreen();
        twoPaneEnabled = DeviceUtils.isTwoPane();
    }

    protected boolean useStaggeredLayout() {
        // staggered layout is not yet compatible with themes
        return columnCount > 1
                && getThemeManifest() == null;
    }

    /**
     * A pull to refresh goes through reloadIfStale, so it does nothing within 3000 ms of the last
     * reload while loader 0 is still running.
     */
    @Override
    public void onRefresh() {
        reloadIfStale();
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader loader) {

    }

    /**
     * Handles both loaders. Loader 0 replaces the list, animated when visible and non-empty, after
     * clearing after keys and pages; loader 1 appends new items. Then it sets the footer, progress
     * view and swipe-refresh state, may schedule another page or a mail check, and destroys the
     * loader. A null result is treated as a failed load.
     */
    @Override
    public void onLoadFinished(androidx.loader.content.Loader loader, Object data) {
        List<Thing> loadedThings = null;
        // Copied, so later changes to the list do not touch the loader's data.
        if (data != null)
            loadedThings = new ArrayList<>((List<Thing>) data);

        ThingListAdapter adapter = getThingAdapter();
        // Without an adapter the result is dropped and the loader is left in place.
        if (adapter == null) {
            return;
        }

        switch (loader.getId()) {
            case 0:
                // A successful first-page load resets pagination before showing the new items.
                if (loadedThings != null) {
                    adapter.getAfterKeys().clear();
                    adapter.resetPages();
                    if (isVisible() && !adapter.isEmpty()) {
                        replaceListAnimated(loadedThings);
                    } else {
                        adapter.setThings(loadedThings);
                        renderAndSync(loadedThings);
                    }
                } else {
                    // Failure handling for loader 0 is delegated to onLoadFailed, which subclasses
                    // may override.
                    onLoadFailed(loader);
                }
                break;
            case 1:
                if (loadedThings != null) {
                    if (!loadedThings.isEmpty()) {
                        // Page numbering starts at 2 and adds one for each separator already
                        // present; with one separator in the list, the new one is numbered 3.
                        int numPages = 2;
                        int adapterCount = adapter.getThingCount();
                        // Names of the current items, used to drop duplicates from the new page.
                        // lastItemPosition ends as the index of the last content-type row, or -1
                        // if there is none.
                        HashSet<String> names = new HashSet<>(adapterCount);
                        int lastItemPosition = -1;
                        for (int i = 0; i < adapterCount; i++) {
                            names.add(adapter.getThing(i).getName());
                            int viewType = adapter.getThingViewType(i);
                            if (viewType == ThingType.PAGE.ordinal()) {
                                ++numPages;
                            } else if (ThingType.isContentType(viewType)) {
                                lastItemPosition = i;
                            }
                        }
                        List<Thing> accepted = new ArrayList<>();

                        // add a page separator when the list already has items
                        if (getRedditSettings().isPageSeparatorsEnabled()
                                && !adapter.isEmpty()) {
                            // The separator is added only when separators are enabled and the list
                            // already has items.
                            PageThing nextPageItem = new PageThing();
                            nextPageItem.setPageNumber(numPages);
                            nextPageItem.setOwnerTag(getTag());
                            accepted.add(nextPageItem);
                        }

                        boolean modified = false;
                        for (Thing thing : loadedThings) {
                            // Ads are recognised by their kind and skip the duplicate check.
                            final boolean isAd = "native_ad_t3".equals(thing.getKind());
                            boolean include = !names.contains(thing.getName()) && !isAd;
                            if (isAd) {
                                // ads go in when no content item exists yet, or at least
                                //    8 items after the last content item
                                int distance = accepted.size() + (adapterCount - lastItemPosition);
                                // distance counts the rows between the last content item and where
                                // this ad would go. Example: 30 rows, last content at 27 and 4
                                // accepted gives 4 + 3 = 7, so the ad is skipped; with 5 accepted
                                // it is 8 and the ad is kept. lastItemPosition does not change
                                // during the loop.
                                if (lastItemPosition == -1
                                        || distance >= 8) {
                                    accepted.add(thing);
                                }
                            } else if (include) {
                                accepted.add(thing);
                                modified = true;
                            }
                        }
                        // Ads and the separator alone do not set modified, so a page of only ads
                        // or duplicates appends nothing.
                        if (modified) {
                            adapter.appendThings(accepted);
                            renderThingBodies(accepted);
                            syncVisitedPosts(accepted);
                        }
                    }
                } else {
                    // A failed next page leaves the footer in tap-to-load mode. When the fragment
                    // is not added, that mode is deferred to onResume.
                    Toast.makeText(getActivity(), R.string.error_loading_toast, Toast.LENGTH_LONG).show();
                    loadErrorOccurred = true;
                    if (isAdded())
                        triggerInfiniteScroll();
                    else
                        deferInfiniteScrollMode(InfiniteScrollMode.TAP_TO_LOAD);
                }
                break;
        }

        // Loaders that provide conversation ids pass them to the adapter after a successful load.
        if (loadedThings != null && loader instanceof ConversationIdsProvider) {
            final List<String> convIds = ((ConversationIdsProvider) loader).getConversationIds();
            if (!convIds.isEmpty())
                adapter.addConversationIds(convIds);
        }

        // Swipe refresh is possible only when there are items. shouldLoadMore is true when nothing
        // is shown yet but after keys remain, so the progress view stays up and the next page is
        // fetched straight away.
        mSwipeRefreshLayout.setEnabled(!adapter.isEmpty());
        // nothing to show yet, but more pages are available
        boolean shouldLoadMore = adapter.isEmpty() && !adapter.getAfterKeys().isEmpty();

        if (isAdded()) {
            // An empty adapter with no after keys loses its footer; otherwise the footer goes to
            // normal loading mode. When the fragment is not added, the same choice is deferred to
            // onResume.
            if (adapter.isEmpty() && adapter.getAfterKeys().isEmpty()) {
                adapter.removeFooter(infiniteScroll);
            } else {
                startInfiniteScroll();
            }
            setListShownAnimated(!shouldLoadMore);
        } else {
            deferInfiniteScrollMode(adapter.isEmpty() && adapter.getAfterKeys().isEmpty()
                    ? InfiniteScrollMode.NO_MORE_ITEMS
                    : InfiniteScrollMode.NORMAL_LOADING);
            setListShownImmediately(!shouldLoadMore);
        }

        // Either fetches the next page on the next loop, or replays a scroll so the listener
        // re-checks the new list.
        if (shouldLoadMore) {
            mainHandler.removeCallbacks(loadNextPageRunnable);
            mainHandler.post(loadNextPageRunnable);
        } else {
            scheduleRefreshScroll();
        }

        // Each finished load triggers an immediate mail check when notifications or check-on-load
        // are on.
        if (isMailNotificationsEnabled()
                || isMailCheckEnabled()) {
            CheckMailService.checkNow();
        }
        // Destroying the finished loader means the next initLoader for this id builds a new loader
        // with its new URI instead of redelivering this result.
        androidx.loader.app.LoaderManager.getInstance(this).destroyLoader(loader.getId());
    }

    /**
     * Both the mail-check setting and its on-load option must be on.
     */
    protected boolean isMailCheckEnabled() {
        return getRedditSettings().isCheckMailEnabled() && getRedditSettings().isCheckMailOnLoad();
    }

    /**
     * Either notification setting counts, unless the notification style is the off value.
     */
    protected boolean isMailNotificationsEnabled() {
        return (getRedditSettings().isMailNotificationsEnabled() || getRedditSettings().isRaldevanNotificationsEnabled())
                && !"MAIL_NOTIFICATION_STYLE_OFF".equals(getRedditSettings().getMailNotificationStyle());
    }

    /**
     * Base failure handling only shows a toast.
     */
    protected void onLoadFailed(androidx.loader.content.Loader loader) {
        Toast.makeText(getActivity(),
                R.string.error_loading_toast,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Loader 0 gets no args and so loads listUri; loader 1 carries the next-page URI under the URI
     * key.
     */
    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        Uri uri = BundleUtils.getUriOrDefault(args, "org.example.reddit.ThingItemFragment.KEY_URI", getListUri());
        return new ThingLoader(getActivity(), uri);
    }

    /**
     * Always shows page 1; both callers run it right after the whole list is replaced.
     */
    protected void showPageNumber() {
        Toast.makeText(getActivity(), getString(R.string.page_num, 1), Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the selection if it sits on this position.
     */
    protected void updateIfCurrentItem(final int adapterPosition) {
        ThingListAdapter adapter = getThingAdapter();
        if (adapter != null
                && adapterPosition == adapter.getSelectedPosition()) {
            clearPendingUpdates();
        }
    }

    /**
     * Moves the selection to thing and passes both the old and new positions straight to
     * adapter.u. A -1 position, meaning no old selection or the thing was not found, is skipped.
     */
    protected void removeThingWithNotify(Thing thing) {
        if (getThingAdapter() != null) {
            prepareAdapterForChange();
            final int existingPosition = getThingAdapter().getSelectedPosition();
            final int removePosition = getThingAdapter().getPosition(thing);

            getThingAdapter().setSelectedPosition(removePosition);

            if (existingPosition != -1)
                getThingAdapter().u(existingPosition);
            if (removePosition != -1)
                getThingAdapter().u(removePosition);
        }
    }

    /**
     * Same as removeThingWithNotify, but both rows are refreshed through the batched queue on the
     * next loop.
     */
    protected void removeThingAnimated(Thing thing) {
        if (getThingAdapter() != null) {
            prepareAdapterForChange();
            final int existingPosition = getThingAdapter().getSelectedPosition();
            final int removePosition = getThingAdapter().getPosition(thing);

            getThingAdapter().setSelectedPosition(removePosition);

            if (existingPosition != -1) {
                queuePositionUpdate(existingPosition);
            }
            if (removePosition != -1) {
                queuePositionUpdate(removePosition);
            }
        }
    }

    /**
     * Coalesces refreshes: queuing 3, 7 and 3 before the runnable runs refreshes rows 3 and 7 once
     * each. Removing then re-posting keeps a single pending runnable.
     */
    protected void queuePositionUpdate(int position) {
        pendingPositions.add(position);
        mainHandler.removeCallbacks(pendingPositionsRunnable);
        mainHandler.post(pendingPositionsRunnable);
    }

    /**
     * Moves the selection to thing without refreshing any row.
     */
    protected void removeThingSilently(Thing thing) {
        if (getThingAdapter() != null) {
            prepareAdapterForChange();
            final int removePosition = getThingAdapter().getPosition(thing);

            getThingAdapter().setSelectedPosition(removePosition);
        }
    }

    /**
     * Removes the item and its descendants from the adapter; a null item or adapter is ignored.
     */
    protected void removeCommentTree(IndentableThing parent) {
        ThingListAdapter adapter = getThingAdapter();
        if (parent == null || adapter == null)
            return;
        requestDummyFocus();
        adapter.removeThingAndChildren(parent);
    }

    /**
     * Collapses the item's children in the adapter; a null item or adapter is ignored.
     */
    protected void collapseCommentTree(IndentableThing parent) {
        ThingListAdapter adapter = getThingAdapter();
        if (parent == null || adapter == null)
            return;
        requestDummyFocus();
        adapter.collapseChildren(parent);
    }

    public void moreActionsComment(final View view) {
        CommentActionUtils.showMoreActions(this, view);
    }

    /**
     * Dispatches comment menu items against moreActionsCommentThing, which populateCommentMenu
     * sets. It follows the same confirm-then-event pattern as handleThreadMenu and returns false
     * for unknown ids.
     */
    protected boolean handleCommentMenu(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_permalink) {
            openPermalink(moreActionsCommentThing);
            return true;
        } else if (itemId == R.id.menu_view_thread) {
            viewCommentThread(moreActionsCommentThing);
            return true;
        } else if (itemId == R.id.menu_user_profile) {
            openProfile(moreActionsCommentThing.getAuthor());
            return true;
        } else if (itemId == R.id.menu_save || itemId == R.id.menu_unsave) {
            toggleSaveComment(moreActionsCommentThing);
            return true;
        } else if (itemId == R.id.menu_view_markdown) {
            ViewMarkdownDialogFragment.newInstance(moreActionsCommentThing.getBody())
                    .w3(getFragmentManager(), "view_markdown");
            return true;
        } else if (itemId == R.id.menu_gild_thing) {
            showGildingDisabledDialog();
            return true;
        } else if (itemId == R.id.menu_edit) {
            // The parent id comes from the comment's parent name. A thread parent opens the thread
            // edit form; any other result is cast to CommentThing for the comment edit form.
            String parentThingId = ThingIds.nameToId(moreActionsCommentThing.getParentId());
            Thing parentThing = findThingById(parentThingId);
            (parentThing instanceof ThreadThing
                    ? ReplyDialogFragment.newEditInstanceForThread((ThreadThing) parentThing, moreActionsCommentThing)
                    : ReplyDialogFragment.newEditInstanceForComment((CommentThing) parentThing, moreActionsCommentThing))
                    .w3(getFragmentManager(), "reply");
            return true;
        } else if (itemId == R.id.menu_toggle_inbox_replies) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.toggle_inbox_replies,
                    R.string.toggle_inbox_replies_question,
                    R.string.yes,
                    0,
                    R.string.no);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new EnableInboxRepliesTask(moreActionsCommentThing.getName(), getActivity()));
                Toast.makeText(
                        getActivity(),
                        R.string.enabled_inbox_replies,
                        Toast.LENGTH_SHORT).show();
            });
            dialog.setOnNegativeListener(() -> {
                TaskExecutor.executeApiTask(new DisableInboxRepliesTask(moreActionsCommentThing.getName(), getActivity()));
                Toast.makeText(
                        getActivity(),
                        R.string.disabled_inbox_replies,
                        Toast.LENGTH_SHORT).show();
            });
            dialog.show(getFragmentManager(), "confirm_distinguish");
            return true;
        } else if (itemId == R.id.menu_delete) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.delete,
                    R.string.delete_comment_question,
                    R.string.yes,
                    0,
                    R.string.no);
            // After queueing the delete, the comment's author and body are set to the deleted
            // placeholder locally, and its row is passed to adapter.u if it is still present.
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new DeleteThingTask(
                        moreActionsCommentThing.getName(),
                        moreActionsCommentThing.getSubreddit(),
                        getActivity()));
                moreActionsCommentThing.setAuthor("[deleted]");
                moreActionsCommentThing.setBody("[deleted]");
                moreActionsCommentThing.setBodyHtml(null);
                ThingListAdapter adapter = getThingAdapter();
                if (adapter != null) {
                    final int adapterPosition = adapter.getPosition(moreActionsCommentThing);
                    if (adapterPosition != -1)
                        adapter.u(adapterPosition);
                }
            });
            dialog.show(getFragmentManager(), "confirm_delete");
            return true;
        } else if (itemId == R.id.menu_report_comment) {
            showReportDialog(
                    moreActionsCommentThing.getName(),
                    moreActionsCommentThing.getSubreddit());
            return true;
        } else if (itemId == R.id.menu_distinguish) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.distinguish,
                    R.string.distinguish_question,
                    R.string.yes,
                    0,
                    R.string.remove);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new DistinguishTask(
                        DistinguishTask.Type.YES,
                        moreActionsCommentThing.getName(),
                        getActivity()));
                Toast.makeText(getActivity(), R.string.distinguished, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new DistinguishEvent(moreActionsCommentThing, "moderator"));
            });
            dialog.setOnNegativeListener(() -> {
                TaskExecutor.executeApiTask(new DistinguishTask(
                        DistinguishTask.Type.NO,
                        moreActionsCommentThing.getName(),
                        getActivity()));
                Toast.makeText(getActivity(), R.string.undistinguished, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new DistinguishEvent(moreActionsCommentThing, null));
            });
            dialog.show(getFragmentManager(), "confirm_distinguish");
            return true;
        } else if (itemId == R.id.menu_view_report_reasons) {
            ReportReasonsDialogFragment.newInstance(
                    getString(R.string.comment_by_user, moreActionsCommentThing.getAuthor()),
                    moreActionsCommentThing.getFormattedReports(getResources()),
                    getString(R.string.Done))
                    .w3(getFragmentManager(), "view_report_reasons");
            return true;
        } else if (itemId == R.id.menu_spam) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.spam,
                    R.string.spam_question,
                    R.string.yes,
                    0,
                    R.string.no);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new MarkSpamTask(
                        moreActionsCommentThing.getName(),
                        moreActionsCommentThing.getSubreddit(),
                        getActivity()));
                Toast.makeText(getActivity(), R.string.marked_spam, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new RemoveThingEvent(moreActionsCommentThing, getRedditSettings().getUsername()));
            });
            dialog.show(getFragmentManager(), "confirm_spam");
            return true;
        } else if (itemId == R.id.menu_remove) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.remove,
                    R.string.remove_question,
                    R.string.yes,
                    0,
                    R.string.no);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new RemoveTask(
                        moreActionsCommentThing.getName(),
                        moreActionsCommentThing.getSubreddit(),
                        getActivity()));
                Toast.makeText(getActivity(), R.string.removed, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new RemoveThingEvent(moreActionsCommentThing, getRedditSettings().getUsername()));
            });
            dialog.show(getFragmentManager(), "confirm_remove");
            return true;
        } else if (itemId == R.id.menu_lock_comment) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.lock_comment_title,
                    R.string.lock_comment_question,
                    R.string.yes,
                    0,
                    R.string.no);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new LockTask(
                        moreActionsCommentThing.getName(),
                        getContext()));
                Toast.makeText(getContext(), R.string.locked_comment, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new LockCommentEvent(moreActionsCommentThing, true));
            });
            dialog.show(getFragmentManager(), "confirm_lock_comment");
            return true;
        } else if (itemId == R.id.menu_unlock_comment) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.unlock_comment_title,
                    R.string.unlock_comment_question,
                    R.string.yes,
                    0,
                    R.string.no);
            dialog.setOnPositiveListener(() -> {
                TaskExecutor.executeApiTask(new UnlockTask(
                        moreActionsCommentThing.getName(),
                        getContext()));
                Toast.makeText(getContext(), R.string.unlocked_comment, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new LockCommentEvent(moreActionsCommentThing, false));
            });
            dialog.show(getFragmentManager(), "confirm_unlock_comment");
            return true;
        } else if (itemId == R.id.menu_approve_comment) {
            TaskExecutor.executeApiTask(new ApproveTask(
                    moreActionsCommentThing.getName(),
                    moreActionsCommentThing.getSubreddit(),
                    getActivity()));
            Toast.makeText(getActivity(), R.string.approved, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new ApproveThingEvent(moreActionsCommentThing, getRedditSettings().getUsername()));
            return true;
        } else if (itemId == R.id.menu_ignore_reports) {
            TaskExecutor.executeApiTask(new IgnoreReportsTask(
                    moreActionsCommentThing.getName(),
                    getActivity()));
            Toast.makeText(getActivity(), R.string.ignoring_reports, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new IgnoreReportsEvent(moreActionsCommentThing, true));
            return true;
        } else if (itemId == R.id.menu_unignore_reports) {
            TaskExecutor.executeApiTask(new UnignoreReportsTask(
                    moreActionsCommentThing.getName(),
                    getActivity()));
            Toast.makeText(getActivity(), R.string.unignoring_reports, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new IgnoreReportsEvent(moreActionsCommentThing, false));
            return true;
        } else if (itemId == R.id.menu_ban_user) {
            showBanDialog(moreActionsCommentThing.getAuthor(), moreActionsCommentThing.getSubreddit());
            return true;
        }
        return false;
    }

    /**
     * Fills the comment menu and stores the comment in moreActionsCommentThing. Save items need
     * login and an unmoderated comment. Edit, inbox toggle and delete go to the author; others get
     * the markdown view, plus gilding and report when logged in. Moderators of the subreddit get
     * review and removal tools.
     */
    protected void populateCommentMenu(ContextMenu menu, View view, int menuId) {
        final CommentThing comment = (CommentThing) view.getTag(R.id.TAG_VIEW_CLICK);
        moreActionsCommentThing = comment;

        final boolean own = comment.getAuthor().equalsIgnoreCase(getRedditSettings().getUsername());
        final boolean oauth = getRedditSettings().isLoggedIn();
        // Moderation tools also require being logged in here, unlike in populateThreadMenu.
        final boolean moderatedByUser = oauth && ModUtils.hasModeratedSubreddits() && ModUtils.isModeratorOf(getActivity(), comment.getSubreddit());
        final boolean isModerated = comment.isModerated();
        final boolean deleted = comment.isDeleted();
        final boolean hasAuthor = comment.hasAuthor();

        if (hasAuthor) {
            menu.add(menuId, R.id.menu_user_profile, 0, getString(R.string.user_profile, comment.getAuthor()));
        }

        if (oauth && !isModerated) {
            if (comment.isSaved()) {
                // findItem prevents a second save or unsave entry when the menu already has one.
                if (menu.findItem(R.id.menu_unsave) == null)
                    menu.add(menuId, R.id.menu_unsave, 0, R.string.Unsave);
            } else {
                if (menu.findItem(R.id.menu_save) == null)
                    menu.add(menuId, R.id.menu_save, 0, R.string.Save);
            }
        }

        if (!deleted) {
            if (own) {
                menu.add(menuId, R.id.menu_edit, 0, R.string.edit);
                menu.add(menuId, R.id.menu_toggle_inbox_replies, 0, R.string.toggle_inbox_replies);
                menu.add(menuId, R.id.menu_delete, 0, R.string.delete);
            } else {
                menu.add(menuId, R.id.menu_view_markdown, 0, R.string.view_markdown);
                if (oauth) {
                    // Gilding appears only for a named author, and only when OAuth2Manager reports
                    // it available.
                    if (hasAuthor && OAuth2Manager.getInstance().isGildingAvailable()) {
                        menu.add(menuId, R.id.menu_gild_thing, 0, R.string.gild_thing);
                    }
                    menu.add(menuId, R.id.menu_report_comment, 0, R.string.report_comment);
                }
            }
        }

        if (moderatedByUser) {
            final boolean needsReview = !comment.getUserReports().isEmpty()
                    || !comment.getModReports().isEmpty();
            final boolean reported = comment.getNumReports() != null
                    && comment.getNumReports() > 0;

            if (own) {
                menu.add(menuId, R.id.menu_distinguish, 0, R.string.mod_distinguish);
            }
            if (needsReview) {
                menu.add(menuId, R.id.menu_view_report_reasons, 0, R.string.mod_view_report_reasons);
            }
            if (!deleted) {
                menu.add(menuId, R.id.menu_spam, 0, R.string.mod_spam);
                menu.add(menuId, R.id.menu_remove, 0, R.string.mod_remove);
                if (comment.isLocked())
                    menu.add(menuId, R.id.menu_unlock_comment, 0, R.string.mod_unlock_comment);
                else
                    menu.add(menuId, R.id.menu_lock_comment, 0, R.string.mod_lock_comment);
                // Approve appears for reported comments, or for ones already removed (a non-empty
                // banned-by).
                if (reported || !TextUtils.isEmpty(comment.getBannedBy())) {
                    menu.add(menuId, R.id.menu_approve_comment, 0, R.string.mod_approve_comment);
                }
                if (comment.isIgnoreReports()) {
                    menu.add(menuId, R.id.menu_unignore_reports, 0, R.string.mod_unignore_reports);
                } else if (needsReview) {
                    menu.add(menuId, R.id.menu_ignore_reports, 0, R.string.mod_ignore_reports);
                }
            }
            if (!own && hasAuthor) {
                menu.add(menuId, R.id.menu_ban_user, 0, R.string.mod_ban_user);
            }
        }

        // This menu might be empty, if the million edge cases manage to apply.
        if (!menu.hasVisibleItems())
            menu.add(menuId, R.id.menu_no_actions, 0, R.string.no_actions);
    }

    /**
     * Returns the text selected in the body of the item containing targetView. It returns null
     * when the view is outside the list, the row type has no body text, or nothing is selected.
     * The row's holder type decides which TextView is read.
     */
    protected CharSequence getSelectedText(View targetView) {
        if (targetView == null)
            return null;

        View selected = findRecyclerChild(targetView);
        // findRecyclerChild returns the outermost ancestor when the view is not in the list, so
        // this check rejects it.
        if (selected.getParent() != mRecyclerView)
            return null;

        TextView textView;
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(selected);
        if (holder instanceof CommentItemViewHolder) {
            textView = ((CommentItemViewHolder) holder).body;
        } else if (holder instanceof MessageItemViewHolder) {
            textView = ((MessageItemViewHolder) holder).body;
        } else if (holder instanceof ThreadListItemViewHolder) {
            textView = ((ThreadListItemViewHolder) holder).opViewHolder.selftext;
        } else {
            // invalid ViewHolder type
            return null;
        }

        // Both ends must be set and must differ, so a bare cursor yields null.
        if (textView.getSelectionStart() >= 0
                && textView.getSelectionEnd() >= 0
                && textView.getSelectionStart() != textView.getSelectionEnd()) {
            return textView.getText()
                    .subSequence(textView.getSelectionStart(), textView.getSelectionEnd());
        }
        return null;
    }

    /**
     * Opens the information link in MainActivity when the more-info button is pressed.
     */
    protected void showGildingDisabledDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.gilding_disabled_aug_2018)
                .setPositiveButton(R.string.more_info, (DialogInterface di, int i) -> {
                    Uri uri = Uri.parse("https://support.example/gilding_disabled/");
                    startActivity(new Intent("android.intent.action.VIEW", uri, requireContext().getApplicationContext(), MainActivity.class));
                })
                .setNegativeButton(R.string.ok, null)
                .show();
    }

    /**
     * Climbs parents until it reaches a direct child of the RecyclerView. Example: a button inside
     * a card inside a row returns the row. A view not in the list returns the highest view reached
     * through ViewGroup parents.
     */
    public final View findRecyclerChild(View v) {
        if (v.getParent() == mRecyclerView) {
            return v;
        } else if (v.getParent() instanceof ViewGroup) {
            return findRecyclerChild((ViewGroup) v.getParent());
        } else {
            return v;
        }
    }

    /**
     * Null whenever there is no view, which is why callers check it.
     */
    public final ThingListAdapter getThingAdapter() {
        return mRecyclerView != null ? (ThingListAdapter) mRecyclerView.getAdapter() : null;
    }

    /**
     * Requires login; otherwise the user is prompted to log in.
     */
    public void showReportDialog(final String thingName, final String subreddit) {
        if (getRedditSettings().isLoggedIn()) {
            ReportDialogFragment
                    .newInstance(thingName, subreddit)
                    .show(getFragmentManager(), "report");
        } else {
            promptLogin(R.string.report_requires_login);
        }
    }

    protected final void showBanDialog(final String username, final String subreddit) {
        BanUserDialogFragment
                .newInstance(username, subreddit)
                .w3(getFragmentManager(), "ban_user");
    }

    /**
     * Looks up by id in this fragment's adapter only; returns null when the id is absent or there
     * is no view.
     */
    public Thing findThingById(final String id) {
        ThingListAdapter adapter = getThingAdapter();
        return adapter != null
                ? adapter.findThingById(id)
                : null;
    }

    /**
     * Queues the sticky or unsticky request on confirmation; no event is posted here.
     */
    protected final void confirmStickyPost(final ThreadThing thread, boolean sticky) {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(0,
                sticky ? R.string.sticky_post_question : R.string.unsticky_post_question,
                R.string.yes,
                0,
                R.string.no);
        dialog.setOnPositiveListener(() ->
                TaskExecutor.executeApiTask(new StickyThreadTask(
                        thread.getName(),
                        sticky,
                        getActivity()))
        );
        dialog.show(getFragmentManager(), "confirm_sticky");
    }

    /**
     * Opens the comment's thread in MainActivity, built from its subreddit and link id.
     */
    private void viewCommentThread(CommentThing comment) {
        final Uri threadUri = UrlUtils.getThreadUri(comment.getSubreddit(), comment.getLinkId());
        Intent i = new Intent("android.intent.action.VIEW",
                threadUri,
                requireActivity().getApplicationContext(),
                MainActivity.class);
        requireActivity().startActivity(i);
    }

    /**
     * Sticky subscription: a LoginEvent posted earlier is also delivered when onStart registers,
     * so the list reloads then too.
     */
    @Subscribe(sticky = true)
    public void onLogin(LoginEvent loggedIn) {
        reloadList();
    }

    /**
     * Runs on the main thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent loggedOut) {
        reloadList();
    }

    /**
     * The event handlers below share a pattern: find the item by id in this adapter, ignore the
     * event if it is absent, update fields and rebind the row. Approval also clears the removal
     * and zeroes the report count.
     */
    @Subscribe
    public void onModApproveThing(ApproveThingEvent response) {
        Thing thing = findThingById(response.thing.getId());
        if (thing != null) {
            if (thing instanceof ThreadThing) {
                ThreadThing approvedThread = (ThreadThing) thing;
                approvedThread.setApprovedBy(response.approvedBy);
                approvedThread.setBannedBy(null);
                approvedThread.setNumReports(0L);
            } else if (thing instanceof CommentThing) {
                CommentThing approvedComment = (CommentThing) thing;
                approvedComment.setApprovedBy(response.approvedBy);
                approvedComment.setBannedBy(null);
                approvedComment.setNumReports(0L);
            }
            refreshThingDisplay(thing);
        }
    }

    /**
     * Records who removed the item. Items that are neither threads nor comments are only rebound.
     */
    @Subscribe
    public void onModRemoveThing(RemoveThingEvent response) {
        Thing thing = findThingById(response.thing.getId());
        if (thing != null) {
            if (thing instanceof ThreadThing) {
                ((ThreadThing) thing).setBannedBy(response.removedBy);
            } else if (thing instanceof CommentThing) {
                ((CommentThing) thing).setBannedBy(response.removedBy);
            }
            refreshThingDisplay(thing);
        }
    }

    @Subscribe
    public void onModIgnoreReports(IgnoreReportsEvent response) {
        Thing thing = findThingById(response.thing.getId());
        if (thing != null) {
            if (thing instanceof ThreadThing) {
                ((ThreadThing) thing).setIgnoreReports(response.ignoreReports);
            } else if (thing instanceof CommentThing) {
                ((CommentThing) thing).setIgnoreReports(response.ignoreReports);
            }
            refreshThingDisplay(thing);
        }
    }

    /**
     * Expects the id to name a thread, like the thread lock, sticky and vote handlers below.
     */
    @Subscribe
    public void onChangeNsfw(NsfwChangeEvent response) {
        ThreadThing thing = (ThreadThing) findThingById(response.thing.getId());
        if (thing != null) {
            thing.setNsfw(response.nsfw);
            refreshThingDisplay(thing);
        }
    }

    @Subscribe
    public void onLockOrUnlockThread(LockThreadEvent response) {
        ThreadThing thing = (ThreadThing) findThingById(response.thing.getId());
        if (thing != null) {
            thing.setLocked(response.locked);
            refreshThingDisplay(thing);
        }
    }

    @Subscribe
    public void onLockOrUnlockComment(LockCommentEvent response) {
        CommentThing thing = (CommentThing) findThingById(response.thing.getId());
        if (thing != null) {
            thing.setLocked(response.locked);
            refreshThingDisplay(thing);
        }
    }

    /**
     * The event carries a thread name, which is converted to an id before the lookup.
     */
    @Subscribe
    public void onStickyThread(StickyThreadEvent response) {
        ThreadThing thing = (ThreadThing) findThingById(ThingIds.nameToId(response.threadName));
        if (thing != null) {
            thing.setStickied(response.stickied);
            refreshThingDisplay(thing);
        }
    }

    @Subscribe
    public void onDistinguishThing(DistinguishEvent response) {
        Thing thing = findThingById(response.thing.getId());
        if (thing != null) {
            if (thing instanceof ThreadThing) {
                ((ThreadThing) thing).setDistinguished(response.distinguished);
            } else if (thing instanceof CommentThing) {
                ((CommentThing) thing).setDistinguished(response.distinguished);
            }
            refreshThingDisplay(thing);
        }
    }

    /**
     * Copies likes and score from the event's thread and rebinds, skipping the update when the
     * likes already match.
     */
    @Subscribe
    public void onVote(VoteEvent response) {
        ThreadThing thing = (ThreadThing) findThingById(response.thread.getId());
        if (thing != null && thing.getLikes() != response.thread.getLikes()) {
            thing.setLikes(response.thread.getLikes());
            thing.setScore(response.thread.getScore());

            refreshThingDisplay(thing);
        }
    }

    @Override
    public void setLoadErrorOccurred(boolean loadErrorOccurred) {
        this.loadErrorOccurred = loadErrorOccurred;
    }

    public boolean hasLoadError() {
        return loadErrorOccurred;
    }

    /**
     * Rebinds the row containing v. It climbs to the list's direct child, then passes that child's
     * holder and binding position to adapter.E with bind animations off, turning them back on
     * afterwards. Views outside the list and holders without a position are skipped.
     */
    protected void refreshItemForView(View v) {
        ThingListAdapter adapter = getThingAdapter();
        if (!isAdded() || adapter == null)
            return;

        View rootChild = findRecyclerChild(v);

        if (rootChild.getParent() == mRecyclerView) {
            adapter.setBindAnimationsEnabled(false);
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(rootChild);
            if (holder != null) {
                int position = holder.getBindingAdapterPosition();
                if (position != -1) {
                    adapter.E(holder, position);
                }
            }
            adapter.setBindAnimationsEnabled(true);
        }
    }

    /**
     * Rebinds position only if a holder is currently laid out for it; off-screen rows are left for
     * the normal bind.
     */
    public void refreshItemAt(int position) {
        ThingListAdapter adapter = getThingAdapter();
        if (!isAdded() || adapter == null)
            return;
        adapter.setBindAnimationsEnabled(false);
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            adapter.E(holder, position);
        }
        adapter.setBindAnimationsEnabled(true);
    }

    /**
     * Tears down the view while the retained instance lives on. It cancels the restore task and
     * keeps the adapter for the next view unless the activity is changing configuration. It
     * detaches the adapter from the RecyclerView before releasing the observers and the adapter,
     * and drops the animator and scroll listener before unbinding the views.
     */
    @Override
    public void onDestroyView() {
        if (restoreTask != null) {
            restoreTask.cancel(true);
            restoreTask = null;
        }

        requestDummyFocus();

        ThingListAdapter adapter = getThingAdapter();
        if (!requireActivity().isChangingConfigurations()) {
            // keep the adapter for when the view is recreated without a configuration change
            retainedAdapter = adapter;
        } else {
            retainedAdapter = null;
        }

        mRecyclerView.setAdapter(null);
        if (adapter != null) {
            adapter.P(moveAnimationObserver);
            adapter.P(emptyStateObserver);
            adapter.release();
        }

        mRecyclerView.setItemAnimator(null);
        savedItemAnimator = null;
        mRecyclerView.removeOnScrollListener(infiniteScrollListener);
        scrollListenerAttached = false;
        infiniteScrollListener = null;

        if (unbinder != null)
            unbinder.unbind();

        super.onDestroyView();
    }

    /**
     * Unregisters here to pair with the registration in onStart.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Drops any adapter kept for a later view.
     */
    @Override
    public void onDestroy() {
        retainedAdapter = null;
        super.onDestroy();
    }

    /**
     * Render task tied to this fragment, so it can clear the fragment's renderTask when done and
     * run a queued restart when cancelled.
     */
    private static class BodyRenderTask extends BaseBodyRenderTask {
        // runs once the task has been cancelled, to restart rendering with a fresh list
        private Runnable pendingRestart;
        private ThingItemFragment fragment;

        public BodyRenderTask(RecyclerView recyclerView, ThingItemFragment fragment) {
            super(recyclerView);
            this.fragment = fragment;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Clears the field only while it still points at this task, so an older task finishing
            // never clears a newer one.
            if (fragment.renderTask == this) {
                fragment.renderTask = null;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // The restart runs while fragment.renderTask still points at this task, so the
            // runnable's identity check passes. It takes this task's unfinished actions and
            // installs a new task. The check below then sees the new task and leaves it in place;
            // if the runnable returned early, this task is cleared.
            Runnable restart = this.pendingRestart;
            if (restart != null) {
                restart.run();
                this.pendingRestart = null;
            }
            if (fragment.renderTask == this) {
                fragment.renderTask = null;
            }
        }
    }

}
