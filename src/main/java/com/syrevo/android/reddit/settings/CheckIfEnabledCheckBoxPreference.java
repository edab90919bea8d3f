package com.syrevo.android.reddit.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

/**
 * Differs from CheckBoxPreference only in P, where mChecked is forced to false for the base bind while
 * F() returns false.
 */
public class CheckIfEnabledCheckBoxPreference extends CheckBoxPreference {

	public CheckIfEnabledCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CheckIfEnabledCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckIfEnabledCheckBoxPreference(Context context) {
		super(context);
	}

	public CheckIfEnabledCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		// While disabled, clear mChecked for the base class bind and restore it afterwards.
		boolean savedShouldDisable = mChecked;
		if (!isEnabled()) {
			mChecked = false;
		}
		super.onBindViewHolder(holder);
		// Restoring mChecked keeps later binds seeing the configured value.
		mChecked = savedShouldDisable;
	}

}
