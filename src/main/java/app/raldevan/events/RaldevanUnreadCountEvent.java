package app.raldevan.events;

import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanUnreadCount;

/**
 * Posted when the raldevan unread counts changed.
 */
public class RaldevanUnreadCountEvent {
    public final RaldevanUnreadCount unreadCount;

    public RaldevanUnreadCountEvent(RaldevanUnreadCount unreadCount) {
        this.unreadCount = unreadCount;
    }
}
