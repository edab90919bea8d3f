/*
 * Background task that asks NotifyApiClient to unregister one push token for its provider.
 */
package com.syrevo.android.reddit.notifynew;

import app.async.ManagedTask;
import push.PushType;

class UpdatePushTokenTask extends ManagedTask<Void, Void, Boolean> {
	
	UpdatePushTokenTask(String token, PushType pushType) {
		this.subreddit = token;
		this.provider = pushType;
	}
	
	/**
	 * Holds the push token passed to the constructor.
	 */
	private final String subreddit;
	private final PushType provider;
	
	@Override
	protected Boolean doInBackground2(Void... params) {
		NotifyApiClient client = new NotifyApiClient();
		client.unregisterToken(subreddit, provider);
		// The client's answer is not inspected; true is returned once the call comes back.
		return true;
	}
}
