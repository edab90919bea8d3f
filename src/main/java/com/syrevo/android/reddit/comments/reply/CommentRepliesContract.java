/*
 * Lazily reads the provider authority from a string resource through the application instance,
 * then builds and caches the content URI for comment replies from it; later calls reuse both
 * cached values.
 */
package com.syrevo.android.reddit.comments.reply;

import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

public class CommentRepliesContract implements BaseColumns {
	private static String authority;
	private static Uri contentUri;

	public static String getAuthority() {
		if (authority == null) {
			authority = RedditIsFunApplication.getInstance().getString(R.string.comment_replies_authority);
		}
		return authority;
	}

	public static Uri getContentUri() {
		if (contentUri == null) {
			contentUri = Uri.parse("content://" + getAuthority() + "/commentreplies");
		}
		return contentUri;
	}
}
