/*
 * Turns contest mode on or off for one item by sending id and state to set_contest_mode through
 * the ApiFormTask base. It takes a Context rather than an Activity.
 */
package app.mod;

import android.content.Context;
import android.net.Uri;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

public class SetContestModeRequest extends ApiFormTask<Void> {

    private static final Uri contestModeUrl = Uri.withAppendedPath(RedditUrls.baseUri, "set_contest_mode");

    private final String thingId;
    private final boolean contestMode;

    public SetContestModeRequest(final String thingId,
                                 final boolean contestMode,
                                 final Context context) {
        super(contestModeUrl, context);
        this.thingId = thingId;
        this.contestMode = contestMode;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        // The flag becomes the text true or false. For example, new SetContestModeRequest("abc",
        // false, ctx) sends id=abc and state=false.
        return new Pair[]{Pair.create("id", thingId),
                Pair.create("state", contestMode ? "true" : "false")};
    }

}
