package com.syrevo.android.reddit.lua.ui.text;

import android.graphics.Typeface;

/**
 * Turns a style word into a Typeface style constant.
 */
public class TextLuaUtils {

	/**
	 * Case-sensitive substring test, so "bold,italic" gives BOLD_ITALIC and "Bold" gives NORMAL. A
	 * null argument throws NullPointerException.
	 */
	public static int parseStyle(String unparsedStyle) {
		boolean bold = unparsedStyle.contains("bold");
		boolean italic = unparsedStyle.contains("italic");
		return bold && italic ? Typeface.BOLD_ITALIC :
				bold ? Typeface.BOLD :
						italic ? Typeface.ITALIC :
								Typeface.NORMAL;
	}
}
