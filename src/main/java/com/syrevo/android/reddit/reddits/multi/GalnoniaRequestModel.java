package com.syrevo.android.reddit.reddits.multi;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Request body for a galnonia: its member subreddits and visibility, written as JSON fields of
 * the same names.
 */
@JsonObject()
public class GalnoniaRequestModel {
	@JsonField()
	private GalnoniaSubredditModel[] subreddits;
	
	@JsonField
	private String visibility;

	public GalnoniaSubredditModel[] getSubreddits() {
		return subreddits;
	}

	public String getVisibility() {
		return visibility;
	}

	public void setSubreddits(GalnoniaSubredditModel[] subreddits) {
		this.subreddits = subreddits;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}
}
