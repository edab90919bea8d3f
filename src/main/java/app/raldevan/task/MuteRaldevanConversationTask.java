/*
 * Posts a mute request to /api/mod/conversations/{id}/mute. It passes num_hours only for 72, 168
 * or 672, and any other hours value sends no form fields. The reply is parsed with LoganSquare
 * and, when non-null, posted as a ConversationUpdatedEvent without reloading unread counts.
 */
package app.raldevan.task;

import java.io.IOException;

import android.content.Context;
import android.net.Uri;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanSingleConversationResponse;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import app.raldevan.events.ConversationUpdatedEvent;

public class MuteRaldevanConversationTask extends ApiFormTask<RaldevanSingleConversationResponse> {

    /**
     * The requested mute length. Only three values are forwarded, and getParams silently drops the
     * rest.
     */
    private final int hours;

    private static Uri buildUri(String conversationId) {
        return RedditUrls.BASE_URI.buildUpon()
                .path("/api/mod/conversations")
                .appendPath(conversationId)
                .appendPath("mute")
                .build();
    }

    public MuteRaldevanConversationTask(String conversationId, int hours, Context context) {
        super(buildUri(conversationId), context);
        this.hours = hours;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Pair<String, String>[] getParams() {
        // Example: hours 168 sends num_hours=168, while hours 24 or 0 falls to default and the
        // request goes out with no parameters.
        switch (hours) {
            case 72:
            case 168:
            case 672:
                return new Pair[]{
                        Pair.create("num_hours", String.valueOf(hours))
                };
            default:
                return NO_PARAMS;
        }
    }

    @Override
    protected RaldevanSingleConversationResponse parseResponse(InputStream is) throws IOException {
        return LoganSquare.parse(is, RaldevanSingleConversationResponse.class);
    }

    @Override
    protected void onSuccess(RaldevanSingleConversationResponse s) {
        super.onSuccess(s);

        // A null reply posts nothing, so subscribers only receive parsed conversations.
        if (s != null) {
            EventBus.getDefault().post(new ConversationUpdatedEvent(s));
        }
    }
}
