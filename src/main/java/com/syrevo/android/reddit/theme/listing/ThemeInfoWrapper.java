/*
 * A JSON envelope whose single theme field holds a ThemeInfo; callers unwrap it through getTheme.
 */
package com.syrevo.android.reddit.theme.listing;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ThemeInfoWrapper {

	@JsonField
	private ThemeInfo theme;

	public ThemeInfo getTheme() {
		return theme;
	}

	public void setTheme(ThemeInfo theme) {
		this.theme = theme;
	}
}
