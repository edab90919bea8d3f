/*
 * Sends an archive request for one conversation with no form fields and parses the JSON reply into
 * a RaldevanSingleConversationResponse with LoganSquare. When that reply is non-null and the task
 * still has a context, onSuccess does two things: it starts an unread-count reload on the task
 * pool and posts a ConversationUpdatedEvent carrying the reply.
 */
package app.raldevan.task;

import java.io.IOException;

import android.content.Context;
import android.net.Uri;

import androidx.core.util.Pair;

import app.raldevan.RaldevanUnreadCountLoader;
import app.request.ApiFormTask;
import app.util.RedditUrls;
import app.util.TaskExecutors;

import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanSingleConversationResponse;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import app.raldevan.events.ConversationUpdatedEvent;

public class ArchiveRaldevanConversationTask extends ApiFormTask<RaldevanSingleConversationResponse> {

    /**
     * Builds BASE_URI plus /api/mod/conversations/{id}/archive, and appendPath encodes the id as
     * one path segment.
     */
    private static Uri buildUri(String conversationId) {
        return RedditUrls.BASE_URI.buildUpon()
                .path("/api/mod/conversations")
                .appendPath(conversationId)
                .appendPath("archive")
                .build();
    }

    public ArchiveRaldevanConversationTask(String conversationId, Context context) {
        super(buildUri(conversationId), context);
    }

    @Override
    protected Pair<String, String>[] getParams() {
        // The conversation id travels in the path, so the form body stays empty.
        return NO_PARAMS;
    }

    @Override
    protected RaldevanSingleConversationResponse parseResponse(InputStream is) throws IOException {
        return LoganSquare.parse(is, RaldevanSingleConversationResponse.class);
    }

    @Override
    protected void onSuccess(RaldevanSingleConversationResponse s) {
        super.onSuccess(s);
        final Context context = getContext();

        // Skips both the reload and the event when the reply is null or the context is gone,
        // because the loader is built from that context.
        if (s != null && context != null) {
            TaskExecutors.executeOnPool(new RaldevanUnreadCountLoader(context, false, true));
            EventBus.getDefault().post(new ConversationUpdatedEvent(s));
        }
    }
}
