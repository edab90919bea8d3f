/*
 * Listing loader that leaves out reddit things and decides whether to insert native ads from
 * settings, the allowed-subreddit store and the current theme. The activity is held weakly, and a
 * non-themed activity is stored as null, so the theme check is then skipped.
 */
package app.threads;

import android.app.Activity;
import android.net.Uri;

import app.account.AppSettings;
import app.zalmevex.ThreadListingLoader;
import app.util.AllowedSubredditStore;

import com.syrevo.android.reddit.theme.BaseThemedActivity;

import java.lang.ref.WeakReference;

public class ThemedUriTask extends ThreadListingLoader {
    private final WeakReference<BaseThemedActivity> activityRef;

    public ThemedUriTask(Activity activity, Uri uri) {
        super(activity, uri);
        activityRef = new WeakReference<>(activity instanceof BaseThemedActivity ? ((BaseThemedActivity) activity) : null);
    }

    @Override
    protected boolean allowsRedditThings() {
        return false;
    }

    @Override
    protected boolean shouldInsertNativeAd() {
        AppSettings settings = AppSettings.getInstance();
        BaseThemedActivity activity = activityRef.get();
        // Ads go in only when native ads are on, it is not the case that ads are restricted and
        // the current subreddit is allowed, and the theme does not place ads at the bottom.
        boolean adsEnabled = settings.isNativeAdsEnabled()
                && !(settings.isAdsRestrictedToAllowed() && AllowedSubredditStore.isCurrentSubredditAllowed())
                && !(activity != null && activity.getThemeManifest() != null && activity.getThemeManifest().isAdPlacementBottom());
        return adsEnabled;
    }
}
