/*
 * Registers font files with FontUtils, resolving each path against a fixed base directory. Each
 * method fixes one Typeface style for the given font name.
 */
package com.syrevo.android.reddit.lua.ui.text;

import android.graphics.Typeface;

import java.io.File;

import app.util.FontUtils;

public class FontHelperLua {

	// The directory against which font paths are resolved
	private final File baseDirectory;

	public FontHelperLua(File baseDirectory) {
		this.baseDirectory = baseDirectory;
	}

	public void registerBold(String font, String path) {
		// new File(base, path) joins the two. For example, base "scripts" and path "fonts/a.ttf"
		// give "scripts/fonts/a.ttf", which is the path handed to FontUtils.
		FontUtils.registerFont(font, Typeface.BOLD, new File(baseDirectory, path).getPath());
	}

	public void registerBoldItalic(String font, String path) {
		FontUtils.registerFont(font, Typeface.BOLD_ITALIC, new File(baseDirectory, path).getPath());
	}

	public void registerItalic(String font, String path) {
		FontUtils.registerFont(font, Typeface.ITALIC, new File(baseDirectory, path).getPath());
	}

	public void registerNormal(String font, String path) {
		FontUtils.registerFont(font, Typeface.NORMAL, new File(baseDirectory, path).getPath());
	}
}
