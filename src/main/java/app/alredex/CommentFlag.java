/*
 * Immutable pair of a CommentThing and a boolean flag, both fixed at construction.
 */
package app.alredex;

import com.syrevo.android.reddit.things.objects.CommentThing;

public class CommentFlag {
    public final CommentThing t;
    public final boolean flag;

    public CommentFlag(CommentThing t, boolean flag) {
        this.t = t;
        this.flag = flag;
    }
}
