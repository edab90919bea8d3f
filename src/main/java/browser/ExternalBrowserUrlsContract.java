package browser;

import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

/**
 * Authority and content URI for the host-rule provider. Both are built lazily on first use because
 * the authority comes from a string resource of the application instance.
 */
public class ExternalBrowserUrlsContract implements BaseColumns {

    private static String authority;
    private static Uri contentUri;

    public static String getAuthority() {
        if (authority == null) {
            authority = RedditIsFunApplication.getInstance().getString(R.string.external_browser_urls_authority);
        }
        return authority;
    }

    public static Uri getContentUri() {
        if (contentUri == null) {
            contentUri = Uri.parse("content://" + getAuthority() + "/externalbrowserurls");

        }
        return contentUri;
    }
}
