/*
 * Posts a message id to the unblock_subreddit endpoint, together with an executed value of
 * unblocked.
 */
package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

/**
 * Unblock a subreddit from a message.
 */
public class UnblockSubredditTask extends ApiFormTask<Void> {

	private static final Uri UNBLOCK_SUBREDDIT_URI
			= Uri.withAppendedPath(RedditUrls.API_BASE_URI, "unblock_subreddit");

	private final String messageId;

	public UnblockSubredditTask(String messageId, Activity context) {
		super(UNBLOCK_SUBREDDIT_URI, context);
		this.messageId = messageId;
	}

	@Override
	protected Pair<String, String>[] getParams() {
		// Both pairs are sent with every request; only the id varies.
		return new Pair[] {
				Pair.create("id", messageId),
				Pair.create("executed", "unblocked")
		};
	}
}
