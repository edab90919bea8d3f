/*
 * Lazily created singleton PushProvider backed by Firebase Cloud Messaging that keeps the current
 * token in memory. register asks Firebase for a token only when none is held; once it arrives, the
 * token is stored and notifications are refreshed off the main thread. fetchToken returns the
 * stored value, which stays null until the fetch succeeds. unregister deletes the Firebase token
 * and unregisters it with NewPostNotifier in the background, and clears the stored token if it
 * matches.
 */
package com.syrevo.android.reddit.notifynew.fcm;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import app.async.ManagedTask;
import app.util.AppLogger;
import app.util.TaskExecutors;
import push.PushProvider;
import push.PushType;

import com.syrevo.android.reddit.notifynew.NewPostNotifier;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.TimeUnit;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Tasks;

/**
 * Push token provider backed by Firebase Cloud Messaging.
 */
public class NewPostFirebaseTokens implements PushProvider {
	
	@Keep
	public static synchronized NewPostFirebaseTokens getInstance() {
		if (instance == null) {
			instance = new NewPostFirebaseTokens();
		}
		return instance;
	}
	
	private static NewPostFirebaseTokens instance;
	
	@Override
	public PushType getPushType() {
		return PushType.FIREBASE;
	}
	
	@Override
	public boolean isSupported(Context context) {
		// 0 is ConnectionResult.SUCCESS, so only a fully available Play services install counts as
		// supported.
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
	}
	
	@Override
	public synchronized void register(Context context) {
		if (!TextUtils.isEmpty(token)) {
			return;
		}
		FirebaseMessaging.getInstance().getToken()
						.addOnSuccessListener((newToken) -> {
							// Set asynchronously, so fetchToken returns null until the fetch
							// succeeds. The refresh that follows must not run on the main thread.
							token = newToken;
							// Avoid running the task body on the main thread
							if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
								TaskExecutors.executeOnSingle(new ClearLocalSubscriptionsTask());
							} else {
								new ClearLocalSubscriptionsTask().doInBackground2();
							}
						});
	}
	
	@Override
	public synchronized void unregister(String pushToken, Context context) {
		// The stored token is cleared at once, while the Firebase delete and the unregister
		// through NewPostNotifier run later on the executor.
		TaskExecutors.executeOnSingle(new UnregisterTokensTask(new String[] {pushToken}));
		if (TextUtils.equals(token, pushToken)) {
			token = null;
		}
	}
	
	private static class UnregisterTokensTask extends ManagedTask<Void, Void, Void> {
		private final String[] tokens;
		
		public UnregisterTokensTask(String[] token) {
			tokens = token;
		}
		
		@Override
		protected Void doInBackground2(Void... params) {
			try {
				// Waits up to 30000 ms (30 s) for Firebase to delete its token. On failure or
				// timeout the error is logged and no token is unregistered through the notifier.
				Tasks.await(FirebaseMessaging.getInstance().deleteToken(), 30000L, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				AppLogger.logException(e);
				return null;
			}
			for (String token : tokens) {
				NewPostNotifier notifier = new NewPostNotifier(PushType.FIREBASE);
				notifier.unregisterToken(token);
			}
			return null;
		}
	}

	private static class ClearLocalSubscriptionsTask extends ManagedTask<Void, Void, Void> {
		@Override
		protected Void doInBackground2(Void... voids) {
			new NewPostNotifier(PushType.FIREBASE).refreshNotifications();
			return null;
		}
	}
	
	private String token;
	
	@Override
	public synchronized String fetchToken(Context context) {
		return token;
	}
	
	private NewPostFirebaseTokens() {}
}
