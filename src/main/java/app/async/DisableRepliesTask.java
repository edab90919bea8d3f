/*
 * Posts to the sendreplies endpoint with the given id and the state false. ApiFormTask does the
 * request and the response handling.
 */
package app.async;

import android.content.Context;
import android.net.Uri;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

public class DisableRepliesTask extends ApiFormTask<Boolean> {
    private static final Uri SEND_REPLIES_URI = Uri.withAppendedPath(RedditUrls.API_URI, "sendreplies");

    private final String id;

    public DisableRepliesTask(final String id, final Context context) {
        super(SEND_REPLIES_URI, context);
        this.id = id;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        // The state is the fixed literal false; the id is passed through exactly as the
        // constructor received it.
        return new Pair[]{
                Pair.create("id", id),
                Pair.create("state", "false")
        };
    }
}
