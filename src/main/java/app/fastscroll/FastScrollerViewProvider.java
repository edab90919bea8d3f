/*
 * Builds the fast scroller's views in code: a grey handle 6 dp wide and 48 dp tall, and a dark
 * grey bubble with white text. The bubble made in provideBubbleView is kept in a field, so
 * provideBubbleTextView and getBubbleOffset return and measure that same view. Both of them need
 * provideBubbleView to have run first.
 */
package app.fastscroll;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.viewprovider.ScrollerViewProvider;

/**
 * Handle and bubble of the album list's fast scroller: a grey bar and a text bubble beside it.
 */
public class FastScrollerViewProvider extends ScrollerViewProvider {
    private TextView bubble;

    /**
     * Converts density-independent pixels to whole pixels for this screen; the float from
     * applyDimension is truncated, so at density 2.75 dp(6) gives 16 rather than 16.5.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    public View provideHandleView(ViewGroup container) {
        View handle = new View(getContext());
        handle.setLayoutParams(new LinearLayout.LayoutParams(dp(6), dp(48)));
        handle.setBackgroundColor(Color.GRAY);
        return handle;
    }

    @Override
    public View provideBubbleView(ViewGroup container) {
        bubble = new TextView(getContext());
        bubble.setPadding(dp(8), dp(4), dp(8), dp(4));
        bubble.setBackgroundColor(Color.DKGRAY);
        bubble.setTextColor(Color.WHITE);
        return bubble;
    }

    @Override
    public TextView provideBubbleTextView() {
        return bubble;
    }

    @Override
    public int getBubbleOffset() {
        // Half of the bubble's measured height; this is 0 until the bubble has been laid out.
        return bubble.getHeight() / 2;
    }
}
