package com.syrevo.android.reddit.layout.recyclerview;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The default item animator, whose change animation fades the new row in from a minimum alpha
 * that subclasses choose.
 */
public abstract class BaseItemAnimator extends DefaultItemAnimator {

    protected float getChangeAnimationFadeInMinimumAlpha() {
        return 0f;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        final boolean result = super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
        if (newHolder != null && newHolder != oldHolder) {
            newHolder.itemView.setAlpha(getChangeAnimationFadeInMinimumAlpha());
        }
        return result;
    }
}
