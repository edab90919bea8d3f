package app.picker;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

/**
 * Provider URIs for the subreddits table. _ID comes from BaseColumns.
 */
public class RedditsContract implements BaseColumns {

	private static String authority;
	private static Uri contentUri;

	/**
	 *  The authority for the provider of subreddits.
	 */
	public static String getAuthority() {
		// Read from resources on the first call and then cached. This is not synchronized, so
		// concurrent first calls may each read it.
		if (authority == null) {
			authority = RedditIsFunApplication.getAppContext().getString(R.string.reddit_authority);
		}
		return authority;
	}
	
	/**
	 *  A content:// style uri to the authority for the provider of subreddits.
	 */
	public static Uri getContentUri() {
		if (contentUri == null) {
			contentUri = Uri.parse("content://" + getAuthority() + "/reddits");
		}
		return contentUri;
	}

	public static Uri getUriForId(long subredditId) {
		return ContentUris.withAppendedId(getContentUri(), subredditId);
	}
}
