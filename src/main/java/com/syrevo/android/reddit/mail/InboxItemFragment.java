/*
 * Shows one inbox section as a list and lets the user act on its items. The section comes from the
 * fragment arguments, the saved state or the action-bar tab spinner, and its URI, with a mark
 * query parameter, feeds a MessageListLoader. onLoadFinished and onThingsLoaded refresh the
 * adapter and decide whether the mark-all-read header is shown. Row clicks, context-menu picks and
 * confirm dialogs start background tasks on the TaskExecutors pool and update the adapter at once
 * without waiting for the result. onCreateContextMenu must run before onContextItemSelected,
 * because it stores the row's item in selectedThing. EventBus events insert replies and apply
 * edits in place.
 */
package com.syrevo.android.reddit.mail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zalmevex.Keyed;
import app.zalmevex.ThingViewType;
import app.zalmevex.ThingAdapter;
import app.zalmevex.ListFragment;

import app.async.CancelableTask;
import app.binding.InboxItemListBinding;
import app.events.model.NamedValue;
import app.holder.CommentAlreDex;
import app.holder.MessageAlreDex;
import app.holder.AlreDex;
import app.host.LinkHandler;
import app.host.ShareLinkDialogFragment;
import androidx.loader.content.Loader;
import app.request.UriLoader;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.MarkdownDialog;
import app.util.BundleArgs;
import app.util.FragmentMenus;
import app.util.MenuUtils;
import app.util.ModeratorCache;
import app.util.RecyclerPoolFiller;
import app.util.RedditUrls;
import app.util.TaskExecutors;
import app.util.ToastUtils;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.comments.reply.ReplyDialogFragment2;
import com.syrevo.android.reddit.layout.recyclerview.ListDividerDecoration;
import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.mail.newmodmail.RaldevanActivity;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.InboxThing;
import com.syrevo.android.reddit.things.objects.IndentableThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also acts as the tab spinner's item-selected listener, which setupTabSpinner registers.
 */
public class InboxItemFragment extends ListFragment implements AdapterView.OnItemSelectedListener {

	/**
	 * Holds the section's enum name. loadThreadArgs turns it back with valueOf, so a string that
	 * is not an InboxSection constant throws.
	 */
	private static final String KEY_INBOX_TAB = "com.syrevo.android.reddit.InboxItemFragment.inbox_tab";

	/**
	 * Holds the tab's ordinal, and restoreState indexes values() with it, so reordering the enum
	 * changes which tab a saved state restores.
	 */
	private static final String KEY_CURRENT_INBOX_TAB = "com.syrevo.android.reddit.InboxItemFragment.currentInboxTab";
	/**
	 * Created when the fragment is constructed and handed to the login dialog built in
	 * promptLogin.
	 */
	private final androidx.activity.result.ActivityResultLauncher<Void> loginLauncher = OAuth2AccountHelper.getInstance().registerFragmentLogin(this);

	/**
	 * Set in createContentView and cleared in onDestroyView. Every view getter below returns null
	 * while no view exists.
	 */
	private InboxItemListBinding binding;
	/**
	 * Starts at ALL. It is overwritten by loadThreadArgs, restoreState, the spinner and a finished
	 * mark-all-read task.
	 */
	private InboxSection currentTab = InboxSection.ALL;
	/**
	 * Recorded only after a load completes: in onLoadFinished for loader id 1, or in
	 * onThingsLoaded.
	 */
	private InboxSection lastLoadedTab;
	/**
	 * Header row for the unread tabs. It is created in onSetupViews and nulled in onDestroyView,
	 * so the background task null-checks it before each use.
	 */
	private MarkAllReadHeaderAdapter adapterObserver;
	/**
	 * MarkAllReadTask attaches to this handle, and onPause cancels it.
	 */
	private final CancelableTask.TaskHandle subscriptions = CancelableTask.TaskHandle.cancelNewHandle();
	/**
	 * Written when a context menu opens and read when one of its items is picked.
	 */
	private InboxThing selectedThing;

	private final InboxMenuProvider menuProvider = new InboxMenuProvider();
	/**
	 * Added in onViewCreated and whenever the fragment is shown again, and removed while it is
	 * hidden.
	 */
	private class InboxMenuProvider implements MenuProvider {
		@Override
		public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
			menuInflater.inflate(R.menu.inbox, menu);
		}

		@Override
		public void onMenuClosed(Menu menu) {
			MenuProvider.super.onMenuClosed(menu);
		}

		@Override
		public void onPrepareMenu(Menu menu) {
			// The profile entry is visible only when logged in, and its title carries the current
			// username.
			final MenuItem sidebarItem = menu.findItem(R.id.menu_user_profile);
			if (getSettings().isLoggedIn()) {
				MenuUtils.setItemVisible(sidebarItem, true);
				MenuUtils.setItemTitleText(sidebarItem, getString(R.string.user_profile, getSettings().getUsername()));
			} else {
				MenuUtils.setItemVisible(sidebarItem, false);
			}
		}

		@Override
		public boolean onMenuItemSelected(MenuItem item) {
			final int itemId = item.getItemId();

			// Returning true consumes the click; false leaves unknown ids to other menu handlers.
			if (itemId == R.id.menu_compose_message) {
				openCompose(null);
				return true;

			} else if (itemId == R.id.menu_refresh_inbox) {
				refreshThings();
				return true;

			} else if (itemId == R.id.menu_user_profile) {
				// Uses the application context, so the profile screen is not tied to this activity
				// instance.
				Intent intent = new Intent(requireActivity().getApplicationContext(), ProfileActivity.class);
				startActivity(intent);
				return true;
			}

			return false;
		}
	}

	// For messages
	public static InboxItemFragment newInstanceForUri(Uri uri) {
		InboxItemFragment f = new InboxItemFragment();
		Bundle args = new Bundle();
		// The same key literal is read in loadThreadArgs and onCreateLoader, so all three must
		// stay identical. The tab is fixed to MESSAGES whatever the URI points at.
		args.putParcelable("com.syrevo.android.reddit.ThingItemFragment.KEY_URI", uri);
		args.putString(KEY_INBOX_TAB, InboxSection.MESSAGES.name());
		f.setArguments(args);
		return f;
	}

	public static InboxItemFragment newInstanceForTab(InboxSection tab) {
		InboxItemFragment f = new InboxItemFragment();
		Bundle args = new Bundle();
		// Stores the tab's own URI; loadThreadArgs later converts it to an API URI.
		args.putParcelable("com.syrevo.android.reddit.ThingItemFragment.KEY_URI", tab.getUri());
		args.putString(KEY_INBOX_TAB, tab.name());
		f.setArguments(args);
		return f;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// openCompose hides this fragment, so hiding removes the inbox menu while compose is
		// showing, and showing it again restores both the menu and the spinner.
		if (hidden) {
			MenuUtils.removeMenuProvider(this, menuProvider);
		} else {
			getInboxActivity().getSpinner().setVisibility(View.VISIBLE);
			MenuUtils.addMenuProvider(this, menuProvider);
		}
	}

	void updateActionBar() {
		ActionBar ab = getAppCompatActivity().getSupportActionBar();
		if (ab != null) {
			// setupTabSpinner returns early once the spinner has an adapter, so repeated calls
			// from onShow do not rebuild it or reset the selection.
			setupTabSpinner(getInboxActivity().getSpinner(), ab);

			if (getSettings().isLoggedIn()) {
				ab.setTitle(getString(R.string.title_inbox, getSettings().getUsername()));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Each onCreateView yields a fresh RecyclerView, so the divider is added once per view.
		getRecycler().addItemDecoration(new ListDividerDecoration(getContext()));
		return v;
	}

	@Override
	public void onDestroyView() {
		// The header adapter is emptied and dropped before the parent tears down the view. The
		// binding is cleared last because the parent's teardown may still use the view getters.
		adapterObserver.clearItems();
		adapterObserver = null;
		super.onDestroyView();
		binding = null;
	}

	@Override
	protected boolean isMailNotificationEnabled() {
		return false;
	}

	@Override
	public RecyclerView getRecyclerView() {
		return binding != null ? binding.list : null;
	}

	@Override
	protected SwipeRefreshLayout getSwipeRefreshLayout() {
		return binding != null ? binding.swipeRefreshLayout : null;
	}

	@Override
	protected View getListContainer() {
		return binding != null ? binding.listContainer : null;
	}

	@Override
	protected View getProgressContainer() {
		// Reads the field once into a local, so the null check and the dereference see the same
		// binding.
		final InboxItemListBinding binding = this.binding;
		return binding != null ? binding.recyclerViewProgress.getRoot() : null;
	}

	@Override
	protected View getFirstFocusView() {
		return binding != null ? binding.focusDummy : null;
	}

	@Override
	protected View findEmptyView() {
		return binding != null ? binding.emptyViewContainer : null;
	}

	@Override
	protected TextView getTitleView() {
		return binding != null ? binding.emptyText : null;
	}

	@Override
	protected boolean isHiddenFilter() {
		return false;
	}

	@Override
	protected View createContentView(final LayoutInflater inflater, final ViewGroup container) {
		binding = InboxItemListBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	protected int getFooterLayoutResource() {
		return R.string.loading_more_messages;
	}

	@Override
	protected void loadThreadArgs(Bundle args, Bundle savedInstanceState) {
		// With no tab argument the section defaults to ALL.
		currentTab = InboxSection.valueOf(
				BundleArgs.getString(args, KEY_INBOX_TAB, InboxSection.ALL.name()));
		// Falls back to ALL's URI when no URI argument is present, then converts the result to its
		// API form.
		Uri uri = RedditUrls.toApiUri(
				BundleArgs.getUriOr(args, "com.syrevo.android.reddit.ThingItemFragment.KEY_URI", InboxSection.ALL.getUri()));
		// Appends mark=true only when the URI has no mark parameter, so an explicit value such as
		// mark=false is kept.
		if (uri.getQueryParameter("mark") == null) {
			uri = uri.buildUpon().appendQueryParameter("mark", "true").build();
		}
		setThreadUri(uri);
	}

	public void markAllRead() {
		// Runs in the background; the task ties itself to subscriptions, so onPause cancels it.
		TaskExecutors.executeOnPool(new MarkAllReadTask(this));
	}

	@Override
	public void onPause() {
		// Pending work is cancelled before the parent pauses, so a late callback is not delivered
		// after the pause.
		subscriptions.cancel();
		super.onPause();
	}

	@Override
	protected void onSetupViews() {
		// The header is rebuilt on each view setup. registerAdapterObserver adds it again later
		// only when the adapter has no headers.
		adapterObserver = new MarkAllReadHeaderAdapter();

		final ThingAdapter adapter = getThingAdapter();
		if (adapter != null) {
			adapter.addHeader(adapterObserver);
		}
	}

    @Override
    protected void onRecyclerViewReady(RecyclerView recyclerView) {
        super.onRecyclerViewReady(recyclerView);
        // Pre-creates 15 message view holders so the first screen of rows does not inflate each
        // one on demand.
        RecyclerPoolFiller.prefillPool(recyclerView, ThingViewType.MESSAGE.ordinal(), 15);
    }

    @Override
	public void onLoadFinished(final Loader<List<Thing>> loader, List<Thing> data) {
		// When there is no adapter the method returns before super.onLoadFinished, so the parent
		// never sees that load.
		final InboxAdapter adapter = getListAdapter();
		if (adapter == null) return;
		// Collapsed ids are saved before the parent swaps in the new data, so the collapse state
		// can outlive the reload.
		adapter.saveCollapsedIds();
		super.onLoadFinished(loader, data);

		// Copies the loaded data so later steps work on this snapshot rather than on the loader's
		// list.
		final List<Thing> list = (data != null) ? new ArrayList<>(data) : null;
		clearItemAnimations();

		// Only the unread tabs show the mark-all-read header
		if (list == null || list.isEmpty()) {
			resetListState();
		} else {
			// Same header rule as onViewCreated: only UNREAD and MODERATOR_UNREAD with at least
			// one item get the mark-all-read header.
			if (currentTab == InboxSection.UNREAD || currentTab == InboxSection.MODERATOR_UNREAD) {
				registerAdapterObserver();
			} else {
				resetListState();
			}
		}

		// Nothing more to do for an empty load; the adapter's collapseAllThreads is skipped.
		if (list == null || list.isEmpty()) return;

		adapter.collapseAllThreads(false);
		// Only the loader with id 1 clears the appended flag and records the tab. Loads under
		// other ids leave both unchanged.
		if (loader.getId() == 1) {
			adapter.setAppended(false);
			lastLoadedTab = currentTab;
		}
	}

    /**
     * Removes every header, including the mark-all-read one, but only if any are present.
     */
    private void resetListState() {
		ThingAdapter adapter = getThingAdapter();
		if (adapter != null && adapter.getHeaderCount() > 0) {
			adapter.clearHeaders();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Login is required inside inbox activity
		if (!getSettings().isLoggedIn()) {
			promptLogin();
		}
	}

	/**
	 * Finds the first adapter item whose name equals the reply's link id and inserts the reply
	 * right after it, one level deeper. Comments are capped at indent 10 and messages at 1. For
	 * example, a comment whose parent sits at index 4 with indent 2 goes in at 5 with indent 3,
	 * while a message whose parent has indent 3 gets min(1, 4) = 1. With no match the reply goes
	 * to position 0 with indent 0.
	 */
	private void insertReply(IndentableThing reply) {
		final String parentId = reply.getLinkId();
		final int maxIndentLevel = reply instanceof CommentThing ? 10 : 1;
		int position = 0;
		int indentLevel = 0;

		final ThingAdapter adapter = getThingAdapter();
		if (adapter != null) {
			final int adapterSize = adapter.getThingsSize();

			for (int nextIndex = 0; nextIndex < adapterSize; nextIndex++) {
				if (adapter.getThingAt(nextIndex).getName().equals(parentId)) {
					indentLevel = ((IndentableThing) adapter.getThingAt(nextIndex)).getIndentLevel() + 1;
					position = nextIndex + 1;
					break;
				}
			}

			indentLevel = Math.min(maxIndentLevel, indentLevel);
			reply.setIndentLevel(indentLevel);
			adapter.addThing(reply, position);
		}

		// The body is rendered even when there is no adapter to insert into.
		renderThingBodies(Collections.singletonList(reply));
	}

	@Override
	public void onSaveInstanceState(Bundle args) {
		super.onSaveInstanceState(args);
		args.putInt(KEY_CURRENT_INBOX_TAB, currentTab.ordinal());
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);

		// A missing key yields 0 from getInt, which restores values()[0].
		currentTab = InboxSection.values()[savedInstanceState.getInt(KEY_CURRENT_INBOX_TAB)];
	}

	@Override
	protected ThingAdapter createThingAdapter() {
		// getListAdapter casts this adapter to InboxAdapter.
		return new LuaInboxAdapter(this, getViewModel(), getThemeManifest());
	}

	@Override
	protected void onThingsLoaded(List<Thing> data) {
		super.onThingsLoaded(data);
		final InboxAdapter adapter = getListAdapter();
		if (adapter == null) return;
		// Marks the list as appended, unlike a load with id 1 in onLoadFinished, which clears the
		// flag.
		adapter.setAppended(true);
		lastLoadedTab = currentTab;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		MenuUtils.addMenuProvider(this, menuProvider);

		// Sets the text the empty view shows when there are no items.
		setTitle(R.string.noMessages);

		final ThingAdapter adapter = getThingAdapter();
		if (adapter == null) {
			return;
		}
		// When the adapter keeps its items across a view rebuild, the header rule from
		// onLoadFinished is applied again without waiting for a new load.
		if (!adapter.isEmpty2() && (currentTab == InboxSection.UNREAD || currentTab == InboxSection.MODERATOR_UNREAD)) {
			registerAdapterObserver();
		} else {
			resetListState();
		}
	}

	@Override
	public void context(View v) {
		// The view's click tag must hold a CommentThing; its context link opens in MainActivity.
		CommentThing commentThing = (CommentThing) v.getTag(R.id.TAG_VIEW_CLICK);
		Intent intent = new Intent(Intent.ACTION_VIEW, RedditUrls.parseToApiUri(commentThing.getContext2()),
				requireActivity().getApplicationContext(), MainActivity.class);
		requireActivity().startActivity(intent);
	}

	/**
	 * Returns false for anything that is not an InboxThing or whose isRead() is false. Otherwise
	 * it flips the flag, starts ReadMessageTask, redraws the row if it is still in the adapter and
	 * returns true. onItemClicked uses that result to choose its next step.
	 */
	private boolean markReadIfUnread(Thing thing) {
		// not a message?
		if (!(thing instanceof InboxThing))
			return false;

		InboxThing message = (InboxThing) thing;

		if (message.isRead()) {
			final ThingAdapter adapter = getThingAdapter();

			message.setRead(false);
			TaskExecutors.executeOnPool(new ReadMessageTask(message.getName(), getActivity()));
			if (adapter != null) {
				int position = adapter.positionOfThing(thing);
				if (position != -1) {
					adapter.notifyItemChanged(position);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Works only when the row at that position is laid out. Scrolling to its current top offset
	 * keeps the row where it is on screen while the list around it changes.
	 */
	private void scrollToItem(int position) {
		RecyclerView recycler = getRecycler();
		RecyclerView.ViewHolder viewHolder = recycler.findViewHolderForLayoutPosition(position);
		androidx.recyclerview.widget.ScrollOffsetLayoutManager layoutManager = (androidx.recyclerview.widget.ScrollOffsetLayoutManager) getLayoutManager();

		if (viewHolder != null && layoutManager != null) {
			layoutManager.scrollToPositionWithOffset(position, viewHolder.itemView.getTop());
		}
	}

	private void onItemClicked(int position) {
		final ThingAdapter adapter = getThingAdapter();
		if (adapter == null) return;

		Thing item = adapter.getThingAt(position);

		// A collapsed head expands and a hidden child collapses before selection and read handling.
		if (item instanceof IndentableThing && ((IndentableThing)item).isHidden()) {
			expandIndentableChildren((IndentableThing) item);
		} else if (item instanceof IndentableThing && ((IndentableThing)item).isRemoved()) {
			hideIndentableChildren((IndentableThing) item);
		} else {
			// The adapter's mark position is -1 when nothing is marked. Clicking the row that is
			// already marked calls refreshWithToggle instead.
			final int selectedItemPosition = adapter.getMarkPosition();
			if (selectedItemPosition == position) {
				refreshWithToggle();

			} else if (!markReadIfUnread(item)) {
				// Records whether a row was marked before the click, because the mark position is
				// read again after removeThing.
				final boolean markedReadBeforeAdapterPosition = selectedItemPosition != -1;
				removeThing(item);
				final int markedReadAfterAdapterPosition = adapter.getMarkPosition();
				scrollToItem(markedReadAfterAdapterPosition);

				// Animations stay on when there was no earlier mark, when the new mark is at or
				// above the old one, or when the old mark has scrolled above the first visible
				// row. For example, an old mark at 8, a new one at 12 and a first visible row of 3
				// fail all three tests, so animations are cleared.
				final boolean animate = !markedReadBeforeAdapterPosition ||
						markedReadAfterAdapterPosition <= selectedItemPosition ||
						(getLayoutManager() != null && selectedItemPosition < ((androidx.recyclerview.widget.ScrollOffsetLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());

				if (!animate) clearItemAnimations();
			}
		}
	}

	@Override
	public void onListItemClick(View v) {
		// Clicks are resolved to the row's root view, and only views that are direct children of
		// this RecyclerView are handled.
		v = findThingRootView(v);

		if (v.getParent() == getRecyclerView()) {
			final int position = getRecycler().getChildAdapterPosition(v);
			onItemClicked(position);
		}
	}

	public void markUnread(View v) {
		// Ignores views whose click tag is not an InboxThing.
		if (!(v.getTag(R.id.TAG_VIEW_CLICK) instanceof InboxThing)) return;

        InboxThing thing = ((InboxThing) v.getTag(R.id.TAG_VIEW_CLICK));
		if (!thing.isRead()) {
			thing.setRead(true);
			TaskExecutors.executeOnPool(new UnreadMessageTask(thing.getName(), getActivity()));
            // Redraws only the clicked view rather than notifying the whole adapter.
            rebindVotedView(v);
		}
	}

	public void moreActionsMessage(View v) {
		FragmentMenus.showContextMenuFor(this, v);
	}

	@Override
	public Loader<List<Thing>> onCreateLoader(int id, Bundle args) {
		// Falls back to the fragment's current URI when the bundle has none. A KEY_RELOADING flag
		// makes the loader skip any cached result.
		Uri uri = BundleArgs.getUriOr(args, "com.syrevo.android.reddit.ThingItemFragment.KEY_URI", getThingUri());
        boolean forceNetwork = BundleArgs.getBoolean(args, "KEY_RELOADING", false);
		final UriLoader<List<Thing>> loader = new MessageListLoader(getActivity(), uri);
        loader.setForceNetwork(forceNetwork);
        return loader;
	}

	@Override
	protected void onShow() {
		super.onShow();
		updateActionBar();
	}

	public void reply(View v) {
		// Logged-out users get the login prompt instead of a reply dialog.
		if (getSettings().isLoggedIn()) {
			final Keyed thing = (Keyed) v.getTag(R.id.TAG_VIEW_CLICK);
			BaseDialog replyDialogFragment;

			if (thing instanceof CommentThing) {
				CommentThing commentThing = (CommentThing) thing;
				// Computed once. Moderators pass the locked, blocked and unrepliable checks, but
				// an archived comment stops everyone.
				final boolean isMod = ModeratorCache.isModeratorOf(getContext(), commentThing.getSubreddit());
				if (commentThing.isArchived()) {
					Toast.makeText(getActivity(), R.string.error_commenting_archived_toast, Toast.LENGTH_LONG).show();
					return;
				}
				if (commentThing.isLocked2() && !isMod) {
					Toast.makeText(getActivity(), R.string.error_commenting_locked_comment_toast, Toast.LENGTH_LONG).show();
					return;
				}
				if (commentThing.isNearBlocked() && !isMod) {
					Toast.makeText(getActivity(), R.string.error_commenting_blocked_recipient, Toast.LENGTH_LONG).show();
					return;
				}
				if (!TextUtils.isEmpty(commentThing.getUnrepliableReason()) && !isMod) {
					Toast.makeText(getActivity(), R.string.error_commenting_other_unrepliable_reason, Toast.LENGTH_LONG).show();
					return;
				}
				replyDialogFragment = ReplyDialogFragment2.newCommentReplyInstance((CommentThing) thing, getSelectedText(v));

			} else {
				// Any tag that is not a CommentThing is cast to MessageThing.
				replyDialogFragment = ReplyDialogFragment2.newMessageReplyInstance((MessageThing) thing, getSelectedText(v));
			}

			replyDialogFragment.show(
					getParentFragmentManager(),
					"reply");

		} else {
			promptLogin();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only the more-actions button builds this menu. Every entry goes in group 7, which is how
		// onContextItemSelected tells them apart from inherited menus.
		if (v.getId() == R.id.more_actions) {
			InboxThing message = ((InboxThing) v.getTag(R.id.TAG_VIEW_CLICK));
			selectedThing = message;

			boolean hasAuthor;
			String author;
			int menuOptionResId;
			int menuTitleResId;

			if (message instanceof CommentThing)
			{
				CommentThing commentThing = (CommentThing) message;
				// For the user's own comment the menu offers only view thread, profile and edit,
				// with no markdown, report or block entries.
				boolean inThreadView = commentThing.isOwnComment();
				if (!TextUtils.isEmpty(commentThing.getContext2())) {
					menu.add(7, R.id.menu_view_thread, 0, R.string.view_thread);
				}
				author = getCommentAuthor(commentThing);
				if (!TextUtils.isEmpty(author)) {
					menu.add(7, R.id.menu_user_profile, 0, getString(R.string.user_profile, author));
				}
				if (inThreadView) {
					menu.add(7, R.id.menu_edit, 0, R.string.edit);
					return;
				}
				// Deleted comments get no markdown, report or block entries.
				if (!commentThing.isDeleted()) {
					menu.add(7, R.id.menu_view_markdown, 0, R.string.view_markdown);
					menu.add(7, R.id.menu_report_comment, 0, R.string.report_comment);
					menu.add(7, R.id.menu_block_user, 0, R.string.block_user);
				}
				return;

			} else {
				// Message menu: profile and markdown for all, then delete and report unless the
				// user wrote it. After that, one more entry is chosen: mute for a message with an
				// author whose subreddit the user moderates with mod tools enabled, block or
				// unblock subreddit for an authorless subreddit message, and none otherwise.
				boolean isMod = false;
				MessageThing messageThing = (MessageThing) message;
				hasAuthor = messageThing.hasAuthor();
				author = getMessageAuthor(messageThing);
				if (!TextUtils.isEmpty(author)) {
					menu.add(7, R.id.menu_user_profile, 0, getString(R.string.user_profile, author));
				}
				menu.add(7, R.id.menu_view_markdown, 0, R.string.view_markdown);
				if (messageThing.isAuthoredByCurrentUser()) {
					return;
				}
				menu.add(7, R.id.menu_delete, 0, R.string.delete_message);
				menu.add(7, R.id.menu_report_message, 0, R.string.report_message);
				if (hasAuthor) {
					menu.add(7, R.id.menu_block_user, 0, R.string.block_user);
					if (ModeratorCache.canUseModTools() && ModeratorCache.isModeratorOf(getActivity(), messageThing.getSubreddit())) {
						isMod = true;
					}
					if (!isMod) {
						return;
					}
					menuOptionResId = R.id.menu_mute_user;
					menuTitleResId = R.string.mod_mute_user;
				} else if (!messageThing.isSubredditMessage()) {
					return;
				} else if (messageThing.isFromBlockedSubreddit()) {
					menuOptionResId = R.id.menu_unblock_subreddit;
					menuTitleResId = R.string.unblock_subreddit;
				} else {
					menuOptionResId = R.id.menu_block_subreddit;
					menuTitleResId = R.string.block_subreddit;
				}
			}
			// Adds whichever single option the message branch picked.
			menu.add(7, menuOptionResId, 0, menuTitleResId);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Items outside group 7 came from other menus and go to the parent.
		if (item.getGroupId() != 7) {
			return super.onContextItemSelected(item);
        }
        // Copied into a local so each confirm lambda keeps the item the menu was opened for, even
        // if another menu replaces selectedThing.
        final InboxThing selected = selectedThing;

        final int itemId = item.getItemId();
        if (itemId == R.id.menu_delete) {
            new AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete_message)
                .setMessage(R.string.delete_message_question)
                .setPositiveButton(R.string.yes, (a, b) -> onDeleteConfirmed(selected, a, b))
                .setNegativeButton(R.string.no, null)
                .show();
            return true;
        } else if (itemId == R.id.menu_report_message) {
			reportThing(selected.getName(), selected.getSubreddit());
            return true;
        } else if (itemId == R.id.menu_block_user) {
            new AlertDialog.Builder(requireContext())
                .setTitle(R.string.block_user)
                .setMessage(R.string.block_user_question)
                .setPositiveButton(R.string.yes, (a, b) -> onBlockUserConfirmed(selected, a, b))
                .setNegativeButton(R.string.no, null)
                .show();
            return true;
        } else if (itemId == R.id.menu_block_subreddit) {
            new AlertDialog.Builder(requireContext())
                .setTitle(R.string.block_subreddit)
                .setMessage(R.string.block_subreddit_question)
                .setPositiveButton(R.string.yes, (a, b) -> onBlockSubredditConfirmed(selected, a, b))
                .setNegativeButton(R.string.no, null)
                .show();
            return true;
        } else if (itemId == R.id.menu_unblock_subreddit) {
            new AlertDialog.Builder(requireContext())
                .setTitle(R.string.unblock_subreddit)
                .setMessage(R.string.unblock_subreddit_question)
                .setPositiveButton(R.string.yes, (a, b) -> onUnblockSubredditConfirmed(selected, a, b))
                .setNegativeButton(R.string.no, null)
                .show();
            return true;
		} else if (itemId == R.id.menu_mute_user) {
			new AlertDialog.Builder(requireContext())
				.setTitle(R.string.mute_user)
				.setMessage(R.string.mute_user_question)
				.setPositiveButton(R.string.yes, (a, b) -> onMuteUserConfirmed(selected, a, b))
				.setNegativeButton(R.string.no, null)
				.show();
			return true;
		} else if (itemId == R.id.menu_view_thread) {
			Intent intent = new Intent(Intent.ACTION_VIEW, RedditUrls.getParentUri(((CommentThing) selected).getContext2()),
					requireActivity().getApplicationContext(), MainActivity.class);
			requireActivity().startActivity(intent);
			return true;
		} else if (itemId == R.id.menu_edit) {
			// The inherited contextComment must be set before onCommentMenuItem handles the edit.
			contextComment = (CommentThing) selected;
			onCommentMenuItem(item);
			return true;
		} else if (itemId == R.id.menu_view_markdown) {
			MarkdownDialog.newInstanceWithMarkdown(selected.getBody())
					.show(getParentFragmentManager(), "view_markdown");
			return true;
		} else if (itemId == R.id.menu_report_comment) {
			reportThing(selected.getName(), selected.getSubreddit());
			return true;
		} else if (item.getItemId() == R.id.menu_user_profile) {
			String author;
			if (selected instanceof CommentThing) {
				author = getCommentAuthor((CommentThing) selected);
			} else if (!(selected instanceof MessageThing)) {
				return true;
			} else {
				author = getMessageAuthor((MessageThing) selected);
			}
			openUserProfile(author);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * For the user's own comment with a valid author outside a subreddit link, the result is
	 * getDest. Otherwise it is getSubject when the author is not deleted, and null when there is
	 * no author. A null result keeps the profile entry out of the menu.
	 */
	private String getCommentAuthor(CommentThing commentThing) {
		final String author;
		boolean inThreadView = commentThing.isOwnComment();
		if (inThreadView && commentThing.hasValidAuthor() && !commentThing.isSubredditLink()) {
			author = commentThing.getDest();
		} else if (commentThing.hasAuthorNotDeleted()) {
			author = commentThing.getSubject();
		} else {
			return null;
		}
		return author;
	}

	/**
	 * For a message the user sent to a person, the recipient is returned rather than the user.
	 * Otherwise the author is returned, or null when there is none.
	 */
	private String getMessageAuthor(MessageThing thing) {
		if (thing.isAuthoredByCurrentUser() && thing.hasDest() && !thing.isDestSubreddit()) {
			return thing.getDest();
		} else if (thing.hasAuthor()) {
			return thing.getAuthor();
		} else {
			return null;
		}
	}

	/**
	 * Comment and message replies both go through insertReply.
	 */
	@org.greenrobot.eventbus.Subscribe
	public void onReply(CommentAlreDex event) {
		insertReply(event.comment);
	}

	@org.greenrobot.eventbus.Subscribe
	public void onReply(MessageAlreDex event) {
		insertReply(event.message);
	}

	@org.greenrobot.eventbus.Subscribe
	public void onEdit(AlreDex event) {
		// Only comment edits are applied, and only to a comment still found by id. The body is
		// re-rendered only when the comment is not collapsed.
		if (!(event.thing instanceof CommentThing)) return;

		final CommentThing thing = (CommentThing) findThingById(event.thing.getId());
		if (thing == null) return;

		thing.setBody(((CommentThing)event.thing).getBody());
		thing.setBodyHtml(((CommentThing)event.thing).getRawBodyHtml());
		if (!thing.isCollapsed2()) renderThingBodies(Collections.singletonList(thing));
	}

	/**
	 * Being sticky, it also receives the last login event posted before this subscriber
	 * registered.
	 */
	@org.greenrobot.eventbus.Subscribe(sticky = true)
	@Override
	public void onLogin(NamedValue user) {
		super.onLogin(user);
		ActionBar ab = getAppCompatActivity().getSupportActionBar();
		if (ab != null) {
			ab.setTitle(getString(R.string.title_inbox, user.text));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The id is the enum ordinal from TabSpinnerAdapter.getItemId rather than the row
		// position, so it maps back correctly even though unavailable tabs are left out of the
		// list.
		InboxSection selectedTab = InboxSection.values()[(int)id];
		if (selectedTab == InboxSection.NEW_RALDEVAN_NATIVE) {
			startActivity(new Intent(RedditIsFunApplication.getAppContext(), RaldevanActivity.class));
		} else if (selectedTab == InboxSection.NEW_RALDEVAN_WEB) {
			LinkHandler.handle(Uri.parse("https://mod.reddit.com"), getContext());
		} else if (selectedTab != currentTab) {
			currentTab = selectedTab;
			loadTabUrl(currentTab);
			return;
		} else {
			return;
		}
		// The raldevan entries open another screen instead of loading a tab. So the spinner is put
		// back on the current tab rather than left on the raldevan entry.
		parent.setSelection(currentTab.ordinal());
	}

	public void permalinkMessage(View v) {
		// Expects a MessageThing in the view's click tag.
		MessageThing messageThing = (MessageThing) v.getTag(R.id.TAG_VIEW_CLICK);
		ShareLinkDialogFragment dialog = ShareLinkDialogFragment.newMessagePermalink(messageThing);
		dialog.show(getParentFragmentManager(), "permalink");
	}

	/**
	 * Holds the fragment only weakly, so the running task does not keep it alive, and attaches to
	 * its subscriptions handle so onPause cancels it.
	 */
	private static class MarkAllReadTask extends ReadAllMessagesTask {
		private final WeakReference<InboxItemFragment> fragmentRef;

		private MarkAllReadTask(InboxItemFragment fragment) {
			super(fragment.getActivity());
			this.fragmentRef = new WeakReference<>(fragment);
			attachHandle(fragment.subscriptions);
		}

		/**
		 * Each header update checks the fragment and its header adapter, because the view may have
		 * been destroyed while the task ran.
		 */
		private void stopRefreshing() {
			InboxItemFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.adapterObserver != null) {
				fragment.adapterObserver.setAllRead(false);
			}
		}

		private void startRefreshing() {
			InboxItemFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.adapterObserver != null) {
				fragment.adapterObserver.setAllRead(true);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startRefreshing();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			stopRefreshing();
		}

		/**
		 * Acts only while the fragment is still added. A TRUE result drops the header, switches
		 * MODERATOR_UNREAD to MODERATOR_ALL and any other tab to ALL, moves the spinner and
		 * reloads. Any other result shows an error toast, and the header state is reset in both
		 * cases.
		 */
		@Override
		protected void onCancelled(Boolean result) {
			super.onCancelled(result);
			InboxItemFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAdded()) {
				if (Boolean.TRUE.equals(result)) {
					fragment.resetListState();
					fragment.currentTab = (fragment.currentTab == InboxSection.MODERATOR_UNREAD)
						? InboxSection.MODERATOR_ALL
						: InboxSection.ALL;
					final AbsSpinner spinner = fragment.getInboxActivity().getSpinner();
					if (spinner != null) {
						spinner.setSelection(fragment.currentTab.ordinal(), true);
					}
					fragment.loadTabUrl(fragment.currentTab);
				} else {
					ToastUtils.showToast(getContext(), R.string.error_marking_all_read, Toast.LENGTH_LONG);
				}
			}
			stopRefreshing();
		}
	}

	/**
	 * The bar and dropdown rows share one layout, passed in twice.
	 */
	private static class TabSpinnerAdapter extends ArrayAdapter<InboxSection> {
		public TabSpinnerAdapter(Context context, int layoutResId, List<InboxSection> entries) {
			super(context, layoutResId, entries);
			this.actionBarLayoutResId = layoutResId;
			this.dropdownLayoutResId = layoutResId;
		}

		private final int actionBarLayoutResId;
		private final int dropdownLayoutResId;

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return createItemView(position, convertView, parent, dropdownLayoutResId);
		}

		@Override
		public long getItemId(int position) {
			InboxSection item = getItem(position);
			// Returns the ordinal rather than the position, and -1 for a null item. onItemSelected
			// depends on this.
			return item != null ? item.ordinal() : -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createItemView(position, convertView, parent, actionBarLayoutResId);
		}

		/**
		 * Reuses the recycled view when there is one. The layout's root must be a TextView for the
		 * title to be set.
		 */
		private View createItemView(int position, View convertView,
									ViewGroup parent, int layoutResId) {
			final View view;
			if (convertView == null) {
				final LayoutInflater inflater = LayoutInflater.from(getContext());
				view = inflater.inflate(layoutResId, parent, false);
			} else {
				view = convertView;
			}

			InboxSection item = getItem(position);
			if (item != null) {
				final TextView textView = (TextView) view;
				textView.setText(item.getTitleResId());
			}
			return view;
		}
	}

	/**
	 * Runs only while the spinner has no adapter. It lists the available tabs in enum order, makes
	 * this fragment the listener and selects the current tab by ordinal.
	 */
	private void setupTabSpinner(Spinner spinner, final ActionBar ab) {
		if (spinner.getAdapter() != null) return;

		ArrayList<InboxSection> list = new ArrayList<>();
		for (int i = 0; i < InboxSection.values().length; i++) {
			InboxSection tab = InboxSection.values()[i];
			if (tab.isAvailable()) {
				list.add(tab);
			}
		}
		TabSpinnerAdapter adapter = new TabSpinnerAdapter(ab.getThemedContext(), R.layout.app_bar_spinner_item, list);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		spinner.setSelection(currentTab.ordinal());
	}

	private void loadTabUrl(InboxSection tab) {
		Uri uri = tab.getJsonUri();
		// Unlike loadThreadArgs, mark=true is appended without first checking for an existing
		// value.
		uri = uri.buildUpon().appendQueryParameter("mark", "true").build();
		loadUriFromIntent(uri);
	}

	/**
	 * Hides this fragment, which removes its menu through onHiddenChanged, and adds compose to the
	 * back stack so Back returns to the inbox. The menu passes a null recipient.
	 */
	private void openCompose(String to) {
		getParentFragmentManager().beginTransaction()
				.hide(this)
				.add(R.id.inbox_frame, ComposeMessageFragment.newInstance(to, null, null), "compose")
				.addToBackStack("compose")
				.commit();
	}

	private void onDeleteConfirmed(InboxThing thing, DialogInterface dialog, int which) {
		// The row is removed right away, without waiting for the background task's result.
		TaskExecutors.executeOnPool(new DeleteMessageTask(thing.getName(), getContext()));
		final ThingAdapter adapter = getThingAdapter();
		if (adapter != null) {
			adapter.removeThingNotified(thing);
		}
	}

	private void onBlockUserConfirmed(InboxThing thing, DialogInterface dialog, int which) {
		// The author is taken the same way removeMatchingThings takes it, subject for comments and
		// author for messages, so every item from that person is removed.
		String author = thing instanceof CommentThing ? thing.getSubject() : thing.getAuthor();
		TaskExecutors.executeOnPool(new BlockUserTask(thing.getName(), getActivity()));
		removeMatchingThings(author);
	}

	private void onBlockSubredditConfirmed(InboxThing thing, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new BlockUserTask(thing.getName(), getActivity()));
		final ThingAdapter adapter = getThingAdapter();
		if (adapter != null) {
			adapter.removeThingNotified(thing);
		}
	}

	private void onUnblockSubredditConfirmed(InboxThing thing, DialogInterface dialog, int which) {
		TaskExecutors.executeOnPool(new UnblockSubredditTask(thing.getName(), getActivity()));
		final ThingAdapter adapter = getThingAdapter();
		if (adapter != null) {
			adapter.removeThingNotified(thing);
		}
	}

	private void onMuteUserConfirmed(InboxThing thing, DialogInterface dialog, int which) {
		// Every item whose author matches this message's author is removed from the list.
		String subreddit = thing.getAuthor();
		TaskExecutors.executeOnPool(new MuteMessageAuthorTask(thing.getName(), getActivity()));
        removeMatchingThings(subreddit);
	}

	private void promptLogin() {
		// The dialog gets the login launcher and finishActivity as its callbacks.
		OAuth2AccountHelper.getInstance().buildLoginDialog(
			R.string.inbox_requires_login, this.loginLauncher, this::finishActivity, this
		);
	}

	private void finishActivity() {
		requireActivity().finish();
	}

	/**
	 * Adds the header only when the adapter has none, so repeated calls never add it twice.
	 */
	private void registerAdapterObserver() {
		final ThingAdapter adapter = getThingAdapter();
		if (adapterObserver != null && adapter != null && adapter.getHeaderCount() == 0) {
			adapter.addHeader(adapterObserver);
		}
	}

	/**
	 * Walks backwards so a removal never shifts an index still to be visited. For example, with
	 * [Bob, x, bob] and "BOB", index 2 goes first and then index 0. Matching ignores case, and
	 * items with a null author are skipped.
	 */
	private void removeMatchingThings(String matching) {
		final ThingAdapter adapter = getThingAdapter();
		if (adapter == null) return;
		for (int i = adapter.getThingsSize() - 1; i >= 0; i--) {
			Thing thing = adapter.getThingAt(i);
			if (!(thing instanceof InboxThing)) continue;

			InboxThing inbox = (InboxThing) thing;
			String author = inbox instanceof CommentThing ? inbox.getSubject() : inbox.getAuthor();
			if (author != null && author.equalsIgnoreCase(matching)) {
				adapter.removeThingNotified(inbox);
			}
		}
	}

	/**
	 * Casts the host, so this fragment must live in an InboxActivity.
	 */
	private InboxActivity getInboxActivity() {
		return (InboxActivity) getActivity();
	}

	private InboxAdapter getListAdapter() {
		return (InboxAdapter) getThingAdapter();
	}

	/**
	 * Package-private accessors expose the tab shown now and the tab of the last finished load.
	 */
	InboxSection getCurrentTab() {
		return currentTab;
	}

	InboxSection getLastLoadedTab() {
		return lastLoadedTab;
	}

	private MessageListViewModel getViewModel() {
		// Scoped to this fragment, so each call returns the same instance while the fragment
		// lives.
		return new ViewModelProvider(this).get(MessageListViewModel.class);
	}
}
