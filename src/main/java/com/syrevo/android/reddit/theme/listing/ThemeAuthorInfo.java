/*
 * A theme author's id, email and display name, filled from JSON through the annotated fields. It
 * can also be passed through a Parcel.
 */
package com.syrevo.android.reddit.theme.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ThemeAuthorInfo implements Parcelable {

	@JsonField
	private String id;

	@JsonField
	private String email;

	@JsonField
	private String displayName;

	public ThemeAuthorInfo() {}

	/**
	 * The read order id, email, displayName must match the write order in writeToParcel exactly.
	 */
	private ThemeAuthorInfo(Parcel in) {
		id = in.readString();
		email = in.readString();
		displayName = in.readString();
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getEmail() {
		return email;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Kept in the same order as the Parcel constructor reads.
		out.writeString(id);
		out.writeString(email);
		out.writeString(displayName);
	}

	public static final Parcelable.Creator<ThemeAuthorInfo> CREATOR = new Parcelable.Creator<ThemeAuthorInfo>() {
		public ThemeAuthorInfo createFromParcel(Parcel in) {
			return new ThemeAuthorInfo(in);
		}
		
		public ThemeAuthorInfo[] newArray(int size) {
			return new ThemeAuthorInfo[size];
		}
	};
}
