/*
 * An image view that fills the width it is given and picks a height from the drawable's aspect
 * ratio, capped at the view's max height. It falls back to normal measuring when there is no
 * drawable or the drawable has no known width.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FitWidthImageView extends ImageView {
	public FitWidthImageView(Context context) {
		super(context);
	}
	public FitWidthImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public FitWidthImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		
		if (d != null) {
			int dIntrinsicWidth = d.getIntrinsicWidth();
			if (dIntrinsicWidth > 0) {
				int width = View.MeasureSpec.getSize(widthMeasureSpec);
				// For example, a 400 by 300 drawable in a 1080 px width gives 300 * 1080 / 400 =
				// 810, then the smaller of that and the max height; multiplying before dividing
				// keeps integer precision.
				int height = Math.min(getMaxHeight(),
						d.getIntrinsicHeight() * width / dIntrinsicWidth);
				setMeasuredDimension(width, height);
			} else {
				// A drawable with no fixed width, such as a plain colour, reports -1, so there is
				// no ratio to use and the division is avoided.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
