/*
 * Reveals a view by animating its height from 0 up to the height it wants at its parent's width.
 */
package com.syrevo.android.reddit.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grows a view from no height to its measured height.
 */
public final class AnimationUtils2 {

    public static void expand(final View view, int duration) {
        View parent = (View) view.getParent();
        // The height is measured unconstrained at the parent's exact width; with no parent, the
        // width is 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(parent != null ? parent.getWidth() : 0, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ValueAnimator animator = ValueAnimator.ofInt(0, view.getMeasuredHeight());
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            // Every frame but the last sets a fixed height. The last switches to WRAP_CONTENT so
            // the view can still resize to later content. The view must already have layout
            // params.
            view.getLayoutParams().height = a.getAnimatedFraction() < 1f
                    ? (int) a.getAnimatedValue() : ViewGroup.LayoutParams.WRAP_CONTENT;
            view.requestLayout();
        });
        view.setVisibility(View.VISIBLE);
        animator.start();
    }
}
