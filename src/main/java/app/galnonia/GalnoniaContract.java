package app.galnonia;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

public class GalnoniaContract implements BaseColumns {
    private static String authority;

    public static String getAuthority() {
        if (authority == null) {
            authority = RedditIsFunApplication.getInstance().getString(R.string.galnonia_authority);
        }
        return authority;
    }

    private static Uri contentUri;

    public static Uri getContentUri() {
        if (contentUri == null) {
            contentUri = Uri.parse("content://" + getAuthority() + "/multireddits");
        }
        return contentUri;
    }

    /**
     * E.g. ID 42 gives the base URI followed by /42.
     */
    public static Uri getGalnoniaUri(long id) {
        return ContentUris.withAppendedId(getContentUri(), id);
    }
}
