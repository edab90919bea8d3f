/*
 * Wraps one CommentThing in a public final field fixed at construction.
 */
package app.holder;

import com.syrevo.android.reddit.things.objects.CommentThing;

public class CommentAlreDex {
    public final CommentThing comment;

    public CommentAlreDex(CommentThing comment) {
        this.comment = comment;
    }
}
