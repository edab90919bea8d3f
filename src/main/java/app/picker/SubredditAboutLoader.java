/*
 * Fetches a subreddit's about JSON, parses it into a RedditThing and writes key fields into the
 * subreddits content provider before returning it. onPreExecute cancels the task for a null name
 * or a special listing name, so no request is made for those. parseResponse turns any parse or
 * save failure into a logged warning and a null result. saveSubredditInfo updates the first row
 * matching the name. Otherwise it inserts a new row, but only when the history and NSFW settings
 * allow it or forceSave is set.
 */
package app.picker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.syrevo.android.reddit.things.objects.RedditThing;
import com.syrevo.android.reddit.things.objects.RedditThingWrapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonParser;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;

import app.account.AppSettings;
import app.log.AppLog;
import app.request.AbstractJsonTask;
import app.util.RedditUrls;
import app.listing.ListingChild;
import app.util.ModeratorCache;
import app.util.TaskExecutors;

public class SubredditAboutLoader extends AbstractJsonTask<RedditThing> {

    private static final String LOG_TAG = "n";

    /**
     * Lowercase pseudo-subreddit names; isSpecialName lowercases its input before checking this
     * set.
     */
    private static final HashSet<String> SPECIAL_NAMES = new HashSet<>();
    static {
        SPECIAL_NAMES.add("popular");
        SPECIAL_NAMES.add("all");
        SPECIAL_NAMES.add("random");
        SPECIAL_NAMES.add("randnsfw");
        SPECIAL_NAMES.add("friends");
        SPECIAL_NAMES.add("mod");
    }

    private final String subredditName;
    /**
     * When true, a subreddit with no existing row is inserted even if history saving is off, or if
     * it is NSFW while NSFW is hidden.
     */
    private final boolean forceSave;

    public SubredditAboutLoader(String subredditName, Context context) {
        this(subredditName, false, context);
    }

    public SubredditAboutLoader(String subredditName, boolean forceSave, Context context) {
        super(buildAboutUri(subredditName), context);
        this.subredditName = subredditName;
        this.forceSave = forceSave;
    }

    /**
     * Example: the name pics yields BASE_URI/r/pics/about/.json; Uri.Builder.appendPath encodes
     * the name as a single path segment.
     */
    private static Uri buildAboutUri(String subredditName) {
        return RedditUrls.BASE_URI.buildUpon()
                .appendPath("r")
                .appendPath(subredditName)
                .appendPath("about")
                .appendPath(".json")
                .build();
    }

    private void saveSubredditInfo(RedditThing aboutThing) {
        final ContentResolver contentResolver = getContext().getContentResolver();
        // Looks the row up by display name with the lowest id first, so when names are duplicated
        // only the first row is updated.
        final Cursor c = contentResolver.query(
                RedditsContract.getContentUri(),
                new String[]{
                        RedditsContract._ID,
                        "name",
                        "access_count",
                },
                "name=?",
                new String[]{aboutThing.getDisplayName()},
                RedditsContract._ID + " ASC");
        try {
            // Insert or update the reddits table
            ContentValues values = new ContentValues();
            values.put("nsfw", aboutThing.isOver18() ? 1 : 0);
            values.put("subscribers", aboutThing.getSubscribers());
            values.put("thing_id", aboutThing.getId());
            values.put("name", aboutThing.getDisplayName());
            // The moderator flag is written and cached only when the response carries it, so a
            // missing value leaves an existing column unchanged.
            if (aboutThing.getUserIsModerator() != null) {
                values.put("moderator", aboutThing.getUserIsModerator() ? 1 : 0);
                ModeratorCache.cacheModerator(aboutThing.getDisplayName(), aboutThing.getUserIsModerator());
            }

            if (c != null && c.moveToFirst()) {
                final Uri uri = RedditsContract.getUriForId(c.getInt(c.getColumnIndexOrThrow(RedditsContract._ID)));
                contentResolver.update(uri, values, null, null);
            } else {
                // Don't bother adding NSFW subreddits to the autocomplete
                // if NSFW is not shown
                boolean isNsfwAndNsfwEnabled = AppSettings.getInstance().isSaveSubredditHistory()
                        && (AppSettings.getInstance().isShowNsfw() || !aboutThing.isOver18());
                // Example: history saving on, NSFW hidden and the subreddit over 18 make the flag
                // false, so the row is inserted only when forceSave is set.
                if (isNsfwAndNsfwEnabled || forceSave) {
                    // New rows start with an access count of zero; updates never touch an existing
                    // count.
                    values.put("access_count", 0);
                    contentResolver.insert(RedditsContract.getContentUri(), values);
                }
            }
        } finally {
            // The cursor is closed even when the update or insert throws.
            if (c != null) c.close();
        }
    }

    /**
     * Case-insensitive; true only for random and randnsfw.
     */
    public static boolean isRandomName(String s) {
        return "random".equalsIgnoreCase(s) || "randnsfw".equalsIgnoreCase(s);
    }

    public static boolean isSpecialName(String name) {
        // Locale.ENGLISH keeps lowercasing independent of the device locale, and a null name is
        // simply not special.
        return name != null && SPECIAL_NAMES.contains(name.toLowerCase(Locale.ENGLISH));
    }

    @Override
    public RedditThing fetch(Void... unused) {
        return super.fetch(unused);
    }

    @Override
    protected RedditThing parseResponse(InputStream is) {
        try {
            final JsonParser parser = LoganSquare.JSON_FACTORY.createParser(is);
            ListingChild listingChild = LoganSquare.typeConverterFor(ListingChild.class)
                    .parse(parser);
            // A failed cast lands in the catch below and yields null like any other unreadable
            // response.
            RedditThingWrapper thingWrapper = (RedditThingWrapper) listingChild;
            RedditThing aboutThing = thingWrapper.getData();
            saveSubredditInfo(aboutThing);
            return aboutThing;
        } catch (Exception e) {
            // Not a Reddit...
            AppLog.tagged(LOG_TAG).warnThrowable(e, "Error reading a Reddit from JSON. Invalid subreddit?");
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Cancelling here skips the network call for names that have no about page.
        if (subredditName == null || isSpecialName(subredditName)) {
            TaskExecutors.cancelTask(this);
        }
    }
}
