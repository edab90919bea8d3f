package app.raldevan.events;

import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanSingleConversationResponse;

/**
 * Posted after a reply or private note was added to a conversation.
 */
public class ConversationReplyEvent {
    public final RaldevanSingleConversationResponse response;

    public ConversationReplyEvent(RaldevanSingleConversationResponse response) {
        this.response = response;
    }
}
