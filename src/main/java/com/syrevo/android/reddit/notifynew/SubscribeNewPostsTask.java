/*
 * Background task that sends every cached, non-blacklisted subreddit, with the current push token
 * and provider, to NotifyApiClient.subscribeOnly, and shows an error toast when that does not
 * succeed. It holds the context weakly and reads the token and provider from its own PushManager
 * each time they are needed.
 */
package com.syrevo.android.reddit.notifynew;

import android.content.Context;
import android.widget.Toast;

import app.async.ManagedTask;
import app.util.ToastUtils;
import push.PushManager;
import push.PushType;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;

class SubscribeNewPostsTask extends ManagedTask<Void, Void, Boolean> {

	SubscribeNewPostsTask(Context context) {
		contextRef = new WeakReference<>(context);
		tokenStore = new PushManager(context);
	}
	
	private final WeakReference<Context> contextRef;
	private final PushManager tokenStore;

	private PushType getPushProvider() {
		return tokenStore.getPushType();
	}
	
	/**
	 * Falls back to the application context when the weak reference has been cleared, so the cache
	 * can still be loaded after the caller is gone.
	 */
	private String[] getSubscribedSubreddits() {
		Context context = contextRef.get();
		if (context == null) {
			context = RedditIsFunApplication.getAppContext();
		}
		return NewPostSubscriptionCache.getSubscribedSubreddits(context);
	}

	private String getPushToken() {
		return tokenStore.getToken();
	}

	@Override
	protected Boolean doInBackground2(Void... params) {
		String token = getPushToken();
		PushType pushType = getPushProvider();
		
		// Without both a token and a provider nothing is sent and the result is false.
		if (token == null || pushType == null) {
			return false;
		}
		
		String[] subreddits = getSubscribedSubreddits();
		
		// A null array (no cursor from the provider) or an empty list also yields false.
		if (subreddits == null || subreddits.length <= 0) {
			return false;
		}
		
		NotifyApiClient client = new NotifyApiClient();
		return client.subscribeOnly(subreddits, token, pushType);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (!Boolean.TRUE.equals(result)) {
			Context context = contextRef.get();
			int message;
			// The token and provider are read again to pick the message: if either is missing the
			// toast shows the missing-token text, otherwise the generic subscribe error.
			if (getPushToken() == null || getPushProvider() == null) {
				message = R.string.error_missing_push_token;
			} else {
				message = R.string.error_subscribing_new_post_notifications;
			}
			ToastUtils.showToast(context, message, Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onCancelled(Boolean result) {
		super.onCancelled(result);
		// A null result counts as failure here too, so a cancelled run shows the same toasts as a
		// failed one.
		if (Boolean.FALSE.equals(result) || result == null) {
			Context context;
			int message;
			if (getPushToken() == null || getPushProvider() == null) {
				context = contextRef.get();
				message =  R.string.error_missing_push_token;
			} else {
				context = contextRef.get();
				message = R.string.error_subscribing_new_post_notifications;
			}
			ToastUtils.showToast(context, message, Toast.LENGTH_LONG);
		}
	}
}
