/*
 * Marks one item as spam using the same remove path as RemoveRequest, told apart by
 * executed=spammed. The pairs are id, executed and r, with no spam pair.
 */
package app.mod;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

public class SpamRequest extends ApiFormTask<Void> {

    /**
     * Named removeUrl, as in RemoveRequest, because it ends in the remove segment.
     */
    private static final Uri removeUrl = Uri.withAppendedPath(RedditUrls.baseUri, "remove");

    private final String thingId;
    private final String subredditName;

    public SpamRequest(final String thingId,
                       final String subredditName,
                       final Activity activity) {
        super(removeUrl, activity);
        this.thingId = thingId;
        this.subredditName = subredditName;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        return new Pair[]{Pair.create("id", thingId),
                Pair.create("executed", "spammed"),
                Pair.create("r", subredditName)};
    }

}
