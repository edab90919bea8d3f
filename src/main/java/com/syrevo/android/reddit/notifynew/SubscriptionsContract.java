/*
 * Builds the content Uri for the subscription table from an authority string resource. Both are
 * resolved lazily on first use and cached in static fields for later calls.
 */
package com.syrevo.android.reddit.notifynew;

import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

class SubscriptionsContract implements BaseColumns {
	
	public static String getAuthority() {
		if (authority == null) {
			authority = RedditIsFunApplication.getAppContext().getString(R.string.subreddit_new_post_subscriptions_authority);
		}
		return authority;
	}
	
	public static Uri getContentUri() {
		if (contentUri == null) {
			contentUri = Uri.parse("content://" + getAuthority() + "/subredditnewpostsubscriptions");
		}
		return contentUri;
	}

	private static String authority;
	private static Uri contentUri;
}
