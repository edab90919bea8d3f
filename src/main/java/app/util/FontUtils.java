/*
 * Maps font family names to font files for each typeface style and applies them to view trees.
 * registerFont fills one of four maps indexed by style. getTypeface resolves a family through
 * those maps and caches each Typeface by filename. applyFontRecursively sets the typeface of each
 * TextView found below the given view while keeping its current style, and tags it with the family
 * name.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrevo.android.redditdonation.R;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {

	/**
	 * The index is the Typeface style constant, NORMAL through BOLD_ITALIC (0 to 3). Other style
	 * values throw ArrayIndexOutOfBoundsException.
	 */
	@SuppressWarnings("unchecked")
	private static final HashMap<String, String>[] fontFamilyMaps = new HashMap[] {
		new HashMap<>(),
		new HashMap<>(),
		new HashMap<>(),
		new HashMap<>()
	};

	private static final Map<String, Typeface> typefaceCache = new HashMap<>();
	
	public static Typeface getTypeface(Context context, String fontFamily, int style) {
		HashMap<String, String> fontFamilyMap;

		// Falls back to the family's NORMAL file when no file is registered for the requested
		// style. If the family is not registered at all, it returns the default typeface in that
		// style.
		if (fontFamilyMaps[style].containsKey(fontFamily)) {
			fontFamilyMap = fontFamilyMaps[style];
		} else if (fontFamilyMaps[Typeface.NORMAL].containsKey(fontFamily)) {
			fontFamilyMap = fontFamilyMaps[Typeface.NORMAL];
		} else {
			return Typeface.create((Typeface) null, style);
		}

		String fontFilename = fontFamilyMap.get(fontFamily);
		if (!typefaceCache.containsKey(fontFilename)) {
			typefaceCache.put(fontFilename, Typeface.createFromFile(fontFilename));
		}
		return typefaceCache.get(fontFilename);
	}
	
	private static Typeface getTypefaceForStyle(Context context, String fontFamily, Typeface oldTypeface) {
		int style = (oldTypeface != null) ? oldTypeface.getStyle() : Typeface.NORMAL;
		return getTypeface(context, fontFamily, style);
	}
	
	public static void registerFont(String fontFamily, int style, String filename) {
		fontFamilyMaps[style].put(fontFamily, filename);
	}
	
	public static void applyFontRecursively(Context context, View view, String fontFamily) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				View child = ((ViewGroup)view).getChildAt(i);
				applyFontRecursively(context, child, fontFamily);
			}
		} else if (view instanceof TextView) {
			TextView textView = (TextView)view;
			textView.setTypeface(getTypefaceForStyle(context, fontFamily, textView.getTypeface()));
			view.setTag(R.id.TAG_FONT, fontFamily);
		}
	}
}
