/*
 * Edit-text preference that stores its value as an int instead of a string, converting on both
 * save and load.
 */
package com.syrevo.android.reddit.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class IntEditTextPreference extends InputTypeEditTextPreference {

	public IntEditTextPreference(Context context) {
		super(context);
	}

	public IntEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IntEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public IntEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected boolean persistString(String newValue) {
		// Empty or non-numeric input, such as "12a" or a number outside int range, returns false
		// and saves nothing.
		if (TextUtils.isEmpty(newValue)) {
			return false;
		}
		try {
			return persistInt(Integer.parseInt(newValue));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	protected String getPersistedString(String defaultValue) {
		// The defaultValue argument is ignored, and an unset preference reads back as "-1".
		return String.valueOf(getPersistedInt(-1));
	}
}
