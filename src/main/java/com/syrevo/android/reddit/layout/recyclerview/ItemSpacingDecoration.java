/*
 * Adds spacing around the items of a staggered grid while keeping full-span items flush with no
 * offsets. Each edge between two columns gets half the spacing from each neighbour, so column gaps
 * match the outer margins. Item layout params must be StaggeredGridLayoutManager.LayoutParams,
 * since getItemOffsets casts them unconditionally.
 */
package com.syrevo.android.reddit.layout.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * Top and bottom are stored only as halves, so two stacked items add up to the full vertical
     * spacing between them.
     */
    private final int left, right, halfLeft, halfTop, halfRight, halfBottom;

    public ItemSpacingDecoration(int spacing) {
        this(spacing, spacing, spacing, spacing);
    }

    public ItemSpacingDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.right = right;

        // Integer division rounds down: a spacing of 5 gives halves of 2, so the gap between
        // columns is 4 instead of 5.
        this.halfLeft = left / 2;
        this.halfTop = top / 2;
        this.halfRight = right / 2;
        this.halfBottom = bottom / 2;
    }

    // forbid adding spacing to full-span items
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.isFullSpan()) {
            outRect.set(0, 0, 0, 0);
        } else {
            final int position = lp.getSpanIndex();
            final RecyclerView.LayoutManager lm = parent.getLayoutManager();
            // calculate spacing only for StaggeredGridLayoutManager
            if (lm instanceof StaggeredGridLayoutManager) {
                final int spanCount = ((StaggeredGridLayoutManager) lm).getSpanCount();
                // A single column has no inner edges, so it gets the full left and right spacing.
                if (spanCount == 1) {
                    outRect.set(left, halfTop, right, halfBottom);
                } else {
                    // With 3 spans and spacing 8, span 0 gets left 8 and right 4, span 1 gets 4
                    // and 4, and span 2 gets 4 and 8, so every gap is 8.
                    if (position == 0)
                        outRect.set(left, halfTop, halfRight, halfBottom);
                    else if (position == spanCount - 1)
                        outRect.set(halfLeft, halfTop, right, halfBottom);
                    else
                        outRect.set(halfLeft, halfTop, halfRight, halfBottom);
                }
            } else
                outRect.set(left, halfTop, right, halfBottom);
        }
    }
}
