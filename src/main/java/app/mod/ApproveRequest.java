/*
 * Builds an approve action for one item. The URL ends in the path segment approve, and getParams
 * gives the ApiFormTask base two pairs, id and r, taken from the constructor.
 */
package app.mod;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

public class ApproveRequest extends ApiFormTask<Void> {

    private static final Uri approveUrl = Uri.withAppendedPath(RedditUrls.baseUri, "approve");

    private final String thingId;
    private final String subredditName;

    public ApproveRequest(final String thingId,
                          final String subredditName,
                          final Activity activity) {
        super(approveUrl, activity);
        this.thingId = thingId;
        this.subredditName = subredditName;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        // With thingId "abc" and subredditName "pics", the array is id=abc followed by r=pics.
        return new Pair[]{Pair.create("id", thingId),
                Pair.create("r", subredditName)};
    }
}
