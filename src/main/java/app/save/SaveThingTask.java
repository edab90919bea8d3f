/*
 * Saves one thing by giving ApiFormTask the "save" path under RedditUrls.BASE_URI, with the thing
 * id as the sole form parameter.
 */
package app.save;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import app.request.ApiFormTask;

import app.util.RedditUrls;

public class SaveThingTask extends ApiFormTask<Void> {

    private static final Uri SAVE_URI = Uri.withAppendedPath(RedditUrls.BASE_URI, "save");

    private final String thingId;

    public SaveThingTask(String thingId, Activity activity) {
        super(SAVE_URI, activity);
        this.thingId = thingId;
    }

    /**
     * Java cannot create a generic array directly, so a wildcard array is built and then cast.
     */
    @NonNull
    @Override
    protected Pair<String, String>[] getParams() {
        //noinspection unchecked
        return (Pair<String, String>[]) new Pair<?, ?>[]{Pair.create("id", thingId)};
    }
}
