/*
 * A preview image entry, mapped from JSON by annotation, holding a url and a version number. It
 * can be passed through a Parcel.
 */
package com.syrevo.android.reddit.theme.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class PreviewImage implements Parcelable {

	@JsonField
	private String url;

	@JsonField
	private int version;

	public PreviewImage() {}

	/**
	 * Fields are read in the same order writeToParcel writes them, url then version; changing one
	 * side requires changing the other.
	 */
	private PreviewImage(Parcel in) {
		url = in.readString();
		version = in.readInt();
	}

	public String getUrl() {
		return url;
	}

	public int getVersion() {
		return version;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(url);
		out.writeInt(version);
	}

	public static final Parcelable.Creator<PreviewImage> CREATOR = new Parcelable.Creator<PreviewImage>() {
		public PreviewImage createFromParcel(Parcel in) {
			return new PreviewImage(in);
		}
		
		public PreviewImage[] newArray(int size) {
			return new PreviewImage[size];
		}
	};
}
