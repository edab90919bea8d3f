/*
 * Draws a coloured vertical stripe for block quotes, with stripe width and gap set in dp so they
 * scale with density; nesting is shown by shifting the stripe over by level whole margins.
 */
package com.syrevo.android.reddit.comments.spans;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.QuoteSpan;

import com.syrevo.android.reddit.RedditIsFunApplication;

import app.util.DimensionUtils;

public class DensityAwareQuoteSpan extends QuoteSpan {
    private final int color;
    private final int level;
    private final int stripeWidth;
    private final int gapWidth;

    public DensityAwareQuoteSpan(int level) {
        super();

        // Without an explicit colour the stripe is blue; the superclass keeps its own default
        // colour, but getColor reports this one.
        this.color = Color.BLUE;
        this.level = level;
        Resources resources = RedditIsFunApplication.getInstance().getResources();
        stripeWidth = DimensionUtils.dpToPx(1, resources);
        gapWidth = DimensionUtils.dpToPx(2, resources);
    }

    public DensityAwareQuoteSpan(int color, int level) {
        super(color);

        this.color = color;
        this.level = level;
        Resources resources = RedditIsFunApplication.getInstance().getResources();
        stripeWidth = DimensionUtils.dpToPx(1, resources);
        gapWidth = DimensionUtils.dpToPx(2, resources);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
        Paint.Style style = p.getStyle();
        int color = p.getColor();

        p.setStyle(Paint.Style.FILL);
        p.setColor(this.color);

        // Each level shifts the stripe by one margin in the text direction; e.g. a 2 px stripe and
        // 4 px gap give a 6 px margin, so level 2 left-to-right spans 12 to 14.
        int stripeStart = level * dir * getLeadingMargin(first);
        c.drawRect(stripeStart, top, stripeStart + stripeWidth * dir,
                bottom, p);

        // Restores the caller's paint so later drawing is unaffected.
        p.setStyle(style);
        p.setColor(color);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return stripeWidth + gapWidth;
    }
}
