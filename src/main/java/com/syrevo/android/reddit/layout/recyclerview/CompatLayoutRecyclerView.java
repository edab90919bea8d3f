/*
 * A RecyclerView that, below API 18, follows every layout request with a posted pass that calls
 * layout and onLayout directly on its current bounds. A single Runnable instance is reused, so at
 * most one such pass is waiting at a time.
 */
package com.syrevo.android.reddit.layout.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CompatLayoutRecyclerView extends RecyclerView {

    private final LayoutRunnable layoutRunnable = new LayoutRunnable();

    public CompatLayoutRecyclerView(Context context) {
        super(context);
    }

    public CompatLayoutRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatLayoutRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (Build.VERSION.SDK_INT < 18) {
            // Removing the pending runnable before posting folds several requests made before the
            // next pass into one forced layout.
            removeCallbacks(layoutRunnable);
            post(layoutRunnable);
        }
    }

    private class LayoutRunnable implements Runnable {
        @SuppressLint("WrongCall")
        @Override
        public void run() {
            // The view is laid out again at its current left, top, right and bottom, with changed
            // passed as false.
            layout(getLeft(), getTop(), getRight(), getBottom());
            onLayout(false, getLeft(), getTop(), getRight(), getBottom());
        }
    }

}
