/*
 * Holds one media item's identifiers, user name, dimensions, frame data, per-format URLs and
 * sizes, and its creation date and view count as strings. The JSON mapper builds it with the
 * no-argument constructor and fills it through the setters, and the getters feed serialization
 * back to JSON. As a Parcelable it can travel inside an Android Parcel: writeToParcel writes all
 * seventeen fields, and the Parcel constructor, reached through CREATOR, reads them back in the
 * same sequence.
 */
package com.syrevo.android.reddit.browser.zalnomex;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class GfyItem implements Parcelable {

    /**
     * Any string field stays null when its key is missing from the JSON, and any long stays 0.
     */
    @JsonField
    private String gfyId, gfyName, gfyNumber, userName;

    @JsonField
    private long width, height, frameRate, numFrames;

    @JsonField
    private String mp4Url, webmUrl, mobileUrl, gifUrl;

    @JsonField
    private long gifSize, mp4Size, webmSize;

    @JsonField
    private String createDate, views;

    public void setGfyId(String gfyId) {
        this.gfyId = gfyId;
    }

    public void setGfyName(String gfyName) {
        this.gfyName = gfyName;
    }

    public void setGfyNumber(String gfyNumber) {
        this.gfyNumber = gfyNumber;
    }

    public void setGifSize(long gifSize) {
        this.gifSize = gifSize;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public void setMp4Size(long mp4Size) {
        this.mp4Size = mp4Size;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public void setNumFrames(long numFrames) {
        this.numFrames = numFrames;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setWebmSize(long webmSize) {
        this.webmSize = webmSize;
    }

    public void setWebmUrl(String webmUrl) {
        this.webmUrl = webmUrl;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public String getCreateDate() {
        return createDate;
    }

    public long getFrameRate() {
        return frameRate;
    }

    public String getGfyId() {
        return gfyId;
    }

    public String getGfyName() {
        return gfyName;
    }

    public String getGfyNumber() {
        return gfyNumber;
    }

    public long getGifSize() {
        return gifSize;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public long getHeight() {
        return height;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public long getMp4Size() {
        return mp4Size;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public long getNumFrames() {
        return numFrames;
    }

    public String getUserName() {
        return userName;
    }

    public String getViews() {
        return views;
    }

    public long getWebmSize() {
        return webmSize;
    }

    public String getWebmUrl() {
        return webmUrl;
    }

    public long getWidth() {
        return width;
    }

    /**
     * Returns 0 because the object holds only strings and longs, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write sequence, including which slots hold strings and which hold longs, is the Parcel
     * format. Reading a long where a string was written shifts every later field, so any change
     * here must be mirrored in the Parcel constructor. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gfyId);
        dest.writeString(this.gfyName);
        dest.writeString(this.gfyNumber);
        dest.writeString(this.userName);
        dest.writeLong(this.width);
        dest.writeLong(this.height);
        dest.writeLong(this.frameRate);
        dest.writeLong(this.numFrames);
        dest.writeString(this.mp4Url);
        dest.writeString(this.webmUrl);
        dest.writeString(this.mobileUrl);
        dest.writeString(this.gifUrl);
        dest.writeLong(this.gifSize);
        dest.writeLong(this.mp4Size);
        dest.writeLong(this.webmSize);
        dest.writeString(this.createDate);
        dest.writeString(this.views);
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setFrameRate(long frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * Kept empty because the JSON mapper creates instances this way and then sets each parsed
     * field through its setter.
     */
    public GfyItem() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; readString returns null for
     * a string written as null, so null fields survive the round trip.
     */
    protected GfyItem(Parcel in) {
        this.gfyId = in.readString();
        this.gfyName = in.readString();
        this.gfyNumber = in.readString();
        this.userName = in.readString();
        this.width = in.readLong();
        this.height = in.readLong();
        this.frameRate = in.readLong();
        this.numFrames = in.readLong();
        this.mp4Url = in.readString();
        this.webmUrl = in.readString();
        this.mobileUrl = in.readString();
        this.gifUrl = in.readString();
        this.gifSize = in.readLong();
        this.mp4Size = in.readLong();
        this.webmSize = in.readLong();
        this.createDate = in.readString();
        this.views = in.readString();
    }

    /**
     * Android looks up this static field by name when unparceling. createFromParcel delegates to
     * the Parcel constructor, and newArray only allocates an array of nulls for typed array reads.
     */
    public static final Creator<GfyItem> CREATOR = new Creator<GfyItem>() {
        @Override
        public GfyItem createFromParcel(Parcel source) {
            return new GfyItem(source);
        }

        @Override
        public GfyItem[] newArray(int size) {
            return new GfyItem[size];
        }
    };
}
