/*
 * Describes an unmark-spoiler request: the endpoint is the "unspoiler" path under
 * RedditUrls.baseUri, and getParams sends only the thing id given at construction.
 */
package app.thing.actions;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

public class UnmarkSpoilerTask extends ApiFormTask<Void> {

    private static final Uri unmarkSpoilerUri = Uri.withAppendedPath(RedditUrls.baseUri, "unspoiler");

    private final String thingId;

    public UnmarkSpoilerTask(String thingId, Activity activity) {
        super(unmarkSpoilerUri, activity);
        this.thingId = thingId;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        return new Pair[] { Pair.create("id", thingId) };
    }
}
