/*
 * Shows one mod conversation in a swipe-to-refresh RecyclerView and lets the user reply, select
 * messages and change the conversation's state. Data comes from a Loader or a saved-state restore
 * task and goes into RaldevanAdapter. From there it feeds renderMessageBodies, which chains
 * BodyRenderTask batches, and updateReplyType, which picks the default reply audience. onShow and
 * onHide bracket the visible period: onShow attaches the app-bar layout listener and, one post
 * later, the scroll listener, and onHide cancels body rendering and detaches both. Across
 * recreation, the URI, conversation, user and scroll position go into the saved Bundle, and
 * adapter items go to cache files whose names are parked in a static map under a per-save key.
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
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RifStaggeredGridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.ScrollOffsetLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.comments.spans.RedditBodyLinkSpan;
import com.syrevo.android.reddit.layout.recyclerview.ListDividerDecoration;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanMessage;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanSingleConversationResponse;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanUser;
import com.syrevo.android.redditdonation.R;

import app.zalmevex.ScrollOnChangeObserver;
import com.syrevo.android.reddit.BaseFragment;
import app.binding.RaldevanSingleThreadBinding;
import app.raldevan.events.ConversationReadOrUnreadEvent;
import app.raldevan.events.ConversationReplyEvent;
import app.raldevan.events.ConversationUpdatedEvent;
import app.fastscroll.FastScrollerViewProvider;
import app.host.LinkHandler;
import app.host.ShareLinkDialogFragment;
import app.request.UriLoader;
import com.syrevo.android.reddit.layout.recyclerview.FadeInItemAnimator;
import app.raldevan.Identifiable;
import app.raldevan.RaldevanAuthorFilter;
import app.raldevan.RaldevanComposeView;
import app.raldevan.RaldevanReplyFooterAdapter;
import app.raldevan.RaldevanReplyFragment;
import app.raldevan.RaldevanSingleThreadViewModel;
import app.raldevan.RaldevanUserFragment;
import app.raldevan.RaldevanUnreadCountLoader;
import app.raldevan.SubredditListListener;
import app.ixdavan.RaldevanBackStackListener;
import app.comments.SpanRenderTask;
import spans.LinkClickSpan;
import app.raldevan.task.ArchiveRaldevanConversationTask;
import app.raldevan.task.FilterRaldevanConversationTask;
import app.raldevan.task.HighlightRaldevanConversationTask;
import app.raldevan.task.MarkConversationsReadTask;
import app.raldevan.task.MarkConversationsUnreadTask;
import app.raldevan.task.UnarchiveRaldevanConversationTask;
import app.raldevan.task.UnfilterRaldevanConversationTask;
import app.raldevan.task.HighlightRaldevanConversationSimpleTask;
import theme.ThemeUtils;
import app.util.ActionBarUtils;
import app.util.BundleArgs;
import app.util.FragmentMenus;
import app.util.MenuUtils;
import app.util.RecyclerPoolFiller;
import app.util.RedditUrls;
import app.util.TaskExecutors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own loader callbacks, compose view and refresh listener, so the loader, the restore
 * path and the swipe gesture all call back into this one instance.
 */
public class RaldevanConversationFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<RaldevanSingleConversationResponse>,
		RaldevanComposeView,
		SwipeRefreshLayout.OnRefreshListener{

	private static final String TAG = "m";

	/**
	 * Static, so entries outlive a destroyed fragment instance within the process.
	 * saveAdapterItems adds a list of cache file names under a fresh key, and restoreAdapterItems
	 * removes that entry when it reads it, so each key is consumed at most once.
	 */
	private static final HashMap<String, ArrayList<String>> pendingItemFilenames = new HashMap<>();

	private RaldevanSingleThreadBinding binding;

	/**
	 * Fallback URI for onCreateLoader; it is stored in saved state already converted, so
	 * readArguments does not convert it again.
	 */
	private Uri requestUri;
	/**
	 * Replaced by the loaded conversation on every onLoadFinished; getTitle, getSubtitle, reply
	 * and the menu actions read it.
	 */
	private RaldevanConversation conversation;
	private RaldevanUser originalUser;
	/**
	 * Id of the message to scroll to and select after a load; only set when newInstanceForMessage
	 * got a non-empty id.
	 */
	private String messageId;

	/**
	 * Adapter kept by onDestroyView and taken over, then cleared, by the next onCreateView, so
	 * loaded rows can be reused without a new adapter.
	 */
	private RaldevanAdapter savedAdapter;

	/**
	 * Header row added to the adapter in onViewCreated; it receives the action bar height and is
	 * cleared and dropped in onDestroyView.
	 */
	private RaldevanHeaderItem actionBarHelper;
	private RaldevanThreadScrollListener scrollStateHelper;
	@Nullable
	private ListDividerDecoration itemDecoration;
	/**
	 * Footer row added in onViewCreated and released in onDestroyView; it must exist between those
	 * two calls.
	 */
	private RaldevanReplyFooterAdapter adapterListener;
	/**
	 * The body render currently in flight, or null; renderMessageBodies chains new batches onto it
	 * and BodyRenderTask clears it only if it still points at that task.
	 */
	private BodyRenderTask renderTask;
	/**
	 * Runs the first render batch when no task is in flight; created in onCreate before anything
	 * can call renderMessageBodies.
	 */
	private Handler mainHandler;
	private RestoreAdapterItemsTask restoreTask;
	/**
	 * Key of the latest pendingItemFilenames entry written by saveAdapterItems;
	 * persistAdapterItems looks its file list up again.
	 */
	private String itemFilenamesKey;
	/**
	 * Starts at -1 until set through setScrolledFirstVisibleItem or restored from saved state;
	 * this is the value written to the Bundle.
	 */
	private int scrolledFirstVisibleItem = -1;
	/**
	 * firstVisibleItem is only filled from saved state, while firstVisibleOffset is also refreshed
	 * by saveScrollOffset; scrollToSavedPosition uses both.
	 */
	private int firstVisibleItem, firstVisibleOffset;
	@Nullable
	private RecyclerView.ItemAnimator itemAnimator;
	@Nullable
	private ScrollOnChangeObserver moveAnimator;

	/**
	 * Pixel sizes loaded from resources in onCreateView and used by updateRefreshOffset to place
	 * the refresh spinner under the app bar.
	 */
	private int swipeRefreshDistance, swipeRefreshCircleDiameter;

	/**
	 * Audience preselected in the reply dialog; stays SUBREDDIT until updateReplyType finds a
	 * mod-authored message.
	 */
	private RaldevanAuthorFilter replyType = RaldevanAuthorFilter.SUBREDDIT;

	/**
	 * Saved state takes precedence over the arguments, so after recreation the fields come from
	 * the last onSaveInstanceState and not from newInstance.
	 */
	protected void readArguments(Bundle args, Bundle savedState) {
		Bundle bundle;
		if (savedState != null) {
			bundle = savedState;
		} else {
			bundle = args;
		}

		Uri uri;
		// Only the argument URI goes through toApiUri; the saved-state URI was stored after that
		// conversion, and converting it again is avoided.
		if (bundle == args) {
			uri = RedditUrls.toApiUri(BundleArgs.getUriOr(bundle, "com.syrevo.android.reddit.KEY_URI", RedditUrls.DEFAULT_URI));
		} else {
			uri = BundleArgs.getUriOr(bundle, "com.syrevo.android.reddit.KEY_URI", RedditUrls.DEFAULT_URI);
		}

		conversation = (RaldevanConversation) bundle.getParcelable("com.syrevo.android.reddit.KEY_CONVERSATION");
		originalUser = (RaldevanUser) bundle.getParcelable("com.syrevo.android.reddit.KEY_ORIGINAL_USER");
		messageId = bundle.getString("com.syrevo.android.reddit.KEY_MESSAGE_ID");

		// Must come after the conversation is assigned, because setRequestUri calls updateTitle,
		// which reads the conversation for both title and subtitle.
		setRequestUri(uri);
	}

	/**
	 * Creates the footer item and attaches it to the current adapter, if there is one;
	 * onDestroyView relies on adapterListener being non-null.
	 */
	private void registerAdapterListener() {
		adapterListener = new RaldevanReplyFooterAdapter();
		RaldevanAdapter adapter = getConversationAdapter();
		if (adapter != null) {
			adapter.addFooterItem(adapterListener);
		}
	}

	/**
	 * Creates the header item that updateActionBarOffset sizes; onDestroyView relies on
	 * actionBarHelper being non-null.
	 */
	private void registerSelectionListener() {
		actionBarHelper = new RaldevanHeaderItem();
		RaldevanAdapter adapter = getConversationAdapter();
		if (adapter != null) {
			adapter.addHeaderItem(actionBarHelper);
		}
	}

	/**
	 * Prefills the list's recycled view pool with 15 holders each for view types 0 and 1, so the
	 * first layout can take them from the pool.
	 */
	private void addDividers(RecyclerView listView) {
		RecyclerPoolFiller.prefillPool(listView, 0, 15);
		RecyclerPoolFiller.prefillPool(listView, 1, 15);
	}

	/**
	 * The spinner is hidden, and the refresh offset is recomputed on the next post, once the app
	 * bar has its final height.
	 */
	@Override
	public void bindSpinner(Spinner spinner) {
		spinner.setVisibility(View.GONE);
		postUpdateRefreshOffset();
	}

	private void loadSwipeDimensions() {
		swipeRefreshDistance = getResources().getDimensionPixelOffset(R.dimen.swipe_refresh_distance);
		swipeRefreshCircleDiameter = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_circle_diameter);
	}


	/**
	 * Builds the list with a one-column staggered layout, either the reused or a new adapter, the
	 * fade-in animator (only when animations are enabled), the divider decoration and the fast
	 * scroller.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = RaldevanSingleThreadBinding.inflate(inflater, container, false);

		loadSwipeDimensions();

		binding.list.setLayoutManager(new RifStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

		RaldevanAdapter adapter;
		if (savedAdapter != null) {
			adapter = savedAdapter;
			savedAdapter = null;
		} else {
			adapter = createAdapter();
		}
		setupAdapter(adapter);

		binding.list.setAdapter(adapter);
		itemAnimator = new FadeInItemAnimator();
		// The animator is always kept in the field, even when not attached, so updateItemAnimator
		// and itemAnimatorRunnable can attach it later.
		binding.list.setItemAnimator(getSettings().isAnimationsEnabled() ? itemAnimator : null);

		scrollStateHelper = new RaldevanThreadScrollListener(this);

		ensureItemDecoration();
		addDividers(binding.list);

		binding.fastScroller.setRecyclerView(binding.list);
		binding.fastScroller.setViewProvider(new FastScrollerViewProvider());

		if (getSettings().isFastScrollEnabled()) {
			binding.fastScroller.setVisibility(View.VISIBLE);
			binding.list.setVerticalScrollBarEnabled(false);
		} else {
			binding.fastScroller.setVisibility(View.GONE);
			binding.list.setVerticalScrollBarEnabled(true);
		}

		return binding.getRoot();
	}

	/**
	 * Idempotent: a null field means no decoration is attached. It is called from both
	 * onCreateView and onResume and undone in onDestroyView.
	 */
	private void ensureItemDecoration() {
		if (itemDecoration == null) {
			itemDecoration = new ListDividerDecoration(getContext(), 0, 1);
			binding.list.addItemDecoration(itemDecoration);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateItemAnimator();
		ensureItemDecoration();
	}

	@NonNull
	private RaldevanSingleThreadViewModel createViewModel() {
		// Scoped to this fragment, so the adapter's view model lives as long as the fragment and
		// not the activity.
		return new ViewModelProvider(this).get(RaldevanSingleThreadViewModel.class);
	}

	/**
	 * False when hosted by any other activity or while that activity has no back stack listener.
	 */
	public boolean isRaldevanActivityAttached() {
		FragmentActivity activity = getActivity();
		if (!(activity instanceof RaldevanActivity)) {
			return false;
		} else {
			RaldevanBackStackListener listener = ((RaldevanActivity) activity).getBackStackListener();
			if (listener == null) {
				return false;
			} else {
				// True only when this fragment is the top pane of the raldevan activity. The title
				// and the refresh menu item depend on this.
				return (listener).findTopPane().getTargetFrame() == getId();
			}
		}
	}

	@Override
	public void onDestroyView() {
		if (itemDecoration != null) {
			binding.list.removeItemDecoration(itemDecoration);
			itemDecoration = null;
		}

		actionBarHelper.clearItems();
		actionBarHelper = null;
		adapterListener.release();
		adapterListener = null;
		requestListFocus();

		RaldevanAdapter adapter = getConversationAdapter();
		// The adapter is kept for the next onCreateView only when the activity is not changing
		// configuration; otherwise it is dropped.
		if (!requireActivity().isChangingConfigurations()) {
			savedAdapter = adapter;
		} else {
			savedAdapter = null;
		}

		// Detaching first means the list no longer observes the adapter while its header and
		// footer rows are removed.
		binding.list.setAdapter(null);

		if (adapter != null) {
			adapter.unregisterAdapterDataObserver(moveAnimator);
			adapter.clearHeadersAndFooters();
		}

		binding.list.setItemAnimator(null);
		itemAnimator = null;

		binding.list.removeOnScrollListener(scrollStateHelper);
		scrollStateHelper = null;

		super.onDestroyView();
		// Nulled after super so the many binding != null guards treat the view as gone from here
		// on.
		binding = null;
	}

	@Override
	@SuppressLint("NotifyDataSetChanged")
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		MenuUtils.addMenuProvider(this, menuProvider);

		registerSelectionListener();
		registerAdapterListener();

 		if (getConversationAdapter() != null) {
			getConversationAdapter().notifyDataSetChanged();
 		}

		binding.swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getAccentColorArray());
		binding.swipeRefreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtils.getSwipeRefreshBackgroundColor());
		binding.swipeRefreshLayout.setOnRefreshListener(this);

		// A fresh view starts loader 0; a recreated one goes through restoreScrollState, which may
		// restore cached items or fall back to the loader.
		if (savedInstanceState == null) {
			LoaderManager.getInstance(this).initLoader(0, null, this);
		} else {
			restoreScrollState(savedInstanceState);
		}
	}

	/**
	 * Only views tagged with a conversation under TAG_VIEW_CLICK open the context menu built by
	 * onCreateContextMenu.
	 */
	public void onViewClick(View v) {
		if (v.getTag(R.id.TAG_VIEW_CLICK) != null) {
			FragmentMenus.showContextMenuFor(this, v);
		}
	}

	@Override
	public void setItems(List<Identifiable> items) {
		if (!isAdded()) {
			return;
		}

		RaldevanAdapter adapter = getConversationAdapter();
		if (adapter == null || adapter.isEmpty3()) {
			AppLog.verbose("restoreAdapterItems, getAdapter() is empty");
			setRefreshing(true);
			LoaderManager.getInstance(this).initLoader(0, null, this);
		} else {
			AppLog.verbose("restoreAdapterItems, getAdapter() has values");
			setRefreshing(false);
			final RaldevanConversationFragment fragment = this;
			// Posted so the scroll runs after the list has laid out the restored rows.
			requireView().post(() -> fragment.scrollToSavedPosition());
		}
	}

	@Override
	public void setSuggestions(List<Identifiable> suggestions) {
		ArrayList<RaldevanMessage> bodyTargetList = new ArrayList<>(suggestions.size());
		for (Identifiable suggest : suggestions) {
			if (suggest instanceof RaldevanMessage) {
				bodyTargetList.add((RaldevanMessage) suggest);
			}
		}
		renderMessageBodies(bodyTargetList);
		updateReplyType(bodyTargetList);
	}

	@Override
	public SubredditListListener getItemsAdapter() {
		return getConversationAdapter();
	}

	/**
	 * restartLoader replaces any existing loader 0, and the KEY_RELOADING flag makes
	 * onCreateLoader force a network fetch.
	 */
	public void reloadConversation() {
		LoaderManager.getInstance(this).restartLoader(0, createReloadArgs(true), this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			cancelTouch();
			saveScrollOffset();
			MenuUtils.removeMenuProvider(this, menuProvider);
		} else {
			requestListFocus();
			postLayoutRefresh();
			MenuUtils.addMenuProvider(this, menuProvider);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before readArguments so it exists before any render batch can be posted.
		mainHandler = new Handler(Looper.getMainLooper());
		readArguments(getArguments(), savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// EventBus delivery to onReply and onUpdatedConversation only happens between onStart and
		// onStop.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onRefresh() {
		reloadConversation();
	}

	@Override
	public void onLoadFinished(@NonNull Loader<RaldevanSingleConversationResponse> loader, RaldevanSingleConversationResponse data) {
		RaldevanAdapter adapter = getConversationAdapter();
		if (adapter == null) {
			return;
		}
		if (loader.getId() == 0 && data != null) {
			final boolean unreadCleared;
			// Both flags read the previous conversation before it is replaced. A previous
			// lastUnread means this load, whose URI carries markRead, cleared an unread state; an
			// empty previous subject means the title was never set.
			unreadCleared = conversation != null && conversation.getLastUnread() != null;
			final boolean firstLoad = conversation != null && TextUtils.isEmpty(conversation.getSubject());
			originalUser = data.getUser();
			conversation = data.getConversation();
			adapter.setUser(originalUser);
			adapter.updateFromResponse(data);
			updateFromResponse(data);
			scrollToTargetMessage();
			if (unreadCleared) {
				// Refreshes the unread count in the background and tells other screens the
				// conversation is now read.
				TaskExecutors.executeOnPool(
						new RaldevanUnreadCountLoader(getContext(), false, true));
				EventBus.getDefault().post(new ConversationReadOrUnreadEvent(data.getConversation().getId(), true));
			}
			if (firstLoad) {
				updateTitle();
			}
		}
		// Pull-to-refresh is only offered once rows exist.
		binding.swipeRefreshLayout.setEnabled(!adapter.isEmpty3());
		setRefreshing(false);
		postLayoutRefresh();
		LoaderManager.getInstance(this).destroyLoader(loader.getId());
	}

	@Override
	public void onLoaderReset(@NonNull Loader<RaldevanSingleConversationResponse> loader) {

	}

	/**
	 * The move observer is bound to this view's list and registered on both new and reused
	 * adapters; onDestroyView unregisters it.
	 */
	protected void setupAdapter(RaldevanAdapter adapter) {
		moveAnimator = new ScrollOnChangeObserver(binding.list, getResources().getInteger(R.integer.recycler_view_animate_move_duration));
		adapter.registerAdapterDataObserver(moveAnimator);
		adapter.setUser(originalUser);
	}

	@NonNull
	protected RaldevanAdapter createAdapter() {
		return new RaldevanAdapter(this, createViewModel(), conversation);
	}

	protected void updateFromResponse(RaldevanSingleConversationResponse response) {
		// Takes every message in the response's message map, renders their bodies and recomputes
		// the reply audience.
		ArrayList<RaldevanMessage> bodyTargetList = new ArrayList<RaldevanMessage>(response.getMessages().size());
		bodyTargetList.addAll(response.getMessages().values());
		renderMessageBodies(bodyTargetList);
		updateReplyType(bodyTargetList);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("com.syrevo.android.reddit.KEY_SCROLLED_FIRST_VISIBLE_ITEM", scrolledFirstVisibleItem);

		outState.putInt("com.syrevo.android.reddit.KEY_FIRST_VISIBLE_POSITION_OFFSET_FROM_TOP", firstVisibleOffset);

		outState.putParcelable("com.syrevo.android.reddit.KEY_URI", requestUri);
		outState.putParcelable("com.syrevo.android.reddit.KEY_CONVERSATION", conversation);
		outState.putParcelable("com.syrevo.android.reddit.KEY_ORIGINAL_USER", originalUser);
		outState.putString("com.syrevo.android.reddit.KEY_MESSAGE_ID", messageId);
		if (getConversationAdapter() != null) {
			saveAdapterItems(outState);
			if (itemFilenamesKey != null && !getConversationAdapter().isLoading()) {
				persistAdapterItems();
			}
		}

		if (scrollStateHelper != null) {
			scrollStateHelper.saveState(outState);
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// scrollStateHelper exists only between onCreateView and onDestroyView.
		scrollStateHelper.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onShow() {
		super.onShow();

		View rootView = getRaldevanActivity().getAppBarLayout();
		rootView.addOnLayoutChangeListener(layoutChangeListener);

		updateRefreshLayoutOffset(rootView.getHeight());

		submitMessages();
		postRestoreScrollState();
		requestListFocus();
	}

	@Override
	protected void onHide() {
		// onFinished is cleared before cancelling, so onCancelled does not start another batch for
		// a hidden fragment.
		if (renderTask != null) {
			renderTask.onFinished = null;
			renderTask.cancel(false);
			renderTask = null;
		}
		cancelTouch();
		if (binding != null && scrollStateHelper != null) {
			binding.list.removeOnScrollListener(scrollStateHelper);
		}
		// Removes the listener that onShow added to the same content view.
		getRaldevanActivity().getAppBarLayout().removeOnLayoutChangeListener(layoutChangeListener);
		saveScrollOffset();
		super.onHide();
	}

	/**
	 * Package-private setter for the value written to saved state under
	 * KEY_SCROLLED_FIRST_VISIBLE_ITEM.
	 */
	void setScrolledFirstVisibleItem(int scrolledFirstVisibleItem) {
		this.scrolledFirstVisibleItem = scrolledFirstVisibleItem;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		RaldevanConversation c = (RaldevanConversation) v.getTag(R.id.TAG_VIEW_CLICK);
		if (c != null) {
			menu.add(20, R.id.menu_permalink, Menu.NONE, R.string.Permalink);
			menu.add(20, R.id.menu_view_subreddit, Menu.NONE,
					getString(R.string.view_r_subreddit, c.getOwner().getDisplayName()));

			if (c.isFiltered()) {
				menu.add(20, R.id.menu_unfilter_raldevan_conversation, Menu.NONE,
					R.string.raldevan_conversation_unfilter);
			} else if (!c.isInternal()) {
				menu.add(20, R.id.menu_filter_raldevan_conversation, Menu.NONE,
					R.string.raldevan_conversation_filter);
			}
		}
	}

	@Subscribe
	public void onReply(ConversationReplyEvent e) {
		RaldevanAdapter adapter = getConversationAdapter();
		if (adapter == null) {
			return;
		}
		RaldevanSingleConversationResponse data = e.response;
		adapter.appendNewItems(data);
		updateFromResponse(data);
	}

	@Subscribe
	public void onUpdatedConversation(ConversationUpdatedEvent e) {
		RaldevanAdapter adapter = getConversationAdapter();
		if (adapter == null) {
			return;
		}
		RaldevanSingleConversationResponse data = e.response;
		adapter.appendNewItems(data);
		updateFromResponse(data);
	}

	/**
	 * Null once the view is destroyed; every caller checks for null before using it.
	 */
	protected final RaldevanAdapter getConversationAdapter() {
		if (binding != null) {
			return (RaldevanAdapter) binding.list.getAdapter();
		} else {
			return null;
		}
	}

	@Nullable
	protected final RecyclerView.LayoutManager getListLayoutManager() {
		return binding != null ? binding.list.getLayoutManager() : null;
	}

	@Override
	public Loader<RaldevanSingleConversationResponse> onCreateLoader(int id, Bundle args) {
		Uri intentUri = BundleArgs.getUriOr(args,
				"com.syrevo.android.reddit.KEY_URI",
				getRequestUri());
		boolean reloading = BundleArgs.getBoolean(args,
				"KEY_RELOADING",
				false);
		UriLoader<RaldevanSingleConversationResponse> loader =
				new RaldevanConversationLoader(getActivity(), intentUri);
		loader.setForceNetwork(reloading);
		return loader;
	}

	@Override
	public String getSubtitle() {
		if (conversation.getOwner() != null) {
			return getString(R.string.r_subreddit, conversation.getOwner().getDisplayName());
		} else {
			return null;
		}
	}

	protected final Uri getRequestUri() {
		return requestUri;
	}

	/**
	 * Updates the action bar title at once through updateTitle.
	 */
	public void setRequestUri(Uri requestUri) {
		this.requestUri = requestUri;
		updateTitle();
	}

	/**
	 * Uses the position and pixel offset last restored or saved; does nothing without a layout
	 * manager.
	 */
	private void scrollToSavedPosition() {
		ScrollOffsetLayoutManager llm = (ScrollOffsetLayoutManager) getListLayoutManager();
		if (llm != null) {
			llm.scrollToPositionWithOffset(firstVisibleItem, firstVisibleOffset);
		}
	}

	/**
	 * Skipped when the fragment is not added, since both steps need resources, the activity and
	 * the binding.
	 */
	private void updateRefreshLayoutOffset(int height) {
		if (isAdded()) {
			updateActionBarOffset();
			updateRefreshOffset(height);
		}
	}

	public static RaldevanConversationFragment newInstance(@NonNull RaldevanConversation conversation) {
		return newInstanceForMessage(conversation, null);
	}

	/**
	 * Builds an https URI for the mod conversations path with the conversation id appended and
	 * markRead=true. The id goes into the arguments only when it is non-empty, so
	 * scrollToTargetMessage does nothing otherwise.
	 */
	public static RaldevanConversationFragment newInstanceForMessage(@NonNull RaldevanConversation conversation, @Nullable String messageId) {
		Uri.Builder uriBuilder = new Uri.Builder().scheme("https")
				.authority("oauth.reddit.com")
				.path("/api/mod/conversations")
				.appendPath(conversation.getId())
				.appendQueryParameter("markRead", "true");
		Uri uri = uriBuilder.build();
		AppLog.tagged(TAG).debug("new instance with uri %s", uri);
		RaldevanConversationFragment fragment = new RaldevanConversationFragment();

		Bundle args = new Bundle();
		args.putParcelable("com.syrevo.android.reddit.KEY_URI", uri);
		args.putParcelable("com.syrevo.android.reddit.KEY_CONVERSATION", conversation);
		if (!TextUtils.isEmpty(messageId)) {
			args.putString("com.syrevo.android.reddit.KEY_MESSAGE_ID", messageId);
		}
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Chains renders so that only one BodyRenderTask runs. If one is in flight, a new onFinished
	 * is installed and the task cancelled; its onCancelled or onPostExecute then runs onFinished.
	 * With no task, onFinished is posted to the main thread.
	 */
	protected void renderMessageBodies(List<RaldevanMessage> bodyTargetList) {
		if (bodyTargetList == null || bodyTargetList.isEmpty()) {
			return;
		}

		// Builds one batch from the new messages plus the cancelled task's outstanding actions,
		// refreshing every position, then starts a new BodyRenderTask.
		Runnable onFinished = new Runnable() {
			@Override
			public void run() {
				// If a later call has installed a different onFinished, this one is stale and
				// stops. The task runs onFinished before nulling it, so the current runnable
				// passes this check.
				if (renderTask != null) {
					if (renderTask.onFinished == this) {
						// Expected to have correct onFinished
					} else {
						return;
					}
				}
				if (!isAdded()) {
					return;
				}
				RaldevanAdapter adapter = getConversationAdapter();
				if (adapter == null) {
					return;
				}
				SpanRenderTask.RenderAction[] outstanding;
				if (renderTask != null) {
					outstanding = renderTask.getOutstandingActions();
				} else {
					outstanding = new SpanRenderTask.RenderAction[0];
				}
				AppLog.tagged(TAG).verbose("resuming " + outstanding.length + " outstanding body render actions");
				// Sized for every new message and every outstanding action. New messages not found
				// in the adapter take no slot, and outstanding entries follow at offset i.
				SpanRenderTask.RenderAction[] actions = new SpanRenderTask.RenderAction[bodyTargetList.size() + outstanding.length];
				int i = 0;
				for (RaldevanMessage message : bodyTargetList) {
					int position = adapter.getPositionOfMessage(message);
					if (position >= 0) {
						actions[i] = new SpanRenderTask.RenderAction(message, position);
						i++;
					}
				}
				for (int j = 0; j < outstanding.length; j++) {
					if (outstanding[j] != null) {
						actions[i + j] = outstanding[j];
						// Positions are recomputed, since rows may have shifted since the
						// outstanding action was created.
						actions[i + j].position = adapter.getPositionOfMessage((RaldevanMessage) outstanding[j].renderable);
					}
				}
				// Assigning the new task here means the finishing task's own check in
				// onPostExecute or onCancelled no longer matches, so it does not null out this
				// one.
				renderTask = new BodyRenderTask(binding.list, RaldevanConversationFragment.this);
				TaskExecutors.executeOnCpu(renderTask, actions);
			}
		};

		if (renderTask != null) {
			// Safely replace the pending onFinished
			renderTask.onFinished = onFinished;
			renderTask.cancel(false);
		} else {
			mainHandler.post(onFinished);
		}
	}

	protected void restoreScrollState(@NonNull Bundle savedInstanceState) {
		// An empty adapter triggers a restore from cached items. A filled one, which happens when
		// the adapter was reused, only scrolls, and only for a first item past 0.
		firstVisibleItem = scrolledFirstVisibleItem = savedInstanceState.getInt("com.syrevo.android.reddit.KEY_SCROLLED_FIRST_VISIBLE_ITEM");
		firstVisibleOffset = savedInstanceState.getInt("com.syrevo.android.reddit.KEY_FIRST_VISIBLE_POSITION_OFFSET_FROM_TOP");
		RaldevanAdapter adapter = getConversationAdapter();
		if (adapter != null) {
			if (adapter.isEmpty3()) {
				restoreAdapterItems(savedInstanceState);
			} else if (firstVisibleItem > 0) {
				scrollToSavedPosition();
			}
		}
		scrollStateHelper.restoreState(savedInstanceState);
	}

	private void restoreAdapterItems(Bundle savedInstanceState) {
		// Consumes the parked file list for the saved key and reads the items back on the query
		// executor. Without a key, it falls back to a network load through loader 0.
		setRefreshing(true);
		String filenamesKey = savedInstanceState.getString("itemFilenamesKey");
		if (filenamesKey != null) {
			ArrayList<String> filenames = pendingItemFilenames.remove(filenamesKey);
			// Only one restore task is kept; an earlier one still running is cancelled before the
			// new one starts.
			if (restoreTask != null && !restoreTask.isCancelled()) {
				AppLog.tagged(TAG).debug("restoreAdapterItems, previous task unexpectedly still running. cancelling previous.");
				TaskExecutors.cancelTask(restoreTask);
			}
			restoreTask = new RestoreAdapterItemsTask(filenames, filenamesKey, this);
			TaskExecutors.executeOnQueryExecutor(restoreTask);
		} else {
			AppLog.tagged(TAG).verbose("restoreAdapterItems, itemFilenamesKey is null");
			LoaderManager.getInstance(this).initLoader(0, null, this);
		}
	}

	private void saveAdapterItems(Bundle outState) {
		// Records one cache file name per conversation item under a fresh key, made of the class
		// name and the current time in milliseconds, and parks the list in the static map.
		if (getConversationAdapter() == null || getConversationAdapter().isEmpty3()) {
			return;
		}
		ArrayList<String> filenames = new ArrayList<String>();
		int len = getConversationAdapter().getConversationItemCount();
		for (int i = 0; i < len; i++) {
			filenames.add(RaldevanCacheWriteTask.fileNameFor(getConversationAdapter().getItem(i), getClass().getName()));
		}
		itemFilenamesKey = getClass().getName() + System.currentTimeMillis();
		outState.putString("itemFilenamesKey", itemFilenamesKey);
		pendingItemFilenames.put(itemFilenamesKey, filenames);
	}

	private void persistAdapterItems() {
		// Writes the current items with RaldevanCacheWriteTask, using the file list parked under
		// itemFilenamesKey. It returns early if that entry was already consumed or the adapter is
		// empty.
		ArrayList<String> filenames = pendingItemFilenames.get(itemFilenamesKey);
		if (getConversationAdapter() == null || getConversationAdapter().isEmpty3() || filenames == null) {
			return;
		}
		int len = getConversationAdapter().getConversationItemCount();
		Identifiable[] items = new Identifiable[len];
		for (int i = 0; i < len; i++) {
			items[i] = getConversationAdapter().getItem(i);
		}
		TaskExecutors.executeOnQueryExecutor(new RaldevanCacheWriteTask(itemFilenamesKey, this), items);
		// Marks the adapter as loading; onSaveInstanceState checks isLoading before persisting
		// again.
		getConversationAdapter().startLoading();
	}

	private void submitMessages() {
		// Renders bodies only for messages that are not collapsed, per isCollapsed2; other items
		// are skipped.
		if (getConversationAdapter() == null || getConversationAdapter().isEmpty3()) {
			return;
		}

		ArrayList<RaldevanMessage> items = new ArrayList<>();
		int len = getConversationAdapter().getConversationItemCount();
		for (int i = 0; i < len; i++) {
			Identifiable item = getConversationAdapter().getItem(i);
			if (item instanceof RaldevanMessage && !(((RaldevanMessage) item).isCollapsed2())) {
				items.add((RaldevanMessage) item);
			}
		}

		renderMessageBodies(items);
	}

	// Scrolls to and marks the message given in the arguments, if any
	private void scrollToTargetMessage() {
		RaldevanAdapter adapter = getConversationAdapter();
		ScrollOffsetLayoutManager llm = (ScrollOffsetLayoutManager) getListLayoutManager();
		if (adapter != null && llm != null && !TextUtils.isEmpty(messageId)) {
			// A probe message carrying only the target id is used to look up its adapter position;
			// -1 means it is not in the list.
			RaldevanMessage target = new RaldevanMessage();
			target.setId(messageId);
			int position = adapter.getPositionOfMessage(target);
			if (position != -1) {
				adapter.setSelectedIndex(position);
				adapter.notifyItemChanged(position);
				ActionBar actionBar = getAppCompatActivity().getSupportActionBar();
				// Offsets by the action bar height so the selected message lands just below the
				// bar rather than under it.
				llm.scrollToPositionWithOffset(position, actionBar != null ? actionBar.getHeight() : 0);
			}
		}
	}

	@Override
	public String getTitle() {
		return conversation.getSubject();
	}

    /**
     * The state actions below share one pattern: change the tagged conversation locally, start the
     * matching server task on the pool, and refresh the header rows so the change shows without
     * waiting for the task.
     */
    public void highlightConversation(View v) {
		RaldevanConversation c = (RaldevanConversation) v.getTag(R.id.TAG_VIEW_CLICK);
		if (c != null) {
		    c.setHighlighted(true);
		    TaskExecutors.executeOnPool(new HighlightRaldevanConversationTask(c.getId(), getContext()));
		    notifyConversationChanged();
		}
	}

	public void unhighlightConversation(View v) {
		RaldevanConversation c = (RaldevanConversation) v.getTag(R.id.TAG_VIEW_CLICK);
		if (c != null) {
			c.setHighlighted(false);
			TaskExecutors.executeOnPool(new HighlightRaldevanConversationSimpleTask(c.getId(), getContext()));
			notifyConversationChanged();
		}
	}

	public void showUserInfo() {
		if (originalUser == null) {
			Toast.makeText(getContext(),
					R.string.raldevan_conversation_not_loaded_yet,
					Toast.LENGTH_LONG).show();
			return;
		}
		getRaldevanActivity().closeNavDrawer();
		if (getRaldevanActivity().isUserInfoDrawerOpen()) {
			getRaldevanActivity().closeUserInfoDrawer();
		} else {
			getParentFragmentManager().beginTransaction()
					.replace(R.id.user_info_drawer_frame, RaldevanUserFragment.newInstance(originalUser, conversation), "user_info")
					.commitAllowingStateLoss();
			getRaldevanActivity().openUserInfoDrawer();
		}
	}

    public void showConversation(View v) {
		RaldevanConversation c = (RaldevanConversation) v.getTag(R.id.TAG_VIEW_CLICK);
		if (c != null) {
		    c.setState(0);
		    TaskExecutors.executeOnPool(new UnarchiveRaldevanConversationTask(c.getId(), getContext()));
		    notifyConversationChanged();
		}
	}

    public void markReadConversation(View v) {
		RaldevanConversation c = (RaldevanConversation) v.getTag(R.id.TAG_VIEW_CLICK);
		if (c != null) {
		    c.setLastUnread(null);
			TaskExecutors.executeOnPool(new MarkConversationsReadTask(c.getId(), getContext()));
		    notifyConversationChanged();
		}
	}

    public void markUnreadConversation(View v) {
		RaldevanConversation c = (RaldevanConversation) v.getTag(R.id.TAG_VIEW_CLICK);
		if (c != null) {
		    // Marks it unread by setting lastUnread to the conversation's lastUpdated value.
		    c.setLastUnread(c.getLastUpdated());
 		    TaskExecutors.executeOnPool(new MarkConversationsUnreadTask(c.getId(), getContext()));
		    notifyConversationChanged();
		}
	}

    public void dismissConversation(View v) {
		RaldevanConversation c = (RaldevanConversation) v.getTag(R.id.TAG_VIEW_CLICK);
		if (c != null) {
		    c.setState(2);
			TaskExecutors.executeOnPool(new ArchiveRaldevanConversationTask(c.getId(), getContext()));
		    notifyConversationChanged();
		}
	}

	/**
	 * Only the headers are refreshed; message rows are left as they are.
	 */
	private void notifyConversationChanged() {
		RaldevanAdapter adapter = getConversationAdapter();
		if (adapter != null) {
			adapter.refreshHeaders();
		}
	}

	/**
	 * An owner is present only once the conversation is loaded. A message tag on the view makes
	 * the reply quote that message; otherwise a plain reply opens, both with the current
	 * replyType.
	 */
	public void reply(View v) {
		if (conversation.getOwner() != null) {
			RaldevanMessage message = (RaldevanMessage) v.getTag(R.id.TAG_VIEW_CLICK);
			DialogFragment dialog = message != null ?
					RaldevanReplyFragment.newInstanceQuoting(conversation, replyType, message) :
					RaldevanReplyFragment.newInstance(conversation, replyType);
			dialog.show(getParentFragmentManager(), "reply");
		} else {
			Toast.makeText(getContext(),
					R.string.raldevan_conversation_not_loaded_yet,
					Toast.LENGTH_LONG).show();
		}
	}

	public void permalinkMessage(View v) {
		RaldevanMessage message = (RaldevanMessage) v.getTag(R.id.TAG_VIEW_CLICK);
		ShareLinkDialogFragment.newRaldevanMessage(conversation, message)
				.show(getParentFragmentManager(), "permalink");
	}

	/**
	 * Taps that just opened a link span are ignored; other taps resolve to the list row that
	 * contains the tapped view.
	 */
	public void onClickMessage(View v) {
		if (!(RedditBodyLinkSpan.wasRecentlyClicked() || LinkClickSpan.wasRecentlyClicked())) {
			View child = findRecyclerChild(v);
			if (child.getParent() == binding.list) {
				onMessageClicked(binding.list.getChildAdapterPosition(child));
			}
		}
	}

	// Walks up the view tree to the direct child of the list
	private View findRecyclerChild(View view) {
		if (view.getParent() == binding.list) {
			return view;
		}
		return view.getParent() instanceof ViewGroup ? findRecyclerChild((ViewGroup) view.getParent()) : view;
	}

	/**
	 * Tapping the selected row clears the selection. Otherwise the tapped row is selected and
	 * pinned where it is, and the animator is turned off for one pass only when the old selection
	 * was visible and above the new one; e.g. old 5, new 8, first visible 3 disables it.
	 */
	private void onMessageClicked(int tappedPosition) {
		RaldevanAdapter adapter = getConversationAdapter();
		if (adapter == null) {
			return;
		}
		RaldevanMessage message = adapter.getMessageItem(tappedPosition);
		if (adapter.getCurrentPosition() == tappedPosition) {
			clearCollapsedItem();
		} else {
			int oldPosition = adapter.getCurrentPosition();
			removeMessageItem(message);
			int newPosition = adapter.getCurrentPosition();
			scrollToItemAtTop(newPosition);
			ScrollOffsetLayoutManager layoutManager = (ScrollOffsetLayoutManager) getListLayoutManager();
			boolean shouldPreserveAnimator = oldPosition == RecyclerView.NO_POSITION ||
					(newPosition <= oldPosition || (layoutManager != null && oldPosition < layoutManager.findFirstVisibleItemPosition()));
			if (!shouldPreserveAnimator) {
				disableItemAnimator();
			}
		}
	}

	/**
	 * Uses the row's current top as the offset, so it stays at the same screen spot while rows
	 * above it change height; off-screen rows are left alone.
	 */
	private void scrollToItemAtTop(int position) {
		RecyclerView.ViewHolder vh = binding.list.findViewHolderForAdapterPosition(position);
		if (vh != null) {
			int top = vh.itemView.getTop();
			ScrollOffsetLayoutManager llm = (ScrollOffsetLayoutManager) getListLayoutManager();
			if (llm != null) {
				llm.scrollToPositionWithOffset(position, top);
			}
		}
	}

	/**
	 * Despite its name this moves the selection: it selects the row for the given message and
	 * rebinds both the previously selected and the new row.
	 */
	private void removeMessageItem(RaldevanMessage item) {
		RaldevanAdapter adapter = getConversationAdapter();
		if (adapter == null) {
			return;
		}
		int doubleNotifiedPosition = adapter.getCurrentPosition();
		int position = adapter.getPositionOfMessage(item);
		adapter.setSelectedIndex(position);
		if (doubleNotifiedPosition != -1) {
			adapter.notifyItemChanged(doubleNotifiedPosition);
		}
		if (position != -1) {
			adapter.notifyItemChanged(position);
		}
	}

	/**
	 * Picks the mod-authored message with the latest date and replies in kind. For example, mod
	 * messages at times 1000 (internal) and 2000 (public) give 2000 and SUBREDDIT; with no mod
	 * messages the current value stays.
	 */
	private void updateReplyType(List<RaldevanMessage> bodyTargetList) {
		if (bodyTargetList != null && !bodyTargetList.isEmpty()) {
			long latestMessageTime = 0;
			RaldevanMessage latestMessage = null;
			for (RaldevanMessage message : bodyTargetList) {
				if (message.getAuthor().isMod()) {
					long time = message.getDate().getTime();
					if (time > latestMessageTime) {
						latestMessageTime = time;
						latestMessage = message;
					}
				}
			}
			if (latestMessage != null) {
				replyType = latestMessage.getInternal() ? RaldevanAuthorFilter.PRIVATE_MOD_NOTE :
						RaldevanAuthorFilter.SUBREDDIT;
			}
		}
	}

	public RaldevanActivity getRaldevanActivity() {
		return (RaldevanActivity) getActivity();
	}

	private final Runnable restoreScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (binding != null && scrollStateHelper != null) {
				// The scroll listener is attached here, after onShow, and detached in
				// onHide. The zero-distance onScrolled call pushes the current position into
				// it straight away.
				binding.list.addOnScrollListener(scrollStateHelper);
				scrollStateHelper.onScrolled(binding.list, 0, 0);
			}
		}
	};

	/**
	 * Reads the app bar height when run rather than when posted, so it sees the settled layout.
	 */
	private class UpdateRefreshOffsetRunnable implements Runnable {
		@Override
		public void run() {
			if (isAdded()) {
                updateRefreshLayoutOffset(getRaldevanActivity().getAppBarLayout().getHeight());
			}
		}
	}

	private final Runnable updateOffsetRunnable = new UpdateRefreshOffsetRunnable();

	/**
	 * Removing before posting keeps at most one pending offset update.
	 */
	private void postUpdateRefreshOffset() {
		View view = getView();
		if (view != null) {
			view.removeCallbacks(updateOffsetRunnable);
			view.post(updateOffsetRunnable);
		}
	}

	/**
	 * Feeds a zero scroll to the scroll listener so it updates from the current position without
	 * the list moving.
	 */
	private final Runnable layoutRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (binding != null && scrollStateHelper != null && isAdded()) {
				scrollStateHelper.onScrolled(binding.list, 0, 0);
			}
		}
	};

	private void postRestoreScrollState() {
		if (binding != null) {
			binding.list.removeCallbacks(restoreScrollRunnable);
			binding.list.post(restoreScrollRunnable);
		}
	}

	private void postLayoutRefresh() {
		if (binding != null) {
			binding.list.removeCallbacks(layoutRefreshRunnable);
			binding.list.post(layoutRefreshRunnable);
		}
	}

	/**
	 * Kept as one final instance so onHiddenChanged removes and re-adds the same provider.
	 */
	private final RaldevanMenuProvider menuProvider = new RaldevanMenuProvider();

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_permalink) {
			ShareLinkDialogFragment.newRaldevanConversation(conversation)
					.show(getParentFragmentManager(), "permalink");
			return true;
		} else if (item.getItemId() == R.id.menu_view_subreddit) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					RedditUrls.buildSubredditUri(conversation.getOwner().getDisplayName()),
					RedditIsFunApplication.getAppContext(), MainActivity.class));
			return true;
		} else if (item.getItemId() == R.id.menu_filter_raldevan_conversation) {
			conversation.setState(5);
			TaskExecutors.executeOnPool(new FilterRaldevanConversationTask(conversation.getId(), getContext()));
			notifyConversationChanged();
			return true;
		} else if (item.getItemId() == R.id.menu_unfilter_raldevan_conversation) {
			conversation.setState(0);
			TaskExecutors.executeOnPool(new UnfilterRaldevanConversationTask(conversation.getId(), getContext()));
			notifyConversationChanged();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Contributes no items of its own; it only toggles items in menus that the host inflates.
	 */
	private class RaldevanMenuProvider implements MenuProvider {

		@Override
		public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {

		}

		@Override
		public void onPrepareMenu(@NonNull Menu menu) {
			menu.setGroupVisible(R.id.menugroup_comments, true);
			boolean canShowOverlayActionBar = ActionBarUtils.canShowOverlayActionBar();
			boolean raldevanFragmentChild = isRaldevanActivityAttached();
			// Refresh is shown when no overlay action bar can be shown, or when this fragment is
			// the top pane.
			MenuUtils.setItemVisibleById(menu, R.id.menu_refresh_comments, !canShowOverlayActionBar || raldevanFragmentChild);
		}

		@Override
		public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
			if (menuItem.getItemId() == R.id.menu_post_comment) {
				if (conversation.getOwner() != null) {
					RaldevanReplyFragment.newInstance(conversation, replyType).show(getParentFragmentManager(), "reply");
				} else {
					Toast.makeText(getContext(),
							R.string.raldevan_conversation_not_loaded_yet,
							Toast.LENGTH_LONG).show();
				}
				return true;
			} else if (menuItem.getItemId() == R.id.menu_open_comments_browser) {
				// Opens the conversation in a browser at the site's mail/perma path for the
				// conversation id.
				Uri uri = RedditUrls.WWW_URI.buildUpon()
						.appendPath("mail")
						.appendPath("perma")
						.appendPath(conversation.getId())
						.build();
				LinkHandler.openInBrowser(uri, getActivity());
				return true;
			}
			return false;
		}
	}

	private final View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener();

	private class LayoutChangeListener implements View.OnLayoutChangeListener {
		@Override
		public void onLayoutChange(View view, int left, int top, int right, int bottom,
								   int oldLeft, int oldTop, int oldRight, int oldBottom) {
			View root = RaldevanConversationFragment.this.getView();
			// Only vertical bound changes matter; the new height is bottom minus top, e.g. top 0
			// and bottom 168 gives 168.
			if (root != null && (top != oldTop || bottom != oldBottom)) {
                updateRefreshLayoutOffset(bottom - top);
			}
		}
	};

	/**
	 * Records the pixel top of the first attached child; skipped when not visible, to keep the
	 * last value taken while shown.
	 */
	private void saveScrollOffset() {
		if (isVisible()) {
			final View topView = binding.list.getChildAt(0);
			if (topView != null) {
				firstVisibleOffset = topView.getTop();
			}
		}
	}

	/**
	 * Paired with postAnimatorReset, so the animator is only off for the pending layout pass.
	 */
	private void disableItemAnimator() {
		if (binding != null && binding.list.getItemAnimator() != null) {
			binding.list.setItemAnimator(null);
			postAnimatorReset();
		}
	}

	/**
	 * Clears the selection and rebinds the row that was selected; does nothing when nothing is
	 * selected.
	 */
	private void clearCollapsedItem() {
		RaldevanAdapter adapter = getConversationAdapter();
		if (adapter != null && adapter.hasSelection()) {
			int position = adapter.getCurrentPosition();
			adapter.clearSelection();
			if (position != RecyclerView.NO_POSITION) {
				adapter.notifyItemChanged(position);
			}
		}
	}

	private final Runnable itemAnimatorRunnable = new Runnable() {
		@Override
		public void run() {
			if (binding != null) {
				binding.list.setItemAnimator(itemAnimator);
			}
		}
	};

	private void postAnimatorReset() {
		if (binding != null) {
			binding.list.removeCallbacks(itemAnimatorRunnable);
			binding.list.post(itemAnimatorRunnable);
		}
	}

	/**
	 * Attaches or detaches the stored animator to match the current setting; it does nothing when
	 * they already agree.
	 */
	private void updateItemAnimator() {
		if (getSettings().isAnimationsEnabled() && binding.list.getItemAnimator() == null) {
			binding.list.setItemAnimator(itemAnimator);
		} else if (!getSettings().isAnimationsEnabled() && binding.list.getItemAnimator() != null) {
			binding.list.setItemAnimator(null);
		}
	}

	/**
	 * Sends a synthetic ACTION_CANCEL to the list, so a gesture in progress ends before hiding.
	 * The event is recycled afterwards, since it was obtained from the pool.
	 */
	private void cancelTouch() {
		if (binding != null) {
			long eventTime = SystemClock.uptimeMillis();
			MotionEvent cancelMotionEvent = MotionEvent.obtain(eventTime,
					eventTime,
					MotionEvent.ACTION_CANCEL,
					0.0f,
					0.0f,
					0);
			binding.list.dispatchTouchEvent(cancelMotionEvent);
			cancelMotionEvent.recycle();
		}
	}

	/**
	 * Places the spinner just under the app bar. For example, height 168, diameter 40 and distance
	 * 64 give start 128 and end 192.
	 */
	private void updateRefreshOffset(int height) {
		int start = height - swipeRefreshCircleDiameter;
		int end = start + swipeRefreshDistance;
		binding.swipeRefreshLayout.setProgressViewOffset(false, start, end);
	}

	/**
	 * Passes the action bar height to the header row; needs the header item created in
	 * onViewCreated.
	 */
	private void updateActionBarOffset() {
		ActionBar actionBar = getAppCompatActivity().getSupportActionBar();
		if (actionBar != null) {
			int height = actionBar.getHeight();
			actionBarHelper.setHeaderHeight(height);
		}
	}

	private Bundle createReloadArgs(boolean reloading) {
		Bundle args = new Bundle();
		args.putBoolean("KEY_RELOADING", reloading);
		return args;
	}

	/**
	 * Only the top pane of the raldevan activity sets the action bar title and subtitle.
	 */
	private void updateTitle() {
		AppCompatActivity activity = getAppCompatActivity();
		if (activity == null) {
			return;
		}
		if (isRaldevanActivityAttached()) {
			ActionBar actionBar = activity.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setTitle(getTitle());
				actionBar.setSubtitle(getSubtitle());
			}
		}
	}

	/**
	 * Moves focus to the placeholder view in the layout, leaving no list row focused.
	 */
	private void requestListFocus() {
		if (binding != null) {
			binding.focusDummy.requestFocus();
		}
	}

	private void setRefreshing(boolean refreshing) {
		if (binding != null) {
			binding.swipeRefreshLayout.setRefreshing(refreshing);
		}
	}

	/**
	 * Static, with an explicit fragment reference, so it carries onFinished to chain the next
	 * batch and clears fragment.renderTask on completion.
	 */
	private static class BodyRenderTask extends SpanRenderTask {
		private Runnable onFinished;
		private final RaldevanConversationFragment fragment;

		BodyRenderTask(RecyclerView listView, RaldevanConversationFragment fragment) {
			super(listView);
			this.fragment = fragment;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (onFinished != null) {
				onFinished.run();
				onFinished = null;
			}
			if (fragment.renderTask == this) {
				fragment.renderTask = null;
			}
		}

		@SuppressLint("NotifyDataSetChanged")
		@Override
		protected void notifyAdapterItem(RenderAction action) {
			// Rebinds a visible row directly, and marks an off-screen row as changed. The position
			// is looked up again, because rows may have moved since the action was queued.
			RecyclerView listView = getRecyclerView();
			if (listView != null) {
				RaldevanAdapter commentAdapter = (RaldevanAdapter) listView.getAdapter();
				if (commentAdapter != null) {
					int position = commentAdapter.getPositionOfMessage((RaldevanMessage) action.renderable);
					if (position != RecyclerView.NO_POSITION) {
						RecyclerView.ViewHolder vh = listView.findViewHolderForAdapterPosition(position);
						if (vh != null) {
							try {
								commentAdapter.onBindViewHolder(vh, position);
							} catch (RuntimeException e) {
								commentAdapter.notifyDataSetChanged();
							}
						} else {
							commentAdapter.notifyItemChanged(position);
						}
					}
				} else {
					AppLog.tagged(TAG).debug("null RecyclerView.getAdapter(); rendering but not notifying item at position %d", action.position);
				}
			} else {
				AppLog.tagged(TAG).debug("null RecyclerView reference; rendering but not notifying item at position %d", action.position);
			}
		}

		@Override
		protected void onCancelled(Void aVoid) {
			super.onCancelled(aVoid);
			// A pending onFinished still starts the next batch, with this task's outstanding actions.
			if (onFinished != null) {
				onFinished.run();
				onFinished = null;
			}
			// Cleared only when this is still the current task; a chained onFinished may already
			// have installed a new one.
			if (fragment.renderTask == this) {
				fragment.renderTask = null;
			}
		}
	}
}
