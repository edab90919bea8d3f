/*
 * Holds a Thing and a reason string in final fields, received by ListFragment's onModRemoveThing.
 */
package app.events;

import com.syrevo.android.reddit.things.objects.Thing;

public class RemoveThingEvent {
    public final Thing thing;
    public final String reason;

    public RemoveThingEvent(Thing thing, String reason) {
        this.thing = thing;
        this.reason = reason;
    }
}
