/*
 * Holds one image rendition, set by the JSON mapper: its url, its pixel width and height, and
 * optional gif and mp4 variants. getBestUrl picks which address to load.
 */
package com.syrevo.android.reddit.things.objects;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ThreadMediaMetadataPreviewImage {
    @JsonField(name = "u")
    private String url;

    @JsonField(name = "x")
    private int width;

    @JsonField(name = "y")
    private int height;

    @JsonField
    private String gifUrl;

    @JsonField
    private String mp4Url;

    public ThreadMediaMetadataPreviewImage() {
    }

    public String getGifUrl() {
        return this.gifUrl;
    }

    public int getHeight() {
        return this.height;
    }

    public String getMp4Url() {
        return this.mp4Url;
    }

    public String getUrl() {
        return this.url;
    }

    public int getWidth() {
        return this.width;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    // Prefers the mp4, then the gif, then the plain image url.
    public String getBestUrl() {
        // TextUtils.isEmpty treats null and an empty string alike, so an empty mp4 string falls
        // through to the gif check.
        if (!TextUtils.isEmpty(mp4Url)) return mp4Url;
        if (!TextUtils.isEmpty(gifUrl)) return gifUrl;
        // When neither variant is set, this returns url, which can be null.
        return url;
    }
}
