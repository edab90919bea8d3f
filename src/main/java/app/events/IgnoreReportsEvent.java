/*
 * Holds a Thing and an ignore flag in final fields; ListFragment receives it through
 * onModIgnoreReports.
 */
package app.events;

import com.syrevo.android.reddit.things.objects.Thing;

public class IgnoreReportsEvent {
    public final Thing thing;
    public final boolean ignore;

    public IgnoreReportsEvent(Thing thing, boolean ignore) {
        this.thing = thing;
        this.ignore = ignore;
    }
}
