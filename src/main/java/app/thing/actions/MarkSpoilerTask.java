/*
 * Describes a mark-spoiler request: the endpoint is the "spoiler" path under RedditUrls.baseUri,
 * and getParams sends only the thing id given at construction.
 */
package app.thing.actions;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

public class MarkSpoilerTask extends ApiFormTask<Void> {

    private static final Uri markSpoilerUri = Uri.withAppendedPath(RedditUrls.baseUri, "spoiler");

    private final String thingId;

    public MarkSpoilerTask(String thingId, Activity activity) {
        super(markSpoilerUri, activity);
        this.thingId = thingId;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        return new Pair[] { Pair.create("id", thingId) };
    }
}
