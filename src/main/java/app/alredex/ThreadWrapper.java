/*
 * Holds one ThreadThing in a final field set by the constructor.
 */
package app.alredex;

import com.syrevo.android.reddit.things.objects.ThreadThing;

public class ThreadWrapper {
    public final ThreadThing t;

    public ThreadWrapper(ThreadThing t) {
        this.t = t;
    }
}
