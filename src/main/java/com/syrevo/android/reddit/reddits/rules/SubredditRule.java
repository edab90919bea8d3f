/*
 * Holds one community or site rule. The JSON mapper creates it with the no-arg constructor and
 * fills it through the setters, and it can travel between Android components as a Parcelable.
 * description, shortName and violationReason are stored as ContentSanitizer.sanitize returns them,
 * while descriptionHtml and kind are stored as given.
 */
package com.syrevo.android.reddit.reddits.rules;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import app.util.ContentSanitizer;

@JsonObject
public class SubredditRule implements Parcelable {
	@JsonField
	private String kind;
	@JsonField
	private String description;
	@JsonField
	private String descriptionHtml;
    @JsonField
    private String shortName;
    @JsonField
    private String violationReason;
    @JsonField
    private double createdUtc;
    @JsonField
    private int priority;

	public double getCreatedUtc() {
		return createdUtc;
	}

	public String getDescription() {
		return description;
	}

	public String getDescriptionHtml() {
		return descriptionHtml;
	}

	public int getPriority() {
		return priority;
	}

	public String getShortName() {
		return shortName;
	}

	public String getViolationReason() {
		return violationReason;
	}

	public String getKind() {
		return kind;
	}

	public void setCreatedUtc(double createdUtc) {
		this.createdUtc = createdUtc;
	}

	public void setDescription(String description) {
		// The sanitizing runs in the setter, so both JSON parsing and direct callers store the
		// sanitized form.
		this.description = ContentSanitizer.sanitize(description);
	}

	public void setDescriptionHtml(String descriptionHtml) {
		this.descriptionHtml = descriptionHtml;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setShortName(String shortName) {
		this.shortName = ContentSanitizer.sanitize(shortName);
	}

	public void setViolationReason(String violationReason) {
		this.violationReason = ContentSanitizer.sanitize(violationReason);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.kind);
		dest.writeString(this.description);
		dest.writeString(this.descriptionHtml);
		dest.writeString(this.shortName);
		dest.writeString(this.violationReason);
		dest.writeDouble(this.createdUtc);
		dest.writeInt(this.priority);
	}

	/**
	 * Used by the JSON mapper before it calls the setters.
	 */
	public SubredditRule() {
	}

	/**
	 * Assigns the fields directly rather than through the setters, so parcelled values are
	 * restored as written, without a second sanitize pass.
	 */
	protected SubredditRule(Parcel in) {
		this.kind = in.readString();
		this.description = in.readString();
		this.descriptionHtml = in.readString();
		this.shortName = in.readString();
		this.violationReason = in.readString();
		this.createdUtc = in.readDouble();
		this.priority = in.readInt();
	}

	public static final Parcelable.Creator<SubredditRule> CREATOR = new Parcelable.Creator<SubredditRule>() {
		@Override
		public SubredditRule createFromParcel(Parcel source) {
			return new SubredditRule(source);
		}

		@Override
		public SubredditRule[] newArray(int size) {
			return new SubredditRule[size];
		}
	};
}
