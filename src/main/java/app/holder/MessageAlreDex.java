/*
 * Wraps one MessageThing in a public final field fixed at construction.
 */
package app.holder;

import com.syrevo.android.reddit.things.objects.MessageThing;

public class MessageAlreDex {
    public final MessageThing message;

    public MessageAlreDex(MessageThing message) {
        this.message = message;
    }
}
