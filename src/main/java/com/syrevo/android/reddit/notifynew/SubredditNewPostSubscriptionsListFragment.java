/*
 * Lists new-post notification subscriptions from the subscriptions content URI, loaded by a cursor
 * loader sorted case-insensitively by subreddit. Each row shows the subreddit name; a blacklisted
 * row also shows a reason and sets the name in italics. Adding a subscription starts from the
 * options menu, which opens a subreddit picker. The choice comes back as a LinkTarget event on
 * EventBus, which this fragment receives only between onStart and onStop, and then starts a
 * notification-permission request through NewPostSubscriptionCache. Removal starts when the
 * hosting activity forwards unsubscribe(View), and a dialog asks for confirmation.
 */
package com.syrevo.android.reddit.notifynew;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.syrevo.android.redditdonation.R;

import app.binding.SubscriptionListItemBinding;
import app.multi2.LinkTarget;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import loader.ExecutorCursorLoader;
import app.picker.PickContext;
import app.picker.PickSubredditFragment;
import app.util.KeyboardUtils;
import app.util.MenuUtils;
import app.util.RedditUrls;

public class SubredditNewPostSubscriptionsListFragment extends ListFragment
		implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Both the callback and the launcher are created as field initializers, during construction,
	 * and onPickReddits passes this same callback instance back alongside the launcher.
	 */
	private final NewPostSubscriptionCache.PermissionResultCallback pickRedditsContract =
			new NewPostSubscriptionCache.PermissionResultCallback();
	private final ActivityResultLauncher<String> pickRedditsLauncher =
			NewPostSubscriptionCache.registerPermissionLauncher(this, pickRedditsContract);

	private CursorAdapter adapter;

	/**
	 * Only "high_traffic" has its own message; any other code gets the unknown-reason text.
	 * Callers pass a non-null code.
	 */
	private String blacklistReasonText(String reasonCode) {
		int stringId;
		if ("high_traffic".equals(reasonCode)) {
			stringId = R.string.new_post_notification_blacklist_reason_high_traffic;
		} else {
			stringId = R.string.new_post_notification_blacklist_reason_unknown;
		}
		return getString(stringId);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop means picker events are handled only while
		// the fragment is started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MenuUtils.addMenuProvider(this, new MenuCallback());
		
		// The adapter must exist before initLoader, because a loader that already holds data can
		// call onLoadFinished at once, and that method uses the adapter.
		initAdapter();
		
		LoaderManager.getInstance(this).initLoader(0, null, this);

		setEmptyText(getString(R.string.noSubredditNewPostSubscriptions));
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor hands back the old cursor without closing it, which leaves closing to the
		// loader that owns it.
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}

	@Subscribe
	public void onPickReddits(LinkTarget lt) {
		FragmentActivity activity = getActivity();
		// Events with any other pick context are ignored, as are events that arrive once the
		// fragment has no activity.
		if (activity != null
				&& lt.target == PickContext.ADD_PUSH_SUBSCRIPTION) {
			KeyboardUtils.hideFragmentKeyboard(this);
			String subreddit = RedditUrls.getSubredditName(lt.uri);
			NewPostSubscriptionCache.requestNotificationPermission(pickRedditsLauncher, pickRedditsContract, subreddit, activity);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		// The projection order is relied on by bindView, which reads subreddit at index 1 and
		// blacklistreasoncode at index 2. Reordering these columns would show the wrong values.
		return new ExecutorCursorLoader(requireActivity(), SubscriptionsContract.getContentUri(),
				new String[]{"_id", "subreddit", "blacklistreasoncode", "enabled", "lastnotifiedtime"},
				null, null,
				"subreddit COLLATE NOCASE ASC");
	}

	private void initAdapter() {
		adapter = new CursorAdapter(getActivity(), null, 0) {
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				String subreddit = cursor.getString(1);
				String blacklistReasonCode = cursor.getString(2);

				// newView stores the binding in the tag, so a recycled row needs no view lookups.
				SubscriptionListItemBinding binding = (SubscriptionListItemBinding) view.getTag(R.id.TAG_HOLDER);

				String subredditName = getString(R.string.r_subreddit, subreddit);
				binding.subreddit.setText(subredditName);
				// A null reason code means the subreddit is not blacklisted, so the reason line is
				// hidden and the normal typeface is restored for the recycled row.
				if (blacklistReasonCode == null) {
					binding.blacklistReason.setVisibility(View.GONE);
					binding.subreddit.setTypeface(null, Typeface.NORMAL);
				} else {
					binding.blacklistReason.setVisibility(View.VISIBLE);
					binding.blacklistReason.setText(blacklistReasonText(blacklistReasonCode));
					binding.subreddit.setTypeface(null, Typeface.ITALIC);
				}
			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				SubscriptionListItemBinding binding = SubscriptionListItemBinding.inflate(LayoutInflater.from(context), parent, false);
				binding.getRoot().setTag(R.id.TAG_HOLDER, binding);
				return binding.getRoot();
			}
		};
		setListAdapter(adapter);
	}

	public void unsubscribe(View v) {
		// v is a view inside a list row. getPositionForView finds that row, and getItemAtPosition
		// returns the adapter's cursor moved to it.
		int dataPosition = getListView().getPositionForView(v);
		Cursor cursor = (Cursor) getListView().getItemAtPosition(dataPosition);
		// The name is read right away because the cursor is shared and can move or be swapped
		// before the dialog is answered.
		String subreddit = cursor.getString(cursor.getColumnIndexOrThrow("subreddit"));
		SubredditNewPostSubscriptionsListFragment fragment = this;
		new AlertDialog.Builder(requireContext())
				.setTitle(R.string.unsubscribe_subreddit_new_post_notification_title)
				.setMessage(getString(R.string.unsubscribe_subreddit_new_post_notification_question, subreddit))
				.setPositiveButton(R.string.yes, (dialog, which) -> fragment.unsubscribeSubreddit(subreddit, dialog, which))
				.setNegativeButton(R.string.no, null)
				.show();
	}

	private void unsubscribeSubreddit(String subreddit, DialogInterface dialog, int which) {
		// The removal itself is handed to NewPostSubscriptionCache, using the fragment's current
		// context.
		NewPostSubscriptionCache.unsubscribe(subreddit, getContext());
	}

	private class MenuCallback implements MenuProvider {
		@Override
		public boolean onMenuItemSelected(MenuItem menuItem) {
			// The picker is tagged ADD_PUSH_SUBSCRIPTION, the same target that onPickReddits
			// filters on, so its selection reaches this fragment.
			if (menuItem.getItemId() == R.id.menu_add) {
				PickSubredditFragment.newInstance(PickContext.ADD_PUSH_SUBSCRIPTION)
						.show(getParentFragmentManager(), "add_subscription");
				return true;
			}
			return false;
		}

		@Override
		public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
			menuInflater.inflate(R.menu.subreddit_new_post_subscriptions, menu);
		}
	}
}
