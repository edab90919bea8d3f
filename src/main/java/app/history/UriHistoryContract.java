package app.history;

import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

/**
 * Lazily builds and caches the provider authority and URI. Concurrent first calls can each build
 * them, but they compute equal values.
 */
public class UriHistoryContract implements BaseColumns {
    private static String authority;
    private static Uri contentUri;

    public static String getAuthority() {
        if (authority == null) {
            authority = RedditIsFunApplication.getContext().getString(R.string.uri_history_authority);
        }

        return authority;
    }

    public static Uri getContentUri() {
        if (contentUri == null) {
            String uriString = "content://" + getAuthority() + "/urihistoryitems";
            contentUri = Uri.parse(uriString);
        }

        return contentUri;
    }
}
