/*
 * Holds a recent conversation's subject, date, permalink and id. It is mapped to JSON by the
 * generated mapper and written to Android parcels. The parcel layout puts the date first as a
 * long, then permalink, id and subject, which is not the declaration order. The constructor and
 * writeToParcel must change together.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

@JsonObject
public class RaldevanRecentConvo implements Parcelable {
    @JsonField
    private String subject;

    /**
     * The annotation routes this field through RaldevanDateTypeConverter in the generated mapper
     * instead of default handling.
     */
    @JsonField(typeConverter = RaldevanDateTypeConverter.class)
    private Date date;

    @JsonField
    private String permalink;

    @JsonField
    private String id;

    public RaldevanRecentConvo() {
    }

    /**
     * Order is date, permalink, id, subject, matching writeToParcel. The three strings cannot be
     * told apart on read, so a swap would go unnoticed.
     */
    protected RaldevanRecentConvo(Parcel in) {
        long tmpDate = in.readLong();
        // -1 stands for no date: a null date is written as -1 and restored as null.
        date = tmpDate == -1 ? null : new Date(tmpDate);
        permalink = in.readString();
        id = in.readString();
        subject = in.readString();
    }

    public static final Creator<RaldevanRecentConvo> CREATOR = new Creator<RaldevanRecentConvo>() {
        @Override
        public RaldevanRecentConvo createFromParcel(Parcel in) {
            return new RaldevanRecentConvo(in);
        }

        @Override
        public RaldevanRecentConvo[] newArray(int size) {
            return new RaldevanRecentConvo[size];
        }
    };

    public String getSubject() {
        return subject;
    }

    public Date getDate() {
        return date;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the date as epoch milliseconds, or -1 when it is null.
        dest.writeLong(date != null ? date.getTime() : -1L);
        dest.writeString(permalink);
        dest.writeString(id);
        dest.writeString(subject);
    }

}
