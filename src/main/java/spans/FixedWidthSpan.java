package spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * Span that takes up a fixed width of {@code totalWidth - reduction} pixels
 * and draws nothing.
 */
public class FixedWidthSpan extends ReplacementSpan {
    private final int width;

    public FixedWidthSpan(int totalWidth, int reduction) {
        // The width is not clamped, so a reduction above totalWidth gives a negative size.
        // Example: 100 and 30 take 70 pixels.
        width = totalWidth - reduction;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Do nothing
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return width;
    }
}
