/*
 * Builds a form request to the "unhide" path under RedditUrls.baseUri. Its only parameter is "id",
 * set to the thing id given at construction.
 */
package app.hide;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import app.request.ApiFormTask;

import app.util.RedditUrls;

/**
 * Posts the thing id to the "unhide" endpoint; returns no result.
 */
public class UnhideThingTask extends ApiFormTask<Void> {

    /**
     * Built once, when the class is first used.
     */
    private static final Uri UNHIDE_URI = Uri.withAppendedPath(RedditUrls.baseUri, "unhide");

    private final String thingId;

    public UnhideThingTask(String thingId, Activity activity) {
        super(UNHIDE_URI, activity);
        this.thingId = thingId;
    }

    /**
     * Java cannot create a generic array directly, so a wildcard Pair array is created and cast;
     * it holds exactly one pair, ("id", thingId).
     */
    @NonNull
    @Override
    protected Pair<String, String>[] getParams() {
        //noinspection unchecked
        return (Pair<String, String>[]) new Pair<?, ?>[]{Pair.create("id", thingId)};
    }
}
