package subreddit.rules;

import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

/**
 * Builds the subreddit rules content URI from the authority string resource.
 */
public class SubredditRulesProvider implements BaseColumns {
	private static String authority;
	private static Uri contentUri;
	
	public static String getAuthority() {
		// Read on the first call and cached for every later call.
		if (authority == null) {
			authority = RedditIsFunApplication.getInstance().getString(
							R.string.subreddit_rule_authority);
		}
		return authority;
	}
	
	public static Uri getContentUri() {
		if (contentUri == null) {
			contentUri = Uri.parse("content://" + getAuthority() + "/subreddit_rules");
		}
		return contentUri;
	}
}
