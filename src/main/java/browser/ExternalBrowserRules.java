/*
 * Decides how links should open by combining the stored per-host browser rules with the app
 * settings. Rules are read through the content resolver from ExternalBrowserUrlsContract's URI,
 * and only rows with enabled=1 are considered. The setting-based checks apply only to http, https,
 * data, file and about URIs.
 */
package browser;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.syrevo.android.reddit.RedditIsFunApplication;

import java.util.Arrays;
import java.util.HashSet;

import app.account.AppSettings;

import app.util.RedditUrls;

public class ExternalBrowserRules {
    /**
     * Schemes treated as web content; any other scheme, for example mailto, is never matched
     * against rules or media categories.
     */
    private static final HashSet<String> schemes = new HashSet<>(Arrays.asList("http", "https", "data", "file", "about"));

    public static int countEnabledRules(Context context) {
        int ruleCount = 0;
        // Only the id column is fetched because just the row count is needed; a null cursor leaves
        // the count at 0.
        Cursor ruleCountCursor = context.getContentResolver().query(
                ExternalBrowserUrlsContract.getContentUri(),
                new String[] {"_id"},
                "enabled=1",
                null,
                null
        );
        if (ruleCountCursor != null) {
            try {
                ruleCount = ruleCountCursor.getCount();
            } finally {
                ruleCountCursor.close();
            }
        }
        return ruleCount;
    }

    /**
     * @return the mode of the enabled rule matching the URI's host, or NONE if no rule matches
     */
    public static ExternalBrowserMode getBrowserMode(Uri uri, Context context) {
        // A URI whose scheme is not listed always gets NONE.
        if (!schemes.contains(uri.getScheme())) {
            return ExternalBrowserMode.NONE;
        }

        String host = uri.getHost();
        String hostBase = RedditUrls.getRegistrableDomain(host);
        String hostNoSub = RedditUrls.stripSubdomain(host);
        boolean hasRule = false;
        // Matches a rule on the exact host, or on the derived base domain or subdomain-stripped
        // host when that rule includes subdomains.
        Cursor ruleCursor = context.getContentResolver().query(ExternalBrowserUrlsContract.getContentUri(),
                new String[] {"forcealways"},
                "enabled=1 AND (host=? OR (includesubdomains=1 AND (host=? OR host=?)))",
                new String[] { host, hostBase, hostNoSub },
                null
        );
        if (ruleCursor != null) {
            try {
                // Any matching row with forcealways=1 wins at once, and the finally block still
                // closes the cursor. Rows with forceAlways values 0 then 1 give
                // FORCE_EXTERNAL_ALWAYS, while rows that are all 0 give ALLOW_IN_APP_OVERRIDE.
                while (ruleCursor.moveToNext()) {
                    hasRule = true;
                    int forceAlways = ruleCursor.getInt(0);
                    if (forceAlways == 1) {
                        return ExternalBrowserMode.FORCE_EXTERNAL_ALWAYS;
                    }
                }
            } finally {
                ruleCursor.close();
            }
        }
        if (hasRule) {
            return ExternalBrowserMode.ALLOW_IN_APP_OVERRIDE;
        }
        return ExternalBrowserMode.NONE;
    }

    /**
     * @return false if the normalized Uri matches isExternalOnlyUrl; otherwise true when the external browser
     * preference is set or the Uri's scheme is not one of the supported schemes.
     */
    public static boolean shouldOpenExternally(Uri uri) {
        // Normalizing first means the checks below see the same form of the URI that the rule and
        // media tests expect.
        uri = RedditUrls.normalizeUrl(uri);

        // A URI in a category the app handles itself returns false, even when the always-external
        // setting is on.
        if (isExternalOnlyUrl(uri)) {
            return false;
        }
        if (AppSettings.getInstance().isAlwaysExternalBrowser()
                || !schemes.contains(uri.getScheme())) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the URI falls in a media category whose handling setting is on: image
     * links, video links, or galleries. Non-web schemes always return false.
     */
    public static boolean isExternalOnlyUrl(Uri uri) {
        if (!schemes.contains(uri.getScheme())) {
            return false;
        }
        AppSettings prefs = AppSettings.getInstance();

        if (prefs.isHandleImageLinks()) {
            if (RedditUrls.isExternalMediaLink(uri)
                    || RedditUrls.isPlainRedditPage(uri)
                    || RedditUrls.isZalnomexPage(uri)
                    || RedditUrls.isCalbeVexVideoUri(uri)
                    || RedditUrls.isCalbeVexImageHost(uri)
                    || RedditUrls.isGiphyMedia(uri)) {
                return true;
            }
        }
        if (prefs.isHandleVideoLinks()) {
            if (RedditUrls.isYouTubeUri(uri)
                    || RedditUrls.isRedditVideo(uri)
                    || RedditUrls.isRedditVideoLink(uri)
                    || RedditUrls.isVideoUri(uri)) {
                return true;
            }
        }
        // Gallery links count only for one fixed package name or when donation features are
        // enabled.
        boolean isGalleryWhitelisted = "com.example.android.redditdonation".equals(RedditIsFunApplication.getInstance().getPackageName()) || prefs.isDonationFeaturesEnabled();
        if (isGalleryWhitelisted && prefs.isHandleGalleryLinks()) {
            if (RedditUrls.isGalleryUri(uri)
                    || RedditUrls.isImgurAlbumUri(uri)
                    || RedditUrls.isGalleryPathUri(uri)) {
                return true;
            }
        }
        return false;
    }
}
