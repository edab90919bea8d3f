/*
 * Holds a recent comment's text, date, permalink and title. JSON mapping is done by the generated
 * mapper, and the object also travels in Android parcels through CREATOR and writeToParcel. It has
 * no DataWriter form. In a parcel the nullable date is stored as a long.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

@JsonObject
public class RaldevanRecentComment implements Parcelable {
    @JsonField
    private String comment;

    @JsonField(typeConverter = RaldevanDateTypeConverter.class)
    private Date date;

    @JsonField
    private String permalink;

    @JsonField
    private String title;

    public RaldevanRecentComment() {
    }

    /**
     * Reads comment, date, permalink, title, the order writeToParcel writes them.
     */
    protected RaldevanRecentComment(Parcel in) {
        comment = in.readString();
        long tmpDate = in.readLong();
        // -1 marks a missing date. A null date is written as -1 and read back as null, while any
        // other value becomes a Date with those epoch milliseconds.
        date = tmpDate == -1 ? null : new Date(tmpDate);
        permalink = in.readString();
        title = in.readString();
    }

    public static final Creator<RaldevanRecentComment> CREATOR = new Creator<RaldevanRecentComment>() {
        @Override
        public RaldevanRecentComment createFromParcel(Parcel in) {
            return new RaldevanRecentComment(in);
        }

        @Override
        public RaldevanRecentComment[] newArray(int size) {
            return new RaldevanRecentComment[size];
        }
    };

    public String getComment() {
        return comment;
    }

    public Date getDate() {
        return date;
    }

    public String getPermalink() {
        return permalink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(comment);
        // getTime gives epoch milliseconds; -1 is written for null so the constructor can restore
        // it.
        dest.writeLong(date != null ? date.getTime() : -1L);
        dest.writeString(permalink);
        dest.writeString(title);
    }

}
