/*
 * Holds an owner's display name, id and type as nullable strings, mapped to JSON by the generated
 * mapper and also written to parcels and to the DataWriter stream. Both binary formats use the
 * same order, id, displayName and type, which differs from the declaration order below. Readers
 * and writers must keep that order in step.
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
public class RaldevanOwner implements Parcelable, Persistable {
    /**
     * Declared first but stored second in both binary formats; only JSON uses names, so field
     * order here has no effect on the wire.
     */
    @JsonField
    private String displayName;

    @JsonField
    private String id;

    @JsonField
    private String type;

    public RaldevanOwner() {
    }

    /**
     * Reads id, displayName, then type, matching writeToParcel. All three are strings, so a
     * mismatch would not fail but would put values in the wrong fields.
     */
    protected RaldevanOwner(Parcel in) {
        this.id = in.readString();
        this.displayName = in.readString();
        this.type = in.readString();
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getType() {
        return type;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFrom(DataReader in) throws IOException {
        // Same order as writeTo and as the parcel form. Changing it breaks reading of data already
        // written.
        this.id = in.readString();
        this.displayName = in.readString();
        this.type = in.readString();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeString(id);
        out.writeString(displayName);
        out.writeString(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay id, displayName, type to match the parcel constructor.
        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeString(type);
    }

    public static final Creator<RaldevanOwner> CREATOR = new Creator<RaldevanOwner>() {
        @Override
        public RaldevanOwner createFromParcel(Parcel in) {
            return new RaldevanOwner(in);
        }

        @Override
        public RaldevanOwner[] newArray(int size) {
            return new RaldevanOwner[size];
        }
    };
}
