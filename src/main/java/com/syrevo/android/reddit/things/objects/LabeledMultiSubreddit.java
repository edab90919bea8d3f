/*
 * Holds one member entry of a LabeledMulti, identified only by its name. That single string is
 * carried three ways: as JSON through its mapper, as an Android Parcel through writeToParcel and
 * CREATOR, and through the app's DataReader/DataWriter persistence through readFrom and writeTo.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Parcel;
import android.os.Parcelable;

import app.serial.DataReader;
import app.serial.DataWriter;
import app.serial.Persistable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;

@JsonObject
public class LabeledMultiSubreddit implements Parcelable, Persistable {
    @JsonField
    private String name;

    public LabeledMultiSubreddit() { }

    /**
     * Reads back the single string that writeToParcel writes.
     */
    private LabeledMultiSubreddit(Parcel in) {
        this.name = in.readString();
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFrom(DataReader in) throws IOException {
        this.name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeString(name);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
    }

    public static final Parcelable.Creator<LabeledMultiSubreddit> CREATOR = new Parcelable.Creator<LabeledMultiSubreddit>() {
        public LabeledMultiSubreddit createFromParcel(Parcel in) {
            return new LabeledMultiSubreddit(in);
        }

        public LabeledMultiSubreddit[] newArray(int size) {
            return new LabeledMultiSubreddit[size];
        }
    };
}
