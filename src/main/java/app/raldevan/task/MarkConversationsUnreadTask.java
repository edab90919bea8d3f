/*
 * Posts the given conversationIds string as a single form field to /api/mod/conversations/unread.
 * The reply body is ignored and reported as TRUE. If the context is still present, onSuccess
 * reloads unread counts on the task pool and posts a ConversationReadOrUnreadEvent with the flag
 * false.
 */
package app.raldevan.task;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import app.raldevan.RaldevanUnreadCountLoader;
import app.request.ApiFormTask;
import app.util.RedditUrls;
import app.util.TaskExecutors;

import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import app.raldevan.events.ConversationReadOrUnreadEvent;

public class MarkConversationsUnreadTask extends ApiFormTask<Boolean> {

    private static final Uri UNREAD_URI = RedditUrls.BASE_URI.buildUpon()
            .path("/api/mod/conversations/unread")
            .build();

    /**
     * Sent unchanged as one form value, so any joining of several ids is left to the caller.
     */
    @NonNull
    private final String conversationIds;

    public MarkConversationsUnreadTask(@SuppressWarnings("NullableProblems") @NonNull String conversationIds, Context context) {
        super(UNREAD_URI, context);
        this.conversationIds = conversationIds;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Pair<String, String>[] getParams() {
        return new Pair[]{
                Pair.create("conversationIds", conversationIds)
        };
    }

    @Override
    protected Boolean parseResponse(InputStream is) {
        // The body is never read, and any response that reaches parsing counts as success.
        return Boolean.TRUE;
    }

    @Override
    protected void onSuccess(Boolean b) {
        super.onSuccess(b);
        final Context context = getContext();

        // Without a context the loader cannot be built, so both the reload and the event are
        // skipped.
        if (Boolean.TRUE.equals(b) && context != null) {
            TaskExecutors.executeOnPool(new RaldevanUnreadCountLoader(context, false, true));
            EventBus.getDefault().post(new ConversationReadOrUnreadEvent(conversationIds, false));
        }
    }
}
