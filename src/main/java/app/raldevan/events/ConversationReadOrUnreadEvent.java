package app.raldevan.events;

/**
 * Posted after conversations were marked read or unread. conversationId holds the id, or the
 * comma-separated ids, as sent.
 */
public class ConversationReadOrUnreadEvent {
    public final String conversationId;
    public final boolean read;

    public ConversationReadOrUnreadEvent(String conversationId, boolean read) {
        this.conversationId = conversationId;
        this.read = read;
    }
}
