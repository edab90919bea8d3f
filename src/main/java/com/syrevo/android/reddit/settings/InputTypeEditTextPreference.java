/*
 * EditTextPreference that also reads a hint, suffix, input type, maximum length and multiline flag
 * from XML and exposes them through getters. The four-argument constructor does all the parsing,
 * and the shorter constructors chain to it. The XML path uses the app's editTextPreferenceStyle
 * theme attribute when the theme defines it and the platform attribute otherwise. Each value is
 * looked up at a primary styleable index, then a fallback index, then a default.
 */
package com.syrevo.android.reddit.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.preference.EditTextPreference;


import com.syrevo.android.redditdonation.R;

public class InputTypeEditTextPreference extends EditTextPreference {

	private final CharSequence hint;
	private final CharSequence suffix;
	private final int inputType;
	private final int maxLength;
	private final boolean multiline;

	public InputTypeEditTextPreference(Context context) {
		this(context, null);
	}

	public InputTypeEditTextPreference(Context context, AttributeSet attrs) {
		// The two-argument constructor is the one used when inflating from XML, so the style
		// attribute is resolved here before chaining.
		this(context, attrs, resolveStyleAttr(context, R.attr.editTextPreferenceStyle,
				android.R.attr.editTextPreferenceStyle));
	}

	public InputTypeEditTextPreference(Context context, AttributeSet attrs, int styleAttr) {
		this(context, attrs, styleAttr, 0);
	}

	public InputTypeEditTextPreference(Context context, AttributeSet attrs, int styleAttr,
			int styleRes) {
		super(context, attrs, styleAttr, styleRes);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputTypeEditTextPreference, styleAttr,
				styleRes);
		// Each call passes a primary and a fallback index into
		// R.styleable.InputTypeEditTextPreference. If neither is set, inputType defaults to 0,
		// maxLength to -1 and multiline to false.
		inputType = getIntAttr(a, 7, 4, 0);
		hint = getTextAttr(a, 5, 3);
		suffix = getTextAttr(a, 6, 0);
		maxLength = getIntAttr(a, 8, 2, -1);
		multiline = getBooleanAttr(a, 9, 1, false);
		// Recycling comes after the last read, because the TypedArray must not be used afterwards.
		a.recycle();
	}

	private static int resolveStyleAttr(Context context, int attrId, int fallbackAttrId) {
		TypedValue tv = new TypedValue();
		context.getTheme().resolveAttribute(attrId, tv, true);
		// resolveAttribute leaves resourceId at 0 when the theme does not resolve the attribute to
		// a resource. In that case the platform attribute id is returned instead.
		return (tv.resourceId != 0) ? attrId : fallbackAttrId;
	}

	private static boolean getBooleanAttr(TypedArray a, int primaryIndex, int fallbackIndex,
			boolean defaultValue) {
		// The fallback value is read first and passed as the default for the primary, so the
		// primary wins whenever it is present; getIntAttr works the same way.
		return a.getBoolean(primaryIndex, a.getBoolean(fallbackIndex, defaultValue));
	}

	private static int getIntAttr(TypedArray a, int primaryIndex, int fallbackIndex,
			int defaultValue) {
		return a.getInt(primaryIndex, a.getInt(fallbackIndex, defaultValue));
	}

	private static CharSequence getTextAttr(TypedArray a, int primaryIndex, int fallbackIndex) {
		CharSequence primary = a.getText(primaryIndex);
		// Text attributes have no default, so hint and suffix stay null when neither index is set.
		return (primary != null) ? primary : a.getText(fallbackIndex);
	}

	public CharSequence getHint() {
		return hint;
	}

	public CharSequence getSuffix() {
		return suffix;
	}

	public int getInputType() {
		return inputType;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public boolean isMultiline() {
		return multiline;
	}
}
