/*
 * Immutable pair of a ThreadThing and a boolean flag, both fixed at construction.
 */
package app.alredex;

import com.syrevo.android.reddit.things.objects.ThreadThing;

public class FlaggedThread {
    public final ThreadThing t;
    public final boolean flag;

    public FlaggedThread(ThreadThing t, boolean flag) {
        this.t = t;
        this.flag = flag;
    }
}
