/*
 * Holds seven values for a video: three URL strings, height, width, duration and a GIF flag. The
 * JSON mapper fills them through the setters. The same fields also travel through an Android
 * Parcel and through the app's DataWriter/DataReader. Both paths use one fixed order (fallbackUrl,
 * height, width, dashUrl, duration, hlsUrl, gif), and each reader must match its writer exactly.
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
public class ThreadMediaRedditVideo implements Parcelable, Persistable {

    @JsonField
    private String dashUrl;

    @JsonField
    private long duration;

    @JsonField
    private String fallbackUrl;

    @JsonField
    private int height;

    @JsonField
    private String hlsUrl;

    @JsonField
    private boolean gif;

    @JsonField
    private int width;

    /**
     * The JSON mapper creates an empty instance with this constructor and then calls the setters
     * for each key it finds.
     */
    public ThreadMediaRedditVideo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering either side would shift every
     * later field onto the wrong type.
     */
    protected ThreadMediaRedditVideo(Parcel in) {
        fallbackUrl = in.readString();
        height = in.readInt();
        width = in.readInt();
        dashUrl = in.readString();
        duration = in.readLong();
        hlsUrl = in.readString();
        // The boolean travels as one byte. The writer stores 1 or 0, and any nonzero byte reads
        // back as true.
        gif = in.readByte() != 0;
    }

    public String getDashUrl() {
        return dashUrl;
    }

    public long getDuration() {
        return duration;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public int getHeight() {
        return height;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public int getWidth() {
        return width;
    }

    public boolean isGif() {
        return gif;
    }

    public void setDashUrl(String dashUrl) {
        this.dashUrl = dashUrl;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fallbackUrl);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeString(dashUrl);
        dest.writeLong(duration);
        dest.writeString(hlsUrl);
        dest.writeByte((byte) (gif ? 1 : 0));
    }

    /**
     * Overwrites this existing instance in the same sequence writeTo uses, which is also the
     * Parcel order. Any change to one side must be made to the other.
     */
    @Override
    public void readFrom(DataReader in) throws IOException {
        this.fallbackUrl = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
        this.dashUrl = in.readString();
        this.duration = in.readLong();
        this.hlsUrl = in.readString();
        this.gif = in.readByte() != 0;
    }

    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeString(fallbackUrl);
        out.writeInt(height);
        out.writeInt(width);
        out.writeString(dashUrl);
        out.writeLong(duration);
        out.writeString(hlsUrl);
        out.writeByte((byte) (gif ? 1 : 0));
    }

    /**
     * Lets Android rebuild instances from a Parcel. createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ThreadMediaRedditVideo> CREATOR = new Creator<ThreadMediaRedditVideo>() {
        @Override
        public ThreadMediaRedditVideo createFromParcel(Parcel in) {
            return new ThreadMediaRedditVideo(in);
        }

        @Override
        public ThreadMediaRedditVideo[] newArray(int size) {
            return new ThreadMediaRedditVideo[size];
        }
    };
}
