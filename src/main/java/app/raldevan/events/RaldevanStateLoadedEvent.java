package app.raldevan.events;

import app.raldevan.RaldevanNavRow;

/**
 * Posted when a conversation list for a state has loaded.
 */
public class RaldevanStateLoadedEvent {
    public final RaldevanNavRow state;

    public RaldevanStateLoadedEvent(RaldevanNavRow state) {
        this.state = state;
    }
}
