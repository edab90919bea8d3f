/*
 * Holds one recent post's title, permalink and date. Its LoganSquare mapper fills it from JSON,
 * and it travels between Android components as a Parcelable. The parcel holds the date as epoch
 * millis, then permalink, then title. The Parcel constructor reads them in that same order, so the
 * two must change together.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

/**
 * Summary of a recent post of a raldevan user: title, date and permalink.
 */
@JsonObject
public class RaldevanRecentPost implements Parcelable {
    /**
     * RaldevanDateTypeConverter handles the JSON date form both when reading and writing.
     */
    @JsonField(typeConverter = RaldevanDateTypeConverter.class)
    private Date date;

    @JsonField
    private String permalink;

    @JsonField
    private String title;

    public RaldevanRecentPost() {
    }

    protected RaldevanRecentPost(Parcel in) {
        long tmpDate = in.readLong();
        // -1 is the marker writeToParcel writes for a null date, so it reads back as null.
        date = tmpDate == -1 ? null : new Date(tmpDate);
        permalink = in.readString();
        title = in.readString();
    }

    /**
     * Lets Parcel and Intent rebuild instances through the Parcel constructor; newArray gives a
     * sized array of nulls.
     */
    public static final Creator<RaldevanRecentPost> CREATOR = new Creator<RaldevanRecentPost>() {
        @Override
        public RaldevanRecentPost createFromParcel(Parcel in) {
            return new RaldevanRecentPost(in);
        }

        @Override
        public RaldevanRecentPost[] newArray(int size) {
            return new RaldevanRecentPost[size];
        }
    };

    public Date getDate() {
        return date;
    }

    public String getPermalink() {
        return permalink;
    }

    public String getTitle() {
        return title;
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: millis, or -1 for no date, then
        // permalink, then title.
        dest.writeLong(date != null ? date.getTime() : -1L);
        dest.writeString(permalink);
        dest.writeString(title);
    }
}
