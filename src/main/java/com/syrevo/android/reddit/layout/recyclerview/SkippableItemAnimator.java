/*
 * Wraps each animate call of the base animator. The base animation is always scheduled first and
 * then ended at once when the matching isSkip hook asks for it, which jumps the view to its final
 * state. The flag returned by the base call is passed on unchanged. Every hook returns false, so a
 * subclass overrides only the ones it needs.
 */
package com.syrevo.android.reddit.layout.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds hooks to skip add, change, move and remove animations.
 */
public abstract class SkippableItemAnimator extends BaseItemAnimator {

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Super runs first, so there is an animation for endAnimation to finish when skipping.
        final boolean result = super.animateAdd(holder);
        if (isSkipAnimateAdd(holder))
            endAnimation(holder);

        return result;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        final boolean result = super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
        if (isSkipAnimateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop)) {
            endAnimation(oldHolder);
            // The new holder may be null, so it is ended only when present.
            if (newHolder != null)
                endAnimation(newHolder);
        }
        return result;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final boolean result = super.animateMove(holder, fromX, fromY, toX, toY);
        if (isSkipAnimateMove(holder, fromX, fromY, toX, toY))
            endAnimation(holder);
        return result;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        final boolean result = super.animateRemove(holder);
        if (isSkipAnimateRemove(holder))
            endAnimation(holder);
        return result;
    }

    /**
     * With no override, add animations always run normally; the other three hooks behave the same
     * way.
     */
    protected boolean isSkipAnimateAdd(RecyclerView.ViewHolder holder) {
        return false;
    }

    protected boolean isSkipAnimateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        return false;
    }

    protected boolean isSkipAnimateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        return false;
    }

    protected boolean isSkipAnimateRemove(RecyclerView.ViewHolder holder) {
        return false;
    }
}
