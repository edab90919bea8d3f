/*
 * Builds a form request to the "hide" path under RedditUrls.baseUri. Its only parameter is "id",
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
 * Posts the thing id to the "hide" endpoint; returns no result.
 */
public class HideThingTask extends ApiFormTask<Void> {

    /**
     * Built once, when the class is first used.
     */
    private static final Uri HIDE_URI = Uri.withAppendedPath(RedditUrls.baseUri, "hide");

    private final String thingId;

    public HideThingTask(String thingId, Activity activity) {
        super(HIDE_URI, activity);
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
