/*
 * Mutable bean for one per-subreddit result in a subscribe response: a success flag, a subreddit
 * name and nested errors, each bound to a JSON key of the same name. When a key is absent, success
 * stays false and the others stay null.
 */
package com.syrevo.android.reddit.notifynew;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class SubscribeEachResponse {
	@JsonField
	private boolean success;
	@JsonField
	private String subreddit;
	@JsonField
	private SubscribeEachErrors errors;

	public SubscribeEachErrors getErrors() {
		return errors;
	}

	public String getSubreddit() {
		return subreddit;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setErrors(SubscribeEachErrors errors) {
		this.errors = errors;
	}

	public void setSubreddit(String subreddit) {
		this.subreddit = subreddit;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
