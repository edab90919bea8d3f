/*
 * Holds one participant's numeric id, name and six flags. The generated mapper fills it from JSON,
 * and it is also written to Android parcels and to the DataWriter stream. Both binary forms use
 * one layout: id as a long, name as a string, then one byte per flag in the order isMod, isAdmin,
 * isOp, isParticipant, isHidden, isDeleted. That order differs from both the field declarations
 * and the JSON order, so any new field must be added to all four read and write methods at the
 * same position.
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
public class RaldevanParticipant implements Parcelable, Persistable {
    /**
     * Primitive long, so an absent JSON id reads as 0 rather than null.
     */
    @JsonField
    private long id;

    @JsonField
    private boolean isAdmin;

    @JsonField
    private boolean isDeleted;

    @JsonField
    private boolean isHidden;

    @JsonField
    private boolean isMod;

    @JsonField
    private boolean isOp;

    @JsonField
    private boolean isParticipant;

    @JsonField
    private String name;

    public RaldevanParticipant() {
    }

    /**
     * Order must match writeToParcel exactly. The six flags are single bytes with no names, so a
     * swap would silently move flag values, for example turning a moderator into an admin.
     */
    protected RaldevanParticipant(Parcel in) {
        id = in.readLong();
        name = in.readString();
        // Any nonzero byte reads as true, although the writers only emit 1 or 0.
        isMod = in.readByte() != 0;
        isAdmin = in.readByte() != 0;
        isOp = in.readByte() != 0;
        isParticipant = in.readByte() != 0;
        isHidden = in.readByte() != 0;
        isDeleted = in.readByte() != 0;
    }

    public static final Creator<RaldevanParticipant> CREATOR = new Creator<RaldevanParticipant>() {
        @Override
        public RaldevanParticipant createFromParcel(Parcel in) {
            return new RaldevanParticipant(in);
        }

        @Override
        public RaldevanParticipant[] newArray(int size) {
            return new RaldevanParticipant[size];
        }
    };

    public long getId() {
        return id;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFrom(DataReader in) throws IOException {
        // Same layout as the parcel form. A stream holding id 42, name "a" and only isOp set reads
        // as 42, "a", then bytes 0, 0, 1, 0, 0, 0.
        this.id = in.readLong();
        this.name = in.readString();
        this.isMod = in.readByte() != 0;
        this.isAdmin = in.readByte() != 0;
        this.isOp = in.readByte() != 0;
        this.isParticipant = in.readByte() != 0;
        this.isHidden = in.readByte() != 0;
        this.isDeleted = in.readByte() != 0;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public boolean isMod() {
        return isMod;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeTo(DataWriter out) throws IOException {
        // Must write in the order readFrom reads: id, name, then the six flag bytes.
        out.writeLong(id);
        out.writeString(name);
        // Each flag takes one byte, 1 for true and 0 for false.
        out.writeByte(this.isMod ? (byte) 1 : (byte) 0);
        out.writeByte(this.isAdmin ? (byte) 1 : (byte) 0);
        out.writeByte(this.isOp ? (byte) 1 : (byte) 0);
        out.writeByte(this.isParticipant ? (byte) 1 : (byte) 0);
        out.writeByte(this.isHidden ? (byte) 1 : (byte) 0);
        out.writeByte(this.isDeleted ? (byte) 1 : (byte) 0);
    }

    public boolean isOp() {
        return isOp;
    }

    public boolean isParticipant() {
        return isParticipant;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public void setMod(boolean mod) {
        isMod = mod;
    }

    public void setOp(boolean op) {
        isOp = op;
    }

    public void setParticipant(boolean participant) {
        isParticipant = participant;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        // The flag order here matches writeTo and the parcel constructor, not the JSON order.
        dest.writeByte((byte) (isMod ? 1 : 0));
        dest.writeByte((byte) (isAdmin ? 1 : 0));
        dest.writeByte((byte) (isOp ? 1 : 0));
        dest.writeByte((byte) (isParticipant ? 1 : 0));
        dest.writeByte((byte) (isHidden ? 1 : 0));
        dest.writeByte((byte) (isDeleted ? 1 : 0));
    }

}
