/*
 * Loads the theme shop listing through `UriLoader` on a single-thread executor. The query always
 * carries the app version and API level. The user id and access token are added only when both are
 * non-empty. The JSON body is parsed with LoganSquare and the count is logged. Then every entry in
 * the full list whose id appears in the owned list is flagged.
 */
package theme.shop;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.syrevo.android.reddit.RedditIsFunApplication;
import app.request.UriLoader;
import app.util.TaskExecutors;
import com.syrevo.android.reddit.theme.listing.ThemeInfo;
import com.syrevo.android.reddit.theme.listing.ThemeShopListing;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import app.log.AppLog;

public class ThemeShopLoader extends UriLoader<ThemeShopListing> {

    private static final String logTag = "n";

    private static final Uri SHOP_URI = Uri.parse("https://store.example/app/shop");

    public ThemeShopLoader(
            String userId,
            String accessToken,
            Activity activity
    ) {
        super(activity, SHOP_URI, buildQueryParams(userId, accessToken));
    }

    private static List<Pair<String, String>> buildQueryParams(
            String userId, String accessToken) {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("app_version", String.valueOf(RedditIsFunApplication.getAppVersion())));
        params.add(new Pair<>("api_level", String.valueOf(Build.VERSION.SDK_INT)));
        // If either value is empty, neither is sent, and the request goes without user details.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accessToken)) {
            params.add(new Pair<>("user_id", userId));
            params.add(new Pair<>("access_token", accessToken));
        }
        return params;
    }

    /**
     * Builds a set of owned ids, then flags matching entries in the full list. For example, owned
     * [a] and all [a, b] flags a and leaves b untouched. No flag is ever cleared, and a null owned
     * list changes nothing.
     */
    private void markOwnedThemes(ThemeShopListing themes) {
        List<ThemeInfo> everything = themes.getAll();
        List<ThemeInfo> owned = themes.getOwned();

        if (owned == null) {
            return;
        }

        HashSet<String> ownedIds = new HashSet<>();
        for (ThemeInfo theme : owned) {
            ownedIds.add(theme.getId());
        }
        for (ThemeInfo theme : everything) {
            if (ownedIds.contains(theme.getId())) {
                theme.setFlagged(true);
            }
        }
    }

    @Override
    protected Executor getExecutor() {
        // Runs on the shared `singleThreadExecutor` from `TaskExecutors`.
        return TaskExecutors.singleThreadExecutor;
    }

    @Override
    protected ThemeShopListing parseResponse(InputStream in) throws java.io.IOException {
        ThemeShopListing themeListings = LoganSquare.parse(in, ThemeShopListing.class);
        // Requires the parsed listing to have a non-null full list.
        AppLog.tagged(logTag).debug("Parsed theme listing containing " + themeListings.getAll().size() + " themes");
        markOwnedThemes(themeListings);
        return themeListings;
    }

}
