package app.events;

import com.syrevo.android.reddit.things.objects.ThreadThing;

/**
 * Posted when a thread is marked or unmarked as a spoiler.
 */
public class SpoilerChangedEvent {
    public final ThreadThing thread;
    public final boolean spoiler;

    public SpoilerChangedEvent(ThreadThing thread, boolean spoiler) {
        this.thread = thread;
        this.spoiler = spoiler;
    }
}
