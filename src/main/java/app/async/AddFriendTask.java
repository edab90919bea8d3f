/*
 * Sends a form POST that gives a named user a relation, such as moderator, banned or contributor,
 * either within one subreddit or site-wide. The constructor picks the endpoint from the subreddit.
 * getParams builds the form body from values that subclasses supply through the getters; container
 * and permissions default to null. Optional fields are left out when they are empty. A response
 * that parses without an exception yields true.
 */
package app.async;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.error.ApiException;
import app.request.ApiFormTask;
import app.util.RedditUrls;

public abstract class AddFriendTask extends ApiFormTask<Boolean> {

    public AddFriendTask(final String subreddit, final Context context) {
        super(buildUri(subreddit), context);
    }

    /**
     * A non-empty subreddit gives BASE_URI/r/<subreddit>/api/friend, while null or an empty string
     * falls back to API_URI/friend.
     */
    private static Uri buildUri(final String subreddit) {
        if (!TextUtils.isEmpty(subreddit)) {
            return RedditUrls.BASE_URI.buildUpon()
                            .appendPath("r").appendPath(subreddit).appendPath("api").appendPath("friend")
                            .build();
        } else {
            return Uri.withAppendedPath(RedditUrls.API_URI, "friend");
        }
    }

    @Override
    protected Pair<String, String>[] getParams() {
        final ArrayList<Pair<String, String>> postFields = new ArrayList<>(8);
        postFields.add(Pair.create("api_type", "json"));
        postFields.add(Pair.create("name", getName()));
        postFields.add(Pair.create("type", getType().getValue()));
        // TextUtils.isEmpty treats null and empty alike, so an optional getter can return either
        // to leave its field out of the body.
        final var banMessage = getBanMessage();
        if (!TextUtils.isEmpty(banMessage)) {
            postFields.add(Pair.create("ban_message", banMessage));
        }

        final var container = getContainer();
        if (!TextUtils.isEmpty(container)) {
            postFields.add(Pair.create("container", container));
        }

        final int duration = getDuration();
        // Only values from 1 to 999 are sent, so 0, a negative value or 1000 omits the field,
        // while 30 is sent as the string 30.
        if (duration >= 1 && duration <= 999) {
            postFields.add(Pair.create("duration", String.valueOf(duration)));
        }

        final var note = getNote();
        if (!TextUtils.isEmpty(note)) {
            postFields.add(Pair.create("note", note));
        }

        final var permissions = getPermissions();
        if (!TextUtils.isEmpty(permissions)) {
            postFields.add(Pair.create("permissions", permissions));
        }

        //noinspection unchecked
        return postFields.toArray(new Pair[0]);
    }

    /**
     * The result is always true, so a failure can surface only as an exception thrown by the
     * superclass parse.
     */
    @Override
    protected Boolean parseResponse(final InputStream is) throws IOException, ApiException {
        super.parseResponse(is);
        return true;
    }

    protected abstract UserRelationType getType();
    protected abstract String getName();
    protected abstract String getBanMessage();
    protected String getContainer() {
        return null;
    }
    protected abstract int getDuration();
    protected abstract String getNote();
    protected String getPermissions() {
        return null;
    }
}
