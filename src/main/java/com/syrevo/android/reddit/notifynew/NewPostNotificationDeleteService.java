/*
 * Handles an intent whose data URI is a subreddit link by updating that subreddit's row in the
 * subscriptions content provider. A subreddit listing link resets all notification state for the
 * row. A comments link marks that one post as seen: its URL is appended to the stored seenurls
 * query string and the unread count drops by one, or the state is reset when only one unread post
 * remains.
 */
package com.syrevo.android.reddit.notifynew;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.host.LinkType;
import app.host.RedditLinkClassifier;
import app.util.RedditUrls;

public class NewPostNotificationDeleteService extends IntentService {

	public NewPostNotificationDeleteService() {
		super("NewPostNotificationDeleteService");
	}

	/**
	 * Clears the stored titles, URLs and seen URLs and zeroes the unread count on every row with
	 * this subreddit name; other columns, such as enabled, are left as they are.
	 */
	private void clearSubscriptionState(String subreddit) {
		ContentValues cv = new ContentValues();
		cv.putNull("titles");
		cv.putNull("urls");
		cv.putNull("seenurls");
		cv.put("unreadcount", 0);
		getContentResolver().update(
				SubscriptionsContract.getContentUri(),
				cv,
				"subreddit=?",
				new String[] { subreddit }
		);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || intent.getData() == null) {
			return;
		}
		String subreddit = RedditUrls.getSubredditName(intent.getData());
		if (TextUtils.isEmpty(subreddit)) {
			return;
		}

		LinkType linkType = RedditLinkClassifier.getLinkType(intent.getData());
		if (linkType == LinkType.REDDIT) {
			clearSubscriptionState(subreddit);
			return;
		}

		if (linkType != LinkType.COMMENTS) {
			return;
		}

		Uri.Builder seenUrlsBuilder = new Uri.Builder();
		int unreadCount = 0;

		Cursor c = getContentResolver().query(
				SubscriptionsContract.getContentUri(),
				new String[] {
					"seenurls",
					"unreadcount"
				},
				"subreddit=?",
				new String[] { subreddit },
				null
		);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					String seenUrls = !c.isNull(0) ? c.getString(0) : "";
					unreadCount = !c.isNull(1) ? c.getInt(1) : 0;
					Uri seenUrlsUri = Uri.parse("x://x?" + seenUrls);
					seenUrlsBuilder = seenUrlsUri.buildUpon();
				}
			} finally {
				c.close();
			}
		}

		// A missing row or a zero count leaves nothing to decrement, so nothing is written.
		if (unreadCount == 0) {
			return;
		}

		if (unreadCount == 1) {
			clearSubscriptionState(subreddit);
			return;
		}

		seenUrlsBuilder.appendQueryParameter("url", intent.getDataString());
		ContentValues cv = new ContentValues();
		cv.put("seenurls", seenUrlsBuilder.build().getEncodedQuery());
		cv.put("unreadcount", unreadCount - 1);
		getContentResolver().update(
				SubscriptionsContract.getContentUri(),
				cv,
				"subreddit=?",
				new String[] { subreddit }
		);
	}
}
