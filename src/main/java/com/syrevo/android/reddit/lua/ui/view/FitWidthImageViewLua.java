/*
 * Wraps a FitWidthImageView for Lua scripts, passing it and the Lua directory up to the image-view
 * wrapper and keeping its own typed reference.
 */
package com.syrevo.android.reddit.lua.ui.view;

import com.syrevo.android.reddit.layout.FitWidthImageView;

import java.io.File;

public class FitWidthImageViewLua extends ImageViewLua {
	private FitWidthImageView fitWidthImageView;
	
	public FitWidthImageViewLua(FitWidthImageView fitWidthImageView, File luaDir) {
		super(fitWidthImageView, luaDir);
		this.fitWidthImageView = fitWidthImageView;
	}
}
