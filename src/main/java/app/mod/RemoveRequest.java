/*
 * Removes one item in a subreddit by sending id, executed=removed, spam=False and r to the remove
 * path through the ApiFormTask base.
 */
package app.mod;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

public class RemoveRequest extends ApiFormTask<Void> {

    private static final Uri removeUrl = Uri.withAppendedPath(RedditUrls.baseUri, "remove");

    private final String thingId;
    private final String subredditName;

    public RemoveRequest(final String thingId,
                         final String subredditName,
                         final Activity activity) {
        super(removeUrl, activity);
        this.thingId = thingId;
        this.subredditName = subredditName;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        // Executed and spam are fixed strings, with spam written as capitalised False. Only id and
        // r vary with the constructor.
        return new Pair[]{Pair.create("id", thingId),
                Pair.create("executed", "removed"),
                Pair.create("spam", "False"),
                Pair.create("r", subredditName)};
    }

}
