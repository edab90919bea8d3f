/*
 * Describes a mark-NSFW request for one thing: the endpoint is the "marknsfw" path under
 * RedditUrls.baseUri, and getParams supplies the thing id, a fixed "executed" value and the
 * subreddit as "r", all fixed at construction.
 */
package app.thing.actions;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

public class MarkNsfwTask extends ApiFormTask<Void> {

    private static final Uri markNsfwUri = Uri.withAppendedPath(RedditUrls.baseUri, "marknsfw");

    private final String thingId;
    private final String subreddit;

    public MarkNsfwTask(String thingId, String subreddit, Activity activity) {
        super(markNsfwUri, activity);
        this.thingId = thingId;
        this.subreddit = subreddit;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        return new Pair[] {
                Pair.create("id", thingId),
                Pair.create("executed", "marked"),
                Pair.create("r", subreddit)
        };
    }
}
