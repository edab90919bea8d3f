/*
 * Wraps a LinearLayout for scripts, adding gravity and orientation setters.
 */
package com.syrevo.android.reddit.lua.ui.view;

import android.widget.LinearLayout;

import java.io.File;

public class LinearLayoutLua extends ViewGroupLua {

	private final LinearLayout linearLayout;

	public LinearLayoutLua(LinearLayout linearLayout, File scriptDirectory) {
		super(linearLayout, scriptDirectory);
		this.linearLayout = linearLayout;
	}

	public void setGravity(String gravity) {
		// The gravity string goes through parseGravity, inherited from ViewGroupLua or above.
		linearLayout.setGravity(parseGravity(gravity));
	}

	public void setOrientation(String orientation) {
		// Only the exact string "vertical" gives VERTICAL; anything else, including null, gives
		// HORIZONTAL.
		linearLayout.setOrientation("vertical".equals(orientation) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
	}
}
