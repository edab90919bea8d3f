/*
 * getSize and draw both go through getCachedDrawable, so layout and drawing use the same Drawable
 * while it stays reachable. getSize reports the right edge of the drawable's bounds as the width
 * and copies the paint's font metrics, so the image does not change the line height.
 */
package spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * ImageSpan that keeps its drawable in a weak cache and draws it
 * relative to the bottom of the line.
 */
public class WeakDrawableSpan extends ImageSpan {
    private WeakReference<Drawable> cachedDrawable;

    /**
     * Constructs an ImageSpan from a Drawable.
     *
     * @param d The Drawable to attach
     */
    public WeakDrawableSpan(Drawable d) {
        super(d);
    }

    /**
     * If the weak reference was cleared, getDrawable is called again and the new drawable is
     * cached.
     */
    protected final Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;

        if (wr != null) {
            d = wr.get();
        }
        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<>(d);
        }

        return d;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        // Example: bottom 100, bounds bottom 40 and descent 8 give 56, so the image ends at 96,
        // half the descent above the line bottom.
        int transY = bottom - b.getBounds().bottom
                - paint.getFontMetricsInt().descent / 2;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;

            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }

        return rect.right;
    }
}
