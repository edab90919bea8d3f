/*
 * Unsaves one thing by giving ApiFormTask the "unsave" path under RedditUrls.BASE_URI, with the
 * thing id as the sole form parameter.
 */
package app.save;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import app.request.ApiFormTask;

import app.util.RedditUrls;

public class UnsaveThingTask extends ApiFormTask<Void> {

    private static final Uri UNSAVE_URI = Uri.withAppendedPath(RedditUrls.BASE_URI, "unsave");

    private final String thingId;

    public UnsaveThingTask(String thingId, Activity activity) {
        super(UNSAVE_URI, activity);
        this.thingId = thingId;
    }

    /**
     * A wildcard array is built and cast because Java does not allow creating a generic array.
     */
    @NonNull
    @Override
    protected Pair<String, String>[] getParams() {
        //noinspection unchecked
        return (Pair<String, String>[]) new Pair<?, ?>[]{Pair.create("id", thingId)};
    }
}
