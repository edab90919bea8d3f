/*
 * Helpers that put one span over the whole of a text, for color, background, size or style, and
 * return a SpannableStringBuilder. A builder that is passed in is changed in place and returned,
 * so calls can be chained on one object to stack spans. Any other CharSequence is copied into a
 * new builder first.
 */
package com.syrevo.android.reddit.lua.ui.text;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.syrevo.android.reddit.RedditIsFunApplication;

import app.util.DimensionUtils;

public class SpanHelperLua {

	public SpannableStringBuilder addBackgroundColor(CharSequence text, String color) {
		// When text is already a SpannableStringBuilder, the caller's object itself gains the
		// span; no copy is made.
		SpannableStringBuilder stringBuilder = text instanceof SpannableStringBuilder ?
				(SpannableStringBuilder) text :
				new SpannableStringBuilder(text);
		// The span runs from 0 to text.length(). Text must be non-empty, because setSpan rejects
		// zero-length exclusive-exclusive spans. Color.parseColor throws IllegalArgumentException
		// on a color string it cannot read.
		stringBuilder.setSpan(new BackgroundColorSpan(Color.parseColor(color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return stringBuilder;
	}

	public SpannableStringBuilder addColor(CharSequence text, String color) {
		SpannableStringBuilder stringBuilder = text instanceof SpannableStringBuilder ?
				(SpannableStringBuilder) text :
				new SpannableStringBuilder(text);
		// Exclusive-exclusive bounds mean text appended later at either end is not colored.
		stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return stringBuilder;
	}

	public SpannableStringBuilder addSize(CharSequence text, int size) {
		SpannableStringBuilder stringBuilder = text instanceof SpannableStringBuilder ?
				(SpannableStringBuilder) text :
				new SpannableStringBuilder(text);
		// AbsoluteSizeSpan(int) treats size as pixels; the String overload converts a dimension
		// string to a number first.
		stringBuilder.setSpan(new AbsoluteSizeSpan(size), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return stringBuilder;
	}

	public SpannableStringBuilder addSize(CharSequence text, String size) {
		// The string is resolved against the application's Resources, so this overload needs the
		// application instance to exist.
		return addSize(text, DimensionUtils.parseDimension(size, RedditIsFunApplication.getInstance().getResources()));
	}

	public SpannableStringBuilder addStyle(CharSequence text, String style) {
		SpannableStringBuilder stringBuilder = text instanceof SpannableStringBuilder ?
				(SpannableStringBuilder) text :
				new SpannableStringBuilder(text);
		// The style string becomes a Typeface constant through parseStyle, so "bold italic" yields
		// a bold-italic span.
		stringBuilder.setSpan(new StyleSpan(TextLuaUtils.parseStyle(style)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return stringBuilder;
	}

	public SpannableStringBuilder builder() {
		return new SpannableStringBuilder();
	}
}
