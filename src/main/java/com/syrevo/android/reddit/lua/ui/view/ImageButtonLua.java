/*
 * Wraps an ImageButton for scripts; as an ImageView it gets all of ImageViewLua's image loading.
 */
package com.syrevo.android.reddit.lua.ui.view;

import android.widget.ImageButton;

import java.io.File;

public class ImageButtonLua extends ImageViewLua {

	private final ImageButton imageButton;

	public ImageButtonLua(ImageButton imageButton, File scriptDirectory) {
		super(imageButton, scriptDirectory);
		this.imageButton = imageButton;
	}
}
