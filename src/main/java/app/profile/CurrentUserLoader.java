/*
 * Fetches the signed-in user's account from the network, records the user's gold and moderator
 * flags in shared stores, then lets a subclass turn the user into its own result type. The
 * endpoint is chosen once, at construction. Parsing picks a format by comparing the task's URI
 * with the v1 endpoint, and any failure while reading yields null instead of throwing.
 */
package app.profile;

import android.content.Context;
import android.net.Uri;

import app.request.AbstractJsonTask;
import app.util.RedditUrls;
import app.listing.ListingChild;
import app.util.AllowedSubredditStore;
import app.util.ModeratorCache;

import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.things.objects.UserThing;
import com.syrevo.android.reddit.things.objects.UserThingWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import okhttp3.Request;
import okhttp3.CacheControl;

import java.io.InputStream;
import app.log.AppLog;

public abstract class CurrentUserLoader<Result> extends AbstractJsonTask<Result> {

    private static final String TAG = "b";

    protected static final Uri meUri = RedditUrls.WWW_URI.buildUpon()
            .path("/api/me/.json")
            .build();
    protected static final Uri meV1Uri = RedditUrls.OAUTH_URI.buildUpon()
            .path("/api/v1/me")
            .build();

    public CurrentUserLoader(Context context) {
        super(defaultUri(), context);
    }

    protected CurrentUserLoader(Uri uri, Context context) {
        super(uri, context);
    }

    /**
     * Uses the OAuth v1 endpoint when an account is current and otherwise the www JSON endpoint;
     * it is evaluated only when the public constructor runs.
     */
    private static Uri defaultUri() {
        return OAuth2AccountHelper.getInstance().hasCurrentAccount()
                ? meV1Uri
                : meUri;
    }

    @Override
    protected void configureRequest(Request.Builder request) {
        // Bypasses the HTTP cache so the account data comes from the network.
        request.cacheControl(CacheControl.FORCE_NETWORK);
    }

    @Override
    protected Result parseStream(InputStream stream) {
        try {
            final UserThing userThing;
            if (meV1Uri.equals(uri)) {
                userThing = LoganSquare.parse(stream, UserThing.class);
            } else {
                final com.fasterxml.jackson.core.JsonParser jsonParser = LoganSquare.JSON_FACTORY.createParser(stream);
                userThing = ((UserThingWrapper) LoganSquare.typeConverterFor(ListingChild.class)
                        .parse(jsonParser)).getData();
            }

            AllowedSubredditStore.setCurrentSubredditAllowed(userThing.isGold());
            ModeratorCache.putModeratorCache(
                    userThing.getName(),
                    userThing.isMod());

            return buildResult(userThing);
        } catch (Exception e) {
            AppLog.tagged(TAG).infoThrowable(e, "Error reading a User from JSON. Not logged in?");
            return null;
        }
    }

    protected abstract Result buildResult(UserThing userThing);
}
