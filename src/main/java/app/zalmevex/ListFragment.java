/*
 * Abstract base for fragments that show a paged list of posts and comments in a RecyclerView.
 * Pages load through LoaderManager: id 0 replaces the list and id 1 appends the next page, and the
 * adapter's history keeps the next-page cursors. User actions from rows and context menus (votes,
 * save, hide with undo, moderation, sharing) change the Thing in memory at once and send the
 * request on a background executor. Many actions also post an EventBus event, which the
 * subscribers at the end of the class apply to matching rows. Body text is rendered by a chain of
 * BodyRenderTask instances, each handing its leftover work to the next. Items survive instance
 * recreation through a static filename cache and file tasks, and footer changes that arrive while
 * the fragment is detached wait in deferredInfiniteScrollMode until onResume.
 */
package app.zalmevex;

import app.log.AppLog;

import org.apache.commons.lang3.StringUtils;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RifLinearLayoutManager;
import androidx.recyclerview.widget.RifStaggeredGridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.ScrollOffsetLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.comments.reply.ReplyDialogFragment2;
import com.syrevo.android.reddit.history.sync.SynccitVisitedPostTask;
import com.syrevo.android.reddit.layout.recyclerview.AdapterEmptyViewToggler;
import com.syrevo.android.reddit.layout.recyclerview.FadeInItemAnimator;
import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.mail.CheckMailService;
import com.syrevo.android.reddit.mail.MailViewHolder;
import com.syrevo.android.reddit.submit.crosspost.CrosspostActivity;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.syrevo.android.reddit.threads.filter.ThreadFilterMatcher;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.IndentableThing;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.reddit.things.objects.PageThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.redditdonation.R;
import comments.SwipeActionHelper;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import app.ads.AdFilter;
import app.async.BackgroundTask;
import app.async.DisableRepliesTask;
import app.async.EnableRepliesTask;
import browser.ExternalBrowserMode;
import browser.ExternalBrowserRules;
import app.comments.CommentViewHolder3;
import app.comments.SpanRenderTask;
import app.commentsave.SaveCommentTask;
import app.commentsave.UnsaveCommentTask;
import app.events.ApproveThingEvent;
import app.events.DistinguishThingEvent;
import app.events.IgnoreReportsEvent;
import app.events.RemoveThingEvent;
import app.events.model.NamedValue;
import app.events.model.LogoutEvent;
import app.flair2.LinkFlairDialogFragment;
import app.hide.HideThingTask;
import app.hide.UnhideThingTask;
import app.host.LinkHandler;
import app.host.LinkType;
import app.host.ShareLinkDialogFragment;
import app.mod.ApproveRequest;
import app.mod.DistinguishRequest;
import app.mod.IgnoreReportsRequest;
import app.mod.LockRequest;
import app.mod.RemoveRequest;
import app.mod.SetContestModeRequest;
import app.mod.SetSubredditStickyRequest;
import app.mod.SpamRequest;
import app.mod.UnignoreReportsRequest;
import app.mod.UnlockRequest;
import app.ixdavan.Pane;
import app.ixdavan.PaneTransition;
import app.request.UriLoader;
import app.request.ApiFormTask;
import app.comments.CommentListHost;
import app.save.SaveThingTask;
import app.save.UnsaveThingTask;
import app.scroll.footer.FooterState;
import app.scroll.footer.LoadMoreListener;
import app.scroll.footer.LoadingFooterAdapter;
import app.holder.ValueHolder;
import com.syrevo.android.reddit.BaseFragment;
import theme.ThemeUtils;
import app.thing.actions.DeleteThingTask;
import app.thing.actions.MarkNsfwTask;
import app.thing.actions.MarkSpoilerTask;
import app.thing.actions.UnmarkNsfwTask;
import app.thing.actions.UnmarkSpoilerTask;
import app.alredex.CommentFlag;
import app.alredex.FlaggedThread;
import app.alredex.MarkedThread;
import app.events.SpoilerChangedEvent;
import app.alredex.FlaggedKey;
import app.alredex.ThreadItemAlt;
import app.threads.ThreadRowViewHolder;
import app.ui.dialog.BanUserDialog;
import app.ui.dialog.MarkdownDialog;
import app.ui.dialog.MessageDialog;
import com.syrevo.android.reddit.dialog.ReportDialogFragment;
import app.util.ActionBarUtils;
import app.util.AppBarAnimations;
import app.util.BundleArgs;
import app.util.ClipboardUtils;
import app.util.FragmentMenus;
import app.util.ModeratorCache;
import app.util.NetworkStatus;
import app.util.RedditUrls;
import app.util.ScreenTracker;
import app.util.ShareUtils;
import app.util.TaskExecutors;
import app.util.ThingIds;
import app.vote.ThingListener;
import app.vote.VoteCalculator;
import app.vote.VoteTask;

import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Subclasses supply the layout (content view, containers, title, empty and focus views, swipe
 * layout, footer layout) and the adapter, and this base wires them together in onCreateView and
 * onViewCreated. getRecycler, getEmptyView and getRefresher use requireNonNull, so those views
 * must exist by then.
 */
public abstract class ListFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<List<Thing>>,
		ThingListener,
		SwipeRefreshLayout.OnRefreshListener,
		LoadMoreListener {
	private static final String TAG;
	/**
	 * Every loader id that onHide destroys when the activity finishes; the code here only ever
	 * starts ids 0 and 1.
	 */
	private static final int[] LOADER_IDS;
	/**
	 * Shared interpolators for the list slide animation: the old list accelerates out and the new
	 * list decelerates in.
	 */
	private static final TimeInterpolator ACCELERATE_INTERPOLATOR;
	private static final TimeInterpolator DECELERATE_INTERPOLATOR;

	// Map that stores the filenames key to a list of filenames used for caching
	// adapter items between fragment instances.
	private static final HashMap<String, ArrayList<String>> thingFilenamesCache;

	/**
	 * Delay in ms between starting the smooth scroll to the top and inserting new items. onAttach
	 * sets it to the platform's long animation time, the same value as longAnimTime.
	 */
	private int animationDuration;
	/**
	 * The one undo bar for hides; clearPendingUndo dismisses it and sets it to null.
	 */
	private Snackbar undoSnackbar;
	/**
	 * Thread whose share menu createThreadShareMenu built last; onCommonMenuItem acts on this one,
	 * not on contextThread.
	 */
	private ThreadThing menuThread;
	/**
	 * Thread whose context menu was built last, set by onCreateThreadContextMenu and read by
	 * onThreadMenuItem; contextComment does the same for comments.
	 */
	protected ThreadThing contextThread;
	protected CommentThing contextComment;
	/**
	 * Main-looper handler created in onCreate; renderThingBodies and onLoadFinished post to it.
	 */
	protected Handler mainHandler;
	/**
	 * The render task currently referenced, or null when none runs. A newer task can replace it
	 * here before the older task's end callback checks the field, so that callback clears the
	 * field only while it still points at itself.
	 */
	private BodyRenderTask bodyRenderTask;
	/**
	 * Pending RestoreAdapterTask; it is cancelled in onDestroyView and before a new restore
	 * starts.
	 */
	private RestoreAdapterTask filenamesTask;
	/**
	 * Key of this instance's entry in thingFilenamesCache; set when state is saved and removed on
	 * the next onResume.
	 */
	private String thingFilenamesKey;
	/**
	 * Set once loadThreadArgs has run, so onViewCreated does not read the arguments a second time.
	 */
	private boolean initialized;

	// So we don't have to continually check for double-clicks
	private long lastPausedTime;

	/**
	 * Adapter kept from a destroyed view when the activity is not changing configuration; the next
	 * onCreateView reuses it, so the items need not be reloaded.
	 */
	private ThingAdapter savedAdapter;
	private AdapterEmptyViewToggler emptyViewToggler;
	private ScrollOnChangeObserver moveAnimator;
	protected boolean isTwoPane;
	protected boolean isFullTheme;
	protected InfiniteScrollListener scrollListener;
	private RecyclerView.ItemAnimator itemAnimator;
	/**
	 * Set through setLoading, and also set to true when a next-page load fails; isRefreshing
	 * returns it.
	 */
	boolean refreshing;
	private LoadingFooterAdapter footerAdapter;
	/**
	 * Footer state reached while the fragment was not added. onResume applies it and clears it,
	 * and it is saved across recreation by its ordinal.
	 */
	private FooterState deferredInfiniteScrollMode;
	/**
	 * The listing currently shown; a load whose bundle has no uri uses this one.
	 */
	private Uri threadUri;
	protected int swipeRefreshDistance;
	protected int swipeRefreshDiameter;
	private int longAnimTime;
	/**
	 * Mirrors the last value passed to setLoadingState, where true means the list is visible and
	 * the progress container hidden. onCreateView seeds it from the recycler's visibility.
	 */
	private boolean isLoading;
	/**
	 * Uptime in ms of the last accepted refresh; canRefreshNow uses it to throttle refreshes.
	 */
	protected long lastRefreshTime;
	/**
	 * First visible position to return to, where -1 means none. It is saved in the bundle, and
	 * onViewCreated applies it only when it is positive.
	 */
	private int scrolledFirstVisibleItem = -1;
	/**
	 * Column count for the staggered grid; a value above 1 gives several columns unless a theme
	 * manifest is present.
	 */
	protected int columnCount = 1;

	/**
	 * Created in a field initializer, so the login launcher exists from construction, before the
	 * fragment reaches the created state.
	 */
	private final ActivityResultLauncher<Void> loginResultLauncher = OAuth2AccountHelper.getInstance()
			.registerFragmentLogin(this);

	/**
	 * The slide-out and slide-in steps of animateListOut are reused runnables that carry the
	 * pending list in a field. A second call before the first finishes replaces the list the first
	 * call would have added.
	 */
	private final PostItemsRunnable translateOutRunnable = new PostItemsRunnable();
	private final AddItemsRunnable addItemsRunnable = new AddItemsRunnable();
	private final ResetTranslationRunnable translateInRunnable = new ResetTranslationRunnable();

	/**
	 * Posted from onLoadFinished when the list is empty but a next page is known, so the next page
	 * loads without the user scrolling.
	 */
	private final Runnable loadMoreRunnable = new LoadMoreRunnable();
	/**
	 * Puts back the saved itemAnimator after clearItemAnimations switched it off until this posted
	 * runnable runs.
	 */
	private final Runnable restoreAnimatorRunnable = new Runnable() {
		@Override
		public void run() {
			if (null != getRecyclerView())
				getRecyclerView().setItemAnimator(itemAnimator);
		}
	};
	/**
	 * Re-attaches the scroll listener that onHide removed, then calls onScrolled with zero deltas
	 * so the listener runs once for the current layout.
	 */
	private final Runnable scrollRestoreRunnable = new Runnable() {
		@Override
		public void run() {
			if (null == getRecyclerView() || null == scrollListener)
				return;

			getRecyclerView().addOnScrollListener(scrollListener);
			scrollListener.onScrolled(getRecyclerView(), 0, 0);
		}
	};
	/**
	 * Only triggers the scroll listener with zero deltas; it does not move the list.
	 */
	private final Runnable scrollToTopRunnable = new Runnable() {
		@Override
		public void run() {
			if (null != getRecyclerView() && null != scrollListener && isAdded())
				scrollListener.onScrolled(getRecyclerView(), 0, 0);
		}
	};

	static {
		TAG = "r0";
		LOADER_IDS = new int[]{0, 1, 2, 3, 4, 5, 6};
		ACCELERATE_INTERPOLATOR = new AccelerateInterpolator(2f);
		DECELERATE_INTERPOLATOR = new DecelerateInterpolator(2f);
		thingFilenamesCache = new HashMap<>();
	}

	/**
	 * Sends the request and posts SpoilerChangedEvent for listeners; the local thread object
	 * itself is not changed here.
	 */
	private void markSpoiler(ThreadThing thread, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new MarkSpoilerTask(thread.getName(), getActivity()));
		org.greenrobot.eventbus.EventBus.getDefault().post(new SpoilerChangedEvent(thread, true));
	}

	private void unmarkSpoiler(ThreadThing thread, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new UnmarkSpoilerTask(thread.getName(), getActivity()));
		org.greenrobot.eventbus.EventBus.getDefault().post(new SpoilerChangedEvent(thread, false));
	}

	/**
	 * The swipe layout may be null before the view exists; the spinner change is skipped in that
	 * case.
	 */
	private void setRefreshIndicator(boolean refreshing) {
		if (getSwipeRefreshLayout() != null) {
			getSwipeRefreshLayout().setRefreshing(refreshing);
		}
	}

	/**
	 * Cache filename for one item: simple class name, thing name and caller name joined by
	 * hyphens. For example, a ThreadThing named abc saved by fragment class p.F gives
	 * ThreadThing-abc-p.F.
	 */
	static String thingFilename(Thing thing, String activityName) {
		return thing.getClass().getSimpleName() + "-" + thing.getName() + "-" + activityName;
	}

	private void onEmptyViewClick(View view) {
		reloadThings();
	}

	/**
	 * Name of the file that lists the item filenames for a cache key; key K gives K.filenames.txt.
	 */
	static String threadFilenamesFile(String thingsKey) {
		return thingsKey + ".filenames.txt";
	}

	/**
	 * This runs from a post, so the fragment may have been removed in the meantime; isAdded keeps
	 * getRecycler from running then.
	 */
	private void scrollToRestoredPosition(int newFirstVisibleItem) {
		if (isAdded())
			getRecycler().scrollToPosition(newFirstVisibleItem);
	}

	private void onAddAnimationFinished(List<Thing> things) {
		renderThingBodies(things);
	}

	/**
	 * Last step of insertAndAnimate: append the things, render and sync them, then pin the list to
	 * the very top so the new first item shows.
	 */
	private void insertThingsAndScroll(List<Thing> things, ScrollOffsetLayoutManager lm) {
		ThingAdapter adapter = getThingAdapter();
		if (adapter != null) {
			adapter.appendThings(things);
			Y(things);
			if (isAdded()) {
				showPageNumber();
				lm.scrollToPositionWithOffset(0, 0);
			}
		}
	}

	/**
	 * Confirm action from showStickyConfirm. The local thread is not changed here; onStickyThread
	 * updates rows when a FlaggedKey event arrives.
	 */
	private void setStickyPost(ThreadThing stickyParent, boolean sticky, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new SetSubredditStickyRequest(stickyParent.getName(), sticky, getActivity()));
	}

	@SuppressLint("WrongConstant")
	private void showGatedSnackbarIfNeeded(Loader<List<Thing>> loader) {
		// Only a ThreadListingLoader whose error message is gated shows the snackbar; any other
		// error passes silently here.
		if (!(loader instanceof ThreadListingLoader)) {
			return;
		}
		if (!"gated".equals(((ThreadListingLoader) loader).getErrorMessage())) {
			return;
		}
		if (!isAdded()) {
			return;
		}
		// 6000 is a custom duration in ms, which Snackbar accepts even though lint expects one of
		// its LENGTH constants. The action opens a dialog that leads to the browser.
		Snackbar.make(requireView(), R.string.gated_subreddit_snackbar, 6000)
				.setAction(R.string.fix_it, view -> showGatedDialog(view))
				.setActionTextColor(ContextCompat.getColor(requireContext(), R.color.gated_subreddit_snackbar_action))
				.show();
	}

	private void insertAndAnimate(final List<Thing> things) {
		// Every view piece must exist. Otherwise nothing happens and the things are not appended.
		if (isAdded() && getRecyclerView() != null && getLayoutManager() != null && getThingAdapter() != null) {
			final ScrollOffsetLayoutManager lm = (ScrollOffsetLayoutManager) getLayoutManager();
			final Runnable insert = () -> insertThingsAndScroll(things, lm);

			// Items are inserted at once only when position 0 is visible and its top edge sits at
			// 0. A first child scrolled partly off the top still takes the animated path.
			if (lm.findFirstVisibleItemPosition() == 0) {
				View firstVisibleChild = getRecyclerView().getChildAt(0);

				// If we're already top-aligned, just insert right away
				if (firstVisibleChild != null && firstVisibleChild.getTop() == 0) {
					insert.run();
					return;
				}
			}

			// Insert after the scroll to the top has animated
			getRecyclerView().smoothScrollToPosition(0);
			// The insert waits a fixed animationDuration after the scroll starts; it is not
			// triggered by the scroll finishing.
			getRecyclerView().postOnAnimationDelayed(insert, animationDuration);
		}
	}

	/**
	 * Flips the local hidden flag first, then sends the matching hide or unhide request. Calling
	 * it twice therefore restores the original state, and unhideAllThings relies on that.
	 */
	private void toggleHideThread(ThreadThing thread) {
		ApiFormTask<Void> task;
		if (thread.isHidden()) {
			thread.setHidden(false);
			task = new UnhideThingTask(thread.getName(), getActivity());
		} else {
			thread.setHidden(true);
			task = new HideThingTask(thread.getName(), getActivity());
		}
		TaskExecutors.executeOnPool(task);
	}

	private void hideThreadAndShowUndo(ThreadThing thread) {
		// Hiding needs a logged-in account; otherwise only the login prompt appears.
		if (getSettings().isLoggedIn()) {
			// Dismisses any earlier undo bar and its pending list, so the new bar covers a fresh
			// set.
			clearPendingUndo();

			toggleHideThread(thread);

			ThingAdapter adapter = getThingAdapter();
			Objects.requireNonNull(adapter);
			// The adapter records the thread as pending hidden and returns the count used in the
			// undo message.
			int count = adapter.addPendingHidden(thread);
			clearSelection();

			// The message is chosen after the toggle, so isHidden already shows the new state:
			// hiding gives n_hidden, and unhiding a hidden thread gives n_unhidden.
			String undoMessage = thread.isHidden() ? getString(R.string.n_hidden, Integer.valueOf(count))
					: getString(R.string.n_unhidden, Integer.valueOf(count));

			final View view = getView();
			if (view == null) {
				return;
			}

			final String message = undoMessage;
			// Runs later, so it reads getView again and gives up if the view has gone in the
			// meantime.
			Runnable showUndo = new Runnable() {
				private void onUndoClick(View v) {
					unhideAllThings();
				}

				@Override
				@SuppressLint("ShowToast")
				public void run() {
					View currentView = getView();
					if (currentView == null) {
						return;
					}
					undoSnackbar = Snackbar.make(currentView, message, Snackbar.LENGTH_INDEFINITE)
							.setAction(R.string.undo, v -> onUndoClick(v))
							.setActionTextColor(ContextCompat.getColor(requireContext(), R.color.undo_snackbar_action))
							.addCallback(new Snackbar.Callback() {
								@Override
								public void onDismissed(Snackbar snackbar, int event) {
									super.onDismissed(snackbar, event);
									// Whenever the bar goes away, the pending list and the bar
									// reference are cleared.
									clearPendingUndo();
								}
							});
					undoSnackbar.show();
				}
			};
			// Wait for the removal animation before showing the undo bar
			if (getSettings().isAnimationsEnabled()) {
				view.postDelayed(showUndo, getResources().getInteger(R.integer.recycler_view_animate_remove_duration));
			} else {
				view.post(showUndo);
			}
		} else {
			showLoginRequired(R.string.hide_thread_requires_login);
		}
	}

	/**
	 * The saved flag flips locally before the request is sent. With no connectivity nothing
	 * changes and a long toast says so. Unlike toggleSaveThread, no toast confirms success.
	 */
	private void toggleSaveComment(CommentThing comment) {
		if (getSettings().isLoggedIn()) {
			if (NetworkStatus.isConnected(requireContext())) {
				ApiFormTask<Void> task;
				if (comment.isSaved2()) {
					comment.setSaved(false);
					task = new UnsaveCommentTask(comment.getName(), comment.getSubreddit(), getActivity());
				} else {
					comment.setSaved(true);
					task = new SaveCommentTask(comment.getName(), comment.getSubreddit(), getActivity());
				}
				TaskExecutors.executeOnPool(task);
			} else {
				Toast.makeText(getContext(), R.string.error_no_network_connectivity, Toast.LENGTH_LONG).show();
			}
		} else {
			showLoginRequired(R.string.save_comment_requires_login);
		}
	}

	/**
	 * Undo toggles each pending thread back, then dismisses the bar, and the bar's dismissal
	 * callback clears the pending list. Entries that are not threads are skipped.
	 */
	private void unhideAllThings() {
		if (getThingAdapter() != null) {
			for (Thing thing : getThingAdapter().getPendingHidden()) {
				if (thing instanceof ThreadThing) {
					toggleHideThread((ThreadThing) thing);
				}
			}
		}

		if (undoSnackbar != null) {
			undoSnackbar.dismiss();
			undoSnackbar = null;
		}
	}

	/**
	 * Clears the marked row and redraws the row that had the mark. With a payload, the bound thing
	 * is passed so the adapter can do a partial bind. Nothing is redrawn when no row was marked
	 * (-1).
	 */
	private void refreshAdapterPosition(boolean withPayload) {
		if (getThingAdapter() == null) return;

		int oldPosition = getThingAdapter().getMarkPosition();
		getThingAdapter().clearMarkPosition();
		if (oldPosition != -1) {
			if (withPayload) getThingAdapter().notifyItemChanged(oldPosition, getThingAdapter().getThingAt(oldPosition));
			else getThingAdapter().notifyItemChanged(oldPosition);
		}
	}

	/**
	 * First half of the replace animation: the recycler slides down by its own height, and the end
	 * action hands the list on to AddItemsRunnable.
	 */
	private void animateListOut(final List<Thing> things) {
		if (!isAdded())
			return;

		translateOutRunnable.things = things;
		// Resets the offset first, so the slide always starts from rest even if an earlier
		// animation left an offset behind.
		getRecycler().setTranslationY(0);
		getRecycler().animate()
				.translationY(getRecycler().getHeight()).setDuration(longAnimTime)
				.setInterpolator(ACCELERATE_INTERPOLATOR)
				.withEndAction(translateOutRunnable);
	}

	/**
	 * removeCallbacks before post keeps at most one pending copy of the runnable, however often
	 * this is called; the other schedule methods work the same way.
	 */
	private void scheduleScrollRestore() {
		if (getRecyclerView() == null)
			return;

		getRecyclerView().removeCallbacks(scrollRestoreRunnable);
		getRecyclerView().post(scrollRestoreRunnable);
	}

	/**
	 * True while loader 0 exists and is started. onLoadFinished destroys it, so a finished load no
	 * longer counts.
	 */
	private boolean isThingLoaderRunning() {
		Loader<List<Thing>> loader = LoaderManager.getInstance(this).getLoader(0);
		return loader != null && loader.isStarted();
	}

	private void scheduleScrollToTop() {
		if (getRecyclerView() == null)
			return;

		getRecyclerView().removeCallbacks(scrollToTopRunnable);
		getRecyclerView().post(scrollToTopRunnable);
	}

	private void markRefreshTime() {
		lastRefreshTime = SystemClock.uptimeMillis();
	}

	private void scheduleAnimatorRestore() {
		if (getRecyclerView() == null)
			return;

		getRecyclerView().removeCallbacks(restoreAnimatorRunnable);
		getRecyclerView().post(restoreAnimatorRunnable);
	}

	/**
	 * Brings the item animator in line with the setting, which may have changed while the fragment
	 * was paused; itemAnimator holds the instance to put back.
	 */
	private void updateItemAnimator() {
		// If we've navigated from settings, restore animations
		if (getSettings().isAnimationsEnabled() && getRecycler().getItemAnimator() == null) {
			getRecycler().setItemAnimator(itemAnimator);
		}
		// or disable them
		else if (!getSettings().isAnimationsEnabled() && getRecycler().getItemAnimator() != null) {
			getRecycler().setItemAnimator(null);
		}
	}

	/**
	 * Sends a synthetic ACTION_CANCEL to the recycler so a touch or gesture in progress ends when
	 * the list is hidden. The event is recycled right after dispatch.
	 */
	private void cancelTouchEvents() {
		if (getRecyclerView() != null) {
			long now = SystemClock.uptimeMillis();
			MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
			getRecyclerView().dispatchTouchEvent(cancel);
			cancel.recycle();
		}
	}

	/**
	 * For example, if the last refresh was 1200 ms ago and loader 0 is still started, the result
	 * is false. If it was 3000 ms or more ago, or no loader 0 is started, the result is true.
	 */
	private boolean canRefreshNow() {
		// Don't let the user refresh if last refresh was too recent
		// and the thread loader is running.
		return (SystemClock.uptimeMillis() - lastRefreshTime) >= 3000L
				|| !isThingLoaderRunning();
	}

	/**
	 * Runs only when the sync setting is on; the task also gets the adapter.
	 */
	private void syncVisitedPosts(List<Thing> things) {
		if (getSettings().isSynccitEnabled()) {
			TaskExecutors.executeOnSingle(new SynccitVisitedPostTask(things, getThingAdapter()));
		}
	}

	/**
	 * Opens the comment's thread in MainActivity through a comments API uri built from the
	 * subreddit and link id.
	 */
	private void openThreadInMain(CommentThing comment) {
		Intent intent = new Intent(Intent.ACTION_VIEW, RedditUrls.buildCommentsApiUri(comment.getSubreddit(), comment.getLinkId()),
				requireActivity().getApplicationContext(), MainActivity.class);
		requireActivity().startActivity(intent);
	}

	/**
	 * The dialog callback may fire after the fragment has paused; isResumed skips the browser
	 * launch in that case.
	 */
	private void openGatedInBrowser(DialogInterface dialog, int which) {
		if (isResumed()) {
			LinkHandler.openUrl(RedditUrls.canonicalizeWithUser(getThingUri()), requireContext());
		}
	}

	/**
	 * Votes are optimistic: likes and score change locally, the row is rebound at once, and
	 * VoteTask sends the new direction.
	 */
	private void handleVote(View v, boolean upvote) {
		// A tap within the double-tap timeout after onShow or after unhiding does not count as a
		// vote. The view's visibility is flipped off and on, and the method returns.
		if ((SystemClock.uptimeMillis() - lastPausedTime) < getDoubleTapTimeout()) {
			// This might be a long-press. Don't click yet.
			v.setVisibility(View.INVISIBLE);
			v.setVisibility(View.VISIBLE);
			return;
		}

		if (getSettings().isLoggedIn()) {
			// The clicked item is read from the view's TAG_VIEW_CLICK tag; it may be a thread, a
			// comment or some other kind.
			Thing thing = (Thing) v.getTag(R.id.TAG_VIEW_CLICK);
			Boolean newVote;
			if (thing instanceof ThreadThing) {
				ThreadThing thread = (ThreadThing) thing;

				// Archived items cannot be voted on: a toast explains and nothing is sent.
				if (thread.isArchived()) {
					Toast.makeText(getActivity(), R.string.error_voting_archived_toast, Toast.LENGTH_LONG).show();
					return;
				}

				// VoteCalculator turns the pressed direction and the current likes into the new
				// likes value and the new score.
				newVote = VoteCalculator.computeLikes(upvote ? VoteCalculator.Direction.UP : VoteCalculator.Direction.DOWN, thread.getLikes());
				long newScore = VoteCalculator.computeScore(upvote ? VoteCalculator.Direction.UP : VoteCalculator.Direction.DOWN, thread.getScore(), thread.getLikes());
				thread.setLikes(newVote);
				thread.setScore(newScore);
			} else if (thing instanceof CommentThing) {
				CommentThing comment = (CommentThing) thing;

				if (comment.isArchived()) {
					Toast.makeText(getActivity(), R.string.error_voting_archived_toast, Toast.LENGTH_LONG).show();
					return;
				}

				newVote = VoteCalculator.computeLikes(upvote ? VoteCalculator.Direction.UP : VoteCalculator.Direction.DOWN, comment.getLikes());
				// Comments keep ups and downs rather than one score, so the score is ups minus
				// downs and the result is written back into one side. For example, ups 10 and
				// downs 2 with a computed score of 9 on an upvote give ups 11. On a downvote, a
				// score of 7 gives downs 3.
				long newScore = VoteCalculator.computeScore(upvote ? VoteCalculator.Direction.UP : VoteCalculator.Direction.DOWN, comment.getUps() - comment.getDowns(), comment.getLikes());
				comment.setLikes(newVote);
				if (upvote)
					comment.setUps(newScore + comment.getDowns());
				else
					comment.setDowns(comment.getUps() - newScore);
			} else {
				// Any other kind keeps its state and is sent with a null vote.
				newVote = null;
			}

			rebindVotedView(v);
			TaskExecutors.executeOnPool(new VoteTask(thing.getName(), newVote, getActivity()));
		} else {
			showLoginRequired(R.string.vote_requires_login);
		}
	}

	/**
	 * Shown only while resumed, because the snackbar action can fire late.
	 */
	private void showGatedDialog(View view) {
		if (isResumed()) {
			new AlertDialog.Builder(requireContext())
					.setMessage(R.string.gated_subreddit_dialog_message)
					.setPositiveButton(R.string.open_browser, (dialog, which) -> openGatedInBrowser(dialog, which))
					.show();
		}
	}

	/**
	 * Yes on the inbox-replies dialog. The toast shows right away, without waiting for the
	 * request.
	 */
	private void enableInboxReplies(CommentThing comment, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new EnableRepliesTask(comment.getName(), getActivity()));
		Toast.makeText(getActivity(), R.string.enabled_inbox_replies, Toast.LENGTH_SHORT).show();
	}

	private void disableInboxReplies(CommentThing comment, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new DisableRepliesTask(comment.getName(), getActivity()));
		Toast.makeText(getActivity(), R.string.disabled_inbox_replies, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Bundle read by onCreateLoader; KEY_RELOADING set to true forces a network load.
	 */
	private Bundle createReloadBundle(boolean forceNetwork) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("KEY_RELOADING", forceNetwork);
		return bundle;
	}

	/**
	 * The comment stays in the list: its author and body become [deleted] locally and its row is
	 * redrawn. deleteThread removes a thread's row instead.
	 */
	private void deleteComment(CommentThing comment, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new DeleteThingTask(comment.getName(), comment.getSubreddit(), getActivity()));
		comment.setAuthor("[deleted]");
		comment.setBody("[deleted]");

		ThingAdapter adapter = getThingAdapter();
		if (adapter != null) {
			int foundPosition = adapter.positionOfThing(comment);
			if (foundPosition != -1) {
				adapter.notifyItemChanged(foundPosition);
			}
		}
	}

	// Render the bodies of things whose rendering hasn't finished yet
	private void renderUnrenderedBodies() {
		if (getThingAdapter() != null && !getThingAdapter().isEmpty2()) {
			ArrayList<Thing> things = new ArrayList<>();
			int count = getThingAdapter().getThingsSize();
			for (int i = 0; i < count; i++) {
				Thing thing = getThingAdapter().getRawThingAt(i);
				// Collapsed renderables are left out; createRenderAction filters comments further.
				if (thing instanceof SpanRenderTask.Renderable && !((SpanRenderTask.Renderable) thing).isCollapsed2()) {
					things.add(thing);
				}
			}
			renderThingBodies(things);
		}
	}

	/**
	 * Distinguish requests post DistinguishThingEvent, which onDistinguishThing applies to the
	 * matching row in every registered subscriber, this one included. A null value clears the
	 * mark.
	 */
	private void distinguishComment(CommentThing comment, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new DistinguishRequest(DistinguishRequest.DistinguishType.YES, comment.getName(), requireActivity()));
		Toast.makeText(getActivity(), R.string.distinguished, Toast.LENGTH_SHORT).show();
		org.greenrobot.eventbus.EventBus.getDefault().post(new DistinguishThingEvent(comment, "moderator"));
	}

	private void undistinguishComment(CommentThing comment, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new DistinguishRequest(DistinguishRequest.DistinguishType.NO, comment.getName(), requireActivity()));
		Toast.makeText(getActivity(), R.string.undistinguished, Toast.LENGTH_SHORT).show();
		org.greenrobot.eventbus.EventBus.getDefault().post(new DistinguishThingEvent(comment, null));
	}

	/**
	 * Spam and remove both post RemoveThingEvent with the mod username, which onModRemoveThing
	 * stores as the banned-by value.
	 */
	private void markCommentSpam(CommentThing comment, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new SpamRequest(comment.getName(), comment.getSubreddit(), getActivity()));
		Toast.makeText(getActivity(), R.string.marked_spam, Toast.LENGTH_SHORT).show();
		org.greenrobot.eventbus.EventBus.getDefault().post(new RemoveThingEvent(comment, getSettings().getModUsername()));
	}

	private void removeComment(CommentThing comment, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new RemoveRequest(comment.getName(), comment.getSubreddit(), getActivity()));
		Toast.makeText(getActivity(), R.string.removed, Toast.LENGTH_SHORT).show();
		org.greenrobot.eventbus.EventBus.getDefault().post(new RemoveThingEvent(comment, getSettings().getModUsername()));
	}

	/**
	 * Waits delay ms on the animation timeline before rendering bodies, so text updates land after
	 * the add animation.
	 */
	private void postAddAnimation(final List<Thing> things, int delay) {
		if (things != null && !things.isEmpty() && isAdded()) {
			getRecycler().postOnAnimationDelayed(() -> onAddAnimationFinished(things), delay);
		}
	}

	/**
	 * Lock changes post CommentFlag, which onLockOrUnlockComment applies to the row.
	 */
	private void lockComment(CommentThing comment, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new LockRequest(comment.getName(), getContext()));
		Toast.makeText(getContext(), R.string.locked_comment, Toast.LENGTH_SHORT).show();
		org.greenrobot.eventbus.EventBus.getDefault().post(new CommentFlag(comment, true));
	}

	/**
	 * Used when the fragment is not added: the footer change is stored and replayed in onResume.
	 */
	private void deferInfiniteScrollMode(FooterState mode) {
		AppLog.tagged(TAG).verbose("deferring change infinite scroll %s", mode);
		this.deferredInfiniteScrollMode = mode;
	}

	private void unlockComment(CommentThing comment, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new UnlockRequest(comment.getName(), getContext()));
		Toast.makeText(getContext(), R.string.unlocked_comment, Toast.LENGTH_SHORT).show();
		org.greenrobot.eventbus.EventBus.getDefault().post(new CommentFlag(comment, false));
	}

	/**
	 * Adds the subreddit to the local thread filter; the current list is not reloaded here.
	 */
	private void filterSubreddit(String subreddit, DialogInterface dialog, int which) {
		ThreadFilterMatcher.addSubredditFilter(getActivity(), subreddit);
		Toast.makeText(getActivity(), getString(R.string.filtered_subreddit, subreddit), Toast.LENGTH_LONG).show();
	}

	private void distinguishThread(ThreadThing thread, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new DistinguishRequest(DistinguishRequest.DistinguishType.YES, thread.getName(), requireActivity()));
		Toast.makeText(getActivity(), R.string.distinguished, Toast.LENGTH_SHORT).show();
		org.greenrobot.eventbus.EventBus.getDefault().post(new DistinguishThingEvent(thread, "moderator"));
	}

	private void undistinguishThread(ThreadThing thread, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new DistinguishRequest(DistinguishRequest.DistinguishType.NO, thread.getName(), requireActivity()));
		Toast.makeText(getActivity(), R.string.undistinguished, Toast.LENGTH_SHORT).show();
		org.greenrobot.eventbus.EventBus.getDefault().post(new DistinguishThingEvent(thread, null));
	}

	/**
	 * Restores items after recreation. The bundle key finds the filenames in the static cache and
	 * removes the entry, and RestoreAdapterTask reads the items back in the background. The
	 * progress container shows in the meantime.
	 */
	private void restoreAdapterItems(Bundle savedInstanceState) {
		setLoadingIndicator(false);
		String filenamesKey = savedInstanceState.getString("thingFilenamesKey");

		if (filenamesKey != null) {
			ArrayList<String> filenames = thingFilenamesCache.remove(filenamesKey);
			BackgroundTask previousTask = filenamesTask;
			// Only one restore runs at a time: a restore still running is cancelled before the new
			// task takes the field.
			if (previousTask != null && !previousTask.isFinished()) {
				AppLog.tagged(TAG).debug("restoreAdapterItems, previous task unexpectedly still running. cancelling previous.");
				TaskExecutors.cancelTask(filenamesTask);
			}
			// filenames is null when the cache entry is gone, for example after the process
			// restarted, because the cache lives in static memory.
			TaskExecutors.executeOnQueryExecutor(filenamesTask = new RestoreAdapterTask(filenames, filenamesKey, this), new Void[0]);
		} else {
			// Without a key nothing was saved, so the first page is loaded instead.
			AppLog.tagged(TAG).verbose("restoreAdapterItems, thingFilenamesKey is null");
			LoaderManager.getInstance(this).initLoader(0, null, this);
		}
	}

	private void markThreadSpam(ThreadThing thread, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new SpamRequest(thread.getName(), thread.getSubreddit(), getActivity()));
		Toast.makeText(getActivity(), R.string.marked_spam, Toast.LENGTH_SHORT).show();
		org.greenrobot.eventbus.EventBus.getDefault().post(new RemoveThingEvent(thread, getSettings().getModUsername()));
	}

	private void removeThread(ThreadThing thread, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new RemoveRequest(thread.getName(), thread.getSubreddit(), getActivity()));
		Toast.makeText(getActivity(), R.string.removed, Toast.LENGTH_SHORT).show();
		org.greenrobot.eventbus.EventBus.getDefault().post(new RemoveThingEvent(thread, getSettings().getModUsername()));
	}

	private void lockThread(ThreadThing thread, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new LockRequest(thread.getName(), getContext()));
		Toast.makeText(getContext(), R.string.locked_post, Toast.LENGTH_SHORT).show();
		org.greenrobot.eventbus.EventBus.getDefault().post(new FlaggedThread(thread, true));
	}

	/**
	 * Records one filename per item under a fresh key made of the class name followed by the
	 * millisecond clock. The key goes into both the bundle and the field.
	 */
	private void saveThingFilenames(Bundle outState) {
		ThingAdapter adapter = getThingAdapter();
		// An empty adapter writes no key, so restoreAdapterItems falls back to loading the first
		// page.
		if (adapter != null && !adapter.isEmpty2()) {
			ArrayList<String> filenames = new ArrayList<>();
			int thingCount = adapter.getThingsSize();
			for (int i = 0; i < thingCount; i++) {
				filenames.add(thingFilename(adapter.getRawThingAt(i), getClass().getName()));
			}

			String newKey = getClass().getName() + System.currentTimeMillis();
			outState.putString("thingFilenamesKey", newKey);
			thingFilenamesKey = newKey;
			thingFilenamesCache.put(newKey, filenames);
		}
	}

	private void unlockThread(ThreadThing thread, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new UnlockRequest(thread.getName(), getContext()));
		Toast.makeText(getContext(), R.string.unlocked_post, Toast.LENGTH_SHORT).show();
		org.greenrobot.eventbus.EventBus.getDefault().post(new FlaggedThread(thread, false));
	}

	// Writes the adapter's things to the cache files named in saveThingFilenames
	private void restoreThingFilenames() {
		ArrayList<String> filenames = thingFilenamesCache.get(thingFilenamesKey);
		ThingAdapter adapter = getThingAdapter();
		if (adapter != null && !adapter.isEmpty2() && filenames != null) {
			int thingCount = adapter.getThingsSize();
			Thing[] things = new Thing[thingCount];
			for (int i = 0; i < thingCount; i++) {
				things[i] = adapter.getRawThingAt(i);
			}

			// The items are copied into an array on the main thread before the background save
			// starts. markSavedToFiles stops onSaveInstanceState from writing them a second time.
			TaskExecutors.executeOnQueryExecutor(new SaveAdapterTask(thingFilenamesKey, this), things);
			adapter.markSavedToFiles();
		}
	}

	private void enableThreadInboxReplies(ThreadThing thread, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new EnableRepliesTask(thread.getName(), getActivity()));
		Toast.makeText(getActivity(), R.string.enabled_inbox_replies, Toast.LENGTH_SHORT).show();
	}

	private void disableThreadInboxReplies(ThreadThing thread, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new DisableRepliesTask(thread.getName(), getActivity()));
		Toast.makeText(getActivity(), R.string.disabled_inbox_replies, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Moves the mark to the thing's row and redraws both the old and the new row. A thing that is
	 * not found gives -1, so the mark is set to -1 and no new row is redrawn.
	 */
	private void removeThingFromAdapter(Thing thing, boolean withPayload) {
		ThingAdapter adapter = getThingAdapter();
		if (null == adapter)
			return;

		clearPendingUndo();

		int oldPosition = adapter.getMarkPosition();
		int thingPosition = adapter.positionOfThing(thing);
		adapter.setMarkPosition(thingPosition);

		if (oldPosition != -1) {
			if (withPayload) adapter.notifyItemChanged(oldPosition, adapter.getThingAt(oldPosition));
			else adapter.notifyItemChanged(oldPosition);
		}

		if (thingPosition != -1) {
			if (withPayload) adapter.notifyItemChanged(thingPosition, thing);
			else adapter.notifyItemChanged(thingPosition);
		}
	}

	/**
	 * Contest mode only sends the request and shows a toast; no event is posted.
	 */
	private void markContestModeOn(ThreadThing thread, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new SetContestModeRequest(thread.getName(), true, getActivity()));
		Toast.makeText(getActivity(), R.string.contest_mode_on, Toast.LENGTH_SHORT).show();
	}

	private void markContestModeOff(ThreadThing thread, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new SetContestModeRequest(thread.getName(), false, getActivity()));
		Toast.makeText(getActivity(), R.string.contest_mode_off, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The row is removed through the adapter right away, without waiting for the request.
	 */
	private void deleteThread(ThreadThing thread, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new DeleteThingTask(thread.getName(), thread.getSubreddit(), getActivity()));
		ThingAdapter adapter = getThingAdapter();
		if (adapter != null)
			adapter.removeThingNotified(thread);
	}

	private int getDoubleTapTimeout() {
		return ViewConfiguration.getDoubleTapTimeout();
	}

	private void markNsfw(ThreadThing thread, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new MarkNsfwTask(thread.getName(), thread.getSubreddit(), getActivity()));
		org.greenrobot.eventbus.EventBus.getDefault().post(new MarkedThread(thread, true));
	}

	private void unmarkNsfw(ThreadThing thread, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new UnmarkNsfwTask(thread.getName(), thread.getSubreddit(), getActivity()));
		org.greenrobot.eventbus.EventBus.getDefault().post(new MarkedThread(thread, false));
	}

	/**
	 * Swaps the progress and list containers. A repeated call with the same value returns early,
	 * except that listShown true also stops the swipe spinner every time.
	 */
	private void setLoadingState(boolean listShown, boolean animate) {
		// Subclasses with their own content view return null containers, and this guard throws in
		// that case.
		if (getProgressContainer() == null || getListContainer() == null) {
			throw new IllegalStateException("Can't be used with a custom content view");
		}
		if (listShown) {
			setRefreshIndicator(false);
		}
		if (this.isLoading == listShown) {
			return;
		}
		this.isLoading = listShown;
		if (listShown) {
			View progressContainer = getProgressContainer();
			if (animate) {
				// Animated swaps cross-fade. Non-animated swaps clear any running fade so the
				// visibility change is immediate.
				progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
				getListContainer().startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
			} else {
				progressContainer.clearAnimation();
				getListContainer().clearAnimation();
			}
			getProgressContainer().setVisibility(View.GONE);
			getListContainer().setVisibility(View.VISIBLE);
		} else {
			View progressContainer = getProgressContainer();
			if (animate) {
				progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
				getListContainer().startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			} else {
				progressContainer.clearAnimation();
				getListContainer().clearAnimation();
			}
			getProgressContainer().setVisibility(View.VISIBLE);
			getListContainer().setVisibility(View.GONE);
		}
	}

	protected abstract View getProgressContainer();

	/**
	 * Instant variant; setLoadingIndicatorAnimated cross-fades instead.
	 */
	protected final void setLoadingIndicator(boolean listShown) {
		setLoadingState(listShown, false);
	}

	public abstract RecyclerView getRecyclerView();

	/**
	 * Stored here, then applied on the next onViewCreated or saved with the state.
	 */
	public void setRestoredPosition(int newFirstVisibleItem) {
		scrolledFirstVisibleItem = newFirstVisibleItem;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The column count must be restored before the layout manager is chosen below.
		if (savedInstanceState != null)
			restoreColumnCount(savedInstanceState);

		View contentView = createContentView(inflater, container);

		// Several columns give a staggered grid, otherwise a linear list. Later code casts either
		// one to ScrollOffsetLayoutManager.
		if (isMultiColumn()) {
			getRecycler().setLayoutManager(
					new RifStaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL));
		} else {
			getRecycler().setLayoutManager(new RifLinearLayoutManager(getContext()));
		}

		// Reuses the adapter kept by onDestroyView, so returning from the back stack keeps the
		// items. The field is cleared so the adapter is handed out only once.
		ThingAdapter adapter = savedAdapter;
		if (adapter != null) {
			savedAdapter = null;
		} else {
			adapter = createThingAdapter();
		}

		setupAdapter(adapter);
		getRecycler().setAdapter(adapter);

		itemAnimator = createItemAnimator();
		// itemAnimator is kept even when animations are off, so updateItemAnimator can turn them
		// back on.
		getRecycler().setItemAnimator(getSettings().isAnimationsEnabled() ? itemAnimator : null);

		onRecyclerViewReady(getRecycler());

		scrollListener = createScrollListener();

		getEmptyView().setOnClickListener(view -> onEmptyViewClick(view));

		getRefresher().setColorSchemeResources(ThemeUtils.getAccentColorArray());
		getRefresher().setProgressBackgroundColorSchemeResource(ThemeUtils.getSwipeRefreshBackgroundColor());
		getRefresher().setOnRefreshListener(this);

		// Seeds isLoading, so a first setLoadingState call with the same state returns early.
		isLoading = getRecycler().getVisibility() == View.VISIBLE;

		return contentView;
	}

	public void setThreadUri(Uri uri) {
		this.threadUri = uri;
	}

	@Override
	public void onDestroy() {
		savedAdapter = null;
		super.onDestroy();
	}

	public int getScrolledPosition() {
		return scrolledFirstVisibleItem;
	}

	protected void shareThreadPermalink(ThreadThing thread) {
		ShareUtils.share(this,
				RedditUrls.buildPathUri(thread.getPermalink()).toString(),
				thread.getTitle(),
				getString(R.string.share_comments_permalink));
	}

	/**
	 * Returns the selected body text of a row, or null for a null view, a view outside this list,
	 * an unsupported holder or no valid selection.
	 */
	protected CharSequence getSelectedText(View view) {
		if (view == null) {
			return null;
		}
		View rootView = findThingRootView(view);
		if (rootView.getParent() != getRecyclerView()) {
			return null;
		}
		RecyclerView.ViewHolder vh = getRecycler().findContainingViewHolder(rootView);
		TextView textView;
		if (vh instanceof CommentViewHolder3) {
			textView = ((CommentViewHolder3) vh).getCommentTextView();
		} else if (vh instanceof MailViewHolder) {
			textView = ((MailViewHolder) vh).binding.body;
		} else {
			if (!(vh instanceof ThreadRowViewHolder)) {
				return null;
			}
			textView = ((ThreadRowViewHolder) vh).stubBinding.binding.selftext;
		}
		try {
			// With no selection the indices are -1, and the catch below turns that case into null.
			return textView.getText().subSequence(textView.getSelectionStart(), textView.getSelectionEnd());
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	protected void shareThreadLink(ThreadThing thread) {
		// A permalink without a scheme is relative, so it is canonicalized to a full url first;
		// copyLink does the same.
		Uri permalinkUri = thread.getPermalinkUri();
		ShareUtils.share(this,
				(TextUtils.isEmpty(permalinkUri.getScheme()) ? RedditUrls.canonicalizeWithUser(permalinkUri) : permalinkUri).toString(),
				thread.getTitle(),
				getString(R.string.share_link));
	}

	@Override
	public void onDestroyView() {
		// Cancels the pending restore, because its result would have no view to go to.
		RestoreAdapterTask task = filenamesTask;
		if (task != null) {
			TaskExecutors.cancelTask(task);
			filenamesTask = null;
		}

		focusFirstView();

		ThingAdapter adapter = getThingAdapter();

		// The adapter is kept only when the activity stays, for example when the fragment goes to
		// the back stack. On a configuration change the items come back through the file cache
		// instead.
		if (!requireActivity().isChangingConfigurations()) {
			savedAdapter = adapter;
		} else {
			savedAdapter = null;
		}

		getRecycler().setAdapter(null);
		// Observers are unregistered and the adapter is released even when it is kept;
		// setupAdapter registers new observers when it is reused.
		if (null != adapter) {
			adapter.unregisterAdapterDataObserver(moveAnimator);
			adapter.unregisterAdapterDataObserver(emptyViewToggler);
			adapter.release();
		}

		getRecycler().setItemAnimator(null);
		itemAnimator = null;

		getRecycler().removeOnScrollListener(scrollListener);
		scrollListener = null;

		super.onDestroyView();
	}

	public String getSubreddit() {
		return null;
	}

	protected boolean isMailNotificationEnabled() {
		// A mail check needs mail or message notifications turned on and a style other than
		// MAIL_NOTIFICATION_STYLE_OFF.
		return (getSettings().getMailNotificationsEnabled() || getSettings().getMessageNotificationsEnabled())
				&& !"MAIL_NOTIFICATION_STYLE_OFF".equals(getSettings().getMailNotificationStyle());
	}

	protected abstract SwipeRefreshLayout getSwipeRefreshLayout();

	public void loadUriFromIntent(Uri uri) {
		loadThingsFromUri(uri, false);
	}

	protected boolean isHiddenFilter() {
		// Both sync settings must be on; onLoadFinished then also requests a mail check.
		return getSettings().isSyncCheckEnabled() && getSettings().isSyncAlwaysEnabled();
	}

	protected ThemeManifest getThemeManifest() {
		if (getActivity() instanceof BaseThemedActivity) {
			return ((BaseThemedActivity) getActivity()).getThemeManifest();
		}
		return null;
	}

	/**
	 * @param clearPrev If true, the loader is forced to reload from the network.
	 */
	public void loadThingsFromUri(Uri uri, boolean clearPrev) {
		// Starts a first-page load: clears the pending undo, stores the uri, destroys loader 1 so
		// no stale next page lands in the new list, and restarts loader 0.
		AppLog.verbose("Loading things list uri %s", uri);

		clearPendingUndo();

		setThreadUri(uri);
		if (isAdded()) {
			// A visible list shows the swipe spinner, otherwise the progress container fades in.
			// Before attachment, the progress container is shown without animation.
			if (getRecycler().isShown()) {
				setRefreshIndicator(true);
			} else {
				setLoadingIndicatorAnimated(false);
			}
		} else {
			setLoadingIndicator(false);
		}

		LoaderManager loaderManager = LoaderManager.getInstance(this);
		loaderManager.destroyLoader(1);
		// restartLoader discards any existing loader 0, so the reload flag in the bundle always
		// takes effect.
		loaderManager.restartLoader(0, createReloadBundle(clearPrev), this);
	}

	public void showLoginRequired(int messageId) {
		// The launcher registered at construction receives the login result.
		OAuth2AccountHelper.getInstance().createLoginDialog(messageId, loginResultLauncher, this);
	}

	protected void onThingsLoaded(List<Thing> things) {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Hiding ends any touch in progress and drops the undo bar. Showing resets the vote guard
		// time, moves focus back and runs the scroll check again.
		if (hidden) {
			cancelTouchEvents();
			clearPendingUndo();
		} else {
			lastPausedTime = SystemClock.uptimeMillis();
			focusFirstView();
			scheduleScrollToTop();
		}
	}

	public final ThingAdapter getThingAdapter() {
		// Null until the recycler exists, and again after onDestroyView clears its adapter; most
		// callers check for null.
		return getRecyclerView() != null ? (ThingAdapter) getRecyclerView().getAdapter() : null;
	}

	// Temporarily remove the item animator so changes show immediately
	protected void clearItemAnimations() {
		// Acts only when an animator is set. Changes made before the posted restore puts
		// itemAnimator back show without animation.
		if (getRecyclerView() != null && getRecyclerView().getItemAnimator() != null) {
			getRecyclerView().setItemAnimator(null);
			scheduleAnimatorRestore();
		}
	}

	public Uri getThingUri() {
		return threadUri;
	}

	public Uri getUri() {
		return threadUri;
	}

	public String getSubredditName() {
		return getSubreddit();
	}

	/**
	 * The listing sits in the threads (list) frame.
	 */
	public boolean isListPane() {
		return getId() == R.id.threads_frame;
	}

	/**
	 * Two panes, and the listing sits in the right-hand frame.
	 */
	public boolean isDetailPane() {
		return isTwoPane && getId() != R.id.threads_frame;
	}

	public void setEmptyText(int resId) {
		setTitle(resId);
	}

	protected boolean onCommentMenuItem(MenuItem item) {
		// contextComment must already be set by onContextMenuCommentSetup; every branch acts on
		// that comment.
		CommentThing comment = contextComment;
		int itemId = item.getItemId();

		if (itemId == R.id.menu_permalink) {
			openPermalink(comment);
			return true;
		} else if (itemId == R.id.menu_view_thread) {
			openThreadInMain(comment);
			return true;
		} else if (itemId == R.id.menu_user_profile) {
			openUserProfile(comment.getSubject());
			return true;
		} else if (itemId == R.id.menu_save ||
				itemId == R.id.menu_unsave) {
			toggleSaveComment(comment);
			return true;
		} else if (itemId == R.id.menu_view_markdown) {
			MarkdownDialog.newInstanceWithMarkdown(comment.getBody())
					.show(getParentFragmentManager(), "view_markdown");
			return true;
		} else if (itemId == R.id.menu_edit) {
			// The edit dialog needs the parent: a thread when the link id matches a loaded thread,
			// otherwise the result is cast to a comment.
			Thing parent = findThingById(ThingIds.stripKindPrefix(comment.getLinkId()));
			(parent instanceof ThreadThing
					? ReplyDialogFragment2.newThreadEditInstance((ThreadThing) parent, comment)
					: ReplyDialogFragment2.newCommentEditInstance((CommentThing) parent, comment))
					.show(getParentFragmentManager(), "reply");
			return true;
		} else if (itemId == R.id.menu_toggle_inbox_replies) {
			// Yes enables inbox replies and No disables them, so the dialog has no cancel choice.
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.toggle_inbox_replies)
					.setMessage(R.string.toggle_inbox_replies_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> enableInboxReplies(comment, dialog, id))
					.setNegativeButton(R.string.no, (dialog, id) -> disableInboxReplies(comment, dialog, id))
					.show();
			return true;
		} else if (itemId == R.id.menu_delete) {
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.delete)
					.setMessage(R.string.delete_comment_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> deleteComment(comment, dialog, id))
					.setNegativeButton(R.string.no, null)
					.show();
			return true;
		} else if (itemId == R.id.menu_report_comment) {
			reportThing(comment.getName(), comment.getSubreddit());
			return true;
		} else if (itemId == R.id.menu_distinguish) {
			// Yes distinguishes the comment; the Remove button undistinguishes it.
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.distinguish)
					.setMessage(R.string.distinguish_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> distinguishComment(comment, dialog, id))
					.setNegativeButton(R.string.remove, (dialog, id) -> undistinguishComment(comment, dialog, id))
					.show();
			return true;
		} else if (itemId == R.id.menu_view_report_reasons) {
			// Make a dialog box with the report reasons inside it.
			MessageDialog.newInstanceWithTexts(
							getString(R.string.comment_by_user, comment.getSubject()), comment.buildReportsText(getResources()),
							getString(R.string.Done))
					.show(getParentFragmentManager(), "view_report_reasons");
			return true;
		} else if (itemId == R.id.menu_spam) {
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.spam)
					.setMessage(R.string.spam_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> markCommentSpam(comment, dialog, id))
					.setNegativeButton(R.string.no, null)
					.show();
			return true;
		} else if (itemId == R.id.menu_remove) {
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.remove)
					.setMessage(R.string.remove_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> removeComment(comment, dialog, id))
					.setNegativeButton(R.string.no, null)
					.show();
			return true;
		} else if (itemId == R.id.menu_lock_comment) {
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.lock_comment_title)
					.setMessage(R.string.lock_comment_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> lockComment(comment, dialog, id))
					.setNegativeButton(R.string.no, null)
					.show();
			return true;
		} else if (itemId == R.id.menu_unlock_comment) {
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.unlock_comment_title)
					.setMessage(R.string.unlock_comment_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> unlockComment(comment, dialog, id))
					.setNegativeButton(R.string.no, null)
					.show();
			return true;
		} else if (itemId == R.id.menu_approve_comment) {
			// Approve, ignore and unignore run without a confirmation dialog.
			TaskExecutors.executeOnPool(new ApproveRequest(comment.getName(), comment.getSubreddit(), getActivity()));
			Toast.makeText(getActivity(), R.string.approved, Toast.LENGTH_SHORT).show();
			org.greenrobot.eventbus.EventBus.getDefault().post(new ApproveThingEvent(comment, getSettings().getModUsername()));
			return true;
		} else if (itemId == R.id.menu_ignore_reports) {
			TaskExecutors.executeOnPool(new IgnoreReportsRequest(comment.getName(), getActivity()));
			Toast.makeText(getActivity(), R.string.ignoring_reports, Toast.LENGTH_SHORT).show();
			org.greenrobot.eventbus.EventBus.getDefault().post(new IgnoreReportsEvent(comment, true));
			return true;
		} else if (itemId == R.id.menu_unignore_reports) {
			TaskExecutors.executeOnPool(new UnignoreReportsRequest(comment.getName(), getActivity()));
			Toast.makeText(getActivity(), R.string.unignoring_reports, Toast.LENGTH_SHORT).show();
			org.greenrobot.eventbus.EventBus.getDefault().post(new IgnoreReportsEvent(comment, false));
			return true;
		} else if (itemId == R.id.menu_ban_user) {
			openBanDialog(comment.getSubject(), comment.getSubreddit());
			return true;
		}
		return false;
	}

	protected Uri getRefreshUri() {
		// Dropping the after parameter makes a refresh start from the first page.
		return RedditUrls.removeAfterParam(getThingUri());
	}

	protected boolean onThreadMenuItem(MenuItem item) {
		// ti is the thread whose context menu was built; share and copy items use menuThread
		// instead, through onCommonMenuItem.
		final ThreadThing ti = contextThread;
		int itemId = item.getItemId();

		if (itemId == R.id.menu_share_link ||
				itemId == R.id.menu_share_comments_permalink) {
			return onCommonMenuItem(item);
		} else if (itemId == R.id.menu_copy_link ||
				itemId == R.id.menu_copy_comments_permalink) {
			return onCommonMenuItem(item);
		} else if (itemId == R.id.menu_save ||
				itemId == R.id.menu_unsave) {
			toggleSaveThread(ti);
			return true;
		} else if (itemId == R.id.menu_hide ||
				itemId == R.id.menu_unhide) {
			hideThreadAndShowUndo(ti);
			return true;
		} else if (itemId == R.id.menu_open_link_browser) {
			LinkHandler.openUrl(ti.getPermalinkUri(), getActivity());
			return true;
		} else if (itemId == R.id.menu_open_link_in_app) {
			FragmentManager fragmentManager = getActivity() instanceof MainActivity ? getParentFragmentManager() : null;
			PaneTransition transition = getActivity() instanceof MainActivity ? PaneTransition.FROM_THREADS_OPEN_BROWSER : null;
			LinkHandler.openLinkInApp(
					ti.getFullPermalink(),
					null,
					ti.getPermalink(),
					ti.getTitle(),
					ti.isOver18(),
					AdFilter.fromName(ti.getPreviewSourceUrl()),
					fragmentManager,
					getContext(),
					transition);
			return true;
		} else if (itemId == R.id.menu_open_comments_browser) {
			LinkHandler.openUrl(RedditUrls.canonicalizeUserString(ti.getPermalink()), getActivity());
			return true;
		} else if (itemId == R.id.menu_user_profile) {
			openUserProfile(ti.getAuthor());
			return true;
		} else if (itemId == R.id.menu_view_crosspost_parent) {
			// Reached only when a crosspost parent exists, because the menu item is added only
			// then; requireNonNull fails fast otherwise.
			ThreadThing parent = ti.getFirstCrosspost();
			Objects.requireNonNull(parent);
			LinkHandler.openLinkOfType(RedditUrls.canonicalizeString(parent.getPermalink()), getContext(), LinkType.COMMENTS);
			return true;
		} else if (itemId == R.id.menu_delete) {
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.delete)
					.setMessage(R.string.delete_post_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> deleteThread(ti, dialog, id))
					.setNegativeButton(R.string.no, null)
					.show();
			return true;
		} else if (itemId == R.id.menu_mark_nsfw) {
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.mark_nsfw)
					.setMessage(R.string.mark_nsfw_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> markNsfw(ti, dialog, id))
					.setNegativeButton(R.string.no, null)
					.show();
			return true;
		} else if (itemId == R.id.menu_unmark_nsfw) {
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.unmark_nsfw)
					.setMessage(R.string.unmark_nsfw_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> unmarkNsfw(ti, dialog, id))
					.setNegativeButton(R.string.no, null)
					.show();
			return true;
		} else if (itemId == R.id.menu_mark_spoiler) {
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.mark_spoiler)
					.setMessage(R.string.mark_spoiler_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> markSpoiler(ti, dialog, id))
					.setNegativeButton(R.string.no, null)
					.show();
			return true;
		} else if (itemId == R.id.menu_unmark_spoiler) {
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.unmark_spoiler)
					.setMessage(R.string.unmark_spoiler_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> unmarkSpoiler(ti, dialog, id))
					.setNegativeButton(R.string.no, null)
					.show();
			return true;
		} else if (itemId == R.id.menu_report_post) {
			reportThing(ti.getName(), ti.getSubreddit());
			return true;
		} else if (itemId == R.id.menu_filter_subreddit_threads_options ||
				itemId == R.id.menu_filter_crosspost_subreddit_threads_options) {
			String subreddit;
			// Two items share this branch: one filters the post's own subreddit, the other the
			// crosspost parent's subreddit.
			if (itemId == R.id.menu_filter_subreddit_threads_options) {
				subreddit = ti.getSubreddit();
			} else {
				ThreadThing parent = ti.getFirstCrosspost();
				Objects.requireNonNull(parent);
				subreddit = parent.getSubreddit();
			}
			final String filteredSubreddit = subreddit;
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.filter_subreddit_title)
					.setMessage(getString(R.string.filter_subreddit_message, subreddit))
					.setPositiveButton(R.string.yes_block, (dialog, id) -> filterSubreddit(filteredSubreddit, dialog, id))
					.setNegativeButton(R.string.Cancel, null)
					.show();
			return true;
		} else if (itemId == R.id.menu_distinguish) {
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.distinguish)
					.setMessage(R.string.distinguish_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> distinguishThread(ti, dialog, id))
					.setNegativeButton(R.string.remove, (dialog, id) -> undistinguishThread(ti, dialog, id))
					.show();
			return true;
		} else if (itemId == R.id.menu_view_report_reasons) {
			// Make a dialog box with the report reasons inside it.
			MessageDialog
					.newInstanceWithTexts(ti.getTitle(), ti.buildReportsText(getResources()),
							getString(R.string.Done))
					.show(getParentFragmentManager(), "view_report_reasons");
			return true;
		} else if (itemId == R.id.menu_spam) {
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.spam)
					.setMessage(R.string.spam_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> markThreadSpam(ti, dialog, id))
					.setNegativeButton(R.string.no, null)
					.show();
			return true;
		} else if (itemId == R.id.menu_remove) {
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.remove)
					.setMessage(R.string.remove_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> removeThread(ti, dialog, id))
					.setNegativeButton(R.string.no, null)
					.show();
			return true;
		} else if (itemId == R.id.menu_approve_link ||
				itemId == R.id.menu_reapprove_link) {
			TaskExecutors.executeOnPool(new ApproveRequest(ti.getName(), ti.getSubreddit(), getActivity()));
			Toast.makeText(getActivity(), R.string.approved, Toast.LENGTH_SHORT).show();
			org.greenrobot.eventbus.EventBus.getDefault().post(new ApproveThingEvent(ti, getSettings().getModUsername()));
			return true;
		} else if (itemId == R.id.menu_ignore_reports) {
			TaskExecutors.executeOnPool(new IgnoreReportsRequest(ti.getName(), getActivity()));
			Toast.makeText(getActivity(), R.string.ignoring_reports, Toast.LENGTH_SHORT).show();
			org.greenrobot.eventbus.EventBus.getDefault().post(new IgnoreReportsEvent(ti, true));
			return true;
		} else if (itemId == R.id.menu_unignore_reports) {
			TaskExecutors.executeOnPool(new UnignoreReportsRequest(ti.getName(), getActivity()));
			Toast.makeText(getActivity(), R.string.unignoring_reports, Toast.LENGTH_SHORT).show();
			org.greenrobot.eventbus.EventBus.getDefault().post(new IgnoreReportsEvent(ti, false));
			return true;
		} else if (itemId == R.id.menu_lock_post) {
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.lock_post_title)
					.setMessage(R.string.lock_post_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> lockThread(ti, dialog, id))
					.setNegativeButton(R.string.no, null)
					.show();
			return true;
		} else if (itemId == R.id.menu_unlock_post) {
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.unlock_post_title)
					.setMessage(R.string.unlock_post_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> unlockThread(ti, dialog, id))
					.setNegativeButton(R.string.no, null)
					.show();
			return true;
		} else if (itemId == R.id.menu_ban_user) {
			openBanDialog(ti.getAuthor(), ti.getSubreddit());
			return true;
		} else if (itemId == R.id.menu_link_flair) {
			LinkFlairDialogFragment.newInstance(ti.getName(), ti.getSubreddit(), ti.getLinkFlairTemplateId(), ti.getLinkFlairText(), 0)
					.show(getParentFragmentManager(), "link_flair");
			return true;
		} else if (itemId == R.id.menu_toggle_inbox_replies) {
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.toggle_inbox_replies)
					.setMessage(R.string.toggle_inbox_replies_question)
					.setPositiveButton(R.string.yes, (dialog, id) -> enableThreadInboxReplies(ti, dialog, id))
					.setNegativeButton(R.string.no, (dialog, id) -> disableThreadInboxReplies(ti, dialog, id))
					.show();
			return true;
		} else if (itemId == R.id.menu_contest_mode) {
			new AlertDialog.Builder(requireContext())
					.setTitle(R.string.contest_mode)
					.setMessage(R.string.contest_mode_question)
					.setPositiveButton(R.string.on, (dialog, id) -> markContestModeOn(ti, dialog, id))
					.setNegativeButton(R.string.off, (dialog, id) -> markContestModeOff(ti, dialog, id))
					.show();
			return true;
		}
		return false;
	}

	protected final void showStickyConfirm(ThreadThing stickyParent, boolean sticky) {
		// Asks for confirmation, and on yes sends SetSubredditStickyRequest.
		int messageId = sticky ? R.string.sticky_post_question : R.string.unsticky_post_question;
		new AlertDialog.Builder(requireContext())
				.setMessage(messageId)
				.setPositiveButton(R.string.yes, (dialog, which) -> setStickyPost(stickyParent, sticky, dialog, which))
				.setNegativeButton(R.string.no, null)
				.show();
	}

	@Override
	public void onRefresh() {
		refreshThings();
	}

	protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

	protected boolean onCommonMenuItem(MenuItem item) {
		// menuThread must have been set by createThreadShareMenu before any of these items is
		// handled.
		if (item.getItemId() == R.id.menu_share_link) {
			shareThreadLink(menuThread);
			return true;
		} else if (item.getItemId() == R.id.menu_copy_link) {
			copyLink(menuThread);
			return true;
		} else if (item.getItemId() == R.id.menu_share_comments_permalink) {
			shareThreadPermalink(menuThread);
			return true;
		} else if (item.getItemId() == R.id.menu_copy_comments_permalink) {
			copyCommentsPermalink(menuThread);
			return true;
		} else if (item.getItemId() == R.id.menu_crosspost) {
			openCrosspost(menuThread);
			return true;
		} else if (item.getItemId() == R.id.menu_crosspost_not_allowed) {
			new AlertDialog.Builder(requireContext())
					.setMessage(R.string.crosspost_not_allowed_message)
					.setPositiveButton(R.string.ok, null)
					.show();
			return true;
		}
		return false;
	}

	protected Uri nextPageUri() {
		ThingAdapter adapter = getThingAdapter();
		Objects.requireNonNull(adapter);
		// The last history entry is the cursor for the next page and is used up here. For example,
		// history [a, b] gives after=b and leaves [a]. The history must not be empty.
		String afterValue = adapter.getHistory().remove(adapter.getHistory().size() - 1);
		return RedditUrls.removeAfterParam(getThingUri()).buildUpon().appendQueryParameter("after", afterValue).build();
	}

	protected void loadThreadArgs(Bundle arguments, Bundle savedInstanceState) {
		// The arguments hold a uri under KEY_URI, which is converted to the API form before use.
		setThreadUri(RedditUrls.toApiUri(BundleArgs.getUri(arguments, "com.syrevo.android.reddit.ThingItemFragment.KEY_URI")));
		restoreState2(arguments, savedInstanceState);
	}

	/**
	 * Subclass state: at creation savedViewState is null (read the arguments), afterwards the saved state.
	 */
	protected void restoreState2(Bundle arguments, Bundle savedViewState) {
	}

	/** The listing to load changed (sort, search): it becomes the fragment's uri. */
	public void onUriChanged(Uri newUri) {
		setThreadUri(newUri);
	}

	public Uri getListingUri() {
		return getUri();
	}

	public void refresh() {
		refreshThings();
	}

	protected boolean isViewReady() {
		return getView() != null;
	}

	/** Settings changed while the list is shown; subclasses re-read what they use. */
	protected void onPreferencesChanged() {
	}

	protected View getLoadingView() {
		return getProgressContainer();
	}

	protected View getContentRootView() {
		return getListContainer();
	}

	protected void onContextMenuCommentSetup(ContextMenu menu, View v, int groupId) {
		// Options depend on ownership, login, removal state and moderator status for the comment's
		// subreddit. Every item uses order 0, so they appear in the order they are added.
		CommentThing comment = (CommentThing) v.getTag(R.id.TAG_VIEW_CLICK);
		contextComment = comment;

		boolean isMine = comment.isOwnComment();
		boolean isLoggedIn = getSettings().isLoggedIn();
		// The moderator check needs a login and the cached moderator list for this subreddit.
		boolean userIsModerator = isLoggedIn && ModeratorCache.isModerator(getActivity())
				&& ModeratorCache.isModeratorOf(getActivity(), comment.getSubreddit());
		boolean isDeleted = comment.isDeleted();
		boolean isRemoved = comment.isRemoved();
		boolean hasValidAuthor = comment.hasAuthorNotDeleted();

		if (hasValidAuthor) {
			menu.add(groupId, R.id.menu_user_profile, 0, getString(R.string.user_profile, comment.getSubject()));
		}

		if (isLoggedIn && !isDeleted) {
			if (comment.isSaved2()) {
				// Save or unsave is added only when the menu does not already hold that item.
				if (menu.findItem(R.id.menu_unsave) == null) {
					menu.add(groupId, R.id.menu_unsave, 0, R.string.Unsave);
				}
			} else {
				if (menu.findItem(R.id.menu_save) == null) {
					menu.add(groupId, R.id.menu_save, 0, R.string.Save);
				}
			}
		}

		// A removed comment gets no edit, delete, markdown or report entries.
		if (!isRemoved) {
			if (isMine) {
				menu.add(groupId, R.id.menu_edit, 0, R.string.edit);
				menu.add(groupId, R.id.menu_toggle_inbox_replies, 0, R.string.toggle_inbox_replies);
				menu.add(groupId, R.id.menu_delete, 0, R.string.delete);
			} else {
				menu.add(groupId, R.id.menu_view_markdown, 0, R.string.view_markdown);
				if (isLoggedIn) {
					menu.add(groupId, R.id.menu_report_comment, 0, R.string.report_comment);
				}
			}
		}

		if (userIsModerator) {
			boolean hasReports = !(comment.getUserReports().isEmpty() && comment.getModReports().isEmpty());
			// A positive banned timestamp counts as banned; null or 0 does not.
			boolean isBanned = comment.getBannedAtUtc() != null && comment.getBannedAtUtc() > 0L;

			if (isMine) {
				menu.add(groupId, R.id.menu_distinguish, 0, R.string.mod_distinguish);
			}
			if (hasReports) {
				menu.add(groupId, R.id.menu_view_report_reasons, 0, R.string.mod_view_report_reasons);
			}
			if (!isRemoved) {
				menu.add(groupId, R.id.menu_spam, 0, R.string.mod_spam);
				menu.add(groupId, R.id.menu_remove, 0, R.string.mod_remove);
				if (comment.isLocked2()) {
					menu.add(groupId, R.id.menu_unlock_comment, 0, R.string.mod_unlock_comment);
				} else {
					menu.add(groupId, R.id.menu_lock_comment, 0, R.string.mod_lock_comment);
				}
				// Approve is offered when the comment is banned or has no approver yet.
				if (isBanned || TextUtils.isEmpty(comment.getApprovedBy())) {
					menu.add(groupId, R.id.menu_approve_comment, 0, R.string.mod_approve_comment);
				}
				// Ignore is offered when reports exist and are not ignored, and unignore whenever
				// they are ignored. Neither is offered when there are no reports and none are
				// ignored.
				if (!comment.isIgnoreReports() && hasReports) {
					menu.add(groupId, R.id.menu_ignore_reports, 0, R.string.mod_ignore_reports);
				} else if (comment.isIgnoreReports()) {
					menu.add(groupId, R.id.menu_unignore_reports, 0, R.string.mod_unignore_reports);
				}
			}
			if (!isMine && hasValidAuthor) {
				menu.add(groupId, R.id.menu_ban_user, 0, R.string.mod_ban_user);
			}
		}

		// A placeholder keeps the menu from opening empty.
		if (!menu.hasVisibleItems()) {
			menu.add(groupId, R.id.menu_no_actions, 0, R.string.no_actions);
		}
	}

	protected void initFooterAdapter() {
		// A footer is created for each view and added to the adapter. With infinite scroll off it
		// starts in tap-to-load mode, so pages load only on a tap.
		LoadingFooterAdapter footer = new LoadingFooterAdapter(this);
		footer.setFooterText(getFooterLayoutResource());
		this.footerAdapter = footer;
		ThingAdapter adapter = getThingAdapter();
		Objects.requireNonNull(adapter);
		adapter.addFooter(footer);

		if (!getSettings().isInfiniteScrollEnabled()) {
			showLoadMoreError();
		}
	}

	protected void onCreateThreadContextMenu(ContextMenu menu, View v, int groupId) {
		ThreadThing thread = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);
		contextThread = thread;

		menu.add(groupId, R.id.menu_view_subreddit, 0, getString(R.string.view_r_subreddit, thread.getSubreddit()));
		if (thread.getFirstCrosspost() != null) {
			menu.add(groupId, R.id.menu_view_crosspost_parent, 0, getString(R.string.view_crosspost_parent_r, thread.getFirstCrosspost().getSubreddit()));
		}

		boolean hasValidAuthor = thread.hasValidAuthor();
		if (hasValidAuthor) {
			menu.add(groupId, R.id.menu_user_profile, 0, getString(R.string.user_profile, thread.getAuthor()));
		}

		// Self posts have no outside link, so they get no open-link entry.
		if (!thread.isSelf()) {
			Uri linkUri = thread.getPermalinkUri();
			ExternalBrowserMode externalBrowserMode = thread.getDistinguishedKind();
			// The in-app entry appears when the mode is FORCE_EXTERNAL_ALWAYS, or when the link is
			// not forced external and either the mode allows an in-app override or a setting
			// enables it. Otherwise the browser entry appears.
			boolean openInAppOption = !ExternalBrowserRules.shouldOpenExternally(linkUri)
					&& (externalBrowserMode == ExternalBrowserMode.ALLOW_IN_APP_OVERRIDE
					|| getSettings().isOpenInAppEnabled()
					|| getSettings().isOpenExternalEnabled());
			if (externalBrowserMode == ExternalBrowserMode.FORCE_EXTERNAL_ALWAYS || openInAppOption) {
				menu.add(groupId, R.id.menu_open_link_in_app, 0, R.string.open_link_in_app);
			} else {
				menu.add(groupId, R.id.menu_open_link_browser, 0, R.string.open_link_browser);
			}
		}
		menu.add(groupId, R.id.menu_open_comments_browser, 0, R.string.open_comments_browser);

		boolean isMine = thread.isAuthoredByCurrentUser();
		boolean userIsModerator = ModeratorCache.isModerator(getActivity()) &&
				ModeratorCache.isModeratorOf(getActivity(), thread.getSubreddit());
		// Context menu options for the author
		if (isMine) {
			menu.add(groupId, R.id.menu_delete, 0, R.string.delete);

			if (thread.isOver18()) {
				menu.add(groupId, R.id.menu_unmark_nsfw, 0, R.string.unmark_nsfw);
			} else {
				menu.add(groupId, R.id.menu_mark_nsfw, 0, R.string.mark_nsfw);
			}

			if (thread.isSpoiler()) {
				menu.add(groupId, R.id.menu_unmark_spoiler, 0, R.string.unmark_spoiler);
			} else {
				menu.add(groupId, R.id.menu_mark_spoiler, 0, R.string.mark_spoiler);
			}
		} else if (getSettings().isLoggedIn()) {
			menu.add(groupId, R.id.menu_report_post, 0, R.string.report_post);
		}

		menu.add(groupId, R.id.menu_filter_subreddit_threads_options, 0, getString(R.string.filter_subreddit_threads_options, thread.getSubreddit()));
		// A second filter entry appears only when the crosspost parent is in a subreddit whose
		// name differs, ignoring case.
		if (thread.getFirstCrosspost() != null && !StringUtils.equalsIgnoreCase(thread.getSubreddit(), thread.getFirstCrosspost().getSubreddit())) {
			menu.add(groupId, R.id.menu_filter_crosspost_subreddit_threads_options, 0, getString(R.string.filter_subreddit_threads_options, thread.getFirstCrosspost().getSubreddit()));
		}

		if (userIsModerator) {
			boolean hasReports = !(thread.getUserReports().isEmpty() && thread.getModReports().isEmpty());
			boolean isBanned = thread.getBannedAtUtc() != null && thread.getBannedAtUtc() > 0L;

			if (hasReports) {
				menu.add(groupId, R.id.menu_view_report_reasons, 0, R.string.mod_view_report_reasons);
			}

			menu.add(groupId, R.id.menu_spam, 0, R.string.mod_spam);
			menu.add(groupId, R.id.menu_remove, 0, R.string.mod_remove);

			// No approver gives approve, approved and banned gives reapprove, and approved but not
			// banned gives neither.
			if (TextUtils.isEmpty(thread.getApprovedBy())) {
				menu.add(groupId, R.id.menu_approve_link, 0, R.string.mod_approve_link);
			} else if (isBanned) {
				menu.add(groupId, R.id.menu_reapprove_link, 0, R.string.mod_reapprove_link);
			}

			if (!thread.isIgnoreReports() && hasReports) {
				menu.add(groupId, R.id.menu_ignore_reports, 0, R.string.mod_ignore_reports);
			} else if (thread.isIgnoreReports()) {
				menu.add(groupId, R.id.menu_unignore_reports, 0, R.string.mod_unignore_reports);
			}

			// Archived posts get no lock or unlock entry.
			if (!thread.isArchived()) {
				if (thread.isLocked()) {
					menu.add(groupId, R.id.menu_unlock_post, 0, R.string.mod_unlock_post);
				} else {
					menu.add(groupId, R.id.menu_lock_post, 0, R.string.mod_lock_post);
				}
			}

			// The author already got NSFW and spoiler entries above, so moderators get the
			// mod-labelled entries only for other people's posts.
			if (!isMine) {
				if (thread.isOver18()) {
					menu.add(groupId, R.id.menu_unmark_nsfw, 0, R.string.mod_unmark_nsfw);
				} else {
					menu.add(groupId, R.id.menu_mark_nsfw, 0, R.string.mod_mark_nsfw);
				}

				if (thread.isSpoiler()) {
					menu.add(groupId, R.id.menu_unmark_spoiler, 0, R.string.mod_unmark_spoiler);
				} else {
					menu.add(groupId, R.id.menu_mark_spoiler, 0, R.string.mod_mark_spoiler);
				}
			}
		}

		if (userIsModerator || isMine) {
			// Flair editing is offered to moderators and to the author, with the mod label when
			// both apply.
			menu.add(groupId, R.id.menu_link_flair, 0, userIsModerator ? R.string.mod_link_flair : R.string.link_flair);
		}

		if (userIsModerator && !isMine && hasValidAuthor) {
			menu.add(groupId, R.id.menu_ban_user, 0, R.string.mod_ban_user);
		}
	}

	protected abstract void onSetupViews();

	public void createThreadShareMenu(Menu menu, View v, int groupId) {
		// Stores the thread for onCommonMenuItem. Self posts get only the comments-permalink
		// entries plus a crosspost entry.
		menuThread = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);

		if (!menuThread.isSelf()) {
			menu.add(groupId, R.id.menu_share_link, 0, R.string.share_link);
			menu.add(groupId, R.id.menu_copy_link, 0, R.string.copy_link);
		}
		menu.add(groupId, R.id.menu_share_comments_permalink, 0, R.string.share_comments_permalink);
		menu.add(groupId, R.id.menu_copy_comments_permalink, 0, R.string.copy_comments_permalink);
		if (menuThread.isCrosspostable()) menu.add(groupId, R.id.menu_crosspost, 0, R.string.crosspost);
		else menu.add(groupId, R.id.menu_crosspost_not_allowed, 0, R.string.crosspost_not_allowed);
	}

	protected void loadInitialThings() {
		// Shows the progress container and starts loader 0 with no bundle, so it loads getThingUri
		// without forcing the network. initLoader reuses an existing loader 0.
		setLoadingIndicator(false);
		LoaderManager.getInstance(this).initLoader(0, null, this);
	}

	protected void clearFooterStateAndRefresh(int position) {
		ThingAdapter adapter = getThingAdapter();
		// Clears the mark only when it sits on the given position.
		if (adapter != null && position == adapter.getMarkPosition()) {
			clearSelection();
		}
	}

	protected void toggleSaveThread(ThreadThing thread) {
		// The same optimistic flip as for comments, but every outcome shows a toast, including a
		// long one when offline.
		if (getSettings().isLoggedIn()) {
			Toast saveToast;
			if (NetworkStatus.isConnected(requireContext())) {
				if (thread.isSaved()) {
					thread.setSaved(false);
					TaskExecutors.executeOnPool(new UnsaveThingTask(thread.getName(), getActivity()));
					saveToast = Toast.makeText(getActivity(), R.string.unsaved, Toast.LENGTH_SHORT);
				} else {
					thread.setSaved(true);
					TaskExecutors.executeOnPool(new SaveThingTask(thread.getName(), getActivity()));
					saveToast = Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_SHORT);
				}
			} else {
				saveToast = Toast.makeText(getContext(), R.string.error_no_network_connectivity, Toast.LENGTH_LONG);
			}
			saveToast.show();
		} else {
			showLoginRequired(R.string.save_thread_requires_login);
		}
	}

	@Override
	public void setLoading(boolean refreshing) {
		this.refreshing = refreshing;
	}

	protected void onRecyclerViewReady(RecyclerView recyclerView) {
	}

	@Override
	public void onLoadFinished(Loader<List<Thing>> loader, List<Thing> items) {
		// A null list means the load failed. A copy is taken so later edits do not change the
		// loader's list.
		List<Thing> newThings = (items != null) ? new ArrayList<>(items) : null;
		ThingAdapter adapter = getThingAdapter();

		if (adapter == null)
			return;

		int loaderId = loader.getId();
		boolean moreRemaining = false;
		// Loader 0 replaces everything: history and items are cleared before the new page goes in.
		if (loaderId == 0) {
			if (newThings != null) {
				adapter.getHistory().clear();
				adapter.clearThings();

				// A visible fragment whose adapter still reports items takes the animated path;
				// otherwise the things are appended directly.
				if (isVisible() && !adapter.isEmpty2()) {
					showNewThings(newThings);
				} else {
					adapter.appendThings(newThings);
					Y(newThings);
				}

				showGatedSnackbarIfNeeded(loader);
			} else {
				showLoadError(loader);
			}
		} else if (loaderId == 1) {
			// Loader 1 appends a page: duplicates are dropped by name and native ads are thinned
			// out.
			if (newThings != null) {
				if (!newThings.isEmpty()) {
					int adapterCount = adapter.getThingsSize();
					HashSet<String> currentThingIds = new HashSet<>(adapterCount);
					// The page number starts at 2 and adds one for each page marker already
					// present; one marker gives 3 for the new page.
					int pageNumber = 2;
					int nativeAdPosition = -1;
					for (int i = 0; i < adapterCount; i++) {
						currentThingIds.add(adapter.getRawThingAt(i).getName());

						int viewType = adapter.getItemThingType(i);
						if (viewType == ThingViewType.PAGE.ordinal()) {
							pageNumber++;
						} else if (ThingViewType.isNativeAdViewType(viewType)) {
							// Remembers the position of the last native ad in the adapter for the
							// spacing check.
							nativeAdPosition = i;
						}
					}

					ArrayList<Thing> newFilteredThings = new ArrayList<>();

					// A page marker leads the new batch when pages are on and items exist. It is
					// appended only if the batch also has a new item.
					if (getSettings().isPagesEnabled() && !adapter.isEmpty2()) {
						PageThing page = new PageThing();
						page.setPageNumber(pageNumber);
						page.setUrl(getTag());
						newFilteredThings.add(page);
					}

					boolean updateAdapter = false;
					for (Thing newThing : newThings) {
						boolean isNativeAd = "native_ad_t3".equals(newThing.getKind());
						boolean isNewItem = !currentThingIds.contains(newThing.getName()) && !isNativeAd;

						if (isNativeAd) {
							// Keep native ads at least 8 items apart
							int distance = newFilteredThings.size() + adapterCount - nativeAdPosition;
							// Distance runs from the last ad in the adapter to where this ad would
							// land. For example, 25 items, the last ad at 20 and one queued page
							// marker give 1 + 25 - 20 = 6, so the ad is skipped. Ads accepted from
							// this batch do not move nativeAdPosition.
							if (nativeAdPosition != -1 && distance < 8) {
								continue;
							}
							newFilteredThings.add(newThing);
							continue;
						}

						// Ads alone never set updateAdapter, so a page of only duplicates and ads
						// appends nothing at all.
						if (isNewItem) {
							newFilteredThings.add(newThing);
							updateAdapter = true;
						}
					}

					if (updateAdapter) {
						adapter.appendThings(newFilteredThings);
						renderThingBodies(newFilteredThings);
						syncVisitedPosts(newFilteredThings);
					}
				}
			} else {
				// A failed next page shows an error toast, sets refreshing to true, and switches
				// the footer to tap-to-load, either now or on the next onResume.
				Toast.makeText(getActivity(), R.string.error_loading_toast, Toast.LENGTH_LONG).show();
				refreshing = true;

				if (isAdded()) {
					showLoadMoreError();
				} else {
					deferInfiniteScrollMode(FooterState.TAP_TO_LOAD);
				}
			}
		}

		// Loaders that expose ids add them to the history that nextPageUri reads.
		if (newThings != null && loader instanceof IdSource) {
			List<String> ids = ((IdSource) loader).getIds();
			if (!ids.isEmpty()) {
				adapter.addHistory(ids);
			}
		}

		// Pull-to-refresh is disabled while the list is empty.
		getRefresher().setEnabled(!adapter.isEmpty2());

		// When the list is empty but a next page is known, for example because every item of the
		// page was filtered out, loadMoreRunnable loads the next page straight away.
		if (adapter.isEmpty2() && !adapter.getHistory().isEmpty()) {
			moreRemaining = true;
		}
		if (isAdded()) {
			// With nothing shown and no next page the footer is removed; otherwise it shows
			// loading.
			if (adapter.isEmpty2() && adapter.getHistory().isEmpty()) {
				adapter.removeFooter(footerAdapter);
			} else {
				showLoadingNext();
			}
			// The list stays hidden behind the progress container while more pages are fetched for
			// an empty list.
			setLoadingIndicatorAnimated(!moreRemaining);
		} else {
			deferInfiniteScrollMode(adapter.isEmpty2() && adapter.getHistory().isEmpty() ? FooterState.NO_MORE_ITEMS : FooterState.NORMAL_LOADING);
			setLoadingIndicator(!moreRemaining);
		}

		if (moreRemaining) {
			mainHandler.removeCallbacks(loadMoreRunnable);
			mainHandler.post(loadMoreRunnable);
		} else {
			scheduleScrollToTop();
		}

		if (isMailNotificationEnabled() || isHiddenFilter()) {
			CheckMailService.requestMailCheck();
		}

		// Destroying the loader after each delivery makes the next initLoader build a fresh
		// loader, and the running checks report false.
		LoaderManager.getInstance(this).destroyLoader(loader.getId());
	}

	public boolean isNightMode() {
		return isTwoPane;
	}

	protected void showLoadError(Loader<List<Thing>> loader) {
		Toast.makeText(getActivity(), R.string.error_loading_toast, Toast.LENGTH_LONG).show();
	}

	protected void expandIndentableChildren(IndentableThing expandTarget) {
		ThingAdapter adapter = getThingAdapter();
		if (expandTarget != null && adapter != null) {
			focusFirstView();
			adapter.expandChildren(expandTarget);
		}
	}

	protected boolean isMultiColumn() {
		// A multi-column grid needs a column count above 1 and no theme manifest.
		return columnCount > 1 && getThemeManifest() == null;
	}

	protected void showPageNumber() {
		Toast.makeText(getActivity(), getString(R.string.page_num, Integer.valueOf(1)), Toast.LENGTH_SHORT).show();
	}

	public void refreshWithToggle() {
		refreshAdapterPosition(false);
	}

	@Override
	public void onResume() {
		AppLog.tagged(TAG).verbose("onResume");
		super.onResume();
		ScreenTracker.onFragmentResumed(this);
		// Clean up the file-cache we used to transfer adapter items between fragment instances
		if (thingFilenamesKey != null) {
			thingFilenamesCache.remove(thingFilenamesKey);
			thingFilenamesKey = null;
		}

		updateItemAnimator();

		// Apply the infinite scroll mode deferred while the fragment wasn't added
		FooterState deferredMode = this.deferredInfiniteScrollMode;
		if (deferredMode != null) {
			switch (deferredMode) {
				case NORMAL_LOADING:
					showLoadingNext();
					break;
				case NO_MORE_ITEMS: {
					ThingAdapter adapter = getThingAdapter();
					Objects.requireNonNull(adapter);
					// With no items the footer is removed entirely; otherwise it shows no more
					// items.
					if (adapter.isEmpty2()) {
						getThingAdapter().removeFooter(footerAdapter);
						break;
					}
					hideLoadingNext();
					break;
				}
				case TAP_TO_LOAD:
					showLoadMoreError();
					break;
				default:
					break;
			}
			this.deferredInfiniteScrollMode = null;
		}

		// The pane and theme flags are read again on each resume. When the overlay is possible, or
		// the bar does not hide on scroll, the app bar is forced visible.
		isTwoPane = ActionBarUtils.canShowOverlayActionBar();
		isFullTheme = ActionBarUtils.shouldHideActionBarOnScroll();
		if (isTwoPane || !isFullTheme) {
			FragmentActivity activity = getActivity();
			if (activity instanceof MainActivity) {
				AppBarAnimations.showAppBar(((MainActivity) activity).getAppBarLayout());
			}
		}
		// Clears any offset left by an interrupted slide animation.
		getRecycler().setTranslationY(0.0f);
	}

	public boolean shouldHideActionBar() {
		return isVisible() && isFullTheme;
	}

	protected void setupAdapter(ThingAdapter adapter) {
		// Observers are registered for each view, one toggling the empty view and one reacting to
		// moves; onDestroyView unregisters both.
		adapter.setColumnCount(columnCount);
		emptyViewToggler = AdapterEmptyViewToggler.forEmptyable(adapter, getSwipeRefreshLayout(), findEmptyView());
		moveAnimator = new ScrollOnChangeObserver(getRecyclerView(),
				getResources().getInteger(R.integer.recycler_view_animate_move_duration));
		adapter.registerAdapterDataObserver(emptyViewToggler);
		adapter.registerAdapterDataObserver(moveAnimator);
		// PREVENT_WHEN_EMPTY holds back RecyclerView's restored scroll state until the adapter has
		// items. That matters when items arrive later from a restore or a loader.
		adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
		// Called once by hand, so the empty view matches the current contents before any change
		// arrives.
		emptyViewToggler.onChanged();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("com.syrevo.android.reddit.ThingItemFragment.scrolledFirstVisibleItem", scrolledFirstVisibleItem);
		outState.putParcelable("com.syrevo.android.reddit.ThingItemFragment.KEY_URI", threadUri);

		FooterState deferredMode = this.deferredInfiniteScrollMode;
		if (deferredMode != null) {
			// Stored by ordinal, so restoreState depends on the order of FooterState staying the
			// same.
			outState.putInt("com.syrevo.android.reddit.ThingItemFragment.deferredInfiniteScrollMode", deferredMode.ordinal());
		}

		outState.putInt("com.syrevo.android.reddit.ThingItemFragment.column-count", columnCount);
		if (getThingAdapter() != null) {
			// Writes the filename list and key, then saves the items to files only if this adapter
			// has not done so already.
			saveThingFilenames(outState);

			if (thingFilenamesKey != null && !getThingAdapter().isSavedToFiles()) {
				restoreThingFilenames();
			}
		}

		// Once state is saved, the kept adapter is not handed to a later view; the items come back
		// through the file cache.
		savedAdapter = null;

		InfiniteScrollListener listener = scrollListener;
		if (listener != null) {
			listener.saveState(outState);
		}
	}

	/**
	 * True only inside MainActivity, when the top entry of its current pane uses this fragment's
	 * container id.
	 */
	public boolean isCurrentPane() {
		FragmentActivity activity = getActivity();
		if (!(activity instanceof MainActivity)) {
			return false;
		}
		Pane pane = ((MainActivity) activity).getCurrentPane();
		if (pane == null) {
			return false;
		}
		return pane.getTopEntry().getContainerId() == getId();
	}

	protected void openPermalink(CommentThing comment) {
		ShareLinkDialogFragment.newCommentPermalink(comment).show(getParentFragmentManager(), "permalink");
	}

	public void clearSelection() {
		ThingAdapter adapter = getThingAdapter();
		if (adapter != null) {
			adapter.clearMarkPosition();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered from onStart to onStop, so events posted while stopped are missed. Sticky
		// ones such as NamedValue are the exception and arrive on the next registration.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
	}

	protected void showNewThings(List<Thing> newThings) {
		// The list counts as near the top when its first visible position is below 5. Position 4
		// inserts in place, while position 5 slides the old list out.
		ScrollOffsetLayoutManager lm = (ScrollOffsetLayoutManager) getLayoutManager();
		if (lm == null) {
			return;
		}
		focusFirstView();
		// Near the top, insert in place; otherwise animate the old list out
		if (lm.findFirstVisibleItemPosition() < 5) {
			insertAndAnimate(newThings);
		} else {
			animateListOut(newThings);
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void refreshWithPayload() {
		refreshAdapterPosition(true);
	}

	@Override
	public void onStop() {
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		super.onStop();
	}

	protected final void openBanDialog(String username, String subreddit) {
		BanUserDialog.newInstance(username, subreddit).show(getParentFragmentManager(), "ban_user");
	}

	/**
	 * Shared step after appending: renders the bodies and, when the setting is on, syncs visited
	 * posts.
	 */
	protected void Y(List<Thing> items) {
		renderThingBodies(items);
		syncVisitedPosts(items);
	}

	@Override
	public void onLoadMore() {
		// Skips while loader 1 is still started. It is destroyed after delivery, so the next call
		// builds a new one.
		if (isAdded() && !isMoreLoaderRunning()) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("com.syrevo.android.reddit.ThingItemFragment.KEY_URI", nextPageUri());
			LoaderManager.getInstance(this).initLoader(1, bundle, this);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		onSetupViews();

		initFooterAdapter();

		if (mainHandler == null)
			mainHandler = new Handler(Looper.getMainLooper());

		// onCreate already sets initialized, so the arguments are normally read there.
		if (!initialized) {
			loadThreadArgs(getArguments(), savedInstanceState);
			initialized = true;
		}

		isTwoPane = ActionBarUtils.canShowOverlayActionBar();
		isFullTheme = ActionBarUtils.shouldHideActionBarOnScroll();

		ThingAdapter adapter = getThingAdapter();
		if (null == savedInstanceState) {
			// No saved state but a reused adapter with items: show them and scroll back after
			// layout instead of loading.
			if (adapter != null && !adapter.isEmpty2()) {
				// Don't download the things, we already requested and received some
				AppLog.tagged(TAG).verbose("savedInstanceState == null, Adapter is not empty");

				setLoadingIndicator(true);
				final int newFirstVisibleItem = scrolledFirstVisibleItem;
				// Position 0 needs no scroll, and -1 means nothing was recorded.
				if (newFirstVisibleItem > 0)
					getRecycler().post(() -> scrollToRestoredPosition(newFirstVisibleItem));
			} else {
				// Download the Things
				AppLog.tagged(TAG).verbose("savedInstanceState == null, Adapter is empty");
				loadInitialThings();
			}
		} else {
			AppLog.tagged(TAG).verbose("savedInstanceState != null");
			restoreState(savedInstanceState);
		}
	}

	public boolean hasThingsAndNoTransientState() {
		// True when paging is allowed, items are shown and a next-page cursor remains.
		return allowLoadMore() && getThingAdapter() != null && !getThingAdapter().isEmpty2() && !getThingAdapter().getHistory().isEmpty();
	}

	public boolean isMoreLoaderRunning() {
		Loader<List<Thing>> loader = LoaderManager.getInstance(this).getLoader(1);
		return loader != null && loader.isStarted();
	}

	public void hideLoadingNext() {
		// allowLoadMore lets a subclass turn off every footer change.
		if (allowLoadMore()) {
			footerAdapter.showNoMoreItems();
		}
	}

	protected boolean allowLoadMore() {
		return true;
	}

	public void rebindItem(int position) {
		ThingAdapter adapter = getThingAdapter();
		if (isAdded() && adapter != null) {
			adapter.setAnimateChanges(false);
			// Only a holder that is on screen is rebound; others bind normally when scrolled in.
			RecyclerView.ViewHolder vh = getRecycler().findViewHolderForAdapterPosition(position);
			if (vh != null) {
				// Binding in place with change animations off updates the row without a change
				// animation. If binding throws, a normal change notification redraws the row.
				try {
					adapter.onBindViewHolder(vh, position);
				} catch (RuntimeException e) {
					adapter.notifyItemChanged(position);
				}
			}
			adapter.setAnimateChanges(true);
		}
	}

	public void openUserProfile(String username) {
		Intent intent = new Intent(requireContext().getApplicationContext(), ProfileActivity.class);
		intent.putExtra("com.syrevo.android.reddit.username", username);
		startActivity(intent);
	}

	public void showLoadingNext() {
		if (allowLoadMore()) {
			// Put the footer back if we don't have it yet
			if (getThingAdapter() != null && getThingAdapter().getFooterCount() == 0)
				getThingAdapter().addFooter(footerAdapter);

			footerAdapter.showLoading();
		}
	}

	protected void rebindVotedView(View v) {
		ThingAdapter adapter = getThingAdapter();
		if (isAdded() && adapter != null) {
			View rootView = findThingRootView(v);
			// Acts only on a row directly inside this recycler; a view anywhere else is left
			// alone.
			if (rootView.getParent() == getRecyclerView()) {
				adapter.setAnimateChanges(false);
				RecyclerView.ViewHolder vh = getRecycler().findContainingViewHolder(rootView);
				if (vh != null) {
					// -1 means the holder is not bound to a position, for example while it is
					// being removed.
					int position = vh.getBindingAdapterPosition();
					if (position != -1) {
						try {
							adapter.onBindViewHolder(vh, position);
						} catch (RuntimeException e) {
							adapter.notifyItemChanged(position);
						}
					}
				}
				adapter.setAnimateChanges(true);
			}
		}
	}

	@Override
	protected void onHide() {
		// Pausing Glide stops image loads while hidden; onShow resumes them.
		Glide.with(this).pauseRequests();

		BodyRenderTask task = bodyRenderTask;
		if (task != null) {
			// The queued runnable is dropped before cancelling, so onCancelled finds nothing to
			// run and no new render starts while hidden.
			task.nextRunnable = null;
			bodyRenderTask.cancel(false);
			bodyRenderTask = null;
		}

		cancelTouchEvents();

		// The listener is removed here and added back by scheduleScrollRestore in onShow.
		if (getRecyclerView() != null && scrollListener != null) {
			getRecyclerView().removeOnScrollListener(scrollListener);
		}

		clearPendingUndo();

		// If we're actually finishing, then clean up after ourselves.
		if (getActivity() != null && getActivity().isFinishing()) {
			// All loaders are destroyed only when the activity is finishing; otherwise they
			// survive until the next show.
			for (int loaderId : LOADER_IDS) {
				LoaderManager.getInstance(this).destroyLoader(loaderId);
			}
		}

		ThingAdapter adapter = getThingAdapter();
		if (adapter != null) {
			adapter.onListStop();
		}

		super.onHide();
	}

	public void showLoadMoreError() {
		if (allowLoadMore()) {
			// Put the footer back if we don't have it yet
			if (getThingAdapter() != null && getThingAdapter().getFooterCount() == 0)
				getThingAdapter().addFooter(footerAdapter);

			footerAdapter.showTapToLoad();
		}
	}

	protected void rebindThing(Thing thing) {
		ThingAdapter adapter = getThingAdapter();
		if (adapter != null) {
			rebindItem(adapter.positionOfThing(thing));
		}
	}

	public void context(View v) {
		CommentThing comment = (CommentThing) v.getTag(R.id.TAG_VIEW_CLICK);
		Intent intent = new Intent(Intent.ACTION_VIEW,
				RedditUrls.getCommentApiUri(comment).buildUpon().appendQueryParameter("context", "3").build(),
				requireActivity().getApplicationContext(), MainActivity.class);
		requireActivity().startActivity(intent);
	}

	@Override
	protected void onShow() {
		super.onShow();

		// Restarts the double-tap guard window for votes.
		lastPausedTime = SystemClock.uptimeMillis();

		ThingAdapter adapter = getThingAdapter();
		if (adapter != null) {
			adapter.onListStart();
			// Bodies whose rendering was dropped while hidden are queued again.
			renderUnrenderedBodies();
		}

		Glide.with(this).resumeRequests();

		scheduleScrollRestore();
		focusFirstView();
	}

	protected void copyCommentsPermalink(ThreadThing thread) {
		// Unlike copyLink, this always builds the canonical comments url from the permalink path.
		Uri permalinkUri = RedditUrls.canonicalizeUserString(thread.getPermalink());
		Objects.requireNonNull(permalinkUri);
		String uri = permalinkUri.toString();
		ClipboardUtils.copyToClipboard(getContext(), null, uri);
		Toast.makeText(getContext(), uri, Toast.LENGTH_LONG).show();
	}

	public void refreshThings() {
		// Throttled by canRefreshNow; the refresh time is stamped only when the refresh is
		// accepted.
		if (canRefreshNow()) {
			loadThingsFromUri(getRefreshUri(), true);
			markRefreshTime();
		}
	}

	protected void copyLink(ThreadThing thread) {
		Uri permalinkUri = thread.getPermalinkUri();
		if (TextUtils.isEmpty(permalinkUri.getScheme())) {
			permalinkUri = RedditUrls.canonicalizeWithUser(permalinkUri);
		}
		ClipboardUtils.copyToClipboard(getContext(), null, permalinkUri.toString());
		Toast.makeText(getContext(), permalinkUri.toString(), Toast.LENGTH_LONG).show();
	}

	public void reloadThings() {
		// Forces a network reload of the current uri, keeping any after parameter, which
		// refreshThings would strip.
		loadThingsFromUri(threadUri, true);
	}

	protected RecyclerView.ItemAnimator createItemAnimator() {
		return new FadeInItemAnimator();
	}

	protected void renderThingBodies(final List<Thing> things) {
		if (things != null && !things.isEmpty()) {
			// Each request is one runnable over its list. It may run, be queued on the running
			// task, or be dropped when another request already holds the queue slot or replaces it
			// before it runs.
			Runnable renderRunnable = new Runnable() {
				@Override
				public void run() {
					// A newer render request has replaced this one
					if (bodyRenderTask != null && bodyRenderTask.nextRunnable != this) {
						// A request posted before the current task started waits for that task
						if (bodyRenderTask.nextRunnable == null) {
							bodyRenderTask.nextRunnable = this;
						}
						return;
					}
					// By this point the runnable owns the next slot, but the fragment or adapter
					// may be gone.
					if (!isAdded()) {
						return;
					}
					ThingAdapter adapter = getThingAdapter();
					if (adapter == null) {
						return;
					}

					SpanRenderTask.RenderAction[] pendingActions;
					if (bodyRenderTask != null) {
						// Actions the cancelled task did not finish are carried into the new task,
						// so those bodies still get rendered.
						pendingActions = bodyRenderTask.getOutstandingActions();
					} else {
						pendingActions = new SpanRenderTask.RenderAction[0];
					}
					AppLog.tagged(TAG).verbose("resuming %d outstanding body render actions", pendingActions.length);

					// The array has room for every new thing plus every carried action, and
					// skipped things leave null slots at the end. For example, three things with
					// one not in the adapter plus two carried actions put the new actions at 0 and
					// 1, the carried ones at 2 and 3, and leave slot 4 null.
					SpanRenderTask.RenderAction[] actions = new SpanRenderTask.RenderAction[things.size() + pendingActions.length];
					int count = 0;
					for (Thing thing : things) {
						int position = adapter.positionOfThing(thing);
						if (position >= 0) {
							SpanRenderTask.RenderAction action = createRenderAction(thing, position);
							if (action != null) {
								actions[count] = action;
								count++;
							}
						}
					}
					for (int i = 0; i < pendingActions.length; i++) {
						SpanRenderTask.RenderAction action = pendingActions[i];
						if (action != null) {
							actions[count + i] = action;
							// Carried actions get fresh positions, because rows may have moved
							// while the old task ran; a thing no longer present gets -1.
							action.position = adapter.positionOfThing((Thing) pendingActions[i].renderable);
						}
					}

					// The task is stored before it runs, so later requests see it and queue behind
					// it.
					bodyRenderTask = new BodyRenderTask(getRecyclerView(), ListFragment.this);
					TaskExecutors.executeOnCpu(bodyRenderTask, actions);
				}
			};

			// While a task is running, the new request is attached to it and the task is
			// cancelled. The request then runs from the task's onPostExecute or onCancelled and
			// not straight away.
			BodyRenderTask task = bodyRenderTask;
			if (task != null) {
				task.nextRunnable = renderRunnable;
				bodyRenderTask.cancel(false);
			} else {
				// With no task running, the request runs on a later turn of the main loop rather
				// than inline.
				mainHandler.post(renderRunnable);
			}
		}
	}

	protected InfiniteScrollListener createScrollListener() {
		return new InfiniteScrollListener(this);
	}

	protected void insertThings(final List<Thing> things) {
		if (things != null && !things.isEmpty() && isAdded()) {
			// Animate the adding, but delay it until after any change animations are complete
			if (getSettings().isAnimationsEnabled()) {
				// The delay is the add plus change animation durations from resources, so bodies
				// render after both finish.
				postAddAnimation(things, getResources().getInteger(R.integer.recycler_view_animate_add_duration)
						+ getResources().getInteger(R.integer.recycler_view_animate_change_duration));
			} else {
				renderThingBodies(things);
			}
		}
	}

	public void hideComment(View v) {
		IndentableThing collapseTarget = (IndentableThing) v.getTag(R.id.TAG_VIEW_CLICK);
		ThingAdapter adapter = getThingAdapter();

		if (collapseTarget != null && adapter != null) {
			// Toggles the collapse state of the tagged comment, then clears the mark if it sat on
			// that comment's row.
			adapter.toggleCollapsed(collapseTarget);
			int position = adapter.positionOfThing(collapseTarget);
			if (position != -1)
				clearFooterStateAndRefresh(position);
		}
	}

	public void hideThread(View v) {
		hideThreadAndShowUndo((ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK));
	}

	protected abstract ThingAdapter createThingAdapter();

	public void appendThings(final List<Thing> things) {
		if (things != null && !things.isEmpty() && isAdded()) {
			// Animate the adding, but wait for the removal to complete
			if (getSettings().isAnimationsEnabled()) {
				// Here the delay covers the add and remove animations.
				postAddAnimation(things, getResources().getInteger(R.integer.recycler_view_animate_add_duration)
						+ getResources().getInteger(R.integer.recycler_view_animate_remove_duration));
			} else {
				renderThingBodies(things);
			}
		}
	}

	/**
	 * Comments render only when neither collapsed nor removed, and other renderables always
	 * render. Anything else is logged and skipped.
	 */
	protected SpanRenderTask.RenderAction createRenderAction(Thing thing, int position) {
		if (thing instanceof CommentThing) {
			CommentThing comment = (CommentThing) thing;
			if (!comment.isCollapsed() && !comment.isRemoved()) {
				return new SpanRenderTask.RenderAction(comment, position);
			}
			return null;
		}
		if (thing instanceof SpanRenderTask.Renderable) {
			return new SpanRenderTask.RenderAction((SpanRenderTask.Renderable) thing, position);
		}
		AppLog.tagged(TAG).debug("Unsupported Thing in renderThingBodies: %s", thing);
		return null;
	}

	protected void openCrosspost(ThreadThing thread) {
		Intent intent = new Intent(requireContext().getApplicationContext(), CrosspostActivity.class);
		// The thread is passed as a Parcelable extra, so the cast requires ThreadThing to
		// implement Parcelable.
		intent.putExtra("com.syrevo.android.reddit.EXTRA_THREAD_THING", (Parcelable) thread);
		startActivity(intent);
	}

	public void reportThing(String thingFullname, String subreddit) {
		if (getSettings().isLoggedIn()) {
			ReportDialogFragment.newInstance(thingFullname, subreddit).show(getParentFragmentManager(), "report");
		} else {
			showLoginRequired(R.string.report_requires_login);
		}
	}

	protected View getEmptyView() {
		View view = findEmptyView();
		Objects.requireNonNull(view);
		return view;
	}

	protected void hideIndentableChildren(IndentableThing collapseTarget) {
		ThingAdapter adapter = getThingAdapter();
		if (collapseTarget != null && adapter != null) {
			focusFirstView();
			adapter.collapseChildren(collapseTarget);
		}
	}

	protected RecyclerView getRecycler() {
		RecyclerView recyclerView = getRecyclerView();
		Objects.requireNonNull(recyclerView);
		return recyclerView;
	}

	public void moreActionsComment(View v) {
		FragmentMenus.showContextMenuFor(this, v);
	}

	public Thing findThingById(String id) {
		ThingAdapter adapter = getThingAdapter();
		return adapter != null ? adapter.findThingById(id) : null;
	}

	protected SwipeRefreshLayout getRefresher() {
		SwipeRefreshLayout layout = getSwipeRefreshLayout();
		Objects.requireNonNull(layout);
		return layout;
	}

	public void nextPage(View v) {
		ThingAdapter adapter = getThingAdapter();
		if (null == adapter)
			return;

		// Scrolls from a page marker to the first later position that starts a page or is a
		// PageThing. A marker that is not found gives -1, so the scan starts at 0.
		int pageIndex = adapter.positionOfThing((PageThing) v.getTag(R.id.TAG_VIEW_CLICK));
		int itemCount = adapter.getItemCount();
		for (int i = pageIndex + 1; i < itemCount; i++) {
			// Find the first that is an actual thing, or a PageThing, which will be the top of the next page
			if (adapter.isPageStart(i) || adapter.getThingAt(i) instanceof PageThing) {
				getRecycler().smoothScrollToPosition(i);
				return;
			}
		}

		// Otherwise this is the last page, so go to the bottom
		if (itemCount > 0)
			getRecycler().smoothScrollToPosition(itemCount - 1);
	}

	void clearPendingUndo() {
		// Clears the adapter's pending-hidden list first, then the bar. The bar's own dismissal
		// callback calls this again with nothing left to clear.
		if (getThingAdapter() != null) {
			getThingAdapter().clearPendingHidden();
		}

		if (undoSnackbar != null) {
			undoSnackbar.dismiss();
			undoSnackbar = null;
		}
	}

	@org.greenrobot.eventbus.Subscribe
	public void onChangeNsfw(MarkedThread event) {
		// Each subscriber below looks the item up by id among the loaded things, changes that
		// local copy and rebinds its row; ids that are not loaded are ignored.
		ThreadThing thread = (ThreadThing) findThingById(event.t.getId());
		if (thread != null) {
			thread.setOver18(event.flag);
			rebindThing(thread);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The pane flags depend on the screen configuration, so they are read again here.
		isTwoPane = ActionBarUtils.canShowOverlayActionBar();
		isFullTheme = ActionBarUtils.shouldHideActionBarOnScroll();
	}

	@org.greenrobot.eventbus.Subscribe
	public void onDistinguishThing(DistinguishThingEvent distinguishThingEvent) {
		Thing thing = findThingById(distinguishThingEvent.thing.getId());
		if (thing != null) {
			if (thing instanceof ThreadThing) {
				((ThreadThing) thing).setDistinguished(distinguishThingEvent.how);
			} else if (thing instanceof CommentThing) {
				((CommentThing) thing).setDistinguished(distinguishThingEvent.how);
			}
			rebindThing(thing);
		}
	}

	public void onListItemClick(View v) {
	}

	@org.greenrobot.eventbus.Subscribe
	public void onLockOrUnlockComment(CommentFlag lockOrUnlockCommentEvent) {
		CommentThing comment = (CommentThing) findThingById(lockOrUnlockCommentEvent.t.getId());
		if (comment != null) {
			comment.setLocked(lockOrUnlockCommentEvent.flag);
			rebindThing(comment);
		}
	}

	@org.greenrobot.eventbus.Subscribe
	public void onLockOrUnlockThread(FlaggedThread lockOrUnlockThreadEvent) {
		ThreadThing thread = (ThreadThing) findThingById(lockOrUnlockThreadEvent.t.getId());
		if (thread != null) {
			thread.setLocked(lockOrUnlockThreadEvent.flag);
			rebindThing(thread);
		}
	}

	@org.greenrobot.eventbus.Subscribe(sticky = true)
	public void onLogin(NamedValue loginEvent) {
		// A sticky subscription: EventBus delivers the last posted NamedValue on each registration
		// in onStart, so every start reloads while that event stays posted.
		reloadThings();
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onLogout(LogoutEvent e) {
		// Runs on the main thread, whatever thread posted the logout.
		reloadThings();
	}

	@org.greenrobot.eventbus.Subscribe
	public void onModApproveThing(ApproveThingEvent approveThingEvent) {
		Thing thing = findThingById(approveThingEvent.thing.getId());
		if (thing != null) {
			if (thing instanceof ThreadThing) {
				ThreadThing t = (ThreadThing) thing;
				// The note becomes the approver and both ban fields are cleared, which changes the
				// approve entries the next menu offers.
				t.setApprovedBy(approveThingEvent.note);
				t.setBannedBy(null);
				t.setBannedAtUtc(0L);
			} else if (thing instanceof CommentThing) {
				CommentThing c = (CommentThing) thing;
				c.setApprovedBy(approveThingEvent.note);
				c.setBannedBy(null);
				c.setBannedAtUtc(0L);
			}
			rebindThing(thing);
		}
	}

	@org.greenrobot.eventbus.Subscribe
	public void onModIgnoreReports(IgnoreReportsEvent ignoreReportsEvent) {
		Thing thing = findThingById(ignoreReportsEvent.thing.getId());
		if (thing != null) {
			if (thing instanceof ThreadThing) {
				((ThreadThing) thing).setIgnoreReports(ignoreReportsEvent.ignore);
			} else if (thing instanceof CommentThing) {
				((CommentThing) thing).setIgnoreReports(ignoreReportsEvent.ignore);
			}
			rebindThing(thing);
		}
	}

	@org.greenrobot.eventbus.Subscribe
	public void onModRemoveThing(RemoveThingEvent removeThingEvent) {
		Thing thing = findThingById(removeThingEvent.thing.getId());
		if (thing != null) {
			if (thing instanceof ThreadThing) {
				((ThreadThing) thing).setBannedBy(removeThingEvent.reason);
			} else if (thing instanceof CommentThing) {
				((CommentThing) thing).setBannedBy(removeThingEvent.reason);
			}
			rebindThing(thing);
		}
	}

	@org.greenrobot.eventbus.Subscribe
	public void onRevealSpoiler(ValueHolder event) {
		// Only a visible list re-renders, and the event's host must itself be a Thing loaded here.
		if (isVisible()) {
			CommentListHost item = event.host;
			if (item instanceof Thing) {
				Thing thing = findThingById(((Thing) item).getId());
				if (thing != null) {
					renderThingBodies(Collections.singletonList(thing));
				}
			}
		}
	}

	@org.greenrobot.eventbus.Subscribe
	public void onStickyThread(FlaggedKey stickyThreadEvent) {
		// The kind prefix is stripped from the event value so it matches the ids of loaded things.
		ThreadThing thread = (ThreadThing) findThingById(ThingIds.stripKindPrefix(stickyThreadEvent.s));
		if (thread != null) {
			thread.setStickied(stickyThreadEvent.flag);
			rebindThing(thread);
		}
	}

	@org.greenrobot.eventbus.Subscribe
	public void onVote(ThreadItemAlt event) {
		ThreadThing thread = (ThreadThing) findThingById(event.t.getId());
		// Likes and score are copied from the event only when the likes differ.
		if (thread != null && thread.getLikes() != event.t.getLikes()) {
			thread.setLikes(event.t.getLikes());
			thread.setScore(event.t.getScore());
			rebindThing(thread);
		}
	}

	@Override
	public Loader<List<Thing>> onCreateLoader(int id, Bundle args) {
		// Next-page loads pass their uri in the bundle; first-page loads fall back to getThingUri.
		Uri loadUri = BundleArgs.getUriOr(args, "com.syrevo.android.reddit.ThingItemFragment.KEY_URI", getThingUri());
		boolean forceNetwork = BundleArgs.getBoolean(args, "KEY_RELOADING", false);
		UriLoader<List<Thing>> loader = new ThreadListingLoader(getActivity(), loadUri);
		loader.setForceNetwork(forceNetwork);
		return loader;
	}

	protected void focusFirstView() {
		if (getFirstFocusView() != null) {
			getFirstFocusView().requestFocus();
		}
	}

	protected void restoreColumnCount(Bundle savedInstanceState) {
		// The default of 1 keeps a single column when nothing was saved.
		columnCount = savedInstanceState.getInt("com.syrevo.android.reddit.ThingItemFragment.column-count", 1);
	}

	public void permalinkComment(View v) {
		openPermalink((CommentThing) v.getTag(R.id.TAG_VIEW_CLICK));
	}

	public void prevPage(View v) {
		ThingAdapter adapter = getThingAdapter();
		if (null == adapter)
			return;

		int pageIndex = adapter.positionOfThing((PageThing) v.getTag(R.id.TAG_VIEW_CLICK));
		// Walks back from a page marker and stops at the end of the previous page, or just above
		// an earlier PageThing: a PageThing at 30 scrolls to 29, and one at 0 scrolls to 0. A
		// marker that is not found skips the loop and scrolls to the top.
		for (int i = pageIndex - 1; i >= 0; i--) {
			if (adapter.isPageEnd(i)) {
				getRecycler().smoothScrollToPosition(i);
				return;
			}
			// Or the first PageThing, which will be the top of the page
			if (adapter.getThingAt(i) instanceof PageThing) {
				getRecycler().smoothScrollToPosition(i > 0 ? i - 1 : i);
				return;
			}
		}

		// Otherwise, go all the way to the top
		getRecycler().smoothScrollToPosition(0);
	}

	public int getColumnCount() {
		return columnCount;
	}

	protected void restoreState(Bundle savedInstanceState) {
		// The uri from the bundle overrides the one loadThreadArgs set.
		scrolledFirstVisibleItem = savedInstanceState.getInt("com.syrevo.android.reddit.ThingItemFragment.scrolledFirstVisibleItem");
		threadUri = (Uri) savedInstanceState.getParcelable("com.syrevo.android.reddit.ThingItemFragment.KEY_URI");

		if (savedInstanceState.containsKey("com.syrevo.android.reddit.ThingItemFragment.deferredInfiniteScrollMode"))
			deferredInfiniteScrollMode = FooterState.values()[savedInstanceState.getInt("com.syrevo.android.reddit.ThingItemFragment.deferredInfiniteScrollMode")];

		ThingAdapter adapter = getThingAdapter();
		Objects.requireNonNull(adapter);

		// Don't restore things when we already have things in the adapter
		if (adapter.isEmpty2()) {
			restoreAdapterItems(savedInstanceState);
		}

		// scrollListener exists here because onCreateView runs before onViewCreated.
		scrollListener.restoreState(savedInstanceState);
	}

	@Override
	public void onLoaderReset(Loader<List<Thing>> loader) {
	}

	protected abstract TextView getTitleView();

	protected abstract View findEmptyView();

	public void saveComment(View v) {
		toggleSaveComment((CommentThing) v.getTag(R.id.TAG_VIEW_CLICK));
		rebindVotedView(v);
	}

	protected abstract View getFirstFocusView();

	protected void removeThing(Thing thing) {
		removeThingFromAdapter(thing, false);
	}

	protected abstract int getFooterLayoutResource();

	public final View findThingRootView(View v) {
		// Climbs the parents until it reaches a direct child of the recycler. A view outside the
		// recycler ends at its topmost ViewGroup ancestor, or at itself.
		if (v.getParent() == getRecyclerView()) {
			return v;
		}
		return v.getParent() instanceof ViewGroup ? findThingRootView((ViewGroup) v.getParent()) : v;
	}

	protected void selectThing(Thing thing) {
		if (getThingAdapter() != null) {
			clearPendingUndo();
			int thingPosition = getThingAdapter().positionOfThing(thing);
			getThingAdapter().setMarkPosition(thingPosition);
		}
	}

	@Override
	public void voteDown(View v) {
		handleVote(v, false);
	}

	@Override
	public void voteUp(View v) {
		handleVote(v, true);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Resource values are read on attach, before any view exists, so the animations and swipe
		// sizes can use them.
		swipeRefreshDistance = getResources().getDimensionPixelOffset(R.dimen.swipe_refresh_distance);
		swipeRefreshDiameter = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_circle_diameter);
		longAnimTime = animationDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
	}

	protected final RecyclerView.LayoutManager getLayoutManager() {
		return getRecyclerView() != null ? getRecyclerView().getLayoutManager() : null;
	}

	protected void replaceThing(Thing thing) {
		removeThingFromAdapter(thing, true);
	}

	/**
	 * The swipe actions of a row; none by default.
	 */
	protected SwipeActionHelper.Actions getSwipeActions(Thing thing, int position) {
		return null;
	}

	/**
	 * Marks the thing's row, or clears the mark when it is already on that row.
	 */
	protected void toggleMarkedThing(Thing thing) {
		ThingAdapter adapter = getThingAdapter();
		if (adapter != null && adapter.getMarkPosition() == adapter.positionOfThing(thing)) {
			refreshWithToggle();
		} else {
			replaceThing(thing);
		}
	}

	protected abstract View getListContainer();

	protected final void setTitle(int titleResId) {
		if (getTitleView() != null) {
			getTitleView().setText(titleResId);
		}
	}

	protected final void setLoadingIndicatorAnimated(boolean listShown) {
		setLoadingState(listShown, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are read once here; onViewCreated skips them because initialized is set.
		mainHandler = new Handler(Looper.getMainLooper());
		loadThreadArgs(getArguments(), savedInstanceState);
		initialized = true;
	}

	public LabeledMulti getLabeledMulti() {
		return null;
	}

	/**
	 * Render task that also carries the next request; its end callbacks start that request, so a
	 * new render starts only after this one ends.
	 */
	private static class BodyRenderTask extends SpanRenderTask {
		private Runnable nextRunnable;
		private final ListFragment fragment;

		public BodyRenderTask(RecyclerView recyclerView, ListFragment fragment) {
			super(recyclerView);
			this.fragment = fragment;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Runnable runnable = this.nextRunnable;
			if (runnable != null) {
				// The queued runnable runs before the field check. It installs a new task, so the
				// check then leaves the fragment's new task alone.
				runnable.run();
				this.nextRunnable = null;
			}
			if (fragment.bodyRenderTask == this) {
				fragment.bodyRenderTask = null;
			}
		}

		@Override
		protected void onCancelled(Void result) {
			super.onCancelled(result);
			// A cancelled task runs its queued runnable, then gives up its place.
			Runnable runnable = this.nextRunnable;
			if (runnable != null) {
				runnable.run();
				this.nextRunnable = null;
			}
			if (fragment.bodyRenderTask == this) {
				fragment.bodyRenderTask = null;
			}
		}
	}

	private class LoadMoreRunnable implements Runnable {
		@Override
		public void run() {
			onLoadMore();
		}
	}

	private class ResetTranslationRunnable implements Runnable {
		@Override
		public void run() {
			if (!isAdded())
				return;

			getRecycler().setTranslationY(0);
		}
	}

	private class AddItemsRunnable implements Runnable {
		private List<Thing> things;

		@Override
		public void run() {
			// Second half of the replace animation. With item animations off, the new list goes in
			// at the top, the recycler jumps up by its own height, then slides down into place.
			if (isAdded() && getThingAdapter() != null && getLayoutManager() != null) {
				clearItemAnimations();

				getThingAdapter().appendThings(things);
				Y(things);
				// Cleared after use so the runnable no longer holds the list.
				things = null;

				showPageNumber();

				((ScrollOffsetLayoutManager) getLayoutManager()).scrollToPositionWithOffset(0, 0);

				getRecycler().setTranslationY(-getRecycler().getHeight());

				getRecycler().animate()
						.translationY(0).setDuration(longAnimTime)
						.setInterpolator(DECELERATE_INTERPOLATOR)
						.withEndAction(translateInRunnable);
			}
		}
	}

	private class PostItemsRunnable implements Runnable {
		private List<Thing> things;

		@Override
		public void run() {
			// Bridge from the slide-out end action: it hands the list to addItemsRunnable and
			// posts it for the next animation frame. If the fragment is gone, the list is simply
			// dropped.
			if (isAdded()) {
				addItemsRunnable.things = things;
				getRecycler().postOnAnimation(addItemsRunnable);
			}

			things = null;
		}
	}
}
