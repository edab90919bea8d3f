package com.syrevo.android.reddit.reddits.multi;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One subreddit entry in a galnonia request, written as an object with a name.
 */
@JsonObject()
public class GalnoniaSubredditModel {
	@JsonField()
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
