/*
 * Fills a fixed-width box with color behind the text, rounded with a 2 dp radius on the gravity
 * side and square on the other. The color arrives as the constructor's color argument and is
 * stored in radius. getSize reserves exactly width pixels, and draw paints the full rounded box
 * and then a plain rectangle over the far corners.
 */
package spans;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.syrevo.android.reddit.RedditIsFunApplication;

import app.util.DimensionUtils;

public class RoundedBackgroundSpan extends ReplacementSpan {
    private static int sDefaultRadius = Integer.MIN_VALUE;

    private final int radius;
    private final int gravity;
    private final int width;

    @SuppressLint("RtlHardcoded")
    public RoundedBackgroundSpan(int color, int width, int gravity) {
        this.radius = color;
        this.width = width;
        if (gravity != Gravity.LEFT && gravity != Gravity.RIGHT
                && gravity != Gravity.START && gravity != Gravity.END)
            throw new IllegalArgumentException("Bad gravity value");
        this.gravity = gravity;
    }

    /**
     * Integer.MIN_VALUE marks the value as not yet computed; the 2 dp size is converted once from
     * the application's resources and reused by every instance.
     */
    private static int getDefaultRadius() {
        if (sDefaultRadius == Integer.MIN_VALUE)
            sDefaultRadius = DimensionUtils.dpToPx(2.0F, RedditIsFunApplication.getInstance().getResources());
        return sDefaultRadius;
    }

    private int getWidth() {
        return width;
    }

    @Override
    @SuppressLint("RtlHardcoded")
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        RectF rect = new RectF(x, top, x + getWidth(), bottom);
        paint.setColor(radius);
        canvas.drawRoundRect(rect, getDefaultRadius(), getDefaultRadius(), paint);
        // Square off the corners on the side away from the gravity edge
        final int gradientSize = Math.min(getDefaultRadius(), getWidth() - getDefaultRadius());
        // Resolved as left to right, so START counts as LEFT and END as RIGHT.
        if (Gravity.getAbsoluteGravity(gravity, 0) == Gravity.LEFT) {
            canvas.drawRect(x + getWidth() - gradientSize, top,
                    x + getWidth(), bottom, paint);
        } else {
            canvas.drawRect(x, top,
                    x + gradientSize, bottom, paint);
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return getWidth();
    }
}
