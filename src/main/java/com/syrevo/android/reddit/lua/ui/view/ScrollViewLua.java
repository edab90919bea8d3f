/*
 * Wraps a ScrollView for scripts. As a FrameLayout it takes all behavior from FrameLayoutLua.
 */
package com.syrevo.android.reddit.lua.ui.view;

import android.widget.ScrollView;

import java.io.File;

public class ScrollViewLua extends FrameLayoutLua {

	private final ScrollView scrollView;

	public ScrollViewLua(ScrollView scrollView, File scriptDirectory) {
		super(scrollView, scriptDirectory);
		this.scrollView = scrollView;
	}
}
