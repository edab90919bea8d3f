/*
 * Shows a paged, pull-to-refresh list of moderator mail conversations for one navigation state and
 * sort order, and keeps it across hiding, view recreation and saved state. The first page comes
 * from loader 0 and each later page from loader 1, whose request URI consumes the last page token
 * the adapter holds. Every batch of conversations that arrives is handed to a background
 * ConversationRenderTask; a new batch cancels the running task and restarts it with the new items
 * plus its unfinished work. Archive and unarchive take effect at once and keep the opposite task
 * in an undo snackbar. Scroll position, a deferred footer state and a static map of cached-item
 * filename lists carry the list across recreation, and EventBus events are received only between
 * onStart and onStop.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import app.log.AppLog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RifStaggeredGridLayoutManager;
import androidx.recyclerview.widget.ScrollOffsetLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.comments.spans.RedditBodyLinkSpan;
import com.syrevo.android.reddit.layout.recyclerview.ListDividerDecoration;
import com.syrevo.android.reddit.layout.recyclerview.FadeInItemAnimator;
import com.syrevo.android.reddit.layout.recyclerview.ItemSpacingDecoration;
import com.syrevo.android.reddit.mail.MarkAllReadHeaderAdapter;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversationsResponse;
import com.syrevo.android.redditdonation.R;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import app.async.ManagedTask;
import com.syrevo.android.reddit.BaseFragment;
import app.binding.RaldevanThreadsListBinding;
import app.raldevan.events.ConversationReadOrUnreadEvent;
import app.raldevan.events.RaldevanStateLoadedEvent;
import app.fastscroll.FastScrollerViewProvider;
import app.scroll.footer.FooterState;
import app.scroll.footer.LoadMoreListener;
import app.scroll.footer.LoadingFooterAdapter;
import app.host.LinkHandler;
import app.host.ShareLinkDialogFragment;
import menus.MenuIds;
import app.raldevan.Identifiable;
import app.raldevan.RaldevanComposeView;
import app.raldevan.RaldevanConversationsLoader;
import app.raldevan.SubredditListListener;
import app.raldevan.RaldevanNameLists;
import app.raldevan.RaldevanNavRow;
import app.raldevan.RaldevanSortOrder;
import app.raldevan.RaldevanThreadViewModel;
import app.ixdavan.PaneTransition2;
import androidx.loader.content.Loader;
import app.zalmevex.IdSource;
import app.zalmevex.ScrollOnChangeObserver;
import app.comments.SpanRenderTask;
import spans.LinkClickSpan;
import app.raldevan.task.ArchiveRaldevanConversationTask;
import app.raldevan.task.BulkMarkReadTask;
import app.raldevan.task.UnarchiveRaldevanConversationTask;
import theme.ThemeUtils;
import app.util.ActionBarUtils;
import app.util.BundleArgs;
import util.ContextMenus;
import app.util.MenuUtils;
import app.util.RecyclerPoolFiller;
import app.util.RedditUrls;
import app.util.TaskExecutors;

public class RaldevanThreadFragment extends BaseFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<RaldevanConversationsResponse>,
		RaldevanComposeView, SwipeRefreshLayout.OnRefreshListener, LoadMoreListener
{
	private static final String logTag = "r";

	private RaldevanThreadsListBinding binding;

	/**
	 * Defaults for a fragment whose arguments or saved state lack these keys; readArguments in
	 * onCreate overwrites both.
	 */
	private RaldevanNavRow raldevanState = RaldevanNavRow.ALL_RALDEVAN;
	private RaldevanSortOrder sortOrder = RaldevanSortOrder.RECENT;

	private boolean isWideLayout;
	private int swipeDistance;
	private int swipeCircleDiameter;
	/**
	 * Paired with firstVisibleOffset as the target of scrollToPositionWithOffset, copied from the
	 * saved scrolledFirstVisibleItem in restoreScrollState.
	 */
	private int restoredFirstVisibleItem;
	/**
	 * Pixel top of the first visible child; negative when that row is partly scrolled above the
	 * list.
	 */
	private int firstVisibleOffset;
	/**
	 * -1 means no position has been reported yet; onViewCreated scrolls to it only when it is
	 * above 0, so -1 and 0 both leave the list at the top.
	 */
	private int scrolledFirstVisibleItem = -1;
	/**
	 * Mirrors whether the list container or the progress view is showing, so setContentVisible can
	 * skip a transition that is already in place.
	 */
	private boolean isContentVisible;
	private boolean hasLoadError;
	/**
	 * Footer state computed while the fragment was not added; onResume applies it and clears it,
	 * and onSaveInstanceState stores it by enum ordinal.
	 */
	private FooterState deferredScrollMode;

	private ItemSpacingDecoration itemInsetDecoration;
	private ListDividerDecoration dividerDecoration;

	/**
	 * Key into pendingItemLists for the last saved filename list; onResume removes that entry and
	 * clears the key.
	 */
	private String itemFilenamesKey;
	private RestoreAdapterItemsTask restoreTask;
	private ConversationRenderTask renderTask;
	private Handler mainHandler;

	private RaldevanThreadItemRecyclerViewOnScrollListener scrollState;
	private AdapterEmptyObserver raldevanAdapterListener;
	private ScrollOnChangeObserver moveAnimator;
	private RaldevanHeaderItem topPaddingDecoration;
	private MarkAllReadHeaderAdapter bottomPaddingDecoration;

	/**
	 * Adapter kept from onDestroyView, only when the activity is not changing configurations, and
	 * reused by the next onCreateView so loaded conversations survive a view rebuild.
	 */
	private RaldevanConversationAdapter savedAdapter;
	private RecyclerView.ItemAnimator itemAnimator;
	private LoadingFooterAdapter loadMoreFooter;
	/**
	 * Opposite of the last archive or unarchive; executed when the snackbar's undo action is
	 * tapped and cancelled by cancelUndo.
	 */
	private ManagedTask<Void, ?, ?> undoTask;
	private Snackbar undoSnackbar;

	/**
	 * Arguments for restartLoader; onCreateLoader reads KEY_RELOADING from them and passes it to
	 * the loader.
	 */
	private Bundle createReloadBundle(boolean isReloading)
	{
		Bundle b = new Bundle();
		b.putBoolean("KEY_RELOADING", isReloading);
		return b;
	}

	/**
	 * Toggles the mark-all-read row (bottomPaddingDecoration) rather than the load-more footer: it
	 * is shown while any conversation has preview text and removed otherwise.
	 */
	private void updateFooterState()
	{
		var adapter = getRaldevanAdapter();
		if (adapter != null)
		{
			if (adapter.hasAnyPreview())
				showFooter();
			else
				hideFooter();
		}
	}

	/**
	 * The extra padding sits on the top header only while the mark-all-read row is absent. With an
	 * action bar of 56px and an extra padding of 24px, the header is 80px with 24px bottom padding
	 * when there is no preview, and 56px with 0 when there is one; showFooter then supplies the
	 * same 24px as the mark-all-read row's bottom padding. requireNonNull throws if the activity
	 * has no support action bar.
	 */
	private void updatePaddingDecorations()
	{
		if (topPaddingDecoration == null)
			return;

		var adapter = getRaldevanAdapter();
		int actionBarHeight = Objects.requireNonNull(getAppCompatActivity().getSupportActionBar()).getHeight();
		int sortPaddingHeight = (adapter != null && adapter.hasAnyPreview())
				? 0
				: getResources().getDimensionPixelSize(R.dimen.raldevan_extra_header_padding);
		topPaddingDecoration.setPaddingBottom(sortPaddingHeight);
		topPaddingDecoration.setHeaderHeight(actionBarHeight + sortPaddingHeight);
	}

	private void deferInfiniteScroll(FooterState mode)
	{
		AppLog.tagged(logTag).verbose("deferring change infinite scroll %s", mode);
		deferredScrollMode = mode;
	}

	/**
	 * Swaps the animator only when the list's current state disagrees with the setting, so
	 * repeated calls from onResume do nothing; the animator set aside is the one created in
	 * onCreateView.
	 */
	private void updateItemAnimator()
	{
		if (getSettings().isItemAnimationsEnabled() && binding.list.getItemAnimator() == null)
			binding.list.setItemAnimator(itemAnimator);
		else if (!getSettings().isItemAnimationsEnabled() && binding.list.getItemAnimator() != null)
			binding.list.setItemAnimator(null);
	}

	/**
	 * Keeps the refresh circle just under the app bar. With a header of 150px, a 40px circle and a
	 * 64px swipe distance, the circle starts at 110, tucked behind the header, and settles at 174.
	 */
	private void updateSwipeOffset(int headerHeight)
	{
		int start = headerHeight - swipeCircleDiameter;
		int end = start + swipeDistance;
		binding.swipeRefreshLayout.setProgressViewOffset(false, start, end);
	}

	/**
	 * Only the pane on top of the back stack owns the action bar, so a hidden or underlying pane
	 * leaves its title alone.
	 */
	private void updateActionBar()
	{
		var activity = getAppCompatActivity();
		if (activity == null)
			return;

		if (isCurrentPage())
		{
			var actionBar = activity.getSupportActionBar();
			if (actionBar != null)
			{
				actionBar.setTitle(getTitle());
				actionBar.setSubtitle(getSubtitle());
			}
		}
	}

	private RaldevanThreadViewModel createViewModel()
	{
		return new ViewModelProvider(this).get(RaldevanThreadViewModel.class);
	}

	/**
	 * A header count of 2 means the top header plus the mark-all-read row at position 1; after
	 * removing it, position 0 is redrawn so the top header takes the padding from
	 * updatePaddingDecorations.
	 */
	private void hideFooter()
	{
		var adapter = getRaldevanAdapter();
		if (adapter != null && adapter.getHeaderCount() == 2)
		{
			adapter.removeHeaderItem(bottomPaddingDecoration);
			adapter.notifyItemRemoved(1);
			adapter.notifyItemChanged(0);
		}
		updatePaddingDecorations();
	}

	/**
	 * The footer starts in tap-to-load state when auto load-more is off, so no next page is
	 * fetched until the user taps it.
	 */
	private void setupLoadMoreFooter()
	{
		var loadMoreFooter = new LoadingFooterAdapter(this);
		loadMoreFooter.setFooterText(R.string.loading_more_conversations);
		this.loadMoreFooter = loadMoreFooter;
		var adapter = getRaldevanAdapter();
		if (adapter != null)
			adapter.addFooterItem(loadMoreFooter);

		if (!getSettings().isAutoLoadMoreEnabled())
			showTapToLoad();
	}

	private void configureRecyclerView(RecyclerView recyclerView)
	{
		// Fills the recycled view pool with 15 views of view type 0 so the first screen of rows
		// does not inflate each one during layout.
		RecyclerPoolFiller.prefillPool(recyclerView, 0, 15);
	}

	private void loadSwipeDimensions()
	{
		swipeDistance = getResources().getDimensionPixelOffset(R.dimen.swipe_refresh_distance);
		swipeCircleDiameter = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_circle_diameter);
	}

	private void onRefreshButtonClick(View v)
	{
		refreshConversations();
	}

	/**
	 * The cast requires the layout manager created in onCreateView to be a
	 * ScrollOffsetLayoutManager.
	 */
	private void scrollToSavedPosition()
	{
		var layoutManager = (ScrollOffsetLayoutManager)getLayoutManager();
		if (layoutManager != null)
			layoutManager.scrollToPositionWithOffset(restoredFirstVisibleItem, firstVisibleOffset);
	}

	private void scrollToPosition(int position)
	{
		// Runs from a posted callback, so the fragment may already be detached when it executes.
		if (isAdded())
			binding.list.scrollToPosition(position);
	}

	/**
	 * Tapping undo goes through dismissUndoSnackbar, which executes the stored opposite task.
	 */
	private void onUndoButtonClick(View v)
	{
		dismissUndoSnackbar();
	}

	/**
	 * The snackbar stays until acted on or dismissed. onDismissed cancels the undo only while the
	 * dismissed snackbar is still the one held in undoSnackbar, so a snackbar that has been
	 * replaced or cleared does not cancel a newer undo.
	 */
	private void showUndoSnackbar(ManagedTask<Void, ?, ?> undoAction, @StringRes int messageResId)
	{
		View view = getView();
		if (view == null)
			return;

		undoTask = undoAction;
		undoSnackbar = Snackbar.make(view, messageResId, Snackbar.LENGTH_INDEFINITE)
				.setAction(R.string.undo, this::onUndoButtonClick)
				.setActionTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.undo_snackbar_action))
				.addCallback(new Snackbar.Callback()
				{
					@Override
					public void onDismissed(Snackbar snackbar, int event)
					{
						if (snackbar == undoSnackbar)
							cancelUndo();
					}
				});
		undoSnackbar.show();
	}

	/**
	 * Stores the enum names under the same keys that readArguments and onSaveInstanceState use.
	 */
	public static RaldevanThreadFragment newInstance(@NonNull RaldevanNavRow navRow,
													@NonNull RaldevanSortOrder sortOrder)
	{
		RaldevanThreadFragment f = new RaldevanThreadFragment();
		Bundle args = new Bundle();
		args.putString("com.example.android.reddit.KEY_RALDEVAN_STATE", navRow.name());
		args.putString("com.example.android.reddit.KEY_RALDEVAN_SORT", sortOrder.name());
		f.setArguments(args);
		return f;
	}

	/**
	 * Posted by postHeaderUpdate so the app bar height is read after the pending layout pass
	 * rather than before it.
	 */
	private class HeaderHeightUpdater implements Runnable
	{
		@Override
		public void run()
		{
			if (!isAdded())
				return;

			onHeaderHeightChanged(getRaldevanActivity().getAppBarLayout().getHeight());
		}
	}

	private final Runnable headerHeightRunnable = new HeaderHeightUpdater();

	/**
	 * The height changes both the top header padding and where the refresh circle appears.
	 */
	private void onHeaderHeightChanged(int height)
	{
		if (isAdded())
		{
			updatePaddingDecorations();
			updateSwipeOffset(height);
		}
	}

	/**
	 * Reacts only to vertical changes of the app bar and passes its new height, bottom minus top.
	 */
	private class LayoutChangeListener implements View.OnLayoutChangeListener
	{
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
		{
			if (getView() != null && (top != oldTop || bottom != oldBottom))
			{
				onHeaderHeightChanged(bottom - top);
			}
		}
	}

	private final View.OnLayoutChangeListener layoutListener = new LayoutChangeListener();

	/**
	 * Removing before posting keeps at most one pending copy of the runnable on the list's queue;
	 * the same pattern is used by postHeaderUpdate and postScrollRefresh.
	 */
	private void postScrollRestore()
	{
		if (binding != null)
		{
			binding.list.removeCallbacks(scrollRestoreRunnable);
			binding.list.post(scrollRestoreRunnable);
		}
	}

	private void postHeaderUpdate()
	{
		var view = getView();
		if (view != null)
		{
			view.removeCallbacks(headerHeightRunnable);
			view.post(headerHeightRunnable);
		}
	}

	private void postScrollRefresh()
	{
		if (binding != null)
		{
			binding.list.removeCallbacks(scrollRefreshRunnable);
			binding.list.post(scrollRefreshRunnable);
		}
	}

	/**
	 * Reads the offset only while the fragment is visible, because a hidden list's children do not
	 * reflect what the user last saw.
	 */
	private void saveFirstVisibleOffset()
	{
		if (isVisible())
		{
			var view = binding.list.getChildAt(0);
			if (view != null)
				firstVisibleOffset = view.getTop();
		}
	}

	/**
	 * Conversation positions are adapter positions, so each index is shifted past the header rows.
	 * Only conversations for which isCollapsed2 is false are re-queued for span rendering.
	 */
	private void showUnarchivedItems()
	{
		if (getRaldevanAdapter() == null || getRaldevanAdapter().isEmpty())
			return;

		var displayedItems = new ArrayList<RaldevanConversation>();

		int adapterCount = getRaldevanAdapter().getConversationCount();
		for (int i = 0; i < adapterCount; i++)
		{
			var conversation = getRaldevanAdapter().getConversation(getRaldevanAdapter().getHeaderCount() + i);
			if (!conversation.isCollapsed2())
				displayedItems.add(conversation);
		}

		appendConversations(displayedItems);
	}

	/**
	 * Posted by onLoadFinished when a load left the list empty while page tokens remain, so the
	 * next page is requested straight away.
	 */
	private class ReloadRunnable implements Runnable
	{
		@Override
		public void run()
		{
			onLoadMore();
		}
	}

	private final Runnable reloadRunnable = new ReloadRunnable();

	private class RaldevanMenuProvider implements MenuProvider
	{
		@Override
		public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater)
		{
		}

		@Override
		public void onMenuClosed(@NonNull Menu menu)
		{
			MenuProvider.super.onMenuClosed(menu);
		}

		/**
		 * In overlay mode a pane that is not on top moves compose into the overflow and hides
		 * refresh; otherwise refresh and the action-bar compose item are shown and the overflow
		 * compose item is hidden.
		 */
		@Override
		public void onPrepareMenu(@NonNull Menu menu)
		{
			MenuUtils.setItemsVisible(menu, MenuIds.RALDEVAN_THREADS_ITEMS, true);

			boolean inOverlayMode = ActionBarUtils.canShowOverlayActionBar();
			boolean currentPage = isCurrentPage();

			MenuUtils.setItemVisibleById(menu, R.id.menu_refresh_threads, !inOverlayMode || currentPage);
			MenuUtils.setItemVisibleById(menu, R.id.menu_compose_message_ab, !inOverlayMode || currentPage);
			MenuUtils.setItemVisibleById(menu, R.id.menu_compose_message_overflow, inOverlayMode && !currentPage);
			menu.findItem(R.id.menu_sort_by).setTitle(sortOrder.getTitleRes());
		}

		@Override
		public boolean onMenuItemSelected(@NonNull MenuItem menuItem)
		{
			int id = menuItem.getItemId();
			if (id == R.id.menu_compose_message_ab || id == R.id.menu_compose_message_overflow)
			{
				ComposeRaldevanDialogFragment.newInstance()
						.show(getParentFragmentManager(), "compose");
				return true;
			}
			else if (id == R.id.menu_sort_by)
			{
				// Opens the context menu on this fragment's root view, which onCreateContextMenu
				// recognises and fills with the sort orders.
				ContextMenus.show(RaldevanThreadFragment.this, getView());
				return true;
			}
			else if (id == R.id.menu_open_threads_browser)
			{
				// The browser path is the base URI followed by mail and the current state's key.
				var browserUri = RedditUrls.RALDEVAN_BASE_URI.buildUpon()
						.appendPath("mail")
						.appendPath(raldevanState.getKey())
						.build();

				LinkHandler.openInBrowser(browserUri, getActivity());
				return true;
			}
			return false;
		}
	}

	private final RaldevanMenuProvider menuProvider = new RaldevanMenuProvider();

	/**
	 * Renders conversation bodies off the main thread and rebinds their rows as each finishes.
	 * pendingCallback is set by appendConversations before cancelling the task; whichever of
	 * onPostExecute or onCancelled runs executes it once, which starts the replacement task. The
	 * fragment's renderTask field is cleared only while it still points at this task, so a
	 * replacement is not cleared by the old task.
	 */
	private static class ConversationRenderTask extends SpanRenderTask
	{
		private final RaldevanThreadFragment fragment;
		private Runnable pendingCallback;

		public ConversationRenderTask(RecyclerView recyclerView, RaldevanThreadFragment fragment)
		{
			super(recyclerView);
			this.fragment = fragment;
		}

		@Override
		protected void onPostExecute(Void unused)
		{
			super.onPostExecute(unused);

			if (pendingCallback != null)
			{
				pendingCallback.run();
				pendingCallback = null;
			}
			if (fragment.renderTask == this)
				fragment.renderTask = null;
		}

		/**
		 * The conversation is looked up by identity, because positions may have moved since the
		 * action was queued. A bound on-screen holder is rebound directly; if that throws, the
		 * whole adapter is refreshed instead. A row that is off screen is marked changed so it
		 * binds the rendered text when it next appears.
		 */
		@Override
		@SuppressLint("NotifyDataSetChanged")
		protected void notifyAdapterItem(SpanRenderTask.RenderAction action)
		{
			var recyclerView = getRecyclerView();
			if (recyclerView != null)
			{
				var adapter = (RaldevanConversationAdapter)recyclerView.getAdapter();
				if (adapter != null)
				{
					int position = adapter.indexOfConversation((RaldevanConversation) action.renderable);

					if (position != RecyclerView.NO_POSITION)
					{
						RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position);
						if (vh != null)
						{
							try
							{
								adapter.onBindViewHolder(vh, position);
							}
							catch (RuntimeException ex)
							{
								adapter.notifyDataSetChanged();
							}
						}
						else
						{
							adapter.notifyItemChanged(position);
						}
					}
				}
				else
					AppLog.tagged(logTag).debug("null RecyclerView.getAdapter(); rendering but not notifying item at position %d", action.position);
			}
			else
				AppLog.tagged(logTag).debug("null RecyclerView reference; rendering but not notifying item at position %d", action.position);
		}

		@Override
		protected void onCancelled(Void unused)
		{
			super.onCancelled(unused);
			if (pendingCallback != null)
			{
				pendingCallback.run();
				pendingCallback = null;
			}
			if (fragment.renderTask == this)
				fragment.renderTask = null;
		}
	}

	/**
	 * Re-adds the scroll listener that onHide removed, then reports a zero scroll so the listener
	 * re-evaluates the current position without the user moving the list.
	 */
	private class ScrollRestoreRunnable implements Runnable
	{
		@Override
		public void run()
		{
			if (binding != null && scrollState != null)
			{
				binding.list.addOnScrollListener(scrollState);
				scrollState.onScrolled(binding.list, 0, 0);
			}
		}
	}

	private final Runnable scrollRestoreRunnable = new ScrollRestoreRunnable();

	/**
	 * Reports a zero scroll so the listener re-checks the visible range, for example after a load
	 * or after the fragment is unhidden.
	 */
	private class ScrollRefreshRunnable implements Runnable
	{
		@Override
		public void run()
		{
			if (binding != null && scrollState != null && isAdded())
			{
				scrollState.onScrolled(binding.list, 0, 0);
			}
		}
	}

	private final Runnable scrollRefreshRunnable = new ScrollRefreshRunnable();

	/**
	 * Static, so entries outlive a fragment instance within the process but not a process restart.
	 * Keys are the class name followed by a millisecond count, and entries are removed either by
	 * restoreAdapterItemsFromBundle or by onResume.
	 */
	private static final HashMap<String, ArrayList<String>> pendingItemLists = new HashMap<>();

	/**
	 * The progress view is shown until items come back. The filename list is taken out of the map,
	 * so it is null when the process restarted since the save. Any earlier restore still running
	 * is cancelled so only one restore task is live. Without a key the first page is fetched from
	 * the network.
	 */
	private void restoreAdapterItemsFromBundle(Bundle savedInstanceState)
	{
		setContentVisibleImmediate(false);
		String itemFilenamesKey = savedInstanceState.getString("itemFilenamesKey");
		if (itemFilenamesKey != null)
		{
			var pendingFilenames = pendingItemLists.remove(itemFilenamesKey);
			if (restoreTask != null && !restoreTask.isFinished())
			{
				AppLog.tagged(logTag).debug("restoreAdapterItems, previous task unexpectedly still running. cancelling previous.");
				TaskExecutors.cancelTask(restoreTask);
			}
			restoreTask = new RestoreAdapterItemsTask(pendingFilenames, itemFilenamesKey, this);
			TaskExecutors.executeOnQueryExecutor(restoreTask, new Void[0]);
		}
		else
		{
			AppLog.tagged(logTag).verbose("restoreAdapterItems, itemFilenamesKey is null");
			androidx.loader.app.LoaderManager.getInstance(this).initLoader(0, null, this);
		}
	}

	/**
	 * Records one cache filename per conversation, skipping the header rows, and hands the list to
	 * the static map under a fresh key stored in the bundle. Nothing is saved when the adapter is
	 * empty, so restoreAdapterItemsFromBundle then falls back to loader 0.
	 */
	private void saveAdapterItems(@NonNull Bundle outState)
	{
		var adapter = getRaldevanAdapter();
		if (adapter != null && !adapter.isEmpty())
		{
			String className = getClass().getName();
			var filenames = new ArrayList<String>();
			int adapterCount = adapter.getConversationCount();

			for (int i = 0; i < adapterCount; i++)
				filenames.add(RaldevanCacheWriteTask.fileNameFor(adapter.getConversation(adapter.getHeaderCount() + i), className));

			String filenamesKey = className + System.currentTimeMillis();
			outState.putString("itemFilenamesKey", filenamesKey);
			itemFilenamesKey = filenamesKey;
			pendingItemLists.put(filenamesKey, filenames);
		}
	}

	/**
	 * Writes the adapter's current conversations through RaldevanCacheWriteTask under
	 * itemFilenamesKey and puts the adapter into its loading state. It does nothing without a
	 * filename list for that key or without conversations.
	 */
	private void restorePendingAdapterItems()
	{
		var filenames = pendingItemLists.get(itemFilenamesKey);
		var adapter = getRaldevanAdapter();
		if (adapter == null || adapter.isEmpty() || filenames == null)
			return;

		int adapterCount = adapter.getConversationCount();
		var items = new Identifiable[adapterCount];
		for (int i = 0; i < adapterCount; i++)
			items[i] = adapter.getConversation(adapter.getHeaderCount() + i);

		TaskExecutors.executeOnQueryExecutor(new RaldevanCacheWriteTask(itemFilenamesKey, this), items);
		adapter.showLoading();
	}

	private void setContentVisibleAnimated(boolean isContentVisible)
	{
		setContentVisible(isContentVisible, true);
	}

	/**
	 * Showing content always stops the swipe-refresh spinner, even when the content is already
	 * visible. Otherwise the call returns early if nothing changes, and cross-fades the progress
	 * view and the list container when animate is true.
	 */
	private void setContentVisible(boolean isContentVisible, boolean animate)
	{
		if (binding == null)
			throw new IllegalStateException("Can't be used with a custom content view");

		if (isContentVisible)
		{
			setRefreshing(false);
		}

		if (this.isContentVisible == isContentVisible)
		{
			return;
		}
		this.isContentVisible = isContentVisible;
		if (isContentVisible)
		{
			var pb = binding.recyclerViewProgress.getRoot();
			if (animate)
			{
				pb.startAnimation(
						AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
				binding.listContainer.startAnimation(
						AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
			}
			else
			{
				pb.clearAnimation();
				binding.listContainer.clearAnimation();
			}
			binding.recyclerViewProgress.getRoot().setVisibility(View.GONE);
			binding.listContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			var pb = binding.recyclerViewProgress.getRoot();
			if (animate)
			{
				pb.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
				binding.listContainer.startAnimation(
						AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			}
			else
			{
				pb.clearAnimation();
				binding.listContainer.clearAnimation();
			}
			binding.recyclerViewProgress.getRoot().setVisibility(View.VISIBLE);
			binding.listContainer.setVisibility(View.GONE);
		}
	}

	private void setContentVisibleImmediate(boolean isContentVisible)
	{
		setContentVisible(isContentVisible, false);
	}

	private void setRefreshing(boolean isRefreshing)
	{
		if (binding != null)
			binding.swipeRefreshLayout.setRefreshing(isRefreshing);
	}

	/**
	 * The archive request starts immediately and the unarchive task is kept as the undo. The
	 * conversation goes into the adapter's pending set and loses its unread marker, so the
	 * mark-all-read row is re-evaluated.
	 */
	private void archiveConversation(RaldevanConversation conversation)
	{
		TaskExecutors.executeOnPool(new ArchiveRaldevanConversationTask(conversation.getId(), getContext()));
		var adapter = getRaldevanAdapter();
		if (adapter != null)
			adapter.addPendingConversations(conversation);
		conversation.setLastUnread(null);
		updateFooterState();
		scheduleUndoSnackbar(R.string.archived_conversation_snackbar,
				new UnarchiveRaldevanConversationTask(conversation.getId(), getContext()));
	}

	private void hideSpinner(Spinner spinner)
	{
		spinner.setVisibility(View.GONE);
	}

	/**
	 * Builds the first-page request for the mod conversations endpoint. The state and sort keys
	 * come from the current enums, and entity carries the selected subreddit names joined with
	 * commas.
	 */
	private Uri buildConversationsUri()
	{
		return new Uri.Builder()
				.scheme("https")
				.authority("oauth.reddit.com")
				.path("/api/mod/conversations")
				.appendQueryParameter("state", raldevanState.getKey())
				.appendQueryParameter("sort", sortOrder.getKey())
				.appendQueryParameter("entity", TextUtils.join(",", getRaldevanActivity().getSelectedSubreddits()))
				.build();
	}

	/**
	 * The mark-all-read row goes in at position 1, directly under the top header, which is redrawn
	 * for its new padding.
	 */
	private void showFooter()
	{
		var adapter = getRaldevanAdapter();
		if (bottomPaddingDecoration != null && adapter != null && adapter.getHeaderCount() < 2)
		{
			adapter.addHeaderItem(bottomPaddingDecoration);
			adapter.notifyItemInserted(1);
			adapter.notifyItemChanged(0);
		}
		updatePaddingDecorations();
	}

	/**
	 * With item animations on, the snackbar is delayed by the remove animation duration so it
	 * appears after the row has gone; otherwise it is posted to run after the current frame.
	 */
	private void scheduleUndoSnackbar(@StringRes int titleRes, ManagedTask<Void, ?, ?> undoAction)
	{
		View view = getView();
		if (view == null)
			return;

		Runnable showRunnable = () -> showUndoSnackbar(undoAction, titleRes);

		// Wait for the remove animation to finish before showing the snackbar
		if (getSettings().isItemAnimationsEnabled())
		{
			view.postDelayed(showRunnable, getResources().getInteger(R.integer.recycler_view_animate_remove_duration));
		}
		else
		{
			view.post(showRunnable);
		}
	}

	/**
	 * Sends a synthetic ACTION_CANCEL to the list so a press or drag in progress ends before the
	 * list is hidden; the event is recycled right after dispatch.
	 */
	private void cancelTouchEvent()
	{
		if (binding != null)
		{
			long now = SystemClock.uptimeMillis();
			var cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
			binding.list.dispatchTouchEvent(cancelEvent);
			cancelEvent.recycle();
		}
	}

	/**
	 * Pops the last page token from the adapter's list, so each call consumes one token. The list
	 * must not be empty; hasNextPage checks for this.
	 */
	private Uri buildNextPageUri()
	{
		RaldevanConversationAdapter adapter = getRaldevanAdapter();
		if (adapter == null)
			throw new IllegalStateException();

		String after = adapter.getRecentIds().remove(adapter.getRecentIds().size() - 1);
		return buildConversationsUri()
				.buildUpon()
				.appendQueryParameter("after", after)
				.build();
	}

	private void unarchiveConversation(RaldevanConversation conversation)
	{
		TaskExecutors.executeOnPool(new UnarchiveRaldevanConversationTask(conversation.getId(), getContext()));
		var adapter = getRaldevanAdapter();
		if (adapter != null)
			adapter.addPendingConversations(conversation);
		scheduleUndoSnackbar(R.string.unarchived_conversation_snackbar,
				new ArchiveRaldevanConversationTask(conversation.getId(), getContext()));
	}

	/**
	 * Runs when the undo action is tapped: the stored opposite task is executed, and the adapter's
	 * pending set is handled by removePendingConversations rather than the
	 * clearPendingConversations used by cancelUndo.
	 */
	private void dismissUndoSnackbar()
	{
		var adapter = getRaldevanAdapter();
		if (adapter != null)
			adapter.removePendingConversations();
		if (undoSnackbar != null)
		{
			undoSnackbar.dismiss();
			undoSnackbar = null;
		}
		if (undoTask != null)
		{
			TaskExecutors.executeOnPool(undoTask);
			undoTask = null;
		}
	}

	/**
	 * Idempotent, and called from both onCreateView and onResume. The inset spacing is always
	 * added; the divider is added only for the dark theme with card layout, and it stays until
	 * onDestroyView once added.
	 */
	private void setupDecorations()
	{
		if (itemInsetDecoration == null)
		{
			itemInsetDecoration = new ItemSpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.raldevan_item_inset));
			binding.list.addItemDecoration(itemInsetDecoration);
		}
		if (!getSettings().isLightTheme() && getSettings().isCardLayout() && dividerDecoration == null)
		{
			dividerDecoration = new ListDividerDecoration(getContext(), R.drawable.cards_divider_black_bg, 0);
			binding.list.addItemDecoration(dividerDecoration);
		}
	}

	/**
	 * The view model is scoped to this fragment, so it outlives the view but not the fragment.
	 */
	protected RaldevanConversationAdapter createAdapter()
	{
		return new RaldevanConversationAdapter(this, createViewModel());
	}

	/**
	 * Both branches hide the spinner. The non-overlay branch returns early when there is no
	 * activity, which also skips the posted header-height update.
	 */
	@Override
	public void bindSpinner(Spinner toggleSpinner)
	{
		var overlay = isWideLayout && !isCurrentPage();
		if (!overlay)
		{
			if (getAppCompatActivity() == null)
				return;
			hideSpinner(toggleSpinner);
		}
		else
		{
			toggleSpinner.setVisibility(View.GONE);
		}

		postHeaderUpdate();
	}

	/**
	 * An adapter kept from a view rebuild is reused with its conversations; otherwise a new one is
	 * created. setupAdapter runs before the adapter is attached so the empty-state and scroll
	 * observers see its first changes. isContentVisible starts from the list's visibility in the
	 * inflated layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		binding = RaldevanThreadsListBinding.inflate(inflater, container, false);
		loadSwipeDimensions();
		binding.list.setLayoutManager(new RifStaggeredGridLayoutManager(1, 1));

		RaldevanConversationAdapter adapter;
		if (savedAdapter != null)
		{
			adapter = savedAdapter;
			savedAdapter = null;
		}
		else
		{
			adapter = createAdapter();
		}
		setupAdapter(adapter);
		binding.list.setAdapter(adapter);
		itemAnimator = new FadeInItemAnimator();
		binding.list.setItemAnimator(getSettings().isItemAnimationsEnabled() ? itemAnimator : null);
		scrollState = new RaldevanThreadItemRecyclerViewOnScrollListener(this);
		binding.emptyViewContainer.setOnClickListener(this::onRefreshButtonClick);
		setupDecorations();
		configureRecyclerView(binding.list);
		binding.fastScroller.setRecyclerView(binding.list);
		binding.fastScroller.setViewProvider(new FastScrollerViewProvider());
		if (getSettings().isFastScrollEnabled())
		{
			binding.fastScroller.setVisibility(View.VISIBLE);
			binding.list.setVerticalScrollBarEnabled(false);
		}
		else
		{
			binding.fastScroller.setVisibility(View.GONE);
			binding.list.setVerticalScrollBarEnabled(true);
		}

		isContentVisible = binding.list.getVisibility() == View.VISIBLE;
		return binding.getRoot();
	}

	/**
	 * Called when the snackbar is dismissed without undo, and when the fragment is hidden, so an
	 * undo cannot run after the user has left the list.
	 */
	void cancelUndo()
	{
		var adapter = getRaldevanAdapter();
		if (adapter != null)
			adapter.clearPendingConversations();
		if (undoSnackbar != null)
		{
			undoSnackbar.dismiss();
			undoSnackbar = null;
		}
		if (undoTask != null)
		{
			TaskExecutors.cancelTask(undoTask);
			undoTask = null;
		}
	}

	/**
	 * Returns null before onCreateView and after onDestroyView, which is why most callers check
	 * for null.
	 */
	protected final RaldevanConversationAdapter getRaldevanAdapter()
	{
		return binding != null ? (RaldevanConversationAdapter)binding.list.getAdapter() : null;
	}

	protected final RecyclerView.LayoutManager getLayoutManager()
	{
		return binding != null ? binding.list.getLayoutManager() : null;
	}

	/**
	 * Requires setupHeaders to have run in onViewCreated, because both header objects are
	 * dereferenced without a check. The adapter is detached and its observers removed so it keeps
	 * no references to the old views; it is kept in savedAdapter only when the activity is not
	 * changing configurations.
	 */
	@Override
	public void onDestroyView()
	{
		if (restoreTask != null)
		{
			TaskExecutors.cancelTask(restoreTask);
			restoreTask = null;
		}
		if (dividerDecoration != null)
		{
			binding.list.removeItemDecoration(dividerDecoration);
			dividerDecoration = null;
		}
		if (itemInsetDecoration != null)
		{
			binding.list.removeItemDecoration(itemInsetDecoration);
			itemInsetDecoration = null;
		}
		topPaddingDecoration.clearItems();
		topPaddingDecoration = null;
		bottomPaddingDecoration.clearItems();
		bottomPaddingDecoration = null;
		var adapter = getRaldevanAdapter();
		if (!requireActivity().isChangingConfigurations())
		{
			savedAdapter = adapter;
		}
		else
		{
			savedAdapter = null;
		}
		binding.list.setAdapter(null);
		if (adapter != null)
		{
			adapter.unregisterAdapterDataObserver(moveAnimator);
			adapter.unregisterAdapterDataObserver(raldevanAdapterListener);
			adapter.clearHeaderAndFooterItems();
		}
		binding.list.setItemAnimator(null);
		itemAnimator = null;
		binding.list.removeOnScrollListener(scrollState);
		scrollState = null;
		super.onDestroyView();
		// The binding is cleared last. After this, getRaldevanAdapter and getLayoutManager return
		// null.
		binding = null;
	}

	public RaldevanActivity getRaldevanActivity()
	{
		return (RaldevanActivity)getActivity();
	}

	RaldevanNavRow getState()
	{
		return raldevanState;
	}

	/**
	 * Restore callback. With conversations already in the adapter, the list fades in and the
	 * scroll to the saved position is posted so it happens after layout; with none, the first page
	 * is fetched from the network instead.
	 */
	@Override
	public void setItems(List<Identifiable> items)
	{
		if (!isAdded())
			return;

		var adapter = getRaldevanAdapter();
		if (adapter != null && !adapter.isEmpty())
		{
			AppLog.verbose("restoreAdapterItems, getAdapter() has values");
			setContentVisibleAnimated(true);
			updateFooterState();
			requireView().post(this::scrollToSavedPosition);
		}
		else
		{
			AppLog.verbose("restoreAdapterItems, getAdapter() is empty");
			setContentVisibleImmediate(false);
			androidx.loader.app.LoaderManager.getInstance(this).initLoader(0, null, this);
		}
	}

	/**
	 * Hiding ends any touch, drops the pending undo, records the scroll offset and removes the
	 * menu items. Showing again re-checks the scroll position and restores the menu.
	 */
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (hidden)
		{
			cancelTouchEvent();
			cancelUndo();
			saveFirstVisibleOffset();
			MenuUtils.removeMenuProvider(this, menuProvider);
		}
		else
		{
			postScrollRefresh();
			MenuUtils.addMenuProvider(this, menuProvider);
		}
	}

	/**
	 * Saved state wins over arguments, so a sort chosen at runtime survives recreation. A missing
	 * key falls back to the defaults, and valueOf throws on a name that no constant has.
	 */
	protected void readArguments(@NonNull Bundle args, @Nullable Bundle savedInstanceState)
	{
		Bundle bundle = savedInstanceState != null ? savedInstanceState : args;
		raldevanState = RaldevanNavRow.valueOf(
				BundleArgs.getString(bundle, "com.example.android.reddit.KEY_RALDEVAN_STATE", RaldevanNavRow.ALL_RALDEVAN.name()));
		sortOrder = RaldevanSortOrder.valueOf(
				BundleArgs.getString(bundle, "com.example.android.reddit.KEY_RALDEVAN_SORT", RaldevanSortOrder.RECENT.name()));
	}

	@Override
	public void onRefresh()
	{
		refreshConversations();
	}

	/**
	 * Only the top header is added here; the mark-all-read row is created now but inserted later
	 * by showFooter. Its bottom padding uses the same dimension that updatePaddingDecorations
	 * removes from the top header while the row is shown.
	 */
	protected void setupHeaders()
	{
		topPaddingDecoration = new RaldevanHeaderItem();
		bottomPaddingDecoration = new MarkAllReadHeaderAdapter();
		bottomPaddingDecoration.setBottomPadding(getResources().getDimensionPixelSize(R.dimen.raldevan_extra_header_padding));

		var adapter = getRaldevanAdapter();
		if (adapter != null)
			adapter.addHeaderItem(topPaddingDecoration);
	}

	/**
	 * True when the top pane on the activity's back stack targets the container this fragment sits
	 * in.
	 */
	public boolean isCurrentPage()
	{
		// Returns false when the fragment is not hosted in RaldevanActivity or the back stack
		// listener is not yet available.
		if (!(getActivity() instanceof RaldevanActivity activity))
			return false;

		var backStackListener = activity.getBackStackListener();
		if (backStackListener == null)
			return false;

		return backStackListener.findTopPane().getTargetFrame() == getId();
	}

	boolean isContentReady()
	{
		return isContentVisible;
	}

	public boolean hasLoadError()
	{
		return hasLoadError;
	}

	/**
	 * Despite the name, this only records whether the last load failed.
	 */
	@Override
	public void setLoading(boolean hasError)
	{
		hasLoadError = hasError;
	}

	/**
	 * Checks only loader 1, the next-page loader, so onLoadMore does not start a second page
	 * request while one is in flight.
	 */
	public boolean isLoaderRunning()
	{
		Loader<RaldevanConversationsResponse> loader = androidx.loader.app.LoaderManager.getInstance(this).getLoader(1);
		return loader != null && loader.isStarted();
	}

	public void markAllAsRead()
	{
		TaskExecutors.executeOnPool(new BulkMarkReadTask(getRaldevanActivity().getSelectedSubreddits(), raldevanState, getContext()));
		var adapter = getRaldevanAdapter();
		if (adapter != null)
			adapter.clearPreviewText();
		hideFooter();
	}

	/**
	 * Loader 0 uses the current first-page URI, while loader 1 is given its page URI in KEY_URI.
	 * The default URI is built even when KEY_URI is present, so this needs the activity to be a
	 * RaldevanActivity.
	 */
	@Override
	public Loader<RaldevanConversationsResponse> onCreateLoader(int id, Bundle args)
	{
		var initialUri = BundleArgs.getParcelableOr(args, "com.example.android.reddit.KEY_URI", buildConversationsUri());
		boolean isReloading = BundleArgs.getBoolean(args, "KEY_RELOADING", false);
		var loader = new RaldevanConversationsLoader(getActivity(), initialUri);
		loader.setReloading(isReloading);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<RaldevanConversationsResponse> loader, RaldevanConversationsResponse response)
	{
		var adapter = getRaldevanAdapter();
		if (adapter == null)
			return;

		int loaderId = loader.getId();
		boolean loadNextPageNow = false;
		// A successful first-page load replaces everything: old page tokens are cleared before the
		// response is installed and every conversation is queued for rendering. A failed
		// first-page load has no branch here, so no toast or tap-to-load footer is shown for it.
		if (loaderId == 0 && response != null)
		{
			adapter.getRecentIds().clear();
			adapter.setConversationsFromResponse(response);
			addResponseConversations(response);
			org.greenrobot.eventbus.EventBus.getDefault().post(new RaldevanStateLoadedEvent(raldevanState));
		}
		else if (loaderId == 1)
		{
			if (response != null)
			{
				if (!response.getConversationIds().isEmpty())
				{
					// Appends only conversations the adapter does not already have. With A and B
					// in the adapter and a response of B and C, only C is appended and rendered.
					int adapterCount = adapter.getConversationCount();
					var knownIds = new HashSet<String>(adapterCount);
					for (int i = 0; i < adapterCount; i++)
						knownIds.add(adapter.getConversation(adapter.getHeaderCount() + i).getId());

					// Only append conversations not already in the adapter
					var newItems = new ArrayList<RaldevanConversation>();
					boolean added = false;
					for (String conversationId : response.getConversationIds())
					{
						if (!knownIds.contains(conversationId))
						{
							newItems.add(response.getConversations().get(conversationId));
							added = true;
						}
					}
					if (added)
					{
						adapter.appendConversations(newItems);
						appendConversations(newItems);
					}
				}
			}
			else
			{
				// A failed next page switches the footer to tap-to-load, or defers that until
				// onResume when the fragment is not added.
				Toast.makeText(getActivity(), R.string.error_loading_toast, Toast.LENGTH_LONG).show();
				hasLoadError = true;
				if (isAdded())
					showTapToLoad();
				else
					deferInfiniteScroll(FooterState.TAP_TO_LOAD);
			}
		}

		// Tokens reported by the loader are appended to the adapter's list; buildNextPageUri later
		// pops the last of them.
		if (response != null && loader instanceof IdSource)
		{
			List<String> pageTokens = ((IdSource) loader).getIds();
			if (!pageTokens.isEmpty())
				adapter.addRecentIds(pageTokens);
		}

		// Pull-to-refresh is disabled while the list is empty, where the empty view's click
		// handles reloading.
		binding.swipeRefreshLayout.setEnabled(!adapter.isEmpty());
		// Nothing to show yet but more pages exist: fetch the next page right away
		if (adapter.isEmpty() && !adapter.getRecentIds().isEmpty())
			loadNextPageNow = true;

		// With no conversations and no tokens the load-more footer is removed; otherwise it shows
		// loading. The content stays hidden when another page is about to be fetched.
		if (isAdded())
		{
			if (adapter.isEmpty() && adapter.getRecentIds().isEmpty())
				adapter.removeFooterItem(loadMoreFooter);
			else
				showNormalLoading();
			setContentVisibleAnimated(!loadNextPageNow);
		}
		else
		{
			deferInfiniteScroll(adapter.isEmpty() && adapter.getRecentIds().isEmpty()
					? FooterState.NO_MORE_ITEMS
					: FooterState.NORMAL_LOADING);
			setContentVisibleImmediate(!loadNextPageNow);
		}
		updateFooterState();

		if (loadNextPageNow)
		{
			// Posting lets destroyLoader below run first; a direct call would see loader 1 still
			// started, or reuse it with its old URI.
			mainHandler.removeCallbacks(reloadRunnable);
			mainHandler.post(reloadRunnable);
		}
		else
		{
			postScrollRefresh();
		}
		// Destroying the finished loader makes the next initLoader with this id create a fresh
		// loader, because initLoader reuses an existing loader and ignores new arguments.
		androidx.loader.app.LoaderManager.getInstance(this).destroyLoader(loader.getId());
	}

	/**
	 * A list on screen shows the swipe spinner; otherwise the progress view appears. restartLoader
	 * replaces any running first-page loader. The binding must exist, since both visibility
	 * setters dereference it.
	 */
	public void refreshConversations()
	{
		if (isAdded())
		{
			if (binding.list.isShown())
			{
				setRefreshing(true);
			}
			else
			{
				setContentVisibleAnimated(false);
			}
		}
		else
		{
			setContentVisibleImmediate(false);
		}
		androidx.loader.app.LoaderManager.getInstance(this).restartLoader(0, createReloadBundle(true), this);
	}

	@Override
	public String getTitle()
	{
		return getString(raldevanState.getTitleRes());
	}

	/**
	 * Rendering is restarted rather than run alongside the current task. The callback gives up
	 * when another callback has taken over the running task, or when the fragment or adapter is
	 * gone. Its queue puts the new conversations first, in list order and skipping any the adapter
	 * cannot find, then the old task's outstanding actions with their positions recomputed. With 3
	 * new conversations found and 2 outstanding actions, the queue holds the new ones at 0 to 2
	 * and the old ones at 3 and 4.
	 */
	protected void appendConversations(final List<RaldevanConversation> conversations)
	{
		if (conversations == null || conversations.isEmpty())
			return;

		final Runnable callback = new Runnable()
		{
			@Override
			public void run()
			{
				if (renderTask != null && renderTask.pendingCallback != this)
					return;

				if (!isAdded())
					return;

				var adapter = getRaldevanAdapter();
				if (adapter == null)
					return;

				SpanRenderTask.RenderAction[] inProgressActions = renderTask != null
						? renderTask.getOutstandingActions()
						: new SpanRenderTask.RenderAction[0];

				AppLog.tagged(logTag).verbose("resuming " + inProgressActions.length + " outstanding body render actions");
				var actionQueue = new SpanRenderTask.RenderAction[conversations.size() + inProgressActions.length];
				int currQueuePos = 0;

				for (var item : conversations)
				{
					int position = adapter.indexOfConversation(item);
					if (position >= 0)
					{
						actionQueue[currQueuePos] = new SpanRenderTask.RenderAction(item, position);
						currQueuePos++;
					}
				}

				for (int i = 0; i < inProgressActions.length; i++)
				{
					var action = inProgressActions[i];
					if (action != null)
					{
						actionQueue[currQueuePos + i] = action;
						action.position = adapter.indexOfConversation((RaldevanConversation) inProgressActions[i].renderable);
					}
				}

				renderTask = new ConversationRenderTask(binding.list, RaldevanThreadFragment.this);
				TaskExecutors.executeOnCpu(renderTask, actionQueue);
			}
		};

		// A running task is cancelled without interrupting its thread, and its onCancelled or
		// onPostExecute runs the callback; otherwise the callback is posted to the main thread.
		if (renderTask != null)
		{
			renderTask.pendingCallback = callback;
			renderTask.cancel(false);
		}
		else
		{
			mainHandler.post(callback);
		}
	}

	/**
	 * The empty-state observer is given its initial state immediately rather than waiting for the
	 * first adapter change.
	 */
	protected void setupAdapter(RaldevanConversationAdapter adapter)
	{
		raldevanAdapterListener = new AdapterEmptyObserver(adapter, binding.swipeRefreshLayout, binding.emptyViewContainer);
		moveAnimator = new ScrollOnChangeObserver(binding.list,
				getResources().getInteger(R.integer.recycler_view_animate_move_duration));
		adapter.registerAdapterDataObserver(raldevanAdapterListener);
		adapter.registerAdapterDataObserver(moveAnimator);
		raldevanAdapterListener.updateEmptyState();
	}

	/**
	 * The pending callback is dropped before cancelling, so the cancelled task does not start a
	 * follow-up render for a hidden list. onShow re-adds the scroll and layout listeners removed
	 * here.
	 */
	@Override
	protected void onHide()
	{
		if (renderTask != null)
		{
			renderTask.pendingCallback = null;
			renderTask.cancel(false);
			renderTask = null;
		}
		cancelTouchEvent();
		if (binding != null)
		{
			if (scrollState != null)
				binding.list.removeOnScrollListener(scrollState);
		}
		getRaldevanActivity().getAppBarLayout().removeOnLayoutChangeListener(layoutListener);
		cancelUndo();
		saveFirstVisibleOffset();
		super.onHide();
	}

	/**
	 * Conversations are queued in the iteration order of the response's map, not the order of its
	 * id list.
	 */
	protected void addResponseConversations(@NonNull RaldevanConversationsResponse response)
	{
		var list = new ArrayList<RaldevanConversation>(response.getConversationIds().size());
		list.addAll(response.getConversations().values());
		appendConversations(list);
	}

	/**
	 * Clicks that land right after either link span reports a click are ignored. Single-thread
	 * panes are popped until none is left, so only one conversation pane is ever on the back
	 * stack. Committing with state loss lets the click work after state has been saved.
	 */
	public void clickConversationPreview(View v) {
		if (RedditBodyLinkSpan.wasRecentlyClicked() || LinkClickSpan.wasRecentlyClicked())
			return;

		while (getRaldevanActivity().popTopTransaction(
				new PaneTransition2[]{PaneTransition2.FROM_THREADS_OPEN_SINGLE_THREAD}));

		final var conversation = (RaldevanConversation)v.getTag(R.id.TAG_VIEW_CLICK);
		getParentFragmentManager().beginTransaction()
				.replace(R.id.raldevan_single_thread_frame,
						RaldevanConversationFragment.newInstance(conversation),
						"comments")
				.addToBackStack(PaneTransition2.FROM_THREADS_OPEN_SINGLE_THREAD.name())
				.commitAllowingStateLoss();
	}

	/**
	 * The layout listener is registered and the current app bar height applied at once, since no
	 * layout change may follow. postScrollRestore re-adds the scroll listener that onHide removed.
	 */
	@Override
	protected void onShow()
	{
		super.onShow();
		updateActionBar();
		if (getRaldevanAdapter() != null)
		{
			updateFooterState();
			showUnarchivedItems();
		}
		var headerView = getRaldevanActivity().getAppBarLayout();
		headerView.addOnLayoutChangeListener(layoutListener);
		onHeaderHeightChanged(headerView.getHeight());
		postScrollRestore();
	}

	/**
	 * The parameter holds the saved state being restored. The deferred footer state is read by
	 * ordinal, so FooterState's constant order must match what was saved. An empty adapter reloads
	 * its items, and a filled one jumps to the saved row. scrollState must already exist from
	 * onCreateView.
	 */
	protected void restoreScrollState(@NonNull Bundle outState)
	{
		scrolledFirstVisibleItem = outState.getInt("com.example.android.reddit.KEY_SCROLLED_FIRST_VISIBLE_ITEM");
		restoredFirstVisibleItem = scrolledFirstVisibleItem;
		firstVisibleOffset = outState.getInt("com.example.android.reddit.KEY_FIRST_VISIBLE_POSITION_OFFSET_FROM_TOP");
		if (outState.containsKey("com.example.android.reddit.KEY_DEFERRED_INFINITE_SCROLL_MODE"))
			deferredScrollMode = FooterState.values()[outState.getInt("com.example.android.reddit.KEY_DEFERRED_INFINITE_SCROLL_MODE")];

		var adapter = getRaldevanAdapter();
		if (adapter != null)
		{
			if (adapter.isEmpty())
				restoreAdapterItemsFromBundle(outState);
			else if (restoredFirstVisibleItem > 0)
			{
				var layoutManager = (ScrollOffsetLayoutManager)getLayoutManager();
				if (layoutManager != null)
					layoutManager.scrollToPositionWithOffset(restoredFirstVisibleItem, firstVisibleOffset);
			}
		}
		scrollState.restoreState(outState);
	}

	/**
	 * Internal conversations get neither archive nor unarchive; others get whichever matches their
	 * archived flag.
	 */
	public void moreActionsConversationPreview(View anchor)
	{
		var conversation = (RaldevanConversation)anchor.getTag(R.id.TAG_VIEW_CLICK);

		var popup = new PopupMenu(getContext(), anchor);
		popup.inflate(R.menu.raldevan_conversation_popup);
		var archive = popup.getMenu().findItem(R.id.menu_raldevan_conversation_archive);
		var unarchive = popup.getMenu().findItem(R.id.menu_raldevan_conversation_unarchive);
		archive.setVisible(!conversation.isInternal() && !conversation.isArchived());
		unarchive.setVisible(!conversation.isInternal() && conversation.isArchived());
		var listener = new ConversationMenuListener(this);
		listener.setConversation(conversation);
		popup.setOnMenuItemClickListener(listener);
		popup.show();
	}

	/**
	 * Holds the fragment weakly, so a menu outliving the fragment does nothing and reports the
	 * click as unhandled.
	 */
	private static class ConversationMenuListener implements PopupMenu.OnMenuItemClickListener
	{
		private final WeakReference<RaldevanThreadFragment> activityRef;
		private RaldevanConversation conversation;

		ConversationMenuListener(RaldevanThreadFragment conversationFragment)
		{
			activityRef = new WeakReference<>(conversationFragment);
		}

		public void setConversation(RaldevanConversation conversation)
		{
			this.conversation = conversation;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item)
		{
			var activity = activityRef.get();
			if (activity == null)
				return false;

			int itemId = item.getItemId();
			if (itemId == R.id.menu_raldevan_conversation_archive)
			{
				activity.archiveConversation(conversation);
			}
			else if (itemId == R.id.menu_raldevan_conversation_unarchive)
			{
				activity.unarchiveConversation(conversation);
			}
			else if (itemId == R.id.menu_raldevan_conversation_permalink)
			{
				ShareLinkDialogFragment.newRaldevanConversation(conversation)
						.show(activity.getParentFragmentManager(), "permalink");
			}
			else if (itemId == R.id.menu_raldevan_conversation_view_subreddit)
			{
				// Opens the conversation's subreddit in MainActivity through an explicit intent
				// carrying the subreddit URI.
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						RedditUrls.buildSubredditUri(conversation.getOwner().getDisplayName()),
						RedditIsFunApplication.getAppContext(),
						MainActivity.class));
			}
			else
			{
				return false;
			}

			return true;
		}
	}

	/**
	 * The adapter is returned as the SubredditListListener.
	 */
	@Override
	public SubredditListListener getItemsAdapter()
	{
		return getRaldevanAdapter();
	}

	/**
	 * Read clears the unread marker; unread sets it to the last update time. The mark-all-read row
	 * is re-evaluated even when the conversation is not in this list.
	 */
	@org.greenrobot.eventbus.Subscribe
	public void onConversationReadOrUnread(ConversationReadOrUnreadEvent event)
	{
		var adapter = getRaldevanAdapter();
		if (adapter == null)
			return;

		int position = adapter.indexOfConversationId(event.conversationId);
		if (position != RecyclerView.NO_POSITION)
		{
			var conversation = adapter.getConversation(position);
			conversation.setLastUnread(event.read ? null : conversation.getLastUpdated());
			adapter.notifyItemChanged(position);
		}
		updateFooterState();
	}

	/**
	 * Group 21 holds one item per sort order, with the item id and order equal to its index in
	 * values(). The checked item follows the saved setting rather than this fragment's sortOrder
	 * field, and the group is exclusive, so one item shows as chosen.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		if (v == getView())
		{
			for (int i = 0, length = RaldevanSortOrder.values().length; i < length; i++)
			{
				RaldevanSortOrder sortOrder = RaldevanSortOrder.values()[i];
				menu.add(21, i, i, sortOrder.getTitleRes())
						.setChecked(sortOrder == getSettings().getRaldevanSortOrder());
			}
			menu.setGroupCheckable(21, true, true);
		}
		else
		{
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	/**
	 * Any change to the subreddit filter reloads the first page with the new entity list.
	 */
	@org.greenrobot.eventbus.Subscribe
	public void onToggledSubredditFilter(RaldevanNameLists lists)
	{
		refreshConversations();
	}

	@Override
	public void onLoaderReset(@NonNull Loader<RaldevanConversationsResponse> loader)
	{

	}

	public void setScrolledFirstVisibleItem(int scrolledFirstVisibleItem)
	{
		this.scrolledFirstVisibleItem = scrolledFirstVisibleItem;
	}

	/**
	 * Get the Fragment's subtitle, to be used with the ActionBar.
	 *
	 * @return The subtitle.
	 */
	@Override
	public String getSubtitle()
	{
		return getString(sortOrder.getSubtitleRes());
	}

	/**
	 * False when the list is empty even if tokens remain; that case is handled by the immediate
	 * reload in onLoadFinished.
	 */
	public boolean hasNextPage()
	{
		RaldevanConversationAdapter adapter = getRaldevanAdapter();
		return adapter != null && !adapter.isEmpty() && !adapter.getRecentIds().isEmpty();
	}

	/**
	 * loadMoreFooter is created in onViewCreated, so this and the two methods below must not run
	 * before it.
	 */
	public void showNoMoreItems()
	{
		loadMoreFooter.showNoMoreItems();
	}

	/**
	 * The footer is re-added when onLoadFinished or onResume removed it for an empty result.
	 */
	public void showNormalLoading()
	{
		RaldevanConversationAdapter adapter = getRaldevanAdapter();
		if (adapter != null && adapter.getFooterCount() == 0)
			adapter.addFooterItem(loadMoreFooter);

		loadMoreFooter.showLoading();
	}

	public void showTapToLoad()
	{
		RaldevanConversationAdapter adapter = getRaldevanAdapter();
		if (adapter != null && adapter.getFooterCount() == 0)
			adapter.addFooterItem(loadMoreFooter);

		loadMoreFooter.showTapToLoad();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		if (item.getGroupId() == 21)
		{
			// Sort menu item ids are indexes into RaldevanSortOrder.values(), as assigned in
			// onCreateContextMenu. Group 21 marks these items.
			RaldevanSortOrder selected = RaldevanSortOrder.values()[item.getItemId()];
			// Choosing the sort already in use does nothing but consume the click; a new choice is
			// persisted, retitles the action bar and reloads from the first page.
			if (selected != sortOrder)
			{
				sortOrder = selected;
				getSettings().setRaldevanSortOrder(selected);
				getSettings().savePreferences();
				updateActionBar();
				refreshConversations();
			}
			return true;
		}
		else
		{
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The handler must exist before appendConversations or onLoadFinished posts to it. A
		// fragment built without newInstance has no arguments to pass to readArguments.
		super.onCreate(savedInstanceState);
		mainHandler = new Handler(Looper.getMainLooper());
		Bundle args = getArguments();
		readArguments(args, savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig)
	{
		// scrollState must already exist here, since it is created in onCreateView.
		super.onConfigurationChanged(newConfig);
		isWideLayout = ActionBarUtils.canShowOverlayActionBar();
		scrollState.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume()
	{
		// The saved filename list is dropped because this instance kept its adapter and did not
		// need it. A deferred footer state is then applied once and cleared, and decorations are
		// re-checked in case the theme or layout setting changed.
		super.onResume();
		isWideLayout = ActionBarUtils.canShowOverlayActionBar();

		if (itemFilenamesKey != null)
		{
			pendingItemLists.remove(itemFilenamesKey);
			itemFilenamesKey = null;
		}

		updateItemAnimator();

		var adapter = getRaldevanAdapter();
		if (deferredScrollMode != null && adapter != null)
		{
			if (deferredScrollMode == FooterState.NORMAL_LOADING)
				showNormalLoading();
			else if (deferredScrollMode == FooterState.NO_MORE_ITEMS)
			{
				if (adapter.isEmpty())
					adapter.removeFooterItem(loadMoreFooter);
				else
					showNoMoreItems();
			}
			else if (deferredScrollMode == FooterState.TAP_TO_LOAD)
			{
				showTapToLoad();
			}
			deferredScrollMode = null;
		}
		setupDecorations();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		// The deferred footer state is written only when one is pending, and restoreScrollState
		// checks for the key before reading it.
		super.onSaveInstanceState(outState);
		outState.putInt("com.example.android.reddit.KEY_SCROLLED_FIRST_VISIBLE_ITEM", scrolledFirstVisibleItem);
		outState.putInt("com.example.android.reddit.KEY_FIRST_VISIBLE_POSITION_OFFSET_FROM_TOP", firstVisibleOffset);
		outState.putString("com.example.android.reddit.KEY_RALDEVAN_STATE", raldevanState.name());
		outState.putString("com.example.android.reddit.KEY_RALDEVAN_SORT", sortOrder.name());

		if (deferredScrollMode != null)
			outState.putInt("com.example.android.reddit.KEY_DEFERRED_INFINITE_SCROLL_MODE", deferredScrollMode.ordinal());

		if (getRaldevanAdapter() != null)
		{
			// When the adapter reports no more conversations after the filename list is recorded,
			// the items are also written to the cache under the new key.
			saveAdapterItems(outState);
			if (itemFilenamesKey != null && !getRaldevanAdapter().hasMoreConversations())
				restorePendingAdapterItems();
		}

		if (scrollState != null)
			scrollState.saveState(outState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Registered only while started, so read-state and filter events arriving while stopped
		// are not delivered to this fragment.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
	}

	@Override
	public void onStop()
	{
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void setSuggestions(List<Identifiable> suggestions)
	{
		// Every suggestion must be a RaldevanConversation, otherwise the cast throws.
		var appendItems = new ArrayList<RaldevanConversation>(suggestions.size());
		for (var item : suggestions)
			appendItems.add((RaldevanConversation)item);
		appendConversations(appendItems);
	}

	@Override
	public void onLoadMore()
	{
		// Skipped while a next-page load is in flight. Building the URI consumes one page token,
		// and onCreateLoader reads it back from KEY_URI.
		if (isAdded() && !isLoaderRunning())
		{
			Bundle args = new Bundle();
			args.putParcelable("com.example.android.reddit.KEY_URI", buildNextPageUri());
			androidx.loader.app.LoaderManager.getInstance(this)
					.initLoader(1, args, this);
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Headers come before the footer and before anything that calls updatePaddingDecorations,
		// which returns early without the top header.
		MenuUtils.addMenuProvider(this, menuProvider);

		isWideLayout = ActionBarUtils.canShowOverlayActionBar();

		setupHeaders();

		setupLoadMoreFooter();

		binding.swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getAccentColorArray());
		binding.swipeRefreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtils.getSwipeRefreshBackgroundColor());
		binding.swipeRefreshLayout.setOnRefreshListener(this);

		// With no saved state, an empty or new adapter fetches the first page, while an adapter
		// kept from a view rebuild shows at once and returns to its last reported row after
		// layout.
		if (savedInstanceState == null)
		{
			var adapter = getRaldevanAdapter();
			if (adapter == null || adapter.isEmpty())
			{
				AppLog.tagged(logTag).verbose("savedInstanceState == null, Adapter is empty");
				setContentVisibleImmediate(false);
				androidx.loader.app.LoaderManager.getInstance(this).initLoader(0, null, this);
			}
			else
			{
				AppLog.tagged(logTag).verbose("savedInstanceState == null, Adapter is not empty");
				setContentVisibleImmediate(true);
				int position = scrolledFirstVisibleItem;
				if (position > 0)
					binding.list.post(() -> scrollToPosition(position));
			}
		}
		else
		{
			AppLog.tagged(logTag).verbose("savedInstanceState != null");
			restoreScrollState(savedInstanceState);
		}
		binding.emptyText.setText(R.string.noMessages);
	}
}
