/*
 * Describes a delete request for one thing: the endpoint is the "del" path under
 * RedditUrls.baseUri, and getParams supplies the thing id, a fixed "executed" value and the
 * subreddit as "r", all fixed at construction.
 */
package app.thing.actions;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

public class DeleteThingTask extends ApiFormTask<Void> {

    private static final Uri deleteUri = Uri.withAppendedPath(RedditUrls.baseUri, "del");

    private final String thingId;
    private final String subreddit;

    public DeleteThingTask(String thingId, String subreddit, Activity activity) {
        super(deleteUri, activity);
        this.thingId = thingId;
        this.subreddit = subreddit;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        return new Pair[]{
                Pair.create("id", thingId),
                Pair.create("executed", "deleted"),
                Pair.create("r", subreddit)
        };
    }
}
