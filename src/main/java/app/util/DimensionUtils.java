/*
 * Converts dimension values to pixels for the current display: dp values, theme text-size
 * attributes and layout size strings as written in XML.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.ViewGroup;

public class DimensionUtils {

	/**
	 * Rounds to the nearest pixel, e.g. 10dp at density 1.5 gives 15.
	 */
	public static int dpToPx(float dp, Resources r) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
	}

	public static int getThemeTextSize(int textSizeAttr, Context context) {
		TypedValue tv = new TypedValue();
		context.getTheme().resolveAttribute(textSizeAttr, tv, true);
		// The attribute may point at a style, and textSize is then read from that style, giving -1
		// if the style lacks it. Any type other than reference or dimension throws.
		if (tv.type == TypedValue.TYPE_REFERENCE) {
			int[] attrs = { android.R.attr.textSize };
			TypedArray ta = context.obtainStyledAttributes(tv.data, attrs);
			int textSize = ta.getDimensionPixelSize(0, -1);
			ta.recycle();
			return textSize;
		} else if (tv.type == TypedValue.TYPE_DIMENSION) {
			return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
		} else {
			throw new IllegalArgumentException("unhandled TypedValue.type " + tv.type);
		}
	}

	public static int parseDimension(String size, Resources resources) {
		if ("match_parent".equals(size)) {
			return ViewGroup.LayoutParams.MATCH_PARENT;
		} else if ("wrap_content".equals(size)) {
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if ("fill_parent".equals(size)) {
			return ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			float sizePx;
			// lastIndexOf cuts at the unit's first letter, so "16dip" and "16dp" both parse as 16.
			// A string with no suffix is taken as raw pixels. Other suffixes, such as "px", make
			// parseFloat throw NumberFormatException.
			if (size.endsWith("dp") || size.endsWith("dip")) {
				float baseSizeDp = Float.parseFloat(size.substring(0, size.lastIndexOf('d')));
				sizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, baseSizeDp, resources.getDisplayMetrics());
			} else if (size.endsWith("sp")) {
				float baseSizeSp = Float.parseFloat(size.substring(0, size.lastIndexOf('s')));
				sizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, baseSizeSp, resources.getDisplayMetrics());
			} else {
				sizePx = Float.parseFloat(size);
			}
			return Math.round(sizePx);
		}
	}
}
