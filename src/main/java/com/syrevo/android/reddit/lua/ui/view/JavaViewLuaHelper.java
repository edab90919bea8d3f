/*
 * Gives Java code the Android View wrapped by a ViewLua, read from its view field.
 */
package com.syrevo.android.reddit.lua.ui.view;

import android.view.View;

public class JavaViewLuaHelper {

	public static View getView(ViewLua viewLua) {
		return viewLua.view;
	}
}
