/*
 * Loads a listing URI and turns the JSON response into the things to display. It records
 * pagination names, stores the modhash and reads the reason from forbidden and not-found bodies.
 * parseResponse drops duplicate names, disallowed reddit entries, hidden over-18 threads and
 * comments that isVisibleComment rejects, and it marks visited threads. It then applies thread
 * filters and may insert a native-ad placeholder. Subclasses steer this through isVisibleComment,
 * allowsRedditThings, shouldInsertNativeAd and getListingType.
 */
package app.zalmevex;

import java.io.IOException;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.errors.RedditErrorJson;
import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.NativeAdThreadThing;
import com.syrevo.android.reddit.things.objects.RedditThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.filter.ThreadFilterMatcher;
import com.syrevo.android.redditdonation.R;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.account.AppSettings;
import browser.ExternalBrowserRules;
import app.error.GatedSubredditException;
import app.history.UriHistoryManager;
import app.listing.ListingChild;
import app.request.UriLoader;
import app.util.RedditUrls;

public class ThreadListingLoader extends UriLoader<List<Thing>> implements IdSource {

    /**
     * Names gathered from parsed children plus the after cursor; never cleared here, and exposed
     * through getIds.
     */
    protected final ArrayList<String> afterNames;
    /**
     * Held weakly so a loader outliving its activity does not keep it alive; a cleared reference
     * skips the toast.
     */
    private final WeakReference<Activity> activityRef;
    private String errorMessage;

    public ThreadListingLoader(@NonNull Activity activity, @NonNull Uri uri) {
        super(activity, uri, null);
        afterNames = new ArrayList<>();
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onForbidden(@NonNull InputStream responseBody) throws GatedSubredditException, IOException {
        errorMessage = LoganSquare.parse(responseBody, RedditErrorJson.class).getReason();
        // Only the reason gated throws, carrying the subreddit name taken from the URI; other 403
        // reasons are only kept in errorMessage.
        if ("gated".equals(errorMessage)) {
            throw new GatedSubredditException(RedditUrls.getSubredditName(uri));
        }
    }

    @Override
    protected void onNotFound(InputStream responseBody) throws IOException {
        errorMessage = LoganSquare.parse(responseBody, RedditErrorJson.class).getReason();
    }

    @Override
    public ArrayList<String> getIds() {
        return afterNames;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    protected boolean isVisibleComment(@NonNull CommentThing commentThing) {
        // By default every comment is kept unless its author is blocked.
        return !commentThing.isBlockedAuthor();
    }

    protected boolean allowsRedditThings() {
        return true;
    }

    @Override
    protected List<Thing> parseResponse(InputStream responseStream) throws IOException {
        final ListingWrapper listing = LoganSquare.parse(responseStream, ListingWrapper.class);

        // Store the modhash from the response
        storeModhash(listing.getData().getModhash());

        final String after = listing.getData().getAfter();
        final ListingChild[] children = listing.getData().getChildren();

        result = new ArrayList<>(children.length);
        final boolean hideOver18 = AppSettings.getInstance().isHideOver18();

        // Holds names seen in this response; a repeated child is skipped before any other check,
        // so only its first occurrence counts.
        final HashSet<String> processedIds = new HashSet<>(children.length);
        for (ListingChild child : children) {
            if (isLoadInBackgroundCanceled())
                return null;

            Thing thing = child.getData();

            if (processedIds.contains(thing.getName())) {
                continue;
            } else {
                processedIds.add(thing.getName());
            }

            // Checked before afterNames is updated, so skipped reddit entries never become
            // pagination names.
            if (thing instanceof RedditThing && !allowsRedditThings()) {
                continue;
            }

            // The after cursor is added once at the end, so it is left out here to avoid a
            // duplicate. Over-18 threads and rejected comments are still recorded, because this
            // runs before those filters.
            if (!TextUtils.equals(after, thing.getName())) {
                afterNames.add(thing.getName());
            }

            if (thing instanceof ThreadThing) {
                ThreadThing tt = (ThreadThing) thing;
                // Hidden over-18 threads are dropped after their name was recorded, so paging
                // still advances past them.
                if (hideOver18 && tt.isOver18())
                    continue;

                // Set clicked if already visited
                if (UriHistoryManager.isThreadInHistory(tt)) {
                    tt.setClicked(true);
                }

                if (!tt.isSelf()) {
                    // Self posts skip this; link posts get the browser mode chosen for their
                    // permalink URI.
                    tt.setDistinguishedKind(ExternalBrowserRules.getBrowserMode(tt.getPermalinkUri(), getContext()));
                }
            } else if (thing instanceof CommentThing && !isVisibleComment((CommentThing) thing)) {
                    // Rejected comments are dropped from the result but stay in afterNames.
                    continue;
            }

            ((List<Thing>)result).add(thing);
        }

        if (!TextUtils.isEmpty(after)) {
            // When reddit things are disallowed, an after name starting with t5 is not recorded.
            if (allowsRedditThings() || !after.startsWith("t5")) {
                afterNames.add(after);
            }
        }

        // Filtering runs after afterNames is built, so filtered threads still count for paging.
        ThreadFilterMatcher.removeFilteredThreads(getContext(), result, uri);

        // Checked again after filtering, so a load cancelled meanwhile returns null before any ad
        // is added.
        if (isLoadInBackgroundCanceled())
            return null;

        final int resultSize = result.size();
        if (resultSize > 0 && shouldInsertNativeAd()) {
            int insertIndex;
            // Example: the list layout with 2 results puts the ad at index 2, which is the end;
            // with 10 results it goes to index 3. The card layout always puts it first.
            if (getListingType() != 1) {
                insertIndex = Math.min(resultSize, 3);
            } else {
                insertIndex = 0;
            }
            result.add(insertIndex, new NativeAdThreadThing());
        }

        return result;
    }

    protected void storeModhash(final String modhash) {
        // With a current OAuth2 account, modhash handling is skipped entirely.
        if (OAuth2AccountHelper.getInstance().hasCurrentAccount())
            return;

        SharedPreferences settings = RedditIsFunApplication.getInstance().getSharedPreferences("credentials", Context.MODE_PRIVATE);
        // An empty or null modhash with a saved username shows the read-only toast instead of
        // storing anything.
        if (TextUtils.isEmpty(modhash)) {
            // A saved username without a modhash means read-only mode
            String currentUsername = settings.getString("username", null);
            if (currentUsername != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    // Posted with runOnUiThread so the toast is shown on the main thread, whatever
                    // thread parses the response.
                    activity.runOnUiThread(() -> showReadOnlyToast(activity));
                }
            }
        } else {
            // Writes only when the value changed; apply saves without blocking.
            if (!modhash.equals(settings.getString("modhash", null))) {
                settings.edit().putString("modhash", modhash).apply();
            }
        }
    }

    private static void showReadOnlyToast(Activity activity) {
        Toast.makeText(activity, R.string.read_only_mode, Toast.LENGTH_LONG).show();
    }

    protected boolean shouldInsertNativeAd() {
        // Off by default; subclasses enable the ad placeholder by overriding this.
        return false;
    }

    /**
     * 1 for the card layout, 0 for the list.
     */
    protected int getListingType() {
        return AppSettings.getInstance().isCardsEnabled() ? 1 : 0;
    }

}
