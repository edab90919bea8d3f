/*
 * Keeps an in-memory, lowercased copy of the subreddit new-post subscription rows from the content
 * provider and drives subscribing and unsubscribing. Changes are written to the provider first,
 * then the cache is patched or rebuilt from a fresh query, so the provider stays the source of
 * truth. The two static collections start null and are filled lazily by loadCache on first read.
 * Rows with a blacklist reason go into blacklistReasons instead of the subscribed set. Subscribing
 * may first pass through the POST_NOTIFICATIONS permission flow, where PermissionResultCallback
 * carries the subreddit across to the result, and it ends by sending the whole subscribed list to
 * the server or by starting push registration.
 */
package com.syrevo.android.reddit.notifynew;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.account.AppSettings;
import app.picker.PickSubredditFragment;
import app.util.TaskExecutors;
import push.PushManager;

import com.syrevo.android.reddit.settings.NotificationSettingsFragment;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class NewPostSubscriptionCache {
	
	/**
	 * Lowercased names of subscribed subreddits that have no blacklist reason; null until the
	 * first load, and replaced wholesale by populateCache.
	 */
	private static CopyOnWriteArraySet<String> subscribedSubreddits;
	/**
	 * Maps a lowercased subreddit name to its blacklist reason code; built alongside
	 * subscribedSubreddits.
	 */
	private static ConcurrentHashMap<String, String> blacklistReasons;
	
	/**
	 * When the cache was never loaded, reloading from the provider picks up the row that subscribe
	 * has just inserted, so no separate add is needed.
	 */
	private static void addToSubscribed(String subreddit, Context context) {
		if (subscribedSubreddits != null) {
			subscribedSubreddits.add(subreddit.toLowerCase(Locale.ENGLISH));
		} else {
			loadCache(context);
		}
	}
	
	/**
	 * Stores the reason on the provider row, then moves the subreddit from the subscribed set into
	 * the blacklist map, so isSubscribed reports false at once.
	 */
	static void setBlacklistReason(String subreddit, String blacklistReasonCode, Context context) {
		ContentValues values = new ContentValues();
		values.put("blacklistreasoncode", blacklistReasonCode);
		context.getContentResolver().update(SubscriptionsContract.getContentUri(), values, "subreddit=?", new String[] {subreddit});
		if (blacklistReasons == null) {
			loadCache(context);
		}
		// The provider update uses the name as given, but cache keys are lowercased to match
		// populateCache.
		subreddit = subreddit.toLowerCase(Locale.ENGLISH);
		blacklistReasons.put(subreddit, blacklistReasonCode);
		subscribedSubreddits.remove(subreddit);
	}
	
	/**
	 * Below Android 13 (TIRAMISU) notifications need no runtime permission, so the subreddit is
	 * subscribed immediately. Otherwise the callback is primed with the activity and subreddit
	 * before any request, so the result handler knows what to subscribe.
	 */
	public static void requestNotificationPermission(
			final ActivityResultLauncher<String> permissionLauncher,
			final PermissionResultCallback callback,
			String subreddit,
			Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
				|| ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
			subscribe(subreddit, activity);
		} else {
			// Request optional permission
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
				callback.setContext(activity);
				callback.setSubreddit(subreddit);
				// The dialog's button only launches the request; the subscription itself happens
				// in PermissionResultCallback when the grant arrives.
				NotificationSettingsFragment.showPermissionRationaleDialog(activity, (dialog, whichButton) -> requestPermission(permissionLauncher, dialog, whichButton));
			} else {
				// Show permission request now
				AppSettings.getInstance().setPostNotificationsPermissionRequested(true);
				AppSettings.getInstance().save();
				callback.setContext(activity);
				callback.setSubreddit(subreddit);
				permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
			}
		}
	}
	
	private static void deleteSubscription(String subreddit, Context context) {
		context.getContentResolver().delete(SubscriptionsContract.getContentUri(), "subreddit=?", new String[] {subreddit});
	}
	
	/**
	 * Drops rows that never got a subscribedsuccesstime from markSubscribedSuccess, then rebuilds
	 * the cache from the rows that remain.
	 */
	static void deleteUnsuccessfulSubscriptions(Context context) {
		context.getContentResolver().delete(SubscriptionsContract.getContentUri(), "subscribedsuccesstime IS NULL", null);
		loadCache(context);
	}
	
	/**
	 * Returns a snapshot array of the cached names, or null when the provider query yields no
	 * cursor and the cache stays unloaded.
	 */
	static String[] getSubscribedSubreddits(Context context) {
		if (subscribedSubreddits == null) {
			loadCache(context);
			if (subscribedSubreddits == null) {
				return null;
			}
		}
		
		return subscribedSubreddits.toArray(new String[0]);
	}
	
	static boolean hasSubscriptions(Context context) {
		if (subscribedSubreddits == null) {
			loadCache(context);
		}
		return subscribedSubreddits != null && !subscribedSubreddits.isEmpty();
	}
	
	/**
	 * Matching ignores case: 'AskReddit' and 'askreddit' both hit the entry 'askreddit'.
	 * Blacklisted subreddits report false.
	 */
	public static boolean isSubscribed(String subreddit, Context context) {
		if (subscribedSubreddits == null) {
			loadCache(context);
		}
		return (subscribedSubreddits != null && subscribedSubreddits.contains(subreddit.toLowerCase(Locale.ENGLISH)));
	}
	
	private static void requestPermission(
			ActivityResultLauncher permissionLauncher, DialogInterface dialog, int whichButton) {
		permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
	}
	
	private static Cursor queryAllSubscriptions(Context context) {
		return context.getContentResolver().query(
				SubscriptionsContract.getContentUri(),
				new String[] { "subreddit", "blacklistreasoncode" },
				/* where */ null,
				/* whereArgs */ null,
				/* sortOrder */ null);
	}
	
	/**
	 * Leaves both collections untouched when the provider returns a null cursor, so callers still
	 * check for null afterwards.
	 */
	private static void loadCache(Context context) {
		// Query for all subscriptions and load all subscriptions into memory for quick checks
		Cursor cursor = queryAllSubscriptions(context);
		if (cursor != null) {
			try {
				populateCache(cursor);
			} finally {
				cursor.close();
			}
		}
	}
	
	/**
	 * Stamps the row with the current time; deleteUnsuccessfulSubscriptions keeps only rows that
	 * carry this stamp.
	 */
	static void markSubscribedSuccess(String subreddit, Context context) {
		ContentValues values = new ContentValues();
		values.put("subscribedsuccesstime", System.currentTimeMillis());
		context.getContentResolver().update(SubscriptionsContract.getContentUri(), values, "subreddit=?", new String[] {subreddit});
	}
	
	/**
	 * Registers the permission result launcher into the calling fragment and returns the launcher
	 * @param fragment the fragment to register the launcher with
	 * @return launcher that can be used to request the permission
	 */
	public static ActivityResultLauncher<String> registerPermissionLauncher(Fragment fragment, PermissionResultCallback callback) {
		// registerForActivityResult has to run while the fragment is still being created; AndroidX
		// throws IllegalStateException if it is called later.
		return fragment.registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), callback);
	}
	
	/**
	 * Builds fresh collections on every call, so entries deleted from the provider disappear from
	 * the cache. Example: rows (AskReddit, null) and (pics, some code) give the set {askreddit}
	 * and the map {pics → that code}. An empty-string reason counts as no reason.
	 */
	private static void populateCache(Cursor cursor) {
		subscribedSubreddits = new CopyOnWriteArraySet<>();
		blacklistReasons = new ConcurrentHashMap<>();
		ArrayList<String> list = new ArrayList<>();
		int idxSubreddit = cursor.getColumnIndex("subreddit");
		int idxBlacklistReason = cursor.getColumnIndex("blacklistreasoncode");
		while (cursor.moveToNext()) {
			String subreddit = cursor.getString(idxSubreddit).toLowerCase(Locale.ENGLISH);
			String blacklistReason = cursor.getString(idxBlacklistReason);
			if (TextUtils.isEmpty(blacklistReason)) {
				list.add(subreddit);
			} else {
				blacklistReasons.put(subreddit, blacklistReason);
			}
		}
		// Subscribed names are gathered in a list and added with one addAll, because each single
		// add to a CopyOnWriteArraySet copies its backing array.
		subscribedSubreddits.addAll(list);
	}
	
	/**
	 * Inserts a tracking row with subscribedtime and enabled=1 but no subscribedsuccesstime, so
	 * the row counts as pending until markSubscribedSuccess runs.
	 */
	private static void subscribe(String subreddit, Context context) {
		if (TextUtils.isEmpty(subreddit)) {
			return;
		}

		// Create a row to track this subscription request
		ContentValues values = new ContentValues();
		values.put("subreddit", subreddit);
		values.put("subscribedtime", System.currentTimeMillis());
		values.put("enabled", 1);
		context.getContentResolver().insert(SubscriptionsContract.getContentUri(), values);
		addToSubscribed(subreddit, context); // add to cache only after it is inserted into db

		// If a token is already held, the full subscribed list is sent now; otherwise only push
		// registration is started here.
		PushManager pushManager = new PushManager(context);
		if (pushManager.getToken() != null) {
			runSubscribeTask(context);
		} else {
			pushManager.register();
		}
		
		PickSubredditFragment.postRefreshEvent();
	}
	
	public static void runSubscribeTask(Context context) {
		TaskExecutors.executeOnSingle(new SubscribeNewPostsTask(context));
	}
	
	/**
	 * Runs the subscribe request on the calling thread and blocks the caller until it finishes.
	 */
	static void subscribeSync(Context context) {
		new SubscribeNewPostsTask(context).doInBackground2();
	}
	
	/**
	 * Acts only when a token exists: it unregisters through PushManager, then asks the server in
	 * the background to drop that token.
	 */
	public static void uploadPendingToken(Context context) {
		PushManager pushManager = new PushManager(context);
		String token = pushManager.getToken();
		if (token != null) {
			pushManager.unregister();
			TaskExecutors.executeOnSingle(new UpdatePushTokenTask(token, pushManager.getPushType()));
		}
	}
	
	/**
	 * Rebuilds the cache straight from a new cursor, so hasSubscriptions below sees the state
	 * after the delete without another query.
	 */
	public static void unsubscribe(String subreddit, Context context) {
		if (TextUtils.isEmpty(subreddit)) {
			return;
		}

		deleteSubscription(subreddit, context);
		// Clear the cache and reload it
		Cursor cursor = queryAllSubscriptions(context);
		if (cursor != null) {
			try {
				populateCache(cursor);
				// Resubscribe the remaining subreddits, or drop the token if none are left
				if (hasSubscriptions(context)) {
					runSubscribeTask(context);
				} else {
					uploadPendingToken(context);
				}
				PickSubredditFragment.postRefreshEvent();
			} finally {
				cursor.close();
			}
		}
	}
	
	/**
	 * Same delete and reload as unsubscribe, but without contacting the server or touching the
	 * push token.
	 */
	static void removeAndReload(String subreddit, Context context) {
		deleteSubscription(subreddit, context);
		// Clear the cache and reload it
		Cursor cursor = queryAllSubscriptions(context);
		if (cursor != null) {
			try {
				populateCache(cursor);
				PickSubredditFragment.postRefreshEvent();
			} finally {
				cursor.close();
			}
		}
	}
	
	/**
	 * Carries the subreddit and context from requestNotificationPermission to the permission
	 * result. The context is held weakly, so the registered callback does not keep an activity
	 * reachable.
	 */
	public static class PermissionResultCallback implements ActivityResultCallback<Boolean> {
		private WeakReference<Context> contextRef;
		private String subreddit;
		
		@Override
		public void onActivityResult(Boolean isGranted) {
			Context context;
			if (contextRef != null) {
				context = contextRef.get();
			} else {
				context = null;
			}
			// If no context was set, or it has been collected, the result is dropped and nothing
			// is subscribed.
			if (context == null) {
				return;
			}
			if (Boolean.TRUE.equals(isGranted)) {
				if (!TextUtils.isEmpty(subreddit)) {
					subscribe(subreddit, context);
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				final Context dialogContext = context;
				new AlertDialog.Builder(context)
						.setMessage(R.string.error_missing_permission_subscribe_new_post_notifications)
						.setPositiveButton(R.string.settings, (dialog, whichButton) -> openNotificationSettings(dialogContext, dialog, whichButton))
						.setNegativeButton(R.string.cancel, null)
						.show();
			}
		}
		
		private static void openNotificationSettings(Context context, DialogInterface dialog, int whichButton) {
			context.startActivity(NotificationSettingsFragment.createAppNotificationSettingsIntent());
		}
		
		public void setContext(Context context) {
			contextRef = new WeakReference<>(context);
		}
		
		public void setSubreddit(String subreddit) {
			this.subreddit = subreddit;
		}
	}
}
