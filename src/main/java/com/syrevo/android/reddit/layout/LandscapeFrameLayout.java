/*
 * Keeps the frame no taller than it is wide by replacing the parent's height spec.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class LandscapeFrameLayout extends FrameLayout {
    
    public LandscapeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public LandscapeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);    
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored: with a width of 1080 the frame may be up to 1080
        // tall, whether the parent offered more height or less.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST));
    }
}
