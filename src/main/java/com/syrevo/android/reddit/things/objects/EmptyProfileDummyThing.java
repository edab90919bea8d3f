/*
 * A stateless placeholder Thing that reports fixed id, key, kind and name strings and the
 * EMPTY_PROFILE_DUMMY view type. Its persistence and Parcelable methods write and read nothing. A
 * round trip through either format therefore gives a new instance that its methods cannot tell
 * apart from the old one.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.serial.DataReader;
import app.serial.DataWriter;

import app.zalmevex.ThingViewType;

import com.syrevo.android.reddit.lua.things.ThingLua;

public class EmptyProfileDummyThing implements Thing {
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Writes nothing, and readFrom reads nothing, which keeps the two in step.
	 */
	@Override
	public void writeTo(DataWriter out) {}


	@Override
	public void readFrom(DataReader in) {}

	/**
	 * Required by Parcelable
	 */
	public static final Parcelable.Creator<EmptyProfileDummyThing>
				CREATOR = new Parcelable.Creator<EmptyProfileDummyThing>() {
		// The parcel holds no data for this type, so this only builds a new instance.
		@Override
		public EmptyProfileDummyThing createFromParcel(Parcel in) {
			return new EmptyProfileDummyThing(in);
		}

		@Override
		public EmptyProfileDummyThing[] newArray(int size) {
			return new EmptyProfileDummyThing[size];
		}
	};

	public EmptyProfileDummyThing() {
		super();
	}
	
	/**
	 * Parcel in
	 * @param in
	 */
	private EmptyProfileDummyThing(Parcel in) {
		super();
	}
	
	/**
     * Required Parcelable method
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

	@Override
	public String getId() {
		return "EmptyProfileDummy";
	}

	@Override
	public String getKey() {
		return "profile";
	}

	@Override
	public String getKind() {
		return "empty_profile_dummy";
	}

	@Override
	public String getName() {
		return "EmptyProfileDummy";
	}

	@Override
	public ThingViewType createDisplay(boolean compactMode) {
		return ThingViewType.EMPTY_PROFILE_DUMMY;
	}

	@Override
	public ThingLua toLua(Bundle session) {
		// Returns null, so toLua gives callers no object for this placeholder.
		return null;
	}

}
