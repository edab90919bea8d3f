/*
 * Reverses ignore_reports for one item. The single id pair goes to the unignore_reports path
 * through the ApiFormTask base, with a Void result and no parsing or feedback here.
 */
package app.mod;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

public class UnignoreReportsRequest extends ApiFormTask<Void> {

    private static final Uri unignoreReportsUrl = Uri.withAppendedPath(RedditUrls.baseUri, "unignore_reports");

    private final String thingId;

    public UnignoreReportsRequest(final String thingId,
                                  final Activity activity) {
        super(unignoreReportsUrl, activity);
        this.thingId = thingId;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        return new Pair[]{Pair.create("id", thingId)};
    }

}
