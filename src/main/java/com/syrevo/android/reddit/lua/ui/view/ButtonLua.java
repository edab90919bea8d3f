/*
 * Wraps a Button for scripts, passing it to TextViewLua with the script directory.
 */
package com.syrevo.android.reddit.lua.ui.view;

import android.widget.Button;

import java.io.File;

public class ButtonLua extends TextViewLua {

	private final Button button;

	public ButtonLua(Button button, File scriptDirectory) {
		super(button, scriptDirectory);
		this.button = button;
	}
}
