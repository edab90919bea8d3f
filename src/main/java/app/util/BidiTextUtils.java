package app.util;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Workarounds for issues with text editing involving embedded bidirectional
 * formatting control characters.
 *
 */
public class BidiTextUtils {
	/**
	 * Unicode formatting control characters removed by stripBidiControls.
	 */
	private static final String[] bidiChars = { "\u0340", "\u0341", "\u17a3", "\u17d3",
			"\u2028", "\u2029",	"\u202a", "\u202b", "\u202c", "\u202d",
			"\u202e", "\u206a", "\u206b", "\u206c", "\u206d", "\u206e",
			"\u206f", "\ufff9", "\ufffa", "\ufffb", "\ufeff",
			"\ufffc" };

	/**
	 * A regex pattern that matches any of the bidi characters
	 */
	private static final Pattern bidiCharPattern =
			Pattern.compile("[" + TextUtils.join("", bidiChars) + "]");

	/**
	 * A pattern that matches runs of U+200E LEFT-TO-RIGHT MARK followed by U+200F RIGHT-TO-LEFT MARK.
	 */
	private static final Pattern bidiRunPattern =
			Pattern.compile("(\u200e\u200f)+");

	/**
	 * Replace runs of U+200E LEFT-TO-RIGHT MARK and U+200F RIGHT-TO-LEFT MARK with the
	 * empty string.
	 * @param text Text containing bidi-control characters
	 * @return The bidi-clean text
	 */
	public static String cleanBidiText(String text) {
		// Null and empty input are returned unchanged.
		if (text == null) {
			return null;
		}
		// Remove bidi control character runs
		text = bidiRunPattern.matcher(text).replaceAll("");
		// Append a plain space when the text ends with a non-ASCII character
		final String endSpace = " ";
		final int len = text.length();
		if (len == 0) {
			return text;
		}
		// A trailing surrogate pair reads as a non-ASCII code point, so it also gets the space.
		int codePoint = text.codePointAt(len - 1);
		if (codePoint < 0 || codePoint >= 128) {
			return text + endSpace;
		}
		return text;
	}
	
	/**
	 * Get the end of the selection
	 * 
	 * @return the larger of selection start and end, or -1 if there is no selection
	 */
	public static int getSelectionMax(TextView textView) {
		if (textView == null) {
			return -1;
		}

		int bidiBegin = textView.getSelectionStart();
		int bidiEnd = textView.getSelectionEnd();

		// A negative start or end means the view has no selection.
		if (bidiBegin < 0 || bidiEnd < 0) {
			return -1;
		}

		// Start can exceed end when the selection was made backwards, hence max rather than end.
		return Math.max(bidiBegin, bidiEnd);
	}
	
	/**
	 * Get the start of the selection
	 * 
	 * @return the smaller of selection start and end, or -1 if there is no selection
	 */
	public static int getSelectionMin(TextView textView) {
		if (textView == null) {
			return -1;
		}
		
		int bidiBegin = textView.getSelectionStart();
		int bidiEnd = textView.getSelectionEnd();

		if (bidiBegin < 0 || bidiEnd < 0) {
			return -1;
		}
		
		return Math.min(bidiBegin, bidiEnd);
	}
	
	/**
	 * Remove all embedded unicode bidirectional formatting control characters
	 * from the given String
	 * 
	 * @param text
	 *            the text to remove bidi formatting control characters from
	 * @return the text with any bidi formatting control characters removed
	 */
	public static String stripBidiControls(String text) {
		// Null and empty strings are returned as they are.
		if (!TextUtils.isEmpty(text)) {
			return bidiCharPattern.matcher(text).replaceAll("");
		}
		return text;
	}
}
