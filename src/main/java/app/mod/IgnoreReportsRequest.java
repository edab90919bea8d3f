/*
 * Sends one item's id, as the single pair id, to the ignore_reports path of the base URL through
 * the ApiFormTask base. The result type is Void, and nothing is parsed or shown here.
 */
package app.mod;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

public class IgnoreReportsRequest extends ApiFormTask<Void> {

    private static final Uri ignoreReportsUrl = Uri.withAppendedPath(RedditUrls.baseUri, "ignore_reports");

    private final String thingId;

    public IgnoreReportsRequest(final String thingId,
                                final Activity activity) {
        super(ignoreReportsUrl, activity);
        this.thingId = thingId;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        return new Pair[]{Pair.create("id", thingId)};
    }

}
