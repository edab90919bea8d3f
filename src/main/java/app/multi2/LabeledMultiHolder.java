/*
 * Wraps one LabeledMulti in a public final field, with no other state or behaviour.
 */
package app.multi2;

import com.syrevo.android.reddit.things.objects.LabeledMulti;

public class LabeledMultiHolder {
    public final LabeledMulti labeledMulti;

    public LabeledMultiHolder(LabeledMulti labeledMulti) {
        this.labeledMulti = labeledMulti;
    }
}
