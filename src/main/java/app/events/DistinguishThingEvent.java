/*
 * Holds a Thing and a how string in final fields, delivered to ListFragment's onDistinguishThing.
 */
package app.events;

import com.syrevo.android.reddit.things.objects.Thing;

public class DistinguishThingEvent {
    public final Thing thing;
    public final String how;

    public DistinguishThingEvent(Thing thing, String how) {
        this.thing = thing;
        this.how = how;
    }
}
