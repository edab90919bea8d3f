/*
 * Holds one Thing in a public final field set by the constructor.
 */
package app.holder;

import com.syrevo.android.reddit.things.objects.Thing;

public class AlreDex {
    public final Thing thing;

    public AlreDex(Thing thing) {
        this.thing = thing;
    }
}
