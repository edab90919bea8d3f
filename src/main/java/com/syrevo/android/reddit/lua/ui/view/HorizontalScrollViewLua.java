/*
 * Wraps a HorizontalScrollView for scripts. A HorizontalScrollView is a FrameLayout, so it goes
 * straight to FrameLayoutLua; the class adds no methods.
 */
package com.syrevo.android.reddit.lua.ui.view;

import android.widget.HorizontalScrollView;

import java.io.File;

public class HorizontalScrollViewLua extends FrameLayoutLua {

	private final HorizontalScrollView horizontalScrollView;

	public HorizontalScrollViewLua(HorizontalScrollView horizontalScrollView, File scriptDirectory) {
		super(horizontalScrollView, scriptDirectory);
		this.horizontalScrollView = horizontalScrollView;
	}
}
