/*
 * Draws a filled round bullet in a paragraph's leading margin, sized in dp so it scales with
 * screen density; getLeadingMargin reserves the bullet's diameter plus a gap, and
 * drawLeadingMargin paints the bullet once per span.
 */
package com.syrevo.android.reddit.comments.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BulletSpan;

import com.syrevo.android.reddit.RedditIsFunApplication;

import app.util.DimensionUtils;

public class DensityAwareBulletSpan extends BulletSpan {
    // Extra gap between leading margin span and text.
    private final int indent;
    private final boolean useBulletColor;
    private final int bulletColor;
    private final int radius;
    /**
     * Shared by every instance and built once, from the radius of the first span drawn on a
     * hardware-accelerated canvas.
     */
    private static Path circlePath;

    public DensityAwareBulletSpan() {
        indent = 2;
        useBulletColor = false;
        bulletColor = 0;
        // The default gap of 2 is in pixels, while the radius is 1.5 dp converted to pixels.
        radius = DimensionUtils.dpToPx(1.5f, RedditIsFunApplication.getInstance().getResources());
    }

    public DensityAwareBulletSpan(int gapWidth) {
        // gapWidth is taken as raw pixels and added straight to the margin.
        indent = gapWidth;
        useBulletColor = false;
        bulletColor = 0;
        radius = DimensionUtils.dpToPx(1.5f, RedditIsFunApplication.getInstance().getResources());
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout l) {
        // Only the line where the span begins gets a bullet, so a wrapped paragraph shows one
        // bullet rather than one per line.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            int oldcolor = 0;
            if (useBulletColor) {
                oldcolor = p.getColor();
                p.setColor(bulletColor);
            }

            p.setStyle(Paint.Style.FILL);
            if (c.isHardwareAccelerated()) {
                if (circlePath == null) {
                    // Shared path, drawn with a slightly larger radius than the software circle
                    circlePath = new Path();
                    circlePath.addCircle(0.0f, 0.0f, 1.2f * radius, Path.Direction.CW);
                }
                c.save();
                // Moves the origin to the bullet centre: radius pixels from x along dir (1
                // left-to-right, -1 right-to-left), and halfway between top and bottom.
                c.translate(x + dir * radius, (top + bottom) / 2.0f);
                c.drawPath(circlePath, p);
                c.restore();
            } else {
                c.drawCircle(x + dir * radius, (top + bottom) / 2.0f, radius, p);
            }
            if (useBulletColor) {
                p.setColor(oldcolor);
            }
            // Restoring style and colour keeps later drawing with the shared Paint unaffected.
            p.setStyle(style);
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // For example, a 3 px radius and the default gap of 2 give 3*2+2 = 8 px.
        return 2 * radius + indent;
    }

}
