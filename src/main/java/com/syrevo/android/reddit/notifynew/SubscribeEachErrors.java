/*
 * Holds the errors object of one per-subreddit subscribe result: a numeric status code and an
 * optional blacklist reason code and description. @JsonField binds each field to the snake_case
 * key that the mapper reads and writes.
 */
package com.syrevo.android.reddit.notifynew;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class SubscribeEachErrors {
	/**
	 * Because this is a primitive int, a missing key leaves it at 0 rather than null.
	 */
	@JsonField(name = "last_status_code")
	private int lastStatusCode;
	@JsonField(name = "blacklisted_reason_code")
	private String blacklistedReasonCode;
	@JsonField(name = "blacklisted_reason_description")
	private String blacklistedReasonDescription;

	public String getBlacklistedReasonCode() {
		return blacklistedReasonCode;
	}

	public String getBlacklistedReasonDescription() {
		return blacklistedReasonDescription;
	}

	public int getLastStatusCode() {
		return lastStatusCode;
	}

	public void setBlacklistedReasonCode(String blacklistedReasonCode) {
		this.blacklistedReasonCode = blacklistedReasonCode;
	}

	public void setBlacklistedReasonDescription(String blacklistedReasonDescription) {
		this.blacklistedReasonDescription = blacklistedReasonDescription;
	}

	public void setLastStatusCode(int lastStatusCode) {
		this.lastStatusCode = lastStatusCode;
	}
}
