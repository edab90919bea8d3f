/*
 * Firebase messaging service that turns data push payloads into NewPostNotifier calls. 'new_posts'
 * messages become a NewPostsMessage and 'blacklist' messages a BlacklistMessage; other types and
 * empty payloads are ignored. A new token triggers a notification refresh.
 */
package com.syrevo.android.reddit.notifynew.fcm;

import push.BlacklistMessage;
import push.NewPostsMessage;
import push.PushType;

import android.net.Uri;

import com.syrevo.android.reddit.notifynew.NewPostNotifier;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Objects;

/**
 * Receives new-post and blacklist push messages from Firebase Cloud Messaging.
 */
public class NewPostFirebaseMessagingService extends FirebaseMessagingService {
	
	private NewPostNotifier notifier;
	
	@Override
	public void onCreate() {
		super.onCreate();
		notifier = new NewPostNotifier(PushType.FIREBASE);
	}
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Map<String, String> data = remoteMessage.getData();
		if (data.isEmpty()) {
			return;
		}
		String type = data.get("type");
		String subreddit = data.get("subreddit");
		if ("new_posts".equals(type)) {
			// A missing count throws NullPointerException and a non-numeric one throws
			// NumberFormatException, so handling of that payload stops here.
			int newPostCount = Integer.parseInt(Objects.requireNonNull(data.get("count")));
			// Titles and URLs arrive as URI query strings with repeated keys; a query of
			// title=A&title=B yields the array [A, B].
			String[] postTitles = Uri.parse(data.get("titles")).getQueryParameters("title").toArray(new String[0]);
			String[] postUrls = Uri.parse(data.get("urls")).getQueryParameters("url").toArray(new String[0]);
			NewPostsMessage newPostsMessage = new NewPostsMessage(type, subreddit, newPostCount, postTitles, postUrls);
			notifier.notifyNewPosts(newPostsMessage, this);
		} else if ("blacklist".equals(type)) {
			String reasonCode = data.get("reason_code");
			String reasonDescription = data.get("reason_description");
			BlacklistMessage blacklistMessage = new BlacklistMessage(type, subreddit, reasonCode, reasonDescription);
			notifier.showPostNotification(blacklistMessage, this);
		}
	}

	@Override
	public void onNewToken(String newToken) {
		notifier.refreshNotifications();
	}
}
