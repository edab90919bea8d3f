/*
 * Edit-text preference that stores an int but allows an empty field, encoding the empty field as
 * Integer.MIN_VALUE.
 */
package com.syrevo.android.reddit.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class IntOrNullEditTextPreference extends InputTypeEditTextPreference {

	public IntOrNullEditTextPreference(Context context) {
		super(context);
	}

	public IntOrNullEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IntOrNullEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public IntOrNullEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected boolean persistString(String newValue) {
		int intValue;
		try {
			// Empty text maps to the Integer.MIN_VALUE marker, and non-numeric text returns false
			// without saving. Typing -2147483648 stores the same marker, so it reads back as
			// empty.
			intValue = TextUtils.isEmpty(newValue) ? Integer.MIN_VALUE : Integer.parseInt(newValue);
		} catch (NumberFormatException e) {
			return false;
		}
		return persistInt(intValue);
	}

	@Override
	protected String getPersistedString(String defaultValue) {
		// The marker, or an unset preference, reads back as "". For example, a stored 5 gives "5".
		// The defaultValue argument is ignored.
		int currentValue = getPersistedInt(Integer.MIN_VALUE);
		return currentValue == Integer.MIN_VALUE ? "" : String.valueOf(currentValue);
	}
}
