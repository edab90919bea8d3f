/*
 * A theme listing entry filled from JSON: id, name, version, app and API version bounds, price,
 * sizes, author and preview images. It is Parcelable so it can travel between components, with the
 * Parcel constructor reading fields in exactly the order writeToParcel writes them. The flagged
 * field has no JSON annotation, so it only comes from the setter or a Parcel.
 */
package com.syrevo.android.reddit.theme.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class ThemeInfo implements Parcelable {

	@JsonField
	private String id;

	@JsonField
	private String name;

	@JsonField
	private int version;

	@JsonField
	private int minAppVersion;

	@JsonField
	private int minApiLevel;

	/**
	 * Boxed so an absent JSON value stays null; the getter then reports no upper bound.
	 */
	@JsonField
	private Integer maxAppVersion;

	@JsonField
	private Integer maxApiLevel;

	@JsonField
	private int priceCredits;

	@JsonField
	private int packedSize;

	@JsonField
	private int unpackedSize;

	/**
	 * Not JSON-mapped; set through setFlagged or restored from a Parcel.
	 */
	private boolean flagged;

	@JsonField
	private ThemeAuthorInfo author;

	/**
	 * A one-element scratch buffer that carries the flag through the Parcel's boolean-array
	 * methods; transient keeps it out of serialization.
	 */
	private final transient boolean[] booleanHolder = new boolean[1];

	@JsonField
	private List<PreviewImage> previewImages;

	public ThemeInfo() {}

	private ThemeInfo(Parcel in) {
		id = in.readString();
		name = in.readString();
		version = in.readInt();
		minAppVersion = in.readInt();
		minApiLevel = in.readInt();
		// readValue restores the null that writeValue stored, which readInt could not represent.
		maxAppVersion = (Integer)in.readValue(ThemeInfo.class.getClassLoader());
		maxApiLevel = (Integer)in.readValue(ThemeInfo.class.getClassLoader());
		priceCredits = in.readInt();
		packedSize = in.readInt();
		unpackedSize = in.readInt();
		// The holder length must match the written array length of 1, or the read fails.
		in.readBooleanArray(booleanHolder);
		flagged = booleanHolder[0];
		author = in.readParcelable(ThemeInfo.class.getClassLoader());
		// readTypedList fills an existing list, so a fresh one is created first.
		previewImages = new ArrayList<>();
		in.readTypedList(previewImages, PreviewImage.CREATOR);
	}

	public void setPackedSize(int packedSize) {
		this.packedSize = packedSize;
	}

	public void setPreviewImages(List<PreviewImage> previewImages) {
		this.previewImages = previewImages;
	}

	public void setPriceCredits(int priceCredits) {
		this.priceCredits = priceCredits;
	}

	public void setUnpackedSize(int unpackedSize) {
		this.unpackedSize = unpackedSize;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public ThemeAuthorInfo getAuthor() {
		return author;
	}

	public Integer getMaxApiLevel() {
		// A null bound yields Integer.MAX_VALUE, so every int compares as within range.
		return maxApiLevel != null ? maxApiLevel : Integer.MAX_VALUE;
	}

	public Integer getMaxAppVersion() {
		return maxAppVersion != null ? maxAppVersion : Integer.MAX_VALUE;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getMinApiLevel() {
		return minApiLevel;
	}

	public int getMinAppVersion() {
		return minAppVersion;
	}

	public int getPackedSize() {
		return packedSize;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<PreviewImage> getPreviewImages() {
		return previewImages;
	}

	public int getPriceCredits() {
		return priceCredits;
	}

	public int getUnpackedSize() {
		return unpackedSize;
	}

	public int getVersion() {
		return version;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setAuthor(ThemeAuthorInfo author) {
		this.author = author;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMaxApiLevel(Integer maxApiLevel) {
		this.maxApiLevel = maxApiLevel;
	}

	public void setMaxAppVersion(Integer maxAppVersion) {
		this.maxAppVersion = maxAppVersion;
	}

	@Override
	public String toString() {
		// Formats as name, " by ", author display name; e.g. "Night" and "ThemeMaker" give "Night
		// by ThemeMaker". It reads author directly.
		return name + " by " + author.getDisplayName();
	}

	public void setMinApiLevel(int minApiLevel) {
		this.minApiLevel = minApiLevel;
	}

	public void setMinAppVersion(int minAppVersion) {
		this.minAppVersion = minAppVersion;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(name);
		out.writeInt(version);
		out.writeInt(minAppVersion);
		out.writeInt(minApiLevel);
		out.writeValue(maxAppVersion);
		out.writeValue(maxApiLevel);
		out.writeInt(priceCredits);
		out.writeInt(packedSize);
		out.writeInt(unpackedSize);
		// The flag is copied into the holder right before writing.
		booleanHolder[0] = flagged;
		out.writeBooleanArray(booleanHolder);
		// Written with class info and read back with this class's loader in the Parcel
		// constructor.
		out.writeParcelable(author, flags);
		// Paired with readTypedList using PreviewImage.CREATOR on the read side.
		out.writeTypedList(previewImages);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public static final Parcelable.Creator<ThemeInfo> CREATOR = new Parcelable.Creator<ThemeInfo>() {
		public ThemeInfo createFromParcel(Parcel in) {
			return new ThemeInfo(in);
		}
		
		public ThemeInfo[] newArray(int size) {
			return new ThemeInfo[size];
		}
	};
}
