/*
 * Animates a view's layout width or height between zero and the size the view measures to, in the
 * direction a subclass fixes. The constructor measures the view once and stores that full size.
 * For an expand, it also shrinks the view to zero and makes it visible before the first frame.
 * applyTransformation sets the layout parameter on each frame. The last frame sets it back to
 * WRAP_CONTENT and makes a collapsed view GONE.
 */
package com.syrevo.android.reddit.lua.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Expands a view from zero to its measured width or height, or collapses it to zero and then hides it (GONE).
 * Without an explicit direction it expands a hidden view and collapses a visible one.
 */
abstract class SlideAnimation extends Animation {
    private final View view;
    private final boolean horizontal;
    private final boolean expand;
    /**
     * Measured once at construction, so later content changes do not move the animation's end
     * size.
     */
    private final int fullSize;

    SlideAnimation(View view, int duration, boolean expand, boolean horizontal) {
        this.view = view;
        this.horizontal = horizontal;
        this.expand = expand;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View parent = (View) view.getParent();
        if (horizontal) {
            // Width is unbounded, and height is held to the parent's current height, so wrapping
            // content reports the width it needs at that height.
            view.measure(unspecified, parent != null
                    ? View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST) : unspecified);
            fullSize = view.getMeasuredWidth();
        } else {
            // Height is measured at exactly the parent's width, so wrapped text is measured with
            // the line count it will really have.
            view.measure(parent != null
                    ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY) : unspecified, unspecified);
            fullSize = view.getMeasuredHeight();
        }
        setDuration(duration);
        if (expand) {
            setSize(0);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void setSize(int size) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (horizontal) {
            lp.width = size;
        } else {
            lp.height = size;
        }
        view.requestLayout();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime >= 1f) {
            setSize(ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!expand) {
                view.setVisibility(View.GONE);
            }
        } else {
            // Example: a fullSize of 200 at interpolated time 0.25 gives 50 when expanding and 150
            // when collapsing; the int cast truncates.
            setSize((int) (fullSize * (expand ? interpolatedTime : 1f - interpolatedTime)));
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
