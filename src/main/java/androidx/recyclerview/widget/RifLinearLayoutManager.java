/*
 * Linear layout manager for the lists; LinearLayoutManager already has the three
 * ScrollOffsetLayoutManager methods with matching signatures, so nothing is added.
 */
package androidx.recyclerview.widget;

import android.content.Context;

/**
 * The lists' linear layout manager.
 */
public class RifLinearLayoutManager extends LinearLayoutManager implements ScrollOffsetLayoutManager {
    public RifLinearLayoutManager(Context context) {
        super(context);
    }

    public RifLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
