/*
 * Draws one thin vertical rule per comment nesting level and sizes itself to fit them. setDepth
 * clamps the level, derives the width that onMeasure then forces, and triggers layout and redraw.
 * onDraw places each rule in its own slot, which is lineWidth plus both margins wide. The line
 * colour is fixed at construction from the indent-lines setting.
 */
package com.syrevo.android.reddit.layout;

import theme.ThemeUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;

public class CommentIndentView extends View {

    private final Paint linePaint = new Paint();

    private final float lineWidth;
    private final float marginStart;
    private final float marginEnd;
    private final float indentStep;

    /**
     * Starts at -1 so that the first setDepth call, even with 0, counts as a change and computes
     * the width.
     */
    private int depth = -1;
    private int totalWidth;

    public CommentIndentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineWidth = context.getResources().getDimension(R.dimen.comment_indent_line_width);
        marginStart = context.getResources().getDimension(R.dimen.comment_indent_margin_start);
        marginEnd = context.getResources().getDimension(R.dimen.comment_indent_margin_end);
        // Each level's slot is marginStart, then the line, then marginEnd; indentStep holds the
        // two margins together.
        indentStep = marginStart + marginEnd;
        applyLineColor(context);
    }

    public CommentIndentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        lineWidth = context.getResources().getDimension(R.dimen.comment_indent_line_width);
        marginStart = context.getResources().getDimension(R.dimen.comment_indent_margin_start);
        marginEnd = context.getResources().getDimension(R.dimen.comment_indent_margin_end);
        indentStep = marginStart + marginEnd;
        applyLineColor(context);
    }

    /**
     * Read only at construction: with the setting off the paint is transparent, so the rules are
     * still drawn but cannot be seen, and changing the setting later leaves existing views as they
     * were.
     */
    private void applyLineColor(Context context) {
        int lineColor = Color.TRANSPARENT;
        if (AppSettings.getInstance().isShowCommentIndentLines()) {
            lineColor = ContextCompat.getColor(context, ThemeUtils.getLightGrayColor());
        }
        linePaint.setColor(lineColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < depth; ++i) {
            // Line i starts i full steps in, plus marginStart. With lineWidth 2 and margins 4 and
            // 6, the lines start 4 and 16 past the view's left edge.
            final float left = i * (lineWidth + indentStep) + marginStart;
            canvas.drawRect(left, 0, left + lineWidth, getHeight(), linePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is always exactly totalWidth, whatever the parent offers; the height follows
        // the parent's spec.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY),
                heightMeasureSpec);
    }

    public void setDepth(int newDepth) {
        // Clamped to 0..10, so depth 15 draws ten rules and -2 draws none. With lineWidth 2 and
        // margins 4 and 6, depth 3 gives 3 * 12 = 36 px, truncated to int.
        newDepth = Math.max(0, Math.min(10, newDepth));
        if (depth != newDepth) {
            depth = newDepth;
            totalWidth = (int) (newDepth * (lineWidth + indentStep));
            // The width depends on the depth, so a new layout pass is needed as well as a redraw.
            requestLayout();
            invalidate();
        }
    }
}
