/*
 * Carries one trophy's icon URI, name and description across a Parcel. writeToParcel writes the
 * three fields in the order the Parcel constructor reads them, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.syrevo.android.reddit.user.html;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One trophy of a profile page: icon, name and description, carried in ProfileHtmlInfo's parcel.
 */
public class TrophyHtml implements Parcelable {

	private Uri iconUri;
	private String name;
	private String description;

	TrophyHtml(Parcel in) {
		iconUri = in.readParcelable(Uri.class.getClassLoader());
		name = in.readString();
		description = in.readString();
	}

	public Uri getIconUri() {
		return iconUri;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the constructor's reads: icon, then name, then description.
		// Swapping two writes would put one field's value into another.
		dest.writeParcelable(iconUri, flags);
		dest.writeString(name);
		dest.writeString(description);
	}

	public static final Parcelable.Creator<TrophyHtml> CREATOR = new Parcelable.Creator<TrophyHtml>() {
		@Override
		public TrophyHtml createFromParcel(Parcel in) {
			return new TrophyHtml(in);
		}

		@Override
		public TrophyHtml[] newArray(int size) {
			return new TrophyHtml[size];
		}
	};
}
