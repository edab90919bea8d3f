/*
 * Shows one thread as a RecyclerView list: the thread header first, then its comment tree, with
 * navigation between comments, find-in-thread, sort control and context menus for the header and
 * for comments. Data arrives through four loader IDs. The thread and comment loads feed
 * showNewThings, mergeNewComments and onThreadLoaded. "More" rows are expanded in place by
 * onMoreCommentsLoaded, and edited text is refreshed by onThingInfoLoaded. The active sort is
 * chosen in a fixed order from the fragment arguments, the URL, the thread's suggested sort and
 * the saved settings, and a sort change reloads with sortChanged set so only the rows below the
 * header are replaced. Several posted Runnables switch CommentItemAnimator modes for a single
 * frame, and EventBus subscribers patch items in place after saves, visits, edits, replies and
 * flair changes.
 */
package com.syrevo.android.reddit.comments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.widget.TextView;
import app.binding.CommentListBinding;

import app.styles.ContentFragment;
import com.syrevo.android.reddit.MainActivity;
import app.ads.AdFilter;
import androidx.appcompat.widget.ListPopupWindow;
import com.syrevo.android.reddit.comments.more.MoreCommentsLoader;
import com.syrevo.android.reddit.comments.reply.ReplyDialogFragment2;
import com.syrevo.android.reddit.dialog.ConfirmDialogFragment;
import app.ui.dialog.MarkdownDialog;
import app.events.DistinguishThingEvent;
import app.holder.AlreDex;
import app.holder.CommentAlreDex;
import app.alredex.FlairChangedEvent;
import app.alredex.ThreadWrapperAlt;
import app.alredex.ThreadWrapper;
import app.alredex.ThreadItem;
import app.history.UriHistoryManager;
import com.syrevo.android.reddit.history.sync.SynccitVisitedPostTask;
import app.host.LinkHandler;
import app.host.LinkType;
import app.host.ShareLinkDialogFragment;
import browser.ExternalBrowserMode;
import browser.ExternalBrowserRules;
import app.mod.DistinguishRequest;
import app.ixdavan.PaneTransition;
import app.account.AppSettings;
import com.syrevo.android.reddit.things.ImageAlbumStore;
import app.zalmevex.ProgressFooterItem;
import app.zalmevex.ListFragment;
import app.zalmevex.ThingInfoListLoader;
import app.comments.CommentItemAnimator;
import app.comments.CommentListAdapter;
import app.comments.CommentListLoader;
import app.comments.CommentSort;
import app.comments.CommentsErrorFooterItem;
import app.log.AppLog;
import app.zalmevex.ThingAdapter;
import com.syrevo.android.reddit.things.objects.CommentSectionHeaderDummyThing;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.IndentableThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import app.threads.ThreadClickListener;
import app.threads.ThreadsFragment;
import app.threads.ThreadRowViewHolder;
import app.thing.actions.DeleteThingTask;
import app.thing.actions.EditReplyDialogFragment;
import com.syrevo.android.reddit.util.AnimationUtils2;
import app.util.BundleArgs;
import app.util.FragmentMenus;
import app.util.DimensionUtils;
import app.util.ModeratorCache;
import app.util.TaskExecutors;
import app.util.ThingIds;
import app.util.RedditUrls;
import com.syrevo.android.redditdonation.R;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A ListFragment for a comment thread that is also the click target for the thread row, the host
 * for toolbar views, and the listener for the header popup's checkboxes and sort spinner.
 */
public class CommentItemFragment extends ListFragment implements ThreadClickListener, ContentFragment, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
	
	private static final String LOG_TAG2 = CommentItemFragment.class.getSimpleName();
	
	/**
	 * Loader IDs checked in onCreateLoader and onLoadFinished. Any ID other than MORE_LOADER_ID or
	 * THING_INFO_LOADER_ID gets a CommentListLoader on getThingUri(), so the thread and comments
	 * IDs load the same URI and differ only in how onLoadFinished handles the result.
	 */
	public static final int THREAD_LOADER_ID = 0;
	private static final int COMMENTS_LOADER_ID = 5;
	public static final int MORE_LOADER_ID = 1;
	public static final int THING_INFO_LOADER_ID = 2;
	
	/**
	 * Header given by newInstanceForThread. When it is non-null, loadInitialThings shows it at
	 * once with a dummy section header while the comments load.
	 */
	private ThreadThing threadHeaderThing;

    /**
     * Created in setupAdapterListeners and handed to the adapter. resetCommentPosition writes the
     * header's top offset into it, and onDestroyView releases it and clears the field.
     */
    private ImageAlbumStore commentLoadingListener;

    /**
     * Thread URI with the sort stripped. commentSort.applyToUri builds every sorted reload from
     * it.
     */
    private Uri uriWithoutSort;

	/**
	 * Comment ID parsed from the list URI in setThreadUri. When it is non-empty,
	 * hasDirectCommentId enables scrollToTopAfterLoad and thumbnail clicks on self posts, and it
	 * turns off the separate distinguish menu for top-level comments.
	 */
	private String directCommentId;

	private String subreddit;

	private String title;

	/**
	 * Raw "sort" query value seen by applySortFromUri, possibly null. setSuggestedSort leaves the
	 * sort alone when this value resolves to the current sort.
	 */
	private String sortQueryValue;
	/**
	 * Key of the thread's suggested sort, not a CommentSort constant. CommentSort.fromKey converts
	 * it where it is needed.
	 */
	private String suggestedSort;
	/**
	 * Active sort. It starts at BEST until loadThreadArgs or restoreState replaces it, and it is
	 * saved by constant name.
	 */
	private CommentSort commentSort = CommentSort.BEST;
	/**
	 * Set just before a sort-driven reload so the next showNewThings keeps the header rows and
	 * swaps only the comments. showNewThings clears it after every delivery.
	 */
	private boolean sortChanged;

	/**
	 * Covers the list while a sibling-navigation animation runs. hideTouchBlockerTask hides it
	 * once the move duration has passed.
	 */
	View mRecyclerViewTouchBlocker;
	private RecyclerView mRecyclerView;
	private CommentListBinding binding;

	/**
	 * Measured height in pixels of a comment's nav row, or 0 until a visible row is measured. The
	 * offset helpers fall back to 48dp while it is 0.
	 */
	private int commentNavHeight;
	/**
	 * Height of the nav placeholder, read from a dimension resource in onAttach.
	 */
	private int navPlaceholderHeight;
	/**
	 * Registered on the activity's app bar in onActivityCreated and removed in onDestroyView,
	 * because the app bar outlives this fragment's view.
	 */
	private final View.OnLayoutChangeListener layoutChangeListener = new HeaderLayoutChangeListener();

	/**
	 * Kept as fields so each post can first call removeCallbacks, which leaves at most one pending
	 * copy of each task.
	 */
	private final Runnable headerHeightTask = new HeaderHeightTask();
	private final Runnable stopChangeAnimationTask = new StopChangeAnimationTask();
	private final Runnable stopMoveAnimationTask = new StopMoveAnimationTask();
	private final Runnable scrollToSelectedTask = new ScrollToSelectedTask();
	private final Runnable resetAnimatorTask = new ResetAnimatorTask();

	/**
	 * The touch blocker may already be gone if the view was destroyed before this delayed task
	 * runs.
	 */
	private final Runnable hideTouchBlockerTask = new Runnable() {

		@Override
		public void run() {
			if (mRecyclerViewTouchBlocker != null) {
				mRecyclerViewTouchBlocker.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * The first onItemSelected callback from the sort spinner is ignored and sets this flag.
	 * clearRedrawFlag resets it so the next spinner setup's initial callback is ignored too.
	 */
	private boolean spinnerInitialized;

	/**
	 * Progress footer currently in the adapter, or null. startCommentsLoader adds it only when
	 * none is present, and clearPendingLoadListener removes it.
	 */
	private ProgressFooterItem loadingIndicatorThing;

	/**
	 * Error footer added when a comments load returns null. Only one is added, and
	 * clearPendingChangeListener removes it.
	 */
	private CommentsErrorFooterItem errorLoadingThing;
	/**
	 * Its single constant marks that the next context menu opened on the fragment's root view is
	 * the distinguish menu.
	 */
	private enum DistinguishAction {
		DISTINGUISH
	}

	/**
	 * Set by the runnable posted in onCommentMenuItem and cleared in onCreateContextMenu as soon
	 * as the distinguish items are built.
	 */
	private DistinguishAction pendingDistinguishAction;

	/**
	 * Popup that holds the sort controls. It is dismissed after a sort change and when the view is
	 * destroyed.
	 */
	private ListPopupWindow headerPopupWindow;

	/**
	 * Comment threads report infinite scroll as off. setupInfiniteScroll is also a no-op.
	 */
	protected boolean isInfiniteScrollEnabled() {
		return false;
	}

	/**
	 * Registers for app bar layout changes, applies the current height at once because the
	 * listener reports only later changes, and enables the options menu.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		LinearLayout header = getMainActivity().getAppBarLayout();
		header.addOnLayoutChangeListener(layoutChangeListener);
		// updateNavPlaceholder uses commentLoadingListener and the comments adapter, so
		// setupAdapterListeners must already have run.
		updateNavPlaceholder(header.getHeight());

		setHasOptionsMenu(true);

        updateActionBar();
    }

    public void clearRedrawFlag() {
		spinnerInitialized = false;
	}

	/**
	 * When a sort change produced a non-empty list, only the comment rows are swapped and a toast
	 * shows the new sort. Otherwise the base class handles the list.
	 */
	@Override
	protected void showNewThings(List<Thing> l) {
		CommentListAdapter adapter = getCommentsAdapter();
		if (sortChanged && l != null && !l.isEmpty() && adapter != null) {
			// Rows are removed from the end down to the first comment index so earlier indices
			// stay valid. With 10 rows and a comment offset of 2, rows 9 down to 2 are removed and
			// rows 0 and 1 stay.
			int start = getCommentsLimit();

			// Remove everything after the header items.
			for (int i = adapter.getThingsSize()-1; i>=start; i--)
				adapter.removeThingNotified(adapter.getRawThingAt(i));

			// With only the header rows left, mergeNewComments takes its header-preserving branch.
			mergeNewComments(l, adapter);
			showPageNumber();
		} else {
			super.showNewThings(l);
		}
		// Cleared on both paths so one sort change affects exactly one delivery.
		sortChanged = false;
	}

	/**
	 * Removes any error footer, shows a single progress footer, then restarts the comments loader.
	 * A restart drops any earlier comments load still running.
	 */
	void startCommentsLoader() {
        CommentListAdapter adapter = getCommentsAdapter();
        if (adapter != null) {
            clearPendingChangeListener();

            // The footer is created and stored in one step, so a second call while loading finds
            // it non-null and adds nothing.
            if (loadingIndicatorThing == null)
                adapter.addFooter(loadingIndicatorThing = new ProgressFooterItem());
        }

		androidx.loader.app.LoaderManager.getInstance(CommentItemFragment.this).restartLoader(COMMENTS_LOADER_ID, null, this);

	}

	/**
	 * If the delivered list holds no more than the header rows but the thread reports comments,
	 * the comments load starts. With an offset of 2, start is 3, so a 2-row list whose header has
	 * getNumComments() of 5 starts it. The first item is cast to ThreadThing.
	 */
	@Override
	protected void onThingsLoaded(List<Thing> l) {
		super.onThingsLoaded(l);

		int numThings = l.size();
		int start = getCommentsLimit() + 1; // Include OP.
		if (numThings > 0 && numThings < start
				&& ((ThreadThing) l.get(0)).getNumComments() > 0L) {
			startCommentsLoader();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Read in onAttach because resources are available from this point.
		navPlaceholderHeight = getResources().getDimensionPixelOffset(R.dimen.comments_nav_placeholder_height);
	}

	/**
	 * MORE gets the "more" row from the args bundle and the current header, passing null when row
	 * 0 is not a ThreadThing. THING_INFO gets a fullname joined as kind + "_" + id, for example
	 * "t3" and "abc" giving "t3_abc". All other IDs load the whole thread.
	 */
	@Override
	public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
		if (id == MORE_LOADER_ID) {
			Thing headerThing = getThingAdapter().getRawThingAt(0);
			return new MoreCommentsLoader(getActivity(),
					(CommentThing) args.getParcelable("com.syrevo.android.reddit.CommentItemFragment.more_thing"),
					headerThing instanceof ThreadThing ? (ThreadThing) headerThing : null,
					commentSort);

		} else if (id == THING_INFO_LOADER_ID) {
			return new ThingInfoListLoader(getActivity(),
                    args.getString("com.syrevo.android.reddit.CommentItemFragment.kind") + "_" +
					args.getString("com.syrevo.android.reddit.CommentItemFragment.thing_id"));
		}
		// Regular loader: load the comment thread.
		return new CommentListLoader(getActivity(), getThingUri());
	}

	/**
	 * Dispatches by menu group. Group 4 is the thread header menu built in onCreateContextMenu,
	 * group 5 is the comment menu from onContextMenuCommentSetup, and group 19 is the distinguish
	 * menu. These numbers must match the ones passed to menu.add.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		if (item.getGroupId() == 4) {
			// Header menu actions always act on raw row 0, which is cast to ThreadThing.
			ThreadThing thing = (ThreadThing) getThingAdapter().getRawThingAt(0);
			if (item.getItemId() == R.id.menu_reply) {
                // A null view makes replyToThreadOp quote from the thread row's own view.
                replyToThreadOp(null);
				return true;

			} else if (item.getItemId() == R.id.menu_edit) {
				EditReplyDialogFragment.newInstance(thing).show(getParentFragmentManager(), "reply");
                return true;

            } else if (item.getItemId() == R.id.menu_view_markdown) {
                MarkdownDialog.newInstanceWithMarkdown(thing.getSelftext()).show(getParentFragmentManager(), "view_markdown");
                return true;

            } else if (item.getItemId() == R.id.menu_share_link) {
				shareThreadLink(thing);
                return true;

            } else if (item.getItemId() == R.id.menu_copy_link) {
                copyLink(thing);
                return true;

            } else if (item.getItemId() == R.id.menu_share_comments_permalink) {
				shareThreadPermalink(thing);
                return true;

			} else if (item.getItemId() == R.id.menu_copy_comments_permalink) {
				copyCommentsPermalink(thing);
				return true;

            } else if (item.getItemId() == R.id.menu_crosspost) {
                openCrosspost(thing);
                return true;

			} else if (item.getItemId() == R.id.menu_crosspost_not_allowed) {
				new AlertDialog.Builder(getContext())
						.setMessage(R.string.crosspost_not_allowed_message)
						.setPositiveButton(R.string.ok, null)
						.show();
				return true;

            } else if (item.getItemId() == R.id.menu_save || item.getItemId() == R.id.menu_unsave) {
                toggleSaveThread(thing);
                return true;

            } else if (item.getItemId() == R.id.menu_user_profile) {
                openUserProfile(thing.getAuthor());
                return true;

            } else if (item.getItemId() == R.id.menu_view_crosspost_parent) {
                // Opens the first entry of the crosspost parent list. The menu item is only added
                // when that list is non-empty.
                LinkHandler.openRedditLink(RedditUrls.buildPathUri(((ThreadThing) thing.getCrosspostParentList().get(0)).getPermalink()), getContext(), LinkType.COMMENTS);
                return true;

            } else if (item.getItemId() == R.id.menu_open_link_browser) {
                LinkHandler.openInBrowser(thing.getPermalinkUri(), getActivity());
                return true;

            } else if (item.getItemId() == R.id.menu_open_link_in_app) {
                LinkHandler.openLinkInApp(
                	thing.getUrl(),
                	null,
                	thing.getPermalink(),
                	thing.getTitle(),
                	thing.isOver18(),
                	AdFilter.fromName(thing.getWhitelistStatus()),
                	getFragmentManager(),
                	getContext(),
					PaneTransition.FROM_COMMENTS_OPEN_BROWSER
					);
                return true;

            } else if (item.getItemId() == R.id.menu_gild_thing) {
                new AlertDialog.Builder(getContext()).setMessage(R.string.gilding_disabled_aug_2018).setPositiveButton(R.string.ok, null).show();
                return true;

            } else if (item.getItemId() == R.id.menu_delete) {
                // Deletion is confirmed first. After confirming, the delete task is submitted to
                // the pool and the adapter is redrawn.
                ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(R.string.delete, R.string.delete_post_question, R.string.yes, 0, R.string.no);
                confirmDialog.setOnConfirmListener(() -> {
					TaskExecutors.executeOnPool(new DeleteThingTask(
                            thing.getName(), thing.getSubreddit(), getActivity()));
                    getThingAdapter().notifyDataSetChanged();
                });
                confirmDialog.show(getFragmentManager(), "confirm_delete");
                return true;

            } else if (item.getItemId() == R.id.menu_report_post) {
                reportThing(thing.getName(), thing.getSubreddit());
                return true;

            } else if (item.getItemId() == R.id.menu_sticky_post) {
                showStickyConfirm(thing, true);
                return true;

            } else if (item.getItemId() == R.id.menu_unsticky_post) {
                showStickyConfirm(thing, false);
                return true;

            } else if (item.getItemId() == R.id.menu_distinguish
                    || item.getItemId() == R.id.menu_view_report_reasons

                    || item.getItemId() == R.id.menu_spam
                    || item.getItemId() == R.id.menu_remove
                    || item.getItemId() == R.id.menu_approve_link
                    || item.getItemId() == R.id.menu_reapprove_link
                    || item.getItemId() == R.id.menu_ignore_reports
                    || item.getItemId() == R.id.menu_unignore_reports
                    || item.getItemId() == R.id.menu_lock_post
                    || item.getItemId() == R.id.menu_unlock_post

                    || item.getItemId() == R.id.menu_link_flair

                    || item.getItemId() == R.id.menu_mark_nsfw
                    || item.getItemId() == R.id.menu_unmark_nsfw
                    || item.getItemId() == R.id.menu_mark_spoiler
                    || item.getItemId() == R.id.menu_unmark_spoiler

                    || item.getItemId() == R.id.menu_toggle_inbox_replies

                    || item.getItemId() == R.id.menu_ban_user
                    || item.getItemId() == R.id.menu_contest_mode
            ) {
                // Moderation, flair and related items are passed to the shared handler after
                // contextThread is set to this header thread.
                contextThread = thing;
                return onThreadMenuItem(item);

            } else {
                return super.onContextItemSelected(item);
            }

        } else if (item.getGroupId() == 5) {

            // Comment items are tried in the override first; anything it does not handle goes to
            // the base class.
            return onCommentMenuItem(item) || super.onContextItemSelected(item);

        } else if (item.getGroupId() == 19) {

            // The distinguish menu's three items are handled in handleDistinguishItem.
            return handleDistinguishItem(item);

        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Marks the row at the adapter's thread position as visited and redraws it. It casts that row
     * to ThreadThing.
     */
    public void markThreadVisited() {
		if (mRecyclerView != null) {
			int position = getCheckedPosition();
			ThreadThing thing = (ThreadThing) getThingAdapter().getThingAt(position);
			thing.setVisited(true);
			getThingAdapter().notifyItemChanged(position);
		}
	}

	/**
	 * The popup is remembered so a sort change or view destruction can dismiss it.
	 */
	public void setHeaderPopup(ListPopupWindow popupWindow) {
		headerPopupWindow = popupWindow;
	}

	/**
	 * Sets the URI of the thread to load, without a sort parameter, and applies it to the list.
	 */
	public void setUriWithoutSort(Uri uri) {
		uriWithoutSort = uri;
		setThreadUri(uri);
	}

	/**
	 * Reads back the keys written by onSaveInstanceState. commentSort is restored with valueOf on
	 * the saved constant name, so that key must be present.
	 */
	@Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

		uriWithoutSort = savedInstanceState
				.getParcelable("com.syrevo.android.reddit.CommentItemFragment.uriWithoutSort");
		directCommentId = savedInstanceState
                .getString("com.syrevo.android.reddit.CommentItemFragment.directCommentId");
		subreddit = savedInstanceState
				.getString("com.syrevo.android.reddit.CommentItemFragment.subreddit");
		title = savedInstanceState
				.getString("com.syrevo.android.reddit.CommentItemFragment.title");
		// valueOf throws when the saved name is null or does not match a CommentSort constant.
		commentSort = CommentSort.valueOf(savedInstanceState
				.getString("com.syrevo.android.reddit.CommentItemFragment.commentSortOption"));
		suggestedSort = savedInstanceState
				.getString("com.syrevo.android.reddit.CommentItemFragment.suggestedSort");
	}

	public void unmarkThreadVisited() {
		if (mRecyclerView != null) {
			int position = getCheckedPosition();
			ThreadThing thing = (ThreadThing) getThingAdapter().getThingAt(position);
			thing.setVisited(false);
			getThingAdapter().notifyItemChanged(position);
		}
	}

	/**
	 * The dialog receives this fragment, and its searches come back through the find methods
	 * below.
	 */
	public void openFindCommentDialog() {
		FindCommentDialogFragment.newInstance(this)
				.show(getParentFragmentManager(), "find_comment");
	}

	/**
	 * The adapter moves its selection to the next text match, and scrollToFoundComment either
	 * scrolls to it or shows a not-found toast.
	 */
	public void findCommentByText(String text) {
		getCommentsAdapter().selectNextMatch(text);
		scrollToFoundComment();
	}

	public void findPreviousCommentByText(String text) {
		getCommentsAdapter().selectPreviousMatch(text);
		scrollToFoundComment();
	}

	public void findCommentByAuthor(String author) {
		getCommentsAdapter().findByAuthor(author);
		scrollToFoundComment();
	}

	/**
	 * After the base handling, the comments adapter is fully redrawn and, when a direct comment ID
	 * is set, the list scrolls to the first comment.
	 */
	@Override
	protected void Y(List<Thing> l) {
		super.Y(l);
		getCommentsAdapter().notifyDataSetChanged();
		scrollToTopAfterLoad();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		setEmptyText(R.string.noComments);

		// Smooth scrollbar mode is turned off, so the scrollbar is sized from item positions
		// rather than measured pixel heights, which vary widely between comments.
		RecyclerView.LayoutManager layoutManager = getLayoutManager();
		if (layoutManager instanceof LinearLayoutManager) {
			((LinearLayoutManager) layoutManager).setSmoothScrollbarEnabled(false);
		}

		return v;
	}

	public CommentSort getCommentSort() {
		return commentSort;
	}

	/**
	 * Several methods cast getItemAnimator() to CommentItemAnimator, so this override must keep
	 * returning that type.
	 */
	@Override
	protected RecyclerView.ItemAnimator createItemAnimator() {
		return new CommentItemAnimator();
	}

	/**
	 * Detaches from the app bar, releases the album store, dismisses the popup, and after super
	 * clears the view references. The posted tasks check mRecyclerView for null and do nothing
	 * once it is cleared.
	 */
	@Override
	public void onDestroyView() {
		getMainActivity().getAppBarLayout().removeOnLayoutChangeListener(layoutChangeListener);
		// commentLoadingListener is non-null only after setupAdapterListeners has run.
		commentLoadingListener.release();
		commentLoadingListener = null;
		dismissHeaderPopup();
		super.onDestroyView();
		mRecyclerView = null;
		binding = null;
	}

	/**
	 * Returns the current sort's ordinal, its index in CommentSort's declaration order.
	 */
	public int getSortIndex() {
		if (commentSort == CommentSort.fromKey(suggestedSort))
			return commentSort.ordinal();
		return commentSort.ordinal();
	}

	/**
	 * Create a new CommentItemFragment for the given comments URI.
	 */
	public static CommentItemFragment newInstanceForUri(Uri uri, String subredditTitle) {
		return newInstanceWithSort(uri, subredditTitle, null, null);
	}

	/**
	 * Builds the argument bundle that loadThreadArgs reads. commentSort is stored by constant
	 * name, and suggestedSort is stored as a key only when it is non-empty. Absent keys read back
	 * as null.
	 */
	public static CommentItemFragment newInstanceWithSort(Uri uri, String subredditTitle,
	                                                      final String suggestedSort,
	                                                      final CommentSort commentSort) {
		CommentItemFragment f = new CommentItemFragment();

		Bundle args = new Bundle();
		args.putParcelable("com.syrevo.android.reddit.ThingItemFragment.KEY_URI", uri);
		args.putString("com.syrevo.android.reddit.CommentItemFragment.title", subredditTitle);
		if (commentSort != null)
			args.putString("com.syrevo.android.reddit.CommentItemFragment.commentSortOption", commentSort.name());
		if (!TextUtils.isEmpty(suggestedSort))
			args.putString("com.syrevo.android.reddit.CommentItemFragment.suggestedSort", suggestedSort);
		f.setArguments(args);

		return f;
	}

	/**
	 * The adapter gets a CommentItemViewModel scoped to this fragment, so that state survives
	 * configuration changes, plus the current directCommentId.
	 */
	@Override
	protected ThingAdapter createThingAdapter() {
		return new CommentListAdapter(this,
				new androidx.lifecycle.ViewModelProvider(this).get(app.comments.CommentItemViewModel.class), directCommentId);
	}

	/**
	 * Creates a fragment that shows the given thread's header before its comments are loaded.
	 */
	public static CommentItemFragment newInstanceForThread(ThreadThing thing) {
		CommentItemFragment f = newInstanceWithSort(RedditUrls.buildPathUri(thing.getPermalink()),
                org.apache.commons.lang3.StringUtils.trim(thing.getTitle()),
				thing.getSuggestedSort(), null);
		f.threadHeaderThing = ThreadThing.copyThing(thing);
		return f;
	}

	public MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}

	public MainActivity getActivityHost() {
		return getMainActivity();
	}

	/**
	 * True only when hosted by MainActivity. getMainActivity casts without checking this.
	 */
	public boolean hasAppBar() {
		return getActivity() instanceof MainActivity;
	}

	public Context getHostContext() {
		return getContext();
	}

	public CharSequence getToolbarSubtitle() {
		return getSubtitle();
	}

	/**
	 * Retrying restarts the comments load, which also removes the error footer.
	 */
	public void retry() {
		startCommentsLoader();
	}

	public String getSuggestedSort() {
		return suggestedSort;
	}

	public Uri getThreadUri() {
		return uriWithoutSort;
	}

	/**
	 * The subreddit item swaps the threads pane for a ThreadsFragment sorted by the saved thread
	 * sort settings. The commit allows state loss so it does not throw after state has been saved.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_post_comment) {
            replyToThreadOp(null);
            return true;

        } else if (itemId == R.id.menu_find_comment) {
            openFindCommentDialog();
            return true;

        } else if (itemId == R.id.menu_open_comments_browser) {
            LinkHandler.openInBrowser(RedditUrls.canonicalize(getThingUri()), getActivity());
            return true;

        } else if (itemId == R.id.menu_op_subreddit) {
            // Go to the OP's subreddit.
            ThreadsFragment newFragment = ThreadsFragment.newSortedInstance(
                    RedditUrls.buildSubredditUri(subreddit),
                    getSettings().getThreadSortBy(),
                    getSettings().getThreadSortTime());

            FragmentTransaction t = requireFragmentManager().beginTransaction();
            t.replace(R.id.threads_frame, newFragment, "threads");
            t.addToBackStack(PaneTransition.FROM_COMMENTS_OPEN_REDDIT.name());
			t.commitAllowingStateLoss();
			return true;

		} else {
		    return super.onOptionsItemSelected(item);
        }
	}

	@Override
	public void setThreadUri(Uri newUri) {
		// super.setListUri runs first because getThingUri() is read right after. subreddit and
		// directCommentId are derived again on every URI change.
		super.setThreadUri(newUri);
		// subreddit comes straight from newUri, while the comment ID is read from getThingUri() as
		// the base class now holds it. updateActionBar then shows the new subreddit.
		subreddit = RedditUrls.getSubredditName(newUri);
		directCommentId = RedditUrls.getCommentId(getThingUri());
		updateActionBar();
	}

	protected int getScrollThreshold() {
		return 0;
	}

	/**
	 * isAdded is required because getString needs a context. The name is formatted with the
	 * r_subreddit string, and an empty subreddit gives no subtitle.
	 */
	@Override
	public CharSequence getSubtitle() {
		if (isAdded() && !TextUtils.isEmpty(subreddit)) {
			return getString(R.string.r_subreddit, subreddit);
		} else {
			return null;
        }
    }

    /**
     * Inflates the binding and keeps the list and touch blocker views. The accessors below return
     * null once onDestroyView has cleared binding.
     */
    @Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container) {
		binding = CommentListBinding.inflate(inflater, container, false);
		mRecyclerView = binding.list;
		mRecyclerViewTouchBlocker = binding.recyclerViewTouchBlocker;
		return binding.getRoot();
	}

	@Override
	public RecyclerView getRecyclerView() {
		return mRecyclerView;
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
		return binding != null ? binding.recyclerViewProgress.getRoot() : null;
	}

	@Override
	protected View findEmptyView() {
		return binding != null ? binding.emptyViewContainer : null;
	}

	@Override
	protected View getFirstFocusView() {
		return binding != null ? binding.focusDummy : null;
	}

	@Override
	protected TextView getTitleView() {
		return null;
	}

	@Override
	protected int getFooterLayoutResource() {
		return R.string.loading_more_items;
	}

	@Override
	protected void onSetupViews() {
		setupAdapterListeners();
	}

	/**
	 * Opens the context menu for the tapped header view. onCreateContextMenu builds its contents.
	 */
	@Override
	public void clickThread(View v) {
		FragmentMenus.showContextMenuFor(this, v);
	}

	/**
	 * Thumbnails of self posts do nothing unless a direct comment ID is set. Otherwise the link
	 * opens and the row is redrawn to show its visited state.
	 */
	@Override
	public void clickThumbnail(View v) {
		ThreadThing thing = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);
		if (thing.isSelf() && !hasDirectCommentId())
			return;
		openThreadLink(thing);
		rebindVotedView(v);
	}

	/**
	 * Closes the selected comment's expanded nav. It returns early when nothing is marked or the
	 * row is not a direct child of the list.
	 */
	public void closeComment(View v) {
		ThingAdapter adapter = getThingAdapter();
		if (adapter == null || !adapter.hasMarkPosition()) {
			return;
		}
		View rootView = findThingRootView(v);
		ViewParent parent = rootView.getParent();
		if (parent != mRecyclerView) {
			return;
		}

		int position = mRecyclerView.getChildAdapterPosition(rootView);

		// The nav is measured before the row is redrawn unchecked, while it is still laid out at
		// full height.
		if (commentNavHeight == 0) {
			// Try to get from the nav we are closing.
			RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(position);
			if (holder instanceof CommentListItemViewHolder) {
				commentNavHeight = ((CommentListItemViewHolder) holder).commentNav.getHeight();
			}
		}

		// Hide the focus outline immediately.
        Drawable background = v.getBackground();
        if (background != null)
            background.setVisible(false, false);

		// Mark the comment to be rendered as unchecked, and start the animation.
		beginChangeAnimation();
		clearSelection();
		adapter.notifyItemChanged(position);
		// Shifts the list by the closed nav's height minus the placeholder so the comment stays in
		// place on screen.
		adjustUncheckedCommentOffset(position);
    }
	
	/**
	 * The animator's direction is reset after one move duration. Any pending reset is cancelled
	 * first so the delay restarts.
	 */
	private void resetAnimatorDelayed() {
		mRecyclerView.removeCallbacks(resetAnimatorTask);
		mRecyclerView.postOnAnimationDelayed(resetAnimatorTask, getResources().getInteger(R.integer.recycler_view_animate_move_duration));
	}

	/**
	 * Redraws the row at the adapter's thread position.
	 */
	private void refreshSelectedItem() {
		rebindItem(getCheckedPosition());
	}

	/**
	 * Re-renders the bodies of every raw row, not just visible ones, then scrolls to the first
	 * comment when a direct comment ID is set.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if (getThingAdapter() != null && !getThingAdapter().isEmpty2()) {
			List<Thing> adapterItems = new ArrayList<>();
			for (int i = 0, size = getThingAdapter().getThingsSize(); i < size; i++) {
				adapterItems.add(getThingAdapter().getRawThingAt(i));
			}
			renderThingBodies(adapterItems);
		}

        scrollToTopAfterLoad();
    }

	/**
	 * Writes the keys that restoreState reads. commentSort is saved by constant name so valueOf
	 * can restore it.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable("com.syrevo.android.reddit.CommentItemFragment.uriWithoutSort",
				uriWithoutSort);
		outState.putString("com.syrevo.android.reddit.CommentItemFragment.directCommentId",
                directCommentId);
		outState.putString("com.syrevo.android.reddit.CommentItemFragment.subreddit", subreddit);
		outState.putString("com.syrevo.android.reddit.CommentItemFragment.title", title);
		outState.putString("com.syrevo.android.reddit.CommentItemFragment.commentSortOption",
				commentSort.name());
		outState.putString("com.syrevo.android.reddit.CommentItemFragment.suggestedSort",
				suggestedSort);
	}

	/**
	 * The clicked view's tag is either a ThreadThing, which opens its permalink, or a
	 * CommentThing, which opens its thread by subreddit and link ID. The new fragment replaces the
	 * comments pane and keeps this title and both sorts.
	 */
	public void fullComments(View v) {
        Uri commentsUri;
        Object tag = v.getTag(R.id.TAG_VIEW_CLICK);
        if (tag instanceof ThreadThing) {
            commentsUri = RedditUrls.buildPathUri(((ThreadThing) tag).getPermalink());
        } else {
            CommentThing thing = (CommentThing) tag;
            commentsUri = RedditUrls.buildCommentsUri(thing.getSubreddit(), thing.getLinkId());
        }
		CommentItemFragment newFragment = CommentItemFragment.newInstanceWithSort(commentsUri, title, suggestedSort, commentSort);
        FragmentTransaction t = requireFragmentManager().beginTransaction();
        t.replace(R.id.comments_frame, newFragment, "comments");
        t.addToBackStack(PaneTransition.FROM_COMMENTS_OPEN_COMMENTS.name());
		t.commitAllowingStateLoss();
	}

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Distinguish on a top-level comment, when no direct comment ID is set, opens a second context
     * menu on the fragment's root view instead of acting at once. Other items go to the base
     * class.
     */
    @Override
	protected boolean onCommentMenuItem(MenuItem item) {
		if (item.getItemId() == R.id.menu_distinguish && !hasDirectCommentId() && contextComment.getIndentLevel() == 0) {
			// Show the distinguish choices in a separate context menu on the fragment's view.
			View threadInfo = getView();
			if (threadInfo != null) {
				// Posted instead of shown inside this callback. The flag set here tells
				// onCreateContextMenu to build the distinguish items.
				threadInfo.post(() -> {
					// By the time the post runs the fragment may be paused, and then no menu is
					// shown.
					if (!isResumed()) return;
					pendingDistinguishAction = DistinguishAction.DISTINGUISH;
					FragmentMenus.showContextMenuFor(this, getView());
				});
			}
			return true;
		} else {
			return super.onCommentMenuItem(item);
        }
    }

	private CommentListAdapter getCommentsAdapter() {
		return (CommentListAdapter) getThingAdapter();
    }
	
	/**
	 * Offset the current list selection by the displayed nav's height, if known. Otherwise
	 * approximate its height.
     */
	private void adjustCheckedCommentOffset(int position) {
		// Scrolls the newly selected row so its top ends up at top - navHeight +
		// navPlaceholderHeight. With top 500, nav 144 and placeholder 48, the offset is 404. Rows
		// that are missing or off-screen are only logged.
		if (getLayoutManager() == null) {
			return;
		}
		RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(position);
		// The holder is null when the row is not laid out, and then nothing scrolls.
		if (holder == null) {
			AppLog.debug("offsetCheckedComment: ViewHolder was null for RecyclerView adapter position %d", position);
		} else if (!holder.itemView.getLocalVisibleRect(new Rect())) {
			Rect rect = new Rect();
			holder.itemView.getGlobalVisibleRect(rect);
			AppLog.debug("offsetCheckedComment: itemView.globalVisibleRect was %s", rect);
		} else {

			// commentNavHeight is still 0 until a nav has been measured, so 48dp converted to
			// pixels is used instead.
			int top = holder.itemView.getTop();
			// Use the nav's height if known, otherwise assume a 48dp nav.
			int height = commentNavHeight <= 0 ? DimensionUtils.dpToPx(
					48.0f,
					getResources()
			) : commentNavHeight;
			((androidx.recyclerview.widget.ScrollOffsetLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, top - height + navPlaceholderHeight);
		}
	}

	/**
	 * Offset the previous list selection by the previously displayed nav's height
	 * minus the height of the nav placeholder.
	 */
	private void adjustUncheckedCommentOffset(int position) {
		// Scrolls the row it was given so its top moves by the nav height minus the placeholder.
		// With top 300, nav 144 and placeholder 48, the offset is 396.
		if (getLayoutManager() == null) {
			return;
		}
		RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(position);
		if (holder == null) {
			AppLog.debug("offsetUncheckedComment: ViewHolder was null for RecyclerView adapter position %d", position);
		} else if (!holder.itemView.getLocalVisibleRect(new Rect())) {
			Rect rect = new Rect();
			holder.itemView.getGlobalVisibleRect(rect);
			AppLog.debug("offsetUncheckedComment: itemView.globalVisibleRect was %s", rect);
		} else {

			// If the nav was never measured, height is -navPlaceholderHeight and the row moves up
			// by the placeholder.
			int top = holder.itemView.getTop();

			// The nav's height is measured in {@link #closeComment}.
			int height = commentNavHeight - navPlaceholderHeight;
			((androidx.recyclerview.widget.ScrollOffsetLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, top + height);
        }
    }

	/**
	 * Treats both null and "" as having no direct comment.
	 */
	private boolean hasDirectCommentId() {
		return !TextUtils.isEmpty(directCommentId);
	}

	/**
	 * Put newly loaded comments into the adapter, keeping the state of the existing thread header.
	 */
	private void mergeNewComments(List<Thing> l, CommentListAdapter adapter) {
		// Two paths. When the adapter holds only header rows, the header is replaced in place and
		// the comments from index numToDisplay - 1 are appended. Otherwise the whole list is
		// appended.
		int currentSize = adapter.getThingsSize();
		int numToDisplay = getCommentsLimit() + 1; // Include OP.
		int newSize = l.size();
		// Example with an offset of 2: numToDisplay is 3 and the current size is 2. A new list of
		// 10 inserts rows 0 and 1 and appends rows 2 to 9. This branch needs at least two new rows
		// for subList(0, 2).
		if (currentSize > 0 && currentSize < numToDisplay && newSize > 0) {
			// Carry the displayed header state over to the new thread.
			ThreadThing oldThread = (ThreadThing) adapter.getRawThingAt(0);
			ThreadThing newThread = (ThreadThing) l.get(0);
			// The shown header state is carried over only when the self text matches. The
			// comparison treats two nulls as equal.
			if (org.apache.commons.lang3.StringUtils.equals(newThread.getSelftext(), oldThread.getSelftext())) {
				newThread.copyFrom(oldThread);
			}

			// Remove all current items.
			for (int i = currentSize-1; i >= 0; i--)
				adapter.removeThingNotified(adapter.getRawThingAt(i));

			// Insert the new header items.
			adapter.insertThingsSilently(l.subList(0, 2), 0);
			// The two header rows were inserted silently, so they are reported as changed, not
			// inserted, starting at the thread position.
			adapter.notifyItemRangeChanged(adapter.getThreadPosition(), 2);

			// Add the rest.
			if (newSize >= numToDisplay)
				adapter.appendThings(l.subList(numToDisplay-1, newSize));
		} else {
			// An empty adapter, or one that already has comments, simply receives the whole list.
			adapter.appendThings(l);
		}

		Y(l);
    }

	private void scrollCommentRefresh(int childTop) {
		// Places the refresh circle one diameter above the header's bottom and lets it travel
		// swipeRefreshDistance from there. With childTop 168, diameter 40 and distance 64, it runs
		// from 128 to 192.
		int swipeRefreshOffset = childTop - swipeRefreshDiameter;
		int swipeRefreshEnd = swipeRefreshOffset+swipeRefreshDistance;
		getSwipeRefreshLayout().setProgressViewOffset(false, swipeRefreshOffset, swipeRefreshEnd);
	}

	/**
	 * Adapter index of the first comment row, which equals the number of header rows. It is used
	 * both as a header count and as an insertion point.
	 */
	private int getCommentsLimit() {
		return getCommentsAdapter().getCommentOffset();
	}

	/**
	 * The adapter's thread position. Several methods cast the row here to ThreadThing.
	 */
	private int getCheckedPosition() {
		return getCommentsAdapter().getThreadPosition();
	}

	/**
	 * Removes the error footer if one is showing. It does nothing without an adapter.
	 */
	private void clearPendingChangeListener() {
        ThingAdapter adapter = getCommentsAdapter();
        if (errorLoadingThing != null && adapter != null) {
            adapter.removeFooter(errorLoadingThing);
            errorLoadingThing = null;
        }
    }

    /**
     * Removes the progress footer if one is showing. It does nothing without an adapter.
     */
    private void clearPendingLoadListener() {
        ThingAdapter adapter = getCommentsAdapter();
        if (loadingIndicatorThing != null && adapter != null) {
            adapter.removeFooter(loadingIndicatorThing);
            loadingIndicatorThing = null;
        }
    }

    /**
     * Chooses the sort in priority order: the fragment's own sort, then the URL's sort query, then
     * the thread's suggested sort when that setting is on, then the saved default. The first
     * non-null result wins.
     */
    private void applySortFromUri(Uri uri, CommentSort sort, CommentSort localSort) {
		String sortQuery = uri.getQueryParameter("sort");

		// local sort has priority.

        CommentSort targetSort = localSort;
        if (targetSort == null) {
            // Then any query sort
            targetSort = CommentSort
                    .fromKey(sortQuery);
        }
        // The suggested sort is used only when the user setting allows it.
        if (targetSort == null && getSettings().isUseSuggestedSort() && sort != null) {
            // If no other indicator, use the remote sort
            targetSort = sort;
        }
        if (targetSort == null) {
            // If no other indicator, use the default sort
            targetSort = CommentSort.fromKey(AppSettings.getInstance()
                    .getCommentSort());
        }

        // sortQueryValue is stored even when it is null, so a later setSuggestedSort compares
        // against the URL actually loaded.
        commentSort = targetSort;
        sortQueryValue = sortQuery;

        // suggestedSort is overwritten only when a suggested sort was given.
        if (sort != null)
            suggestedSort = sort.getKey();
    }

    /**
     * Redraws the thread row after a configuration change so its layout matches the new
     * configuration.
     */
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if(isAdded())
			refreshSelectedItem();
	}

	public void moreActionsThread(View v) {
	}

    /**
     * Builds the distinguish menu, the thread header menu and the comment menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The root-view branch builds only the three distinguish items in group 19 and clears the
        // pending flag so later menus on the root view fall through.
        if (view == getView() && pendingDistinguishAction == DistinguishAction.DISTINGUISH) {
            pendingDistinguishAction = null;
			menu.add(19, R.id.menu_distinguish, 0, R.string.distinguish);
			menu.add(19, R.id.menu_distinguish_and_sticky, 0, R.string.distinguish_and_sticky);
			menu.add(19, R.id.menu_undistinguish, 0, R.string.undistinguish);
			return;
        } else if (view.getId() == R.id.thread_info_layout) {
            ThreadThing thread = (ThreadThing) view.getTag(R.id.TAG_VIEW_CLICK);
            boolean isSelf = thread.isSelf();
            boolean isAuthor = (thread.getAuthor().equalsIgnoreCase(getSettings().getUsername()));
            boolean loggedIn = getSettings().isLoggedIn();
            // Requires both being a moderator at all and being a moderator of this thread's
            // subreddit.
            boolean isMod = ModeratorCache.isModerator(getActivity()) && ModeratorCache.isModeratorOf(getActivity(), thread.getSubreddit());
			boolean hasUserProfile = thread.hasValidAuthor();

            // Replying is offered only when logged in. Locked and archived checks happen later, in
            // replyToThreadOp.
            if (loggedIn) {
                menu.add(4, R.id.menu_reply, 0, R.string.Reply);
            }
            if (isSelf) {
                if (isAuthor) {
                    menu.add(4, R.id.menu_edit, 0, R.string.edit);
                } else if (!TextUtils.isEmpty(thread.getSelftext())) {
                    menu.add(4, R.id.menu_view_markdown, 0, R.string.view_markdown);
                }
            }

            // Link share and copy apply only to link posts. Permalink items and a crosspost or
            // not-allowed entry are always added.
            SubMenu sm = menu.addSubMenu(getString(R.string.share_or_copy));
            if (!isSelf) {
                sm.add(4, R.id.menu_share_link, 0, R.string.share_link);
                sm.add(4, R.id.menu_copy_link, 0, R.string.copy_link);
            }
            sm.add(4, R.id.menu_share_comments_permalink, 0, R.string.share_comments_permalink);
            sm.add(4, R.id.menu_copy_comments_permalink, 0, R.string.copy_comments_permalink);

            if (thread.isCrosspostable()) {
                sm.add(4, R.id.menu_crosspost, 0, R.string.crosspost);
            } else {
                sm.add(4, R.id.menu_crosspost_not_allowed, 0, R.string.crosspost_not_allowed);
            }

            // Unsave appears for saved threads even when logged out, while Save requires being
            // logged in.
            if (thread.isSaved()) {
                menu.add(4, R.id.menu_unsave, 0, R.string.Unsave);
            } else if (loggedIn) {
                menu.add(4, R.id.menu_save, 0, R.string.Save);
            }

            if (thread.getCrosspostParentList() != null && !thread.getCrosspostParentList().isEmpty()) {
                menu.add(
                        4,
                        R.id.menu_view_crosspost_parent,
                        0,
                        getString(R.string.view_crosspost_parent_r, ((ThreadThing) thread.getCrosspostParentList().get(0)).getSubreddit()));
            }

            if (hasUserProfile)
                menu.add(4, R.id.menu_user_profile, 0,
						getString(R.string.user_profile, thread.getAuthor()));

            // Link posts get exactly one open item. The in-app item is used when the mode is
            // FORCE_EXTERNAL_ALWAYS, or when the URL is not forced external and the override or
            // either setting applies. Otherwise the browser item is used.
            if (!isSelf) {
                Uri url = thread.getPermalinkUri();
                ExternalBrowserMode target = thread.getDistinguishedKind();
                boolean openInApp =
                    !ExternalBrowserRules.shouldOpenExternally(url)
                        && (
                            target == ExternalBrowserMode.ALLOW_IN_APP_OVERRIDE
                                || getSettings().isOpenInAppEnabled()
                                    || getSettings().isOpenExternalEnabled()
                        );
                boolean forceExternal = target == ExternalBrowserMode.FORCE_EXTERNAL_ALWAYS;
                if (forceExternal || openInApp) {
                    menu.add(4, R.id.menu_open_link_in_app, 0, R.string.open_link_in_app);
                } else {
                    menu.add(4, R.id.menu_open_link_browser, 0, R.string.open_link_browser);
                }
            }

            // Gilding appears only for other users' threads with a valid author and gilding
            // allowed.
            if (!isAuthor && hasUserProfile && thread.isCanGild()) {
                menu.add(4, R.id.menu_gild_thing, 0, R.string.gild_thing);
            }

            // Authors get delete and their own NSFW and spoiler toggles. Non-authors who are
            // logged in get report instead.
            if (isAuthor) {
                menu.add(4, R.id.menu_delete, 0, R.string.delete);
                if (thread.isOver18()) {
                    menu.add(4, R.id.menu_unmark_nsfw, 0, R.string.unmark_nsfw);
                } else {
                    menu.add(4, R.id.menu_mark_nsfw, 0, R.string.mark_nsfw);
                }
                if (thread.isSpoiler()) {
                    menu.add(4, R.id.menu_unmark_spoiler, 0, R.string.unmark_spoiler);
                } else {
                    menu.add(4,
                            R.id.menu_mark_spoiler,
                            0,
                            R.string.mark_spoiler
                    );
                }
                // An author who is also a moderator gets the flair item in the moderator block, so
                // it is skipped here to avoid two menu_link_flair entries.
                if (!isMod) {
                    menu.add(4, R.id.menu_link_flair, 0, R.string.link_flair);
                }
                menu.add(
                        4,
                        R.id.menu_toggle_inbox_replies,
                        0,
                        R.string.toggle_inbox_replies
				);
            } else if (loggedIn) {
                menu.add(4, R.id.menu_report_post, 0, R.string.report_post);
            }

            if (isMod) {
                // Report reasons exist when either mod or user report lists are non-empty. The
                // report count is a Long that may be null, so it is checked before comparing.
                boolean hasReportReasons =
                        !thread.getModReports().isEmpty() || !thread.getUserReports().isEmpty();
                boolean hasUserReports = thread.getNumReports() != null
                        && thread.getNumReports() > 0L;
                if (isAuthor) {
                    menu.add(4, R.id.menu_distinguish, 0, R.string.mod_distinguish);
                }
                if (hasReportReasons) {
                    menu.add(4,
                            R.id.menu_view_report_reasons,
                            0,
                            R.string.mod_view_report_reasons
                    );
                }
                menu.add(4, R.id.menu_spam, 0, R.string.mod_spam);
                menu.add(4, R.id.menu_remove, 0, R.string.mod_remove);
                // Approve appears while nobody has approved the thread. Once approved, re-approve
                // appears only if reports remain.
                if (TextUtils.isEmpty(thread.getApprovedBy())) {
                    menu.add(
                            4,
                            R.id.menu_approve_link,
                            0,
                            R.string.mod_approve_link
                    );
                } else if (hasUserReports) {
                    menu.add(
                            4,
                            R.id.menu_reapprove_link,
                            0,
                            R.string.mod_reapprove_link
                    );
                }
                // Ignore is offered only when there are reasons to ignore. Unignore is offered
                // whenever reports are already ignored.
                if (!thread.isIgnoreReports() && hasReportReasons) {
                    menu.add(
                            4,
                            R.id.menu_ignore_reports,
                            0,
                            R.string.mod_ignore_reports
                    );
                } else if (thread.isIgnoreReports()) {
                    menu.add(
                            4,
                            R.id.menu_unignore_reports,
                            0,
                            R.string.mod_unignore_reports
                    );
                }
                // Archived threads get no lock toggle. Otherwise the item flips between lock and
                // unlock based on the thread's current state.
                if (!thread.isArchived()) {
                    menu.add(4,
                            (thread.isLocked())
                                    ? R.id.menu_unlock_post
                                    : R.id.menu_lock_post,
                            0,
                            (thread.isLocked())
                                    ? R.string.mod_unlock_post
                                    : R.string.mod_lock_post
                    );
                }
                // These are skipped for authors, because the author block above already added the
                // same item IDs.
                if (!isAuthor) {
                    if (thread.isOver18()) {
                        menu.add(4, R.id.menu_unmark_nsfw, 0, R.string.mod_unmark_nsfw);
                    } else {
                        menu.add(4, R.id.menu_mark_nsfw, 0, R.string.mod_mark_nsfw);
                    }
                    if (thread.isSpoiler()) {
                        menu.add(4,
                                R.id.menu_unmark_spoiler,
                                0,
                                R.string.mod_unmark_spoiler
                        );
                    } else {
                        menu.add(4,
                                R.id.menu_mark_spoiler,
                                0,
                                R.string.mod_mark_spoiler
                        );
                    }
                }
                // Every moderator gets flair, contest mode and a sticky toggle. Ban is added only
                // for another user's thread with a profile.
                menu.add(4, R.id.menu_link_flair, 0, R.string.mod_link_flair);
                if (!isAuthor && hasUserProfile)
                    menu.add(4, R.id.menu_ban_user, 0, R.string.mod_ban_user);
                menu.add(
                        4,
                        R.id.menu_contest_mode,
                        0,
                        R.string.mod_contest_mode
                );
                menu.add(4,
                        (thread.isStickied())
                                ? R.id.menu_unsticky_post
                                : R.id.menu_sticky_post,
                        0,
                        (thread.isStickied())
                                ? R.string.mod_unsticky_post
                                : R.string.mod_sticky_post
                );
            }
        } else if (view.getId() == R.id.more_actions) {
            // The comment "more actions" button builds the comment menu in group 5.
            onContextMenuCommentSetup(menu, view, 5);
		} else {
			super.onCreateContextMenu(menu, view, menuInfo);
		}
	}

	@Override
	public void openComments(View v) {
		// unimplemented
	}

	@Override
	public void hideThread(View v) {
		// unimplemented
	}

	@Override
	public void shareThread(View v) {
		// unimplemented
	}

	@Override
	public void saveThread(View v) {
		// unimplemented
	}

	/**
	 * Scans backward from the tapped row to the first comment and selects the nearest top-level
	 * row that scrollToSiblingComment accepts. It stops at the first match.
	 */
	public void prevComment(View v) {
		View rootView = findThingRootView(v);
		ViewParent parent = rootView.getParent();
		if (parent != mRecyclerView) {
			return;
		}

		// NO_POSITION means the row is being removed or not yet bound, so there is nothing to
		// navigate from.
		int start = mRecyclerView.getChildAdapterPosition(rootView);
		if (start == RecyclerView.NO_POSITION) {
			return;
		}
		int first = getCommentStartPosition();
		for (int i = start - 1; i >= first; i--) {
			if (scrollToSiblingComment(start, i, 0)) {
				// Hide the focus outline immediately.
                Drawable background = v.getBackground();
                if (background != null)
                    background.setVisible(false, false);
				break;
			}
		}
	}

	/**
	 * Selects the comment at {@code siblingPosition} if it has the given level, and scrolls it to
	 * where the comment at {@code currentPosition} is shown.
	 *
	 * @return whether the comment was selected
     */
    private boolean scrollToSiblingComment(int currentPosition, int siblingPosition, int level) {
        // Rejects rows at another level and rows where hasChildren() or isDeepLink() is true. It
        // then moves the selection, sets the animator's direction from the two positions, blocks
        // touches for the move duration, and scrolls the target to the current row's top so it
        // takes that row's place on screen.
        ThingAdapter adapter = getThingAdapter();
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (adapter == null || layoutManager == null)
            return false;
        CommentThing comment = (CommentThing) adapter.getThingAt(siblingPosition);

        // A null row or a row that fails these checks returns false, and the caller's loop tries
        // the next index.
        if (comment == null || comment.getIndentLevel() != level || comment.hasChildren() || comment.isDeepLink()) {
            return false;
        }
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(currentPosition);
        // Without a bound holder there is no top to align to. The list is redrawn and this index
        // is skipped.
        if (holder == null) {
            getThingAdapter().notifyDataSetChanged();
            return false;
        }

        clearSelection();
		selectThing(comment);
        CommentItemAnimator animator = (CommentItemAnimator) mRecyclerView.getItemAnimator();
        if (animator != null) {
            // TOWARD_NEXT for a later row, TOWARD_PREVIOUS for an earlier one, and NONE when both
            // positions are the same.
            if (siblingPosition > currentPosition) {
                animator.setDirection(CommentItemAnimator.AnimateDirection.TOWARD_NEXT);
            } else if (siblingPosition < currentPosition) {
                animator.setDirection(CommentItemAnimator.AnimateDirection.TOWARD_PREVIOUS);
            } else {
                animator.setDirection(CommentItemAnimator.AnimateDirection.NONE);
            }
            // The indent offset is set to the list's height and then cleared with the direction
            // after one move duration.
            animator.setIndentOffset(mRecyclerView.getHeight());
            resetAnimatorDelayed();
            // Taps during the move would land on rows that are shifting, so touches are blocked
            // until scheduleHighlightClear hides the blocker.
            mRecyclerViewTouchBlocker.setVisibility(View.VISIBLE);
            scheduleHighlightClear();
            // Asks the layout manager to run simple animations in the next layout, so the rebind
            // and scroll below animate.
            layoutManager.requestSimpleAnimationsInNextLayout();
			rebindItem(currentPosition);
        }
        ((androidx.recyclerview.widget.ScrollOffsetLayoutManager) layoutManager)
                .scrollToPositionWithOffset(siblingPosition, holder.itemView.getTop());
        return true;
    }

    /**
     * Scans forward to the last item for the next top-level row. A toast is shown when none
     * qualifies.
     */
    public void nextComment(View v) {
        ThingAdapter adapter = getThingAdapter();
        if (adapter == null)
			return;
        View rootView = findThingRootView(v);
        ViewParent parent = rootView.getParent();
        if (parent != mRecyclerView) {
            return;
        }

        int start = mRecyclerView.getChildAdapterPosition(rootView);
        if (start == RecyclerView.NO_POSITION)
            return;
        boolean success = false;
        // Uses getItemCount(), so footer rows are part of the scan range.
        int last = adapter.getItemCount();
        for (int i = start + 1; i < last; i++) {
            success = scrollToSiblingComment(start, i, 0);
            if (success) {
                // Hide the focus outline immediately.
                Drawable background = v.getBackground();
                if (background != null)
                    background.setVisible(false, false);
                break;
            }
        }
        if (!success) {
            Toast.makeText(getActivity(), R.string.no_more_comments, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * From a top-level comment this opens the full thread in a new fragment. Otherwise it scans
     * backward for the nearest row one level up.
     */
    public void parentComment(View v) {
        CommentThing comment = (CommentThing) v.getTag(R.id.TAG_VIEW_CLICK);
        if (comment.getIndentLevel() == 0) {
            // Go to the parent post
			CommentItemFragment newFragment = CommentItemFragment.newInstanceWithSort(
					RedditUrls.buildCommentsUri(comment.getSubreddit(), comment.getLinkId()),
					title,
					suggestedSort,
					commentSort
			);
            FragmentTransaction t = requireFragmentManager().beginTransaction();
            t.replace(R.id.comments_frame, newFragment, "comments");
            t.addToBackStack(PaneTransition.FROM_COMMENTS_OPEN_COMMENTS.name());
			t.commitAllowingStateLoss();
			return;
        }
		View rootView = findThingRootView(v);
		ViewParent parent = rootView.getParent();
		if (parent != mRecyclerView) {
			return;
		}

		int start = mRecyclerView.getChildAdapterPosition(rootView);
		int first = getCommentStartPosition();
		// For a comment at level 2, the scan looks for the nearest earlier level-1 row accepted by
		// scrollToSiblingComment.
		int parentLevel = comment.getIndentLevel() - 1;

        boolean success;
        for (int i = start - 1; i >= first; i--) {
            success = scrollToSiblingComment(start, i, parentLevel);
            if (success) {
                // Hide the focus outline immediately.
                Drawable background = v.getBackground();
                if (background != null)
                    background.setVisible(false, false);
                break;
            }
        }
    }

	/**
	 * Performs the same backward scan for a top-level row as prevComment.
	 */
	public void rootComment(View v) {
		View rootView = findThingRootView(v);
		ViewParent parent = rootView.getParent();
		if (parent != mRecyclerView) {
			return;
		}

		int start = mRecyclerView.getChildAdapterPosition(rootView);
		int first = getCommentStartPosition();

		boolean success;
		for (int i = start - 1; i >= first; i--) {
			success = scrollToSiblingComment(start, i, 0);
			if (success) {
				// Hide the focus outline immediately.
                Drawable background = v.getBackground();
                if (background != null)
                    background.setVisible(false, false);
				break;
			}
		}
	}

	/**
	 * Turns add and remove animations on for changes dispatched now. The posted
	 * StopChangeAnimationTask makes them instant again on the next message loop pass.
	 */
	private void beginCommentAnimation() {
		if (mRecyclerView.getItemAnimator() != null) {
			CommentItemAnimator animator = (CommentItemAnimator) mRecyclerView.getItemAnimator();
			if (animator != null) {
				animator.setInstantRemove(false);
				animator.setInstantAdd(false);

			}
			// Any earlier stop task is cancelled so only one is pending.
			mRecyclerView.removeCallbacks(stopChangeAnimationTask);
			mRecyclerView.post(stopChangeAnimationTask);
		}
	}
	
	/**
	 * Turns change animations on until the posted StopMoveAnimationTask sets them back to instant.
	 */
	private void beginChangeAnimation() {
		if (mRecyclerView.getItemAnimator() != null) {
			((CommentItemAnimator) mRecyclerView.getItemAnimator()).setInstantChange(false);
			mRecyclerView.removeCallbacks(stopMoveAnimationTask);
			mRecyclerView.post(stopMoveAnimationTask);
		}
	}

	/**
	 * Hides the touch blocker after one move duration. Any pending hide is cancelled first, so the
	 * delay restarts with each navigation.
	 */
	private void scheduleHighlightClear() {
		mRecyclerView.removeCallbacks(hideTouchBlockerTask);
		mRecyclerView.postDelayed(
				hideTouchBlockerTask,
				getResources().getInteger(R.integer.recycler_view_animate_move_duration)
		);
	}
	
	/**
	 * The adapter's index of the first comment row, used as the lower bound for backward scans.
	 */
	private int getCommentStartPosition() {
		return getCommentsAdapter().getFirstCommentPosition();
	}

	/**
	 * Reloads the comments with the current sort.
	 */
	private void reloadCommentsWithSort() {
		// Reloads from the sorted URI without changing the stored list URI. Callers set
		// sortChanged first so showNewThings keeps the header.
		loadThingsFromUri(commentSort.applyToUri(getThreadUri()), false);
	}

	/**
	 * Sets the list URI to the thread URI with the current sort.
	 */
	private void reloadCommentsForSort() {
		// Sets the list URI to the sorted thread URI, which also updates subreddit, the comment ID
		// and the action bar through setThreadUri.
		setThreadUri(commentSort.applyToUri(getThreadUri()));
	}

	/**
	 * Shown after a sort-driven reload and gives the new sort's label.
	 */
	@Override
	protected void showPageNumber() {
		Toast.makeText(getActivity(), commentSort.getLabelRes(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * With a placeholder header and an adapter, shows the header and a dummy section header at
	 * once, marks loading, and starts only the comments load. Otherwise the base class loads.
	 */
	@Override
	protected void loadInitialThings() {
		ThingAdapter adapter = getCommentsAdapter();
        if (threadHeaderThing == null || adapter == null) {
			super.loadInitialThings();
        } else {
            // These two rows fill the header slots that mergeNewComments later replaces.
            List<Thing> placeholderThings = new ArrayList<>(2);
            placeholderThings.add(threadHeaderThing);
            placeholderThings.add(new CommentSectionHeaderDummyThing(threadHeaderThing));

            adapter.appendThings(placeholderThings);
			Y(placeholderThings);
			setLoadingIndicator(true);
			startCommentsLoader();
        }
    }

    /**
     * Reads the URI, title and both sort arguments written by newInstanceWithSort, resolves the
     * sort, then sets the list URI with that sort applied.
     */
    @Override
    protected void loadThreadArgs(Bundle args, Bundle savedInstanceState) {
		// The sort is stripped before the URI is stored, so uriWithoutSort never carries one.
		Uri uri = RedditUrls.stripSort((Uri) args.getParcelable("com.syrevo.android.reddit.ThingItemFragment.KEY_URI"));
		setUriWithoutSort(uri);
		title = args.getString("com.syrevo.android.reddit.CommentItemFragment.title");
		AppLog.tagged(LOG_TAG2).debug("title = %s", title);

		// suggestedSort is stored as a key, so fromKey converts it.
		CommentSort sort = CommentSort.fromKey(BundleArgs.getString(args,
				"com.syrevo.android.reddit.CommentItemFragment.suggestedSort", null));
		// The local sort is stored as a constant name. EnumUtils.getEnum returns null for a
		// missing or unknown name instead of throwing.
		CommentSort localSort = org.apache.commons.lang3.EnumUtils.getEnum(CommentSort.class, BundleArgs.getString(
				args,
				"com.syrevo.android.reddit.CommentItemFragment.commentSortOption", null));

		applySortFromUri(uri, sort, localSort);
		reloadCommentsForSort();
	}

	protected void updateIfCurrentItem(int newItem) {

		if (mRecyclerView.getItemAnimator() != null) {
			adjustUncheckedCommentOffset(newItem);
        }
	}

    /**
	 * Watches for layout changes in the header containing the sort controls.
	 * 
	 * @see #updateNavPlaceholder(int)
	 */
	private class HeaderLayoutChangeListener implements View.OnLayoutChangeListener {

		/**
		 * Only top or bottom changes matter, and the new height bottom - top is passed on. Nothing
		 * happens once the view is gone.
		 */
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			if (getView() != null) {
				if (top != oldTop || bottom != oldBottom) {
					updateNavPlaceholder(bottom - top);
				}
			}
		}
	}

	/**
	 * Updates the nav placeholder from the current header height.
     */
	private class HeaderHeightTask implements Runnable {

		@Override
		public void run() {
			// isAdded is checked because this posted task can run after the fragment has detached.
			if (isAdded() && getMainActivity().getAppBarLayout() != null) {
				int height = getMainActivity().getAppBarLayout().getHeight();
				updateNavPlaceholder(height);
			}
		}
	}
	
	/**
	 * The same header height both offsets the header row and positions the refresh circle.
	 */
	private void updateNavPlaceholder(int height) {

		resetCommentPosition(height);

		// Fix the swipe refresh circle to the top of the header.
		scrollCommentRefresh(height);

	}
	
	private void resetCommentPosition(int navbarHeight) {
		// Row 0 is redrawn so the new offset stored in the album store is applied.
		commentLoadingListener.setTopOffset(navbarHeight);
		getCommentsAdapter().notifyItemChanged(0);
	}
	
	/**
	 * Resets the animator's move direction.
	 */
	private class ResetAnimatorTask implements Runnable {
		/**
		 * Clears the direction set by scrollToSiblingComment so later animations do not slide.
		 */
		@Override
		public void run() {
			if (mRecyclerView != null) {
				CommentItemAnimator animator = (CommentItemAnimator) mRecyclerView.getItemAnimator();
				if (animator != null) {
					animator.setDirection(CommentItemAnimator.AnimateDirection.NONE);
				}
			}
		}
	}

	/**
	 * Turns off the animator's add and remove animations.
	 */
	private class StopChangeAnimationTask implements Runnable {

		/**
		 * Makes adds and removes instant again after beginCommentAnimation's single frame.
		 */
		@Override
		public void run() {
			if (mRecyclerView != null) {
				CommentItemAnimator animator = (CommentItemAnimator) mRecyclerView.getItemAnimator();
				if (animator != null) {
					animator.setInstantRemove(true);
					animator.setInstantAdd(true);
				}
			}
		}
	}
	
	/**
	 * Turns off the animator's change animations.
	 */
	private class StopMoveAnimationTask implements Runnable {

		/**
		 * Makes changes instant again after beginChangeAnimation's single frame.
		 */
		@Override
		public void run() {
			if (mRecyclerView != null) {
				if (mRecyclerView.getItemAnimator() != null) {
					((CommentItemAnimator) mRecyclerView.getItemAnimator()).setInstantChange(true);
				}
			}
		}
	}

	/**
	 * Scrolls the first comment to just below the action bar when nothing past the header is selected.
	 */
	private class ScrollToSelectedTask implements Runnable {

		/**
		 * Runs only when the fragment is attached, more than one row exists, and nothing or only
		 * row 0 is selected. It places the first comment just below the action bar's height.
		 */
		@Override
		public void run() {
			boolean headerSelected = getCommentsAdapter().getSelectedPosition() == RecyclerView.NO_POSITION
					|| getCommentsAdapter().getSelectedPosition() == 0;
			if (isAdded() && getThingAdapter().getThingsSize() > 1 && headerSelected) {
				ActionBar aBar = getAppCompatActivity().getSupportActionBar();
				if (aBar != null && getLayoutManager() instanceof androidx.recyclerview.widget.ScrollOffsetLayoutManager) {
					final int currentThreadHeaderHeight = aBar.getHeight();
					((androidx.recyclerview.widget.ScrollOffsetLayoutManager) getLayoutManager())
							.scrollToPositionWithOffset(getCommentStartPosition(), currentThreadHeaderHeight);
				}
			}
		}

	}

	/**
	 * No-op, so no scroll listener loads further pages.
	 */
	protected void setupInfiniteScroll() {
		// Comment threads do not use infinite scrolling.
	}

	/**
	 * A new album store is made each time views are set up, and the previous one is released in
	 * onDestroyView.
	 */
	protected void setupAdapterListeners() {
		commentLoadingListener = new ImageAlbumStore();
		ThingAdapter adapter = getThingAdapter();
		if (adapter != null) {
			adapter.setAlbumStore(commentLoadingListener);
		}
	}

	/**
	 * Hides the tab layout only when it sits in the app bar, always hides the spinner, then
	 * remeasures the header after layout.
	 */
	@Override
	public void setupToolbarViews(TabLayout tabLayout, Spinner spinner) {
		MainActivity activity = getMainActivity();
		if (activity != null) {
			if (tabLayout.getParent() == activity.getAppBarLayout())
				tabLayout.setVisibility(View.GONE);
			spinner.setVisibility(View.GONE);
			refreshHeaderLayout();
		}
	}

	/**
	 * Posted so the app bar height is read after the current layout pass. Any earlier pending
	 * measurement is cancelled.
	 */
	private void refreshHeaderLayout() {
		View v = getView();
		if (v != null) {
			v.removeCallbacks(headerHeightTask);
			v.post(headerHeightTask);
		}
	}

    /**
     * Acts only when the thread row is bound. If the expand button is showing, its click handler
     * runs; otherwise the self text is expanded directly.
     */
    public void expandSelftextOfSelected() {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(
                getCheckedPosition());
        if (holder instanceof ThreadRowViewHolder) {
            ThreadRowViewHolder threadHolder = (ThreadRowViewHolder) holder;
            if (threadHolder.stubBinding != null) {
                if (threadHolder.stubBinding.binding.expandSelftextButtonContainer.getVisibility() ==
                        View.VISIBLE) {
					threadHolder.stubBinding.binding.expandSelftextButtonContainer.callOnClick();
                } else {
                    expandThreadSelftext(threadHolder);
                }
            }
        }
    }

    public void collapseSelftextOfSelected() {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(
                getCheckedPosition());
        if (holder instanceof ThreadRowViewHolder) {
            ThreadRowViewHolder threadHolder = (ThreadRowViewHolder) holder;
            if (threadHolder.stubBinding != null) {
                hideThreadSelftext(threadHolder);
            }
        }
    }

    /**
     * Toggles the header's sortLocked flag and redraws the header.
     */
    public void onClickOpSelftext() {
        ThreadThing thing = (ThreadThing) getThingAdapter().getRawThingAt(0);
        thing.setSortLocked(!thing.isSortLocked());
        rebindThing(thing);
    }

    /**
     * Marks the header loaded so the spoiler overlay is no longer drawn.
     */
    public void onClickOpSelftextSpoilerOverlay() {
        ThreadThing thing = (ThreadThing) getThingAdapter().getRawThingAt(0);
        thing.setLoaded(true);
        rebindThing(thing);
    }

    private void expandThreadSelftext(ThreadRowViewHolder holder) {
        holder.stubBinding.expandSelftext();
        View view = holder.itemView;
        // The row is redrawn 700 ms after expanding, not at once.
        mRecyclerView.postDelayed(() -> rebindVotedView(view), 700L);
    }

    private void hideThreadSelftext(ThreadRowViewHolder holder) {
        holder.stubBinding.collapseSelftext();
        rebindVotedView(holder.itemView);
    }

	/**
	 * The reference is cleared whether or not the popup was showing.
	 */
	private void dismissHeaderPopup() {
		if (headerPopupWindow != null && headerPopupWindow.isShowing())
			headerPopupWindow.dismiss();
		headerPopupWindow = null;
	}

	/**
	 * Ignored once detached. Both checkboxes save their setting before acting on it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isAdded()) {
			return;
		}
		final int viewId = buttonView.getId();

		if (viewId == R.id.use_suggested_sort) {
			AppSettings settings = getSettings();
			settings.setUseSuggestedSort(isChecked);
			settings.saveUseSuggestedSort();
			CommentSort suggestedSort = CommentSort
					.fromKey(this.suggestedSort);
			// Nothing changes when the thread has no known suggested sort.
			if (suggestedSort != null) {
                // When unchecked, newSort equals commentSort, so that path only redraws the row
                // below the thread to update its separator line.
                final CommentSort newSort = isChecked ? suggestedSort : commentSort;
                if (newSort != commentSort) {
					commentSort = newSort;
                    sortChanged = true;
                    reloadCommentsWithSort();
                    dismissHeaderPopup();
                } else {
                    // Update row separator line.
                    rebindItem(getCheckedPosition() + 1);
                }
            }

		} else if (viewId == R.id.collapse_child_comments) {
			if (isChecked) {
				// Destroying the "more" loader drops any in-flight result before the top level is
				// collapsed.
				androidx.loader.app.LoaderManager.getInstance(this)
						.destroyLoader(CommentItemFragment.MORE_LOADER_ID);
				getCommentsAdapter().collapseAllTopLevel();
			} else {
				clearSelection();
				getCommentsAdapter().expandAllChildren();
			}

			AppSettings settings = getSettings();
			settings.setCollapseChildComments(isChecked);
			settings.saveCollapseChildComments();
		}

	}

	/**
	 * Copies the saved flag onto the matching row and redraws the thread row. The matched row is
	 * cast to ThreadThing.
	 */
	@Subscribe
	public void onSaveThread(ThreadWrapperAlt event) {
		// Save new state to the contained thing.
		ThreadThing thing = (ThreadThing) findThingById(event.t.getId());
		if (thing != null) {
			thing.setSaved(event.t.isSaved());
			refreshSelectedItem();
		}
	}

	/**
	 * Marks the matching thread row visited and redraws the thread row.
	 */
	@Subscribe
	public void onVisit(ThreadItem event) {
		ThreadThing thing = (ThreadThing) findThingById(event.t.getId());
		if (thing != null) {
			thing.setVisited(true);
			refreshSelectedItem();
		}
	}

	/**
	 * Shows a share dialog for the comment's permalink.
	 */
	@Override
	protected void openPermalink(CommentThing c) {
		ShareLinkDialogFragment.newCommentPermalink(c)
				.show(getParentFragmentManager(), "permalink");
	}

	/**
	 * Clears the selection, shows the row's loading state, and restarts the MORE loader with the
	 * row. Restarting means only one "more" load runs at a time.
	 */
	private void loadMoreChildren(CommentThing comment) {
		clearSelection();

		comment.setLoadingMore(true);
		getThingAdapter().notifyItemChanged(getThingAdapter().positionOfThing(comment));

		Bundle args = new Bundle();
		args.putParcelable("com.syrevo.android.reddit.CommentItemFragment.more_thing",
				comment);
		androidx.loader.app.LoaderManager.getInstance(this)
				.restartLoader(MORE_LOADER_ID, args, this);
	}

	/**
	 * Builds a URI from the header's permalink and the comment's link ID without its kind prefix,
	 * then replaces this fragment's own container with a new comments fragment.
	 */
	private void openDeepComments(CommentThing comment) {
		int closestThreadAncestorIndex = 0;
		ThreadThing threadHeader = (ThreadThing) getThingAdapter().getRawThingAt(
                closestThreadAncestorIndex);
		Uri contextUri = RedditUrls.buildPathWithId(threadHeader.getPermalink(),
				ThingIds.stripKindPrefix(comment.getLinkId()));
		CommentItemFragment newFragment = CommentItemFragment.newInstanceWithSort(
				contextUri,
				null,
				suggestedSort,
				commentSort);
		FragmentTransaction t = requireFragmentManager().beginTransaction();
		t.replace(getId(), newFragment, "comments");
		t.addToBackStack(PaneTransition.FROM_COMMENTS_OPEN_DEEP_COMMENTS.name());
		t.commitAllowingStateLoss();
	}

	/**
	 * Marks the thread visited and records it in history. Earlier browser entries are popped from
	 * the back stack before the link opens.
	 */
	private void openThreadLink(ThreadThing thing) {
		thing.setVisited(true);
		UriHistoryManager.insertAsync(thing.getUrl(), subreddit, thing.getId(), thing.isOver18());
		// popBackStackImmediate returns true while it finds a matching entry, so the loop pops
		// every one.
		if (getActivity() instanceof MainActivity) {
			// Remove earlier browser entries from the back stack.
			while (getActivity().getSupportFragmentManager().popBackStackImmediate(PaneTransition.FROM_COMMENTS_OPEN_BROWSER.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
			}
		}
		// A non-empty destination override URL is opened with the plain URL as fallback. Otherwise
		// the plain URL is opened with no fallback.
		String url = thing.getUrlOverriddenByDest();
		String fallbackUrl;
		if (!TextUtils.isEmpty(url)) {
			fallbackUrl = thing.getUrl();
		} else {
			url = thing.getUrl();
			fallbackUrl = null;
		}
		LinkHandler.openLink(url, fallbackUrl, thing.getDistinguishedKind(), thing.getPermalink(), thing.getTitle(),
				thing.isOver18(), AdFilter.fromName(thing.getWhitelistStatus()), getFragmentManager(), getActivity(),
				PaneTransition.FROM_COMMENTS_OPEN_BROWSER);
	}

	/**
	 * The first matching flag decides the action: collapsed, removed, saved, deep link, then
	 * has-children. Only a plain comment becomes the selection.
	 */
	private void onCommentClicked(int position) {
		CommentListAdapter adapter = getCommentsAdapter();
		if (adapter == null) {
			return;
		}
        Thing thing = adapter.getThingAt(position);
        if (thing instanceof CommentThing) {
            CommentThing comment = (CommentThing) thing;
            if (comment.isCollapsed()) {
                hideIndentableChildren(comment);
            } else if (comment.isRemoved()) {
                removeThing(comment);
            } else if (comment.isSaved()) {
                // The collapsed-children row ("+N comments") shows the children it stands for again.
                adapter.hideChildren(comment);
            } else if (comment.isDeepLink()) {
                openDeepComments(comment);
            } else if (comment.hasChildren()) {
				loadMoreChildren(comment);
            } else {
                // The old thread position is captured so that, if selection moved, both the old
                // and new rows are redrawn.
                int checked = getCheckedPosition();
                selectThing(thing);
                if (checked != getCheckedPosition()) {
                    if (checked != RecyclerView.NO_POSITION) {
                        // Trigger the now unchecked view to update its bg.
                        adapter.notifyItemChanged(checked);
                    }
                    adapter.notifyItemChanged(position);
					// Offset, animation and expansion run only when the selection actually
					// changed.
					adjustCheckedCommentOffset(position);
					beginChangeAnimation();

					// Expands the actions and nav rows over the move duration, and only when
					// animations are enabled and the row is bound.
					if (getSettings().isAnimationsEnabled()) {
						RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
						if (holder instanceof CommentListItemViewHolder) {
							int duration = getResources().getInteger(R.integer.recycler_view_animate_move_duration);
							CommentListItemViewHolder commentHolder = (CommentListItemViewHolder) holder;
                            AnimationUtils2.expand(
                                    commentHolder.commentActions,
                                    duration
                            );
                            AnimationUtils2.expand(
                                    commentHolder.commentNav,
                                    duration
                            );
						}
					}

					// The nav height is measured after the next layout, once, if it is still
					// unknown.
					if (commentNavHeight == 0) {
						// Try to load the nav height if we need it.
						mRecyclerView.post(() -> {
							if (mRecyclerView == null) return;
							updateNavHeight(position);
						});
                    }
                }

                // The clicked comment's body is rendered even when the selection did not change.
                renderThingBodies(Collections.singletonList(thing));
            }
        }
    }

	/**
	 * A zero height means the nav was not laid out yet and is ignored.
	 */
	private void updateNavHeight(int position) {
		RecyclerView.ViewHolder commentHolder = mRecyclerView.findViewHolderForLayoutPosition(position);
		if (commentHolder instanceof CommentListItemViewHolder) {
			int height = ((CommentListItemViewHolder) commentHolder).commentNav.getHeight();
			if (height > 0)
				commentNavHeight = height;
		}
	}

	/**
	 * Copies the data into a new list before handling it. With no adapter, the loader is destroyed
	 * and the result dropped.
	 */
	@Override
	public void onLoadFinished(androidx.loader.content.Loader<List<Thing>> loader, List<Thing> data) {
		List<Thing> items = null;
		if (data != null)
			items = new ArrayList<Thing>((List<Thing>) data);

        final int loaderId = loader.getId();
		CommentListAdapter adapter = getCommentsAdapter();
		if (adapter == null) {
			androidx.loader.app.LoaderManager.getInstance(this)
					.destroyLoader(loaderId);
			return;
		}

        switch (loaderId) {
            // The thread path removes the progress footer, restores collapsed state and passes the
            // result to the base class. It stops on null or empty results before onThreadLoaded.
            case THREAD_LOADER_ID:
                clearPendingLoadListener();
                adapter.restoreCollapsedState();
                super.onLoadFinished(loader, items);
                if (items == null) {
                    break;
                }

                clearPendingChangeListener();
                if (items.isEmpty()) {
                    break;
                }
                onThreadLoaded(items);
                break;

            // A successful comments load is merged and clears the error footer. A null result
            // shows a toast and a single retry footer.
            case COMMENTS_LOADER_ID:
                if (items != null) {
                    mergeNewComments(items, adapter);
                    clearPendingChangeListener();
                } else {
                    Toast.makeText(
                            getActivity(),
                            R.string.error_loading_toast,
                            Toast.LENGTH_LONG
                    ).show();

                    if (errorLoadingThing == null) {
                        adapter.addFooter(errorLoadingThing = new CommentsErrorFooterItem(this));
                    }
                }

                // The rest runs on both outcomes, so the progress footer is always removed.
                clearPendingLoadListener();
                adapter.restoreCollapsedState();
                super.onLoadFinished(loader, data);

                if (items != null && !items.isEmpty()) {
                    onThreadLoaded(items);
                }
                break;

			// A "more" loader is destroyed after each result, so the next request starts fresh and
			// the result is delivered once.
			case MORE_LOADER_ID:
				if (items != null) {
					onMoreCommentsLoaded(
							(MoreCommentsLoader) loader,
							items
					);
				}
				androidx.loader.app.LoaderManager.getInstance(this).destroyLoader(loaderId);
				break;

			// A thing-info loader is also destroyed after use.
			case THING_INFO_LOADER_ID:
				if (items != null && !items.isEmpty()) {
					onThingInfoLoaded(items);
                }
                androidx.loader.app.LoaderManager.getInstance(this).destroyLoader(loaderId);
                break;
        }
    }

	/**
	 * Called when the thread has loaded. Updates the title and sort, and reloads if the sort changed.
	 */
	private void onThreadLoaded(List<Thing> items) {
		// Row 0 must be the thread. Its title and subreddit update the action bar.
		ThreadThing t = (ThreadThing) items.get(0);
		// A single-item view of the list, the thread only, passed to SynccitVisitedPostTask.
		List<Thing> contextThing = items.subList(0, 1);
		title = t.getTitle();
		subreddit = t.getSubreddit();
		updateActionBar();

		// If a different sort is suggested, change sort and reload.
		CommentSort oldCommentSort = commentSort;
		// A new suggested sort may switch commentSort inside setSuggestedSort. The change is
		// detected by comparing with the saved old value.
		if (!org.apache.commons.lang3.StringUtils.equals(suggestedSort, t.getSuggestedSort())) {
			setSuggestedSort(t.getSuggestedSort());
		}
		// A changed sort triggers a reload with sortChanged set, and the loading indicator is
		// hidden. Otherwise the list is redrawn and the loaded thread is announced.
		if (oldCommentSort != commentSort) {
			sortChanged = true;
			reloadCommentsWithSort();
			setLoadingIndicator(false);

		} else {
			getCommentsAdapter().notifyDataSetChanged();
			EventBus.getDefault()
					.post(new ThreadWrapper(t));
			if (getSettings().isSynccitEnabled()) {
				TaskExecutors.executeOnSingle(
						new SynccitVisitedPostTask(contextThing, getThingAdapter()));
			}
			scrollToTopAfterLoad();
		}
	}

	/**
	 * Called when fresh info for an edited thread or comment is loaded.
	 */
	private void onThingInfoLoaded(List<Thing> items) {
		// Copies only the body text and its HTML onto the row with the same ID, resets its
		// rendered state, and re-renders it. Items of a different kind, or with no match, are
		// ignored.
		Thing item = items.get(0);
		Thing replacedItem = findThingById(item.getId());

		if (replacedItem instanceof ThreadThing && item instanceof ThreadThing) {
			((ThreadThing) replacedItem).setSelftext(((ThreadThing) item).getSelftext());
			((ThreadThing) replacedItem).setSelftextHtml(((ThreadThing) item).getSelftextHtml());
			((ThreadThing) replacedItem).onRendered(null);
		} else if (replacedItem instanceof CommentThing && item instanceof CommentThing) {
			((CommentThing) replacedItem).setBody(((CommentThing) item).getBody());
			((CommentThing) replacedItem).setBodyHtml(((CommentThing) item).getRawBodyHtml());
			((CommentThing) replacedItem).onRendered(null);
		} else {
			return;
		}
		renderThingBodies(Collections.singletonList(replacedItem));
	}

	@Subscribe
	public void onLinkFlairChanged(FlairChangedEvent event) {
		// Set new state to the contained thing.
		ThreadThing thing = (ThreadThing) findThingById(ThingIds.stripKindPrefix(event.thingName));
		if (thing != null) {
			thing.setLinkFlairText(event.flairText);
			refreshSelectedItem();
		}
	}

	/**
	 * Always records the new key. commentSort changes only when suggested sort is enabled, the
	 * URL's sort does not already match the current one, and the key resolves to a different sort.
	 */
	private void setSuggestedSort(String newSuggestedSort) {
		suggestedSort = newSuggestedSort;
		final AppSettings settings = getSettings();
		if (!settings.isUseSuggestedSort()) {
			return;
		}
		// A null or unknown sortQueryValue resolves to null. It then equals commentSort only if
		// commentSort is also null.
		CommentSort sortQueryParam = CommentSort
				.fromKey(sortQueryValue);
		// Keep the sort given in the url
		if (sortQueryParam == commentSort) {
			return;
		}
		CommentSort newSort = CommentSort
				.fromKey(newSuggestedSort);
		// A null or unknown key leaves the sort unchanged.
		if (newSort != null && newSort != commentSort) {
			commentSort = newSort;
		}
	}

	/**
	 * Replaces the "more" row with the loaded comments at the same raw index. New comments are
	 * hidden when the "more" row was inside a hidden subtree, and otherwise they are inserted
	 * visibly and collapsed or expanded by setting.
	 */
	private void onMoreCommentsLoaded(MoreCommentsLoader loader, List<Thing> items) {
		ThingAdapter adapter = getThingAdapter();
		if (adapter == null) return;
		clearSelection();

        CommentThing itemToReplace = loader.getMoreThing();
		// Remove "more comments" item.
		int itemIndex = adapter.positionOfThing(itemToReplace);
		// Both indexes are taken before removal. itemIndex is the visible position and is
		// NO_POSITION when the row was hidden; replacementPos is the raw index used for insertion.
		int replacementPos = adapter.indexOfRaw(itemToReplace);
		adapter.removeThingNotified(itemToReplace);

		// An empty result only removes the row and shows a toast if the fragment is visible.
		if (items.isEmpty()) {
			if (isVisible()) {
				Toast.makeText(getActivity(), R.string.no_more_comments, Toast.LENGTH_SHORT).show();
			}
		} else {
			// A "more" row missing from the raw list leaves nowhere to insert.
			if (replacementPos == RecyclerView.NO_POSITION)
				return;
			if (itemIndex == RecyclerView.NO_POSITION) {
				for (Thing t : items) {
					if (t instanceof IndentableThing) {
						((IndentableThing) t).setHidden(true);
					}
				}
			}
			// Insert new items where the "more comments" item was
			adapter.insertThingsSilently(items, replacementPos);
            // Hidden insertions stay silent. Visible ones are reported at the visible index, then
            // rendered.
            if (itemIndex != RecyclerView.NO_POSITION) {
                adapter.notifyItemRangeInserted(
                        itemIndex,
                        items.size()
                );

				renderThingBodies(items);
				if (getSettings().isCollapseChildComments()) {
					final int numThings = items.size();
					// Walks the inserted range backward so collapsing a thread does not shift rows
					// not yet visited. Only level-0 comments are collapsed.
					for (int i=replacementPos + numThings - 1; i>=replacementPos; i--) {
						Thing thing = adapter.getRawThingAt(i);
						if (thing instanceof CommentThing && ((CommentThing) thing).getIndentLevel() == 0) {
							((CommentListAdapter) adapter).collapseThread((CommentThing) thing);
						}
					}
				} else {
					// Otherwise the children of the first inserted row are expanded.
					adapter.expandChildren((CommentThing) adapter.getRawThingAt(replacementPos));
				}
            }
		}
	}

	/**
	 * Scrolls the adapter's selected match to sit just below the action bar, using an offset of 0
	 * without an action bar. It shows a toast when there is no selection.
	 */
	private void scrollToFoundComment() {
		CommentListAdapter adapter = getCommentsAdapter();
		boolean found = adapter.hasSelection();
		if (found) {
			androidx.recyclerview.widget.ScrollOffsetLayoutManager layoutManager = (androidx.recyclerview.widget.ScrollOffsetLayoutManager) getLayoutManager();
			if (layoutManager != null) {
				ActionBar aBar = getAppCompatActivity().getSupportActionBar();
				int h = aBar != null ? aBar.getHeight() : 0;
				layoutManager.scrollToPositionWithOffset(adapter.getSelectedPosition(), h);
			}
		} else {
			Toast.makeText(getActivity(), R.string.find_comment_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Reacts only to the comment sort spinner. It skips the spinner's first callback, saves the
	 * chosen sort as the default, and reloads only if the sort changed.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.comment_sort_spinner) {
			if (!spinnerInitialized) {
				// Ignore the selection the Spinner reports when it is first set up.
				spinnerInitialized = true;
				return;
			}
			if (!isAdded()) {
				return;
			}
			// Entries of comment_sort_spinner_values must be CommentSort constant names in
			// spinner order; valueOf throws IllegalArgumentException otherwise.
			CommentSort newSort = CommentSort
					.valueOf(getResources().getStringArray(R.array.comment_sort_spinner_values)[position]);
			AppSettings settings = getSettings();
			// The default is saved even when the selection equals the current sort.
			settings.setCommentSort(newSort.getKey());
			settings.saveCommentSort();
			if (commentSort != newSort) {
				commentSort = newSort;
                sortChanged = true;
                reloadCommentsWithSort();
            }
            dismissHeaderPopup();
        }
    }

    /**
     * Checks in order: logged in, archived comment, locked comment, locked thread. Moderators of
     * the subreddit skip both lock checks. Then it opens the reply dialog quoting the selected
     * text in v.
     */
    public void reply(View v) {
		if (!getSettings().isLoggedIn()) {
			// Not logged in
			showLoginRequired(R.string.reply_requires_login);
			return;
		}

		CommentThing replyToThing = (CommentThing) v.getTag(R.id.TAG_VIEW_CLICK);
		if (replyToThing.isArchived()) {
			Toast.makeText(
					getActivity(),
					R.string.error_commenting_archived_toast,
					Toast.LENGTH_LONG
			).show();
		} else if (replyToThing.isLocked2() && !ModeratorCache.isModeratorOf(getContext(), subreddit)) {
			Toast.makeText(
					getActivity(),
					R.string.error_commenting_locked_comment_toast,
					Toast.LENGTH_LONG
			).show();
		} else if (((ThreadThing) getThingAdapter().getRawThingAt(0)).isLocked() && !ModeratorCache.isModeratorOf(getContext(), subreddit)) {
			Toast.makeText(
					getActivity(),
					R.string.error_commenting_locked_thread_toast,
					Toast.LENGTH_LONG
			).show();
		} else {
			// The tapped view's tag must be the CommentThing being replied to.
			ReplyDialogFragment2.newCommentReplyInstance(replyToThing, getSelectedText(v))
					.show(getParentFragmentManager(), "reply");
        }
    }

	/**
	 * Checks in order: rows loaded, logged in, archived, then locked unless a moderator. Then it
	 * opens the thread reply dialog.
	 */
	public void replyToThreadOp(View v) {
		if (getThingAdapter() == null || getThingAdapter().isEmpty2()) {
			Toast.makeText(getActivity(), R.string.comments_not_loaded_yet, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!getSettings().isLoggedIn()) {
			showLoginRequired(R.string.comment_requires_login);
			return;
		}

		ThreadThing thing = (ThreadThing) getThingAdapter().getRawThingAt(0);
		if (thing.isArchived()) {
			Toast.makeText(
					getActivity(),
					R.string.error_commenting_archived_toast,
					Toast.LENGTH_LONG
			).show();
		} else if (thing.isLocked() && !ModeratorCache.isModeratorOf(getContext(), subreddit)) {
			Toast.makeText(
					getActivity(),
					R.string.error_commenting_locked_thread_toast,
					Toast.LENGTH_LONG
			).show();
		} else {
			// Without a view, quote from the thread item's view.
			View quoteView = v == null && getLayoutManager() != null
					? getLayoutManager().findViewByPosition(getCheckedPosition()) : v;
			// With a null v, the quote comes from the view at the thread position, or from null if
			// there is no layout manager.
			ReplyDialogFragment2.newThreadReplyInstance(thing, getSelectedText(quoteView))
					.show(getParentFragmentManager(), "reply");
		}
	}

	/**
	 * An edited thread is refetched through the thing-info loader. An edited comment has its body
	 * copied onto the matching row and re-rendered in place.
	 */
	@Subscribe
	public void onEdit(AlreDex event) {
		Thing thing = event.thing;
		if (thing instanceof ThreadThing) {
			startThreadLoader();
		} else if (thing instanceof CommentThing) {
			CommentThing t = (CommentThing) findThingById(thing.getId());
			if (t != null) {
				t.onRendered(null);
				t.setBody(((CommentThing) event.thing).getBody());
				t.setBodyHtml(((CommentThing) event.thing).getRawBodyHtml());
				renderThingBodies(Collections.singletonList(t));
			}
		}
    }

    /**
     * Requests fresh info for the header. The id and the kind "t3" are joined by onCreateLoader
     * into a fullname.
     */
    private void startThreadLoader() {
		ThreadThing t = (ThreadThing) getThingAdapter().getRawThingAt(0);
        Bundle args = new Bundle();
		args.putParcelable(
				"com.syrevo.android.reddit.ThingItemFragment.KEY_URI", RedditUrls.buildPathUri(t.getPermalink()));
		args.putString("com.syrevo.android.reddit.CommentItemFragment.thing_id", t.getId());
		args.putString("com.syrevo.android.reddit.CommentItemFragment.kind", "t3");
        androidx.loader.app.LoaderManager.getInstance(this)
                .restartLoader(THING_INFO_LOADER_ID, args, this);
    }

	/**
	 * Inserts a new reply only when rows exist. Replies to the thread go in at the first comment
	 * index with level 0; other replies go under the row whose name matches the reply's link ID.
	 */
	@Subscribe
	public void onReply(CommentAlreDex event) {
		int position = getThingAdapter().getThingsSize();
		if (position > 0) {
			CommentThing newComment = event.comment;
			// Compares the thread row's name with the new comment's link ID to decide whether this
			// is a top-level reply.
			boolean replyingToThread = getThingAdapter().getThingAt(getCheckedPosition()).getName().equals(
					newComment.getLinkId());
			if (replyingToThread) {
				newComment.setIndentLevel(0);
				getThingAdapter().addThing(newComment, getCommentsLimit());
			} else {
				// If no row matches, the reply falls back to the first comment index at level 0.
				int startInsertPosition = getCommentsLimit();
				int level = 0;
				// Insert below the parent, one level deeper.
				for (int i = 0; i < position; i++) {
					Thing t = getThingAdapter().getRawThingAt(i);
					if (t.getName().equals(newComment.getLinkId())) {
						startInsertPosition = i + 1;
						// A match at index 0 is the thread itself and keeps level 0. For a parent
						// at raw index 7 with level 1, the reply goes in at 8 with level 2.
						if (i != 0) {
							level = ((IndentableThing) t).getIndentLevel() + 1;
						}
						break;
					}
				}
				newComment.setIndentLevel(level);
				getThingAdapter().addThing(newComment, startInsertPosition);
			}
			renderThingBodies(Collections.singletonList(newComment));
		}
	}

	@Override
	public void hideComment(View v) {
		super.hideComment(v);

		// Animates the rows removed by hiding for one frame.
		beginCommentAnimation();
	}

	/**
	 * Only rows that are direct children of the list are handled.
	 */
	@Override
	public void onListItemClick(View v) {
		View rootView = findThingRootView(v);
		ViewParent parent = rootView.getParent();
		if (parent != mRecyclerView) {
			return;
		}
		int position = mRecyclerView.getChildAdapterPosition(rootView);
		onCommentClicked(position);
	}

	/**
	 * Returns the canonical form of the current list URI.
	 */
	public Uri getBaseUri() {
		return RedditUrls.canonicalize(getThingUri());
	}

	@Override
	protected Uri getRefreshUri() {
		return getThingUri();
	}

	@Override
	public String getSubreddit() {
		return subreddit;
	}

	/**
	 * After saving, a ThreadWrapperAlt event is posted. onSaveThread subscribes to this event
	 * type.
	 */
	@Override
	protected void toggleSaveThread(ThreadThing thing) {
		super.toggleSaveThread(thing);
		EventBus.getDefault()
				.post(new ThreadWrapperAlt(thing));
	}

	/**
	 * Submits the distinguish request and shows a toast for the three distinguish items. It posts
	 * a DistinguishThingEvent with "moderator" for distinguish and with null for undistinguish.
	 * Any other item returns false and posts nothing.
	 */
	protected boolean handleDistinguishItem(MenuItem item) {
		EventBus bus;
		DistinguishThingEvent event;
		if (item.getItemId() == R.id.menu_distinguish) {
			TaskExecutors.executeOnPool(new DistinguishRequest(DistinguishRequest.DistinguishType.YES,
					contextComment.getName(), false, requireActivity()));
			Toast.makeText(getActivity(), R.string.distinguished, Toast.LENGTH_SHORT).show();
			bus = EventBus.getDefault();
			event = new DistinguishThingEvent(contextComment, "moderator");
		} else if (item.getItemId() == R.id.menu_distinguish_and_sticky) {
			TaskExecutors.executeOnPool(new DistinguishRequest(DistinguishRequest.DistinguishType.YES,
					contextComment.getName(), true, requireActivity()));
			Toast.makeText(getActivity(), R.string.distinguished_and_stickied, Toast.LENGTH_SHORT).show();
			bus = EventBus.getDefault();
			event = new DistinguishThingEvent(contextComment, "moderator");
		} else {
			if (item.getItemId() != R.id.menu_undistinguish) {
				return false;
			}
			TaskExecutors.executeOnPool(new DistinguishRequest(DistinguishRequest.DistinguishType.NO,
					contextComment.getName(), false, requireActivity()));
			Toast.makeText(getActivity(), R.string.undistinguished, Toast.LENGTH_SHORT).show();
			bus = EventBus.getDefault();
			event = new DistinguishThingEvent(contextComment, null);
		}
		bus.post(event);
		return true;
	}

	private void updateActionBar() {
		AppCompatActivity activity = getAppCompatActivity();
		if (activity == null) {
			return;
		}
		// Only the pane that is current sets the shared action bar's title and subtitle.
		if (isCurrentPane()) {
			ActionBar bar = activity.getSupportActionBar();
			if (bar != null) {
				bar.setTitle(getTitle());
				bar.setSubtitle(getSubtitle());
			}
		}
	}

	/**
	 * Only when a direct comment ID is set and nothing or only row 0 is selected. The scroll is
	 * posted so it runs after the pending layout.
	 */
	private void scrollToTopAfterLoad() {
		boolean headerSelected = getCommentsAdapter().getSelectedPosition() == RecyclerView.NO_POSITION
				|| getCommentsAdapter().getSelectedPosition() == 0;
		if (isAdded() && headerSelected && hasDirectCommentId()) {
			mRecyclerView.removeCallbacks(scrollToSelectedTask);
			mRecyclerView.post(scrollToSelectedTask);
		}
	}

}
