/*
 * Holds one moderator action with its id, date, type number and author. JSON fills it through the
 * setters. A Parcel or a DataWriter carries it in the order id, date, type, author, and each
 * reader must read in that same order. Both binary formats write a missing date as -1 and read -1
 * back as null.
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
import java.util.Date;

import app.raldevan.Identifiable;

@JsonObject
public class RaldevanModAction implements Parcelable, Persistable, Identifiable {

    public static final Creator<RaldevanModAction> CREATOR = new Creator<RaldevanModAction>() {
        public RaldevanModAction createFromParcel(Parcel source) {
            return new RaldevanModAction(source);
        }

        public RaldevanModAction[] newArray(int size) {
            return new RaldevanModAction[size];
        }
    };

    @JsonField
    private String id;
    @JsonField(typeConverter = RaldevanDateTypeConverter.class)
    private Date date;
    @JsonField
    private int actionTypeId;
    /**
     * Package-private, unlike the other fields, so code in the same package can set it without the
     * setter.
     */
    @JsonField
    RaldevanParticipant author;

    public RaldevanModAction() {}

    protected RaldevanModAction(Parcel in) {
        this.id = in.readString();
        long date = in.readLong();
        this.date = date == -1 ? null : new Date(date);
        this.actionTypeId = in.readInt();
        this.author = in.readParcelable(RaldevanParticipant.class.getClassLoader());
    }

    public int getActionTypeId() {
        return actionTypeId;
    }

    public RaldevanParticipant getAuthor() {
        return author;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFrom(DataReader in) throws IOException {
        this.id = in.readString();
        long date = in.readLong();
        this.date = date == -1 ? null : new Date(date);
        this.actionTypeId = in.readInt();
        // A fresh participant reads its own part of the stream, so after readFrom the author is
        // never null.
        this.author = new RaldevanParticipant();
        this.author.readFrom(in);
    }

    public void setActionTypeId(int actionTypeId) {
        this.actionTypeId = actionTypeId;
    }

    public void setAuthor(RaldevanParticipant author) {
        this.author = author;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeString(this.id);
        out.writeLong(this.date != null ? this.date.getTime() : -1L);
        out.writeInt(this.actionTypeId);
        // The author writes itself in place, so writeTo needs a non-null author, which readFrom
        // always supplies.
        this.author.writeTo(out);
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
        dest.writeInt(this.actionTypeId);
        // Read back last in the Parcel constructor with the participant class's loader, to match
        // this order.
        dest.writeParcelable(this.author, flags);
    }
}
