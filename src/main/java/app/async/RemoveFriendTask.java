/*
 * Sends a form POST that removes a user relation for a name, either within one subreddit or
 * site-wide. Subclasses supply the name and the relation type, and may supply a container. The
 * body always has api_type, name and type, and container only when it is non-empty.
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

public abstract class RemoveFriendTask extends ApiFormTask<Boolean> {

    public RemoveFriendTask(final String subreddit, final Context context) {
        super(buildUri(subreddit), context);
    }

    /**
     * A non-empty subreddit gives BASE_URI/r/<subreddit>/api/unfriend, while null or an empty
     * string gives API_URI/unfriend.
     */
    private static Uri buildUri(final String subreddit) {
        if (!TextUtils.isEmpty(subreddit)) {
            return RedditUrls.BASE_URI.buildUpon()
                            .appendPath("r").appendPath(subreddit).appendPath("api").appendPath("unfriend")
                            .build();
        } else {
            return Uri.withAppendedPath(RedditUrls.API_URI, "unfriend");
        }
    }

    @Override
    protected Pair<String, String>[] getParams() {
        final ArrayList<Pair<String, String>> postFields = new ArrayList<>(4);
        postFields.add(Pair.create("api_type", "json"));
        postFields.add(Pair.create("name", getName()));
        // getType must return a non-null value, because its string form is read here directly.
        postFields.add(Pair.create("type", getType().getValue()));
        final var container = getContainer();
        if (!TextUtils.isEmpty(container)) {
            postFields.add(Pair.create("container", container));
        }

        //noinspection unchecked
        return postFields.toArray(new Pair[0]);
    }

    /**
     * The result is always true; a failure can surface only as an exception from the superclass
     * parse.
     */
    @Override
    protected Boolean parseResponse(final InputStream is) throws IOException, ApiException {
        super.parseResponse(is);
        return true;
    }

    protected abstract UserRelationType getType();
    protected abstract String getName();
    protected String getContainer() {
        return null;
    }
}
