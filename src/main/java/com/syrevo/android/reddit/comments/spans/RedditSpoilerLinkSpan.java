/*
 * Link span that keeps the parent's body-link drawing but paints its text in the theme's spoiler
 * color, which is resolved once when the span is built.
 */
package com.syrevo.android.reddit.comments.spans;

import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.syrevo.android.reddit.RedditIsFunApplication;

import theme.ThemeUtils;

public class RedditSpoilerLinkSpan extends RedditBodyLinkSpan {

    /**
     * Holds a resolved color value, not a resource id, and is fixed at construction.
     */
    private final int spoilerColor;

    public RedditSpoilerLinkSpan(String url, int linkLocationId) {
        super(url, linkLocationId);
        // Resolve the theme's spoiler color resource to an actual color value
        int color = ThemeUtils.getSpoilerColorResId();
        spoilerColor = ContextCompat.getColor(RedditIsFunApplication.getInstance(), color);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Set after the parent's drawing so this color replaces any color the parent applied.
        ds.setColor(spoilerColor);
    }
}
