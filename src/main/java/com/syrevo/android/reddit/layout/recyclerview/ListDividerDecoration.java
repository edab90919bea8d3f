/*
 * Draws a divider drawable across the padded width of a RecyclerView at the top edge of attached
 * children. The drawable is either a given resource or the theme's android:listDivider. A skip
 * count keeps dividers off the first adapter positions. Drawing happens in onDraw, beneath the
 * children, and no item offsets are reserved for the dividers.
 */
package com.syrevo.android.reddit.layout.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only index 0 exists, and it is read when no resource id is given.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private final Drawable divider;
    private final int skipCount;

    /**
     * Default divider will be used
     */
    public ListDividerDecoration(Context context) {
        this(context, 0, 0);
    }

    /**
     * Custom divider will be used when resId is non-zero
     */
    public ListDividerDecoration(Context context, int resId, int skipCount) {
        if (resId != 0) {
            divider = androidx.core.content.ContextCompat.getDrawable(context, resId);
        } else {
            // The drawable is read before recycle() hands the TypedArray back, since the array
            // must not be used afterwards.
            final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
            divider = styledAttributes.getDrawable(0);
            styledAttributes.recycle();
        }
        this.skipCount = skipCount;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        final int dividerHeight = divider.getIntrinsicHeight();

        int iteratorStart = 0;

        // Worked example with skipCount 2: a first attached child at adapter position 0 gives
        // iteratorStart 2, position 1 gives 1, and position 2 or later leaves it at 0.
        if (this.skipCount > 0 && childCount > 0) {
            final int firstChildAdapterPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
            if (firstChildAdapterPosition < this.skipCount)
                iteratorStart = this.skipCount - firstChildAdapterPosition;
        }

        // Because of the pre-increment, the loop starts one past iteratorStart, so the first
        // attached child never gets a divider; with iteratorStart 2, drawing begins at child index
        // 3.
        for (int childIndex = ++iteratorStart; childIndex < childCount; ++childIndex) {
            final View child = parent.getChildAt(childIndex);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Adding translationY, rounded to the nearest pixel, keeps the divider aligned with
            // children that are animating vertically.
            int top = child.getTop() - params.topMargin
                    + (int) (child.getTranslationY() + 0.5f);
            int bottom = top + dividerHeight;

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

}
