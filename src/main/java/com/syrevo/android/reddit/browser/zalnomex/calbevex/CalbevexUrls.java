/*
 * Holds six optional URL strings for one item, filled from JSON by its mapper and passed between
 * Android components inside CalbevexItem's parcel. The Parcel constructor and writeToParcel move
 * each field as a plain string in one fixed sequence. Because the fields are private, the mapper
 * reaches them only through the getters and setters.
 */
package com.syrevo.android.reddit.browser.zalnomex.calbevex;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class CalbevexUrls implements Parcelable {

    @JsonField
    private String gif;
    @JsonField
    private String hd;
    @JsonField
    private String poster;
    @JsonField
    private String sd;
    @JsonField
    private String thumbnail;
    @JsonField
    private String vthumbnail;

    /**
     * The mapper needs this constructor, because it creates an empty instance before any setter
     * runs.
     */
    public CalbevexUrls() { }

    /**
     * Reads strings in the exact order writeToParcel writes them: sd, hd, poster, thumbnail,
     * vthumbnail, gif. Adding a parcelled field means changing both methods together.
     */
    protected CalbevexUrls(Parcel in) {
        // No flags are read: Parcel.readString returns null for a string that was written as null,
        // so each of the six fields may be null on its own.
        sd = in.readString();
        hd = in.readString();
        poster = in.readString();
        thumbnail = in.readString();
        vthumbnail = in.readString();
        gif = in.readString();
    }

    public String getGif() {
        return gif;
    }

    public String getHd() {
        return hd;
    }

    public String getPoster() {
        return poster;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled content holds no file descriptors.
        return 0;
    }

    /**
     * Lets a CalbevexUrls be read as a standalone Parcelable; inside CalbevexItem it is read
     * through the protected constructor instead, after that class's presence byte.
     */
    public static final Parcelable.Creator<CalbevexUrls> CREATOR = new Parcelable.Creator<CalbevexUrls>() {
        @Override
        public CalbevexUrls createFromParcel(Parcel source) {
            return new CalbevexUrls(source);
        }

        @Override
        public CalbevexUrls[] newArray(int size) {
            return new CalbevexUrls[size];
        }
    };

    public String getSd() {
        return sd;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVthumbnail() {
        return vthumbnail;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setVthumbnail(String vthumbnail) {
        this.vthumbnail = vthumbnail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No length or presence byte is written for the six strings, so the reader depends only on
        // their sequence, and writeString encodes nulls itself.
        dest.writeString(sd);
        dest.writeString(hd);
        dest.writeString(poster);
        dest.writeString(thumbnail);
        dest.writeString(vthumbnail);
        dest.writeString(gif);
    }
}
