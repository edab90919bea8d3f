/*
 * Derives the widget map provider's authority from the app's package name, and the content URI
 * from that authority; each is built on first call, then kept in a static field.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.net.Uri;

import com.syrevo.android.reddit.RedditIsFunApplication;

/**
 * Authority and content URI of {@link PicsAppWidgetUrlMapProvider} (which widget shows which cached image).
 */
public class CacheUris {
    private static String authority;
    private static Uri contentUri;

    public static String getAuthority() {
        if (authority == null) {
            authority = RedditIsFunApplication.getAppContext().getPackageName() + ".widgets.pics.urlmap";
        }
        return authority;
    }

    public static Uri getContentUri() {
        if (contentUri == null) {
            contentUri = Uri.parse("content://" + getAuthority() + "/map");
        }
        return contentUri;
    }

    /**
     * Returns the same cached URI as getContentUri.
     */
    public static Uri getUri() {
        return getContentUri();
    }
}
