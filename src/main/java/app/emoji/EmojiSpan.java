/*
 * Draws a loaded emoji image in text and keeps its name so replaceWithMarkers can turn it back
 * into an EmojiMarkerSpan over the same range with the same flags.
 */
package app.emoji;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;

import spans.WeakDrawableSpan;

public class EmojiSpan extends WeakDrawableSpan {
    private final String name;
    private final int color;

    public EmojiSpan(Drawable d, String name, int color) {
        super(d);
        this.name = name;
        this.color = color;
    }
    
    public static void replaceWithMarkers(Spannable s) {
        final int len = s.length();
        // Spans are collected into an array first, so removing them during the loop does not
        // disturb the scan.
        EmojiSpan[] spans = s.getSpans(0, len, EmojiSpan.class);
        for (EmojiSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            int flags = s.getSpanFlags(span);
            s.removeSpan(span);
            s.setSpan(new EmojiMarkerSpan(span.getName()), start, end, flags);
        }
    }

    public String getName() { return name; }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // A non-transparent color fills a rectangle as wide as the drawable, from top to bottom,
        // before the image is drawn over it.
        if (color != Color.TRANSPARENT) {
            Drawable d = getCachedDrawable();
            Paint bgPaint = new Paint();
            bgPaint.setColor(color);
            canvas.drawRect(x, top, x + d.getBounds().width(), bottom, bgPaint);
        }

        super.draw(canvas, text, start, end, x, top, y, bottom, paint);


    }
}
