/*
 * Wraps a FrameLayout for scripts; all behavior comes from ViewGroupLua, given the layout and
 * script directory.
 */
package com.syrevo.android.reddit.lua.ui.view;

import android.widget.FrameLayout;

import java.io.File;

public class FrameLayoutLua extends ViewGroupLua {

	private final FrameLayout frameLayout;

	public FrameLayoutLua(FrameLayout frameLayout, File scriptDirectory) {
		super(frameLayout, scriptDirectory);
		this.frameLayout = frameLayout;
	}
}
