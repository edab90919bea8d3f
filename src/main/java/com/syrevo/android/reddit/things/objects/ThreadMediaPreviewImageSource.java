/*
 * Plain data holder for one image rendition: its url and its pixel width and height. It can be
 * written as JSON, to an Android Parcel, or to the app's DataWriter stream. Both binary forms use
 * the order url, width, height, and their readers depend on that order.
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
public class ThreadMediaPreviewImageSource implements Parcelable, Persistable  {
    /**
     * May be null; the JSON output then leaves the key out, while the Parcel and stream forms
     * still write a string slot for it.
     */
    @JsonField
    private String url;
    /**
     * Like width, it is 0 until set.
     */
    @JsonField
    private int height;
    @JsonField
    private int width;

    public ThreadMediaPreviewImageSource() {
    }

    /**
     * Must read in the order writeToParcel writes. width and height are both ints, so swapping
     * them would pass unnoticed and just exchange the values.
     */
    protected ThreadMediaPreviewImageSource(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void readFrom(DataReader in) throws IOException {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeString(url);
        out.writeInt(width);
        out.writeInt(height);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * Also used by readTypedList in the containing classes to rebuild each resolutions list from a
     * Parcel.
     */
    public static final Creator<ThreadMediaPreviewImageSource> CREATOR = new Creator<ThreadMediaPreviewImageSource>() {
        @Override
        public ThreadMediaPreviewImageSource createFromParcel(Parcel in) {
            return new ThreadMediaPreviewImageSource(in);
        }

        @Override
        public ThreadMediaPreviewImageSource[] newArray(int size) {
            return new ThreadMediaPreviewImageSource[size];
        }
    };
}
