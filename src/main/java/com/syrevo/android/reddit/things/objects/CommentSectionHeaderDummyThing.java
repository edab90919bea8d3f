/*
 * A placeholder Thing that carries one ThreadThing and reports fixed id, key, kind and name
 * strings plus the COMMENT_SECTION_HEADER view type. It saves state in two ways. writeTo and
 * readFrom pass straight through to the ThreadThing's own DataWriter and DataReader format, and
 * the Parcelable path stores the ThreadThing as one nested parcelable.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.serial.DataReader;
import app.serial.DataWriter;

import app.zalmevex.ThingViewType;

import com.syrevo.android.reddit.lua.things.ThingLua;

import java.io.IOException;

public class CommentSectionHeaderDummyThing implements Thing {
	
	/**
	 * The ThreadThing constructor, readFrom or the parcel constructor set this. The no-argument
	 * constructor leaves it null, and writeTo needs it set because it calls thread.writeTo
	 * directly.
	 */
	private ThreadThing thread;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeTo(DataWriter out) throws IOException {
		thread.writeTo(out);
	}


	/**
	 * Replaces thread with a new ThreadThing filled from the stream, so the stream must hold what
	 * ThreadThing.writeTo wrote.
	 */
	@Override
	public void readFrom(DataReader in) throws IOException, ClassNotFoundException {
		(thread = new ThreadThing()).readFrom(in);
	}

	/**
	 * Required by Parcelable
	 */
	public static final Parcelable.Creator<CommentSectionHeaderDummyThing>
				CREATOR = new Parcelable.Creator<CommentSectionHeaderDummyThing>() {
		@Override
		public CommentSectionHeaderDummyThing createFromParcel(Parcel in) {
			return new CommentSectionHeaderDummyThing(in);
		}

		@Override
		public CommentSectionHeaderDummyThing[] newArray(int size) {
			return new CommentSectionHeaderDummyThing[size];
		}
	};

	public CommentSectionHeaderDummyThing() {
		super();
	}
	
	public CommentSectionHeaderDummyThing(ThreadThing thread) {
		super();
		this.thread = thread;
	}
	
	/**
	 * Parcel in
	 * @param in
	 */
	private CommentSectionHeaderDummyThing(Parcel in) {
		super();
		// ThreadThing's class loader lets the parcel rebuild that type; this read mirrors
		// writeToParcel, which writes the same single parcelable.
		this.thread = in.readParcelable(ThreadThing.class.getClassLoader());
	}
	
	/**
     * Required Parcelable method
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeParcelable(thread, 0);
    }

	@Override
	public String getId() {
		return "CommentSectionHeader";
	}

	@Override
	public String getKey() {
		return "comments";
	}

	@Override
	public String getKind() {
		return "comment_section_header";
	}

	@Override
	public String getName() {
		return "CommentSectionHeader";
	}

	@Override
	public ThingViewType createDisplay(boolean compactMode) {
		return ThingViewType.COMMENT_SECTION_HEADER;
	}

	@Override
	public ThingLua toLua(Bundle session) {
		// Returns null, so toLua gives callers no object for this header.
		return null;
	}

	public ThreadThing getThread() {
		return thread;
	}

}
