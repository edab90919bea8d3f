/*
 * Sends an unmute request for one conversation with no form fields, unlike the mute task's
 * optional num_hours. The JSON reply is parsed with LoganSquare, and a non-null reply is posted as
 * a ConversationUpdatedEvent without reloading unread counts.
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

public class UnmuteRaldevanConversationTask extends ApiFormTask<RaldevanSingleConversationResponse> {

    /**
     * Builds /api/mod/conversations/{id}/unmute on BASE_URI, and appendPath encodes the id as one
     * segment.
     */
    private static Uri buildUri(String conversationId) {
        return RedditUrls.BASE_URI.buildUpon()
                .path("/api/mod/conversations")
                .appendPath(conversationId)
                .appendPath("unmute")
                .build();
    }

    public UnmuteRaldevanConversationTask(String conversationId, Context context) {
        super(buildUri(conversationId), context);
    }

    @Override
    protected Pair<String, String>[] getParams() {
        // No duration or other field is sent, because the id travels in the path.
        return NO_PARAMS;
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
