/*
 * Holds the cover string of an album response; the LoganSquare mapper fills it and reads it
 * through the getter and setter.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ImgurV3AlbumResponseData {
	
	@JsonField
	private String cover;
	
	public String getCover() {
		return cover;
	}
	
	public void setCover(String cover) {
		this.cover = cover;
	}
	
}
