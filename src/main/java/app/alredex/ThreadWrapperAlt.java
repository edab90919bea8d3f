/*
 * Holds one ThreadThing in a final field set by the constructor.
 */
package app.alredex;

import com.syrevo.android.reddit.things.objects.ThreadThing;

public class ThreadWrapperAlt {
    public final ThreadThing t;

    public ThreadWrapperAlt(ThreadThing t) {
        this.t = t;
    }
}
