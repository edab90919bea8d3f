/*
 * Builds the submission drafts provider's authority and content URI from the app's package name,
 * each computed on first use and then cached in a static field.
 */
package app.submit;

import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.RedditIsFunApplication;

public class SubmitDraftsContract implements BaseColumns {
	private static String authority;
	private static Uri contentUri;

	public static String getAuthority() {
		if (authority == null) {
			authority = RedditIsFunApplication.getInstance().getPackageName() + ".submissiondrafts";
		}
		return authority;
	}

	public static Uri getContentUri() {
		if (contentUri == null) {
			contentUri = Uri.parse("content://" + getAuthority() + "/submissiondrafts");
		}
		return contentUri;
	}
}
