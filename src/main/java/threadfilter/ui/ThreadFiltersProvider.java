package threadfilter.ui;

import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

public class ThreadFiltersProvider implements BaseColumns {
	private static String authority;
	private static Uri contentUri;
	
	public static String getAuthority() {
		if (authority == null) {
			authority = RedditIsFunApplication.getInstance().getString(
							R.string.thread_filters_authority);
		}
		return authority;
	}
	
	/**
	 * ThreadFilterDialogFragment inserts into this URI and updates a row by appending the filter
	 * id to it.
	 */
	public static Uri getContentUri() {
		if (contentUri == null) {
			contentUri = Uri.parse("content://" + getAuthority() + "/threadfilters");
		}
		return contentUri;
	}
}
