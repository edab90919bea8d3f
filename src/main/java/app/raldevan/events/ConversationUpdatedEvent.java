package app.raldevan.events;

import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanSingleConversationResponse;

/**
 * Posted after an action on a conversation (archive, filter, highlight, mute, ...) with the
 * conversation as the server returned it.
 */
public class ConversationUpdatedEvent {
    public final RaldevanSingleConversationResponse response;

    public ConversationUpdatedEvent(RaldevanSingleConversationResponse response) {
        this.response = response;
    }
}
