/*
 * Draws the image normally and then erases its lower-right half, so that only a top-left triangle
 * stays visible. onMeasure rebuilds the triangle path from the measured size, and onDraw clears
 * that area with a DST_OUT paint.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class TopLeftTriangleMaskImageView extends AppCompatImageView {

    private Path trianglePath;

    private Paint maskPaint;

    /**
     * DST_OUT keeps existing pixels only where the paint is transparent, so the opaque red paint
     * erases fully and its colour never shows.
     */
    private static final PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    public TopLeftTriangleMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaintAndPath();
    }

    public TopLeftTriangleMaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupPaintAndPath();
    }

    private void setupPaintAndPath() {
        setWillNotDraw(false);

        // The software layer gives the view its own bitmap, so erasing affects only this view's
        // pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.RED);

        trianglePath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        maskPaint.setXfermode(clearXfermode);

        canvas.drawPath(trianglePath, maskPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Drop the triangle of any earlier measure pass
        trianglePath.reset();
        // For a 100 by 50 view the corners are (100,50), (0,50) and (100,0), so everything below
        // the diagonal from bottom-left to top-right is erased.
        trianglePath.moveTo(measuredWidth, measuredHeight);
        trianglePath.lineTo(0, measuredHeight);
        trianglePath.lineTo(measuredWidth, 0);
        trianglePath.close();
    }
}
