package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.util.DimensionUtils;

import com.syrevo.android.redditdonation.R;

/**
 * A FrameLayout that resizes itself to the specified aspect ratio according to its resize mode.
 *
 * <p>When scaled wider than its parent, it reports a horizontal scroll range so that the
 * scrolling is handled by it, with a tiny threshold before declaring to be at its limits.</p>
 */
public final class VideoFrameLayout extends FrameLayout {
    private static final int RESIZE_MODE_FIT = 0;
    private static final int RESIZE_MODE_FIXED_WIDTH = 1;
    private static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    private static final int RESIZE_MODE_FILL = 3;

    private final int scrollSlop;
    private float aspectRatio;
    private int resizeMode;

    public VideoFrameLayout(
            final Context context,
            final AttributeSet attrs
    ) {
        super(context, attrs);
        resizeMode = RESIZE_MODE_FIT;

        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.VideoFrameLayout,
                    0,
                    0
            );
            try {
                resizeMode = a.getInt(
                        0,
                        RESIZE_MODE_FIT
                );
            } finally {
                // Recycled in finally so the TypedArray is released even if reading throws.
                a.recycle();
            }
        }

        // Half a dp in pixels, never below 1, so low-density screens still get a nonzero edge
        // threshold.
        scrollSlop = Math.max(DimensionUtils.dpToPx(0.5f, context.getResources()), 1);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Scrollable only while the scaled content is at least scrollSlop away from the edge.
        final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        // When not wider than the parent, range and extent are both 1, so the difference is 0.
        if (range == 0) return false;
        if (direction < 0) {
            return offset >= scrollSlop;
        } else {
            // The last valid offset is range - 1; e.g. range 600, slop 2: scrollable right up to
            // offset 597.
            return offset <= range - 1 - scrollSlop;
        }
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        // Scaled width, truncated; e.g. 400 px at scaleX 2.5 gives 1000.
        final int widthRounded = (int) (1f * getWidth() * getScaleX());
        // Requires the parent to be a View.
        final int containerWidth = ((View) getParent()).getWidth();
        return widthRounded > containerWidth ? containerWidth : 1;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        final int widthRounded = (int) (1f * getWidth() * getScaleX());
        final int containerWidth = ((View) getParent()).getWidth();
        if (widthRounded > containerWidth) {
            // E.g. width 1000 in a 400 parent, no translation: 600 - 300 = 300, the centre of a
            // range of 600.
            return (
                    Math.abs(widthRounded - containerWidth)
                    - (Math.abs((containerWidth - widthRounded) / 2)
                    + (int) (1f * getTranslationX() * getScaleX()))
            );
        } else {
            return 0;
        }
    }

    @Override
    protected int computeHorizontalScrollRange() {
        final int widthRounded = (int) (1f * getWidth() * getScaleX());
        final int containerWidth = ((View) getParent()).getWidth();
        return widthRounded > containerWidth ? widthRounded : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets measuredWidth/Height internally.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // aspectRatio stays 0 until setAspectRatio is called, so nothing resizes before then.
        if (resizeMode == RESIZE_MODE_FILL || aspectRatio <= 0) {
            // No resize / fit the available space.
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        final float viewRatio = 1f * width / height;
        // Positive means the view is taller than wanted; e.g. 16:9 (1.778) in 1000x1000 gives
        // 0.778, so height becomes 562.
        final float shapeDelta = aspectRatio / viewRatio - 1;
        if (Math.abs(shapeDelta) <= 0.01f) {
            // We're within the desired shape range (aspect ratio within 1% of desired).
            return;
        }

        switch (resizeMode) {
            case RESIZE_MODE_FIXED_WIDTH:
                height = (int) (width / aspectRatio);
                break;
            case RESIZE_MODE_FIXED_HEIGHT:
                width = (int) (height * aspectRatio);
                break;
            default:
                // Bias the dimension to fit as much as possible.
                if (shapeDelta > 0) {
                    // The view is too tall. Keep its width and set height to fit in.
                    height = (int) (width / aspectRatio);
                } else {
                    // The view is too wide. Keep its height and set width to fit in.
                    width = (int) (height * aspectRatio);
                }
                break;
        }

        // Set the new dimensions.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
    }

    /**
     * Set the aspect ratio that we want to resize to.
     *
     * @param aspectRatio the new aspect ratio.
     */
    public void setAspectRatio(final float aspectRatio) {
        // Relayout only on an actual change.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    /**
     * Set the resizeMode that we want to resize to.
     *
     * @param resizeMode new resizeMode.
     */
    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }
}
