/*
 * Provides the drafts provider authority, read from a string resource through the application
 * instance, and the content URI built from it. Both are cached in static fields on first use, and
 * _ID comes from BaseColumns.
 */
package raldevan.drafts;

import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

public class RaldevanDraftsContract implements BaseColumns {

    private static String authority;
    private static Uri contentUri;


    public static String getAuthority() {
        if (authority == null) {
            authority = RedditIsFunApplication.getInstance().getString(R.string.raldevan_drafts_authority);
        }
        return authority;
    }

    public static Uri getContentUri() {
        if (contentUri == null) {
            contentUri = Uri.parse("content://" + getAuthority() + "/" + "modmaildrafts");
        }
        return contentUri;
    }

}
