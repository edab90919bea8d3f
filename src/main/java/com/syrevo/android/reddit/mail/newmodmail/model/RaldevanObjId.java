/*
 * Holds an id and a key as two nullable strings that travel in three formats. JSON goes through
 * the generated mapper, Android parcels go through CREATOR and writeToParcel, and the
 * DataReader/DataWriter stream goes through readFrom and writeTo. Each binary pair must read
 * fields in the order its partner writes them.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.serial.DataReader;
import app.serial.DataWriter;
import app.serial.Persistable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;

@JsonObject
public class RaldevanObjId implements Parcelable, Persistable {
    @JsonField
    private String id;

    @JsonField
    private String key;

    public RaldevanObjId() {
    }

    /**
     * Reads id then key, the order writeToParcel uses. Swapping either side would silently
     * exchange the two values, since both are strings.
     */
    protected RaldevanObjId(Parcel in) {
        id = in.readString();
        key = in.readString();
    }

    public static final Creator<RaldevanObjId> CREATOR = new Creator<RaldevanObjId>() {
        @Override
        public RaldevanObjId createFromParcel(Parcel in) {
            return new RaldevanObjId(in);
        }

        @Override
        public RaldevanObjId[] newArray(int size) {
            return new RaldevanObjId[size];
        }
    };

    public String getKey() {
        return key;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFrom(DataReader in) throws IOException {
        // Mirrors writeTo, id first and then key. Data already written by writeTo would be misread
        // if either order changed alone.
        this.id = in.readString();
        this.key = in.readString();
    }

    public String getId() {
        return id;
    }

    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeString(this.id);
        out.writeString(this.key);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(key);
    }

}
