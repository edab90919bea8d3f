/*
 * Sends a highlight request for one conversation through RequestTask and parses the JSON reply
 * into a RaldevanSingleConversationResponse with LoganSquare. When the reply is non-null it posts
 * a ConversationUpdatedEvent. Unlike the archive and filter tasks, it does not reload unread
 * counts.
 */
package app.raldevan.task;

import java.io.IOException;

import android.content.Context;
import android.net.Uri;

import app.request.RequestTask;
import app.util.RedditUrls;

import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanSingleConversationResponse;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import app.raldevan.events.ConversationUpdatedEvent;

/**
 * Uses the same highlight endpoint as HighlightRaldevanConversationTask, but extends RequestTask
 * and supplies no form parameters.
 */
public class HighlightRaldevanConversationSimpleTask extends RequestTask<RaldevanSingleConversationResponse> {

    /**
     * The path is /api/mod/conversations/{id}/highlight, and appendPath encodes the id as one
     * segment.
     */
    private static Uri buildUri(String conversationId) {
        return RedditUrls.BASE_URI.buildUpon()
                .path("/api/mod/conversations")
                .appendPath(conversationId)
                .appendPath("highlight")
                .build();
    }

    public HighlightRaldevanConversationSimpleTask(String conversationId, Context context) {
        super(buildUri(conversationId), context);
    }

    @Override
    protected RaldevanSingleConversationResponse parseResponse(InputStream is) throws IOException {
        return LoganSquare.parse(is, RaldevanSingleConversationResponse.class);
    }

    @Override
    protected void onSuccess(RaldevanSingleConversationResponse s) {
        super.onSuccess(s);

        // Only the event bus is used here, so no context check is needed before posting.
        if (s != null) {
            EventBus.getDefault().post(new ConversationUpdatedEvent(s));
        }
    }
}
