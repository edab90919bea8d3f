/*
 * An image view that carries a checked flag and exposes it as the state_checked drawable state, so
 * selector drawables can draw a checked look. setChecked and toggle change the flag and ask for
 * the drawable state to be rebuilt.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckableImageView extends ImageView implements Checkable {
	
	private boolean checked = false;
	
	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private static final int[] checkedStateSet = {
		android.R.attr.state_checked
	};
	
	@Override
	public int[] onCreateDrawableState(int extraSpace) {
	    // Asks for one spare slot so state_checked can be merged in without overflowing the array.
	    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
	    if (isChecked()) {
	        mergeDrawableStates(drawableState, checkedStateSet);
	    }
	    return drawableState;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}
	
	@Override
	public void setChecked(boolean checked) {
		// Skips the drawable-state refresh when the value hasn't changed.
		if (this.checked == checked) return;
		this.checked = checked;
		refreshDrawableState();
	}

}
