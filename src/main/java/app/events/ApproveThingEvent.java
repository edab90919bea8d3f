/*
 * Holds a Thing and a note in final fields; ListFragment receives it through onModApproveThing.
 */
package app.events;

import com.syrevo.android.reddit.things.objects.Thing;

public class ApproveThingEvent {
    public final Thing thing;
    public final String note;

    public ApproveThingEvent(Thing thing, String note) {
        this.thing = thing;
        this.note = note;
    }
}
