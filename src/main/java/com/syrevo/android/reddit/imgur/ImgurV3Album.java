/*
 * Holds one album's properties as plain mutable fields with getters and setters, which
 * ImgurV3Album$$JsonObjectMapper fills and reads back. The mapper binds camel-case fields to
 * snake_case keys, for example coverWidth to cover_width and accountUrl to account_url. Object
 * fields stay null until set and are left out when serialized. The int and long fields default to
 * 0 and are always written.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ImgurV3Album {
    @JsonField
    private String id;
    @JsonField
    private String title;
    @JsonField
    private String description;
    @JsonField
    private long datetime;
    @JsonField
    private String cover;
    @JsonField
    private int coverWidth;
    @JsonField
    private int coverHeight;
    @JsonField
    private String accountUrl;
    /**
     * Boxed so that null can mean an absent key or JSON null, apart from false.
     */
    @JsonField
    private Boolean nsfw;
    /**
     * May contain null slots when the source array held elements that were not objects.
     */
    @JsonField
    private ImgurV3ImageItem[] images;

    public String getAccountUrl() {
        return accountUrl;
    }

    public String getCover() {
        return cover;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public long getDatetime() {
        return datetime;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored array itself, so changes made through it show in this album.
     */
    public ImgurV3ImageItem[] getImages() {
        return images;
    }

    public Boolean getNsfw() {
        return nsfw;
    }

    public String getTitle() {
        return title;
    }

    public void setAccountUrl(String accountUrl) {
        this.accountUrl = accountUrl;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(ImgurV3ImageItem[] images) {
        this.images = images;
    }

    public void setNsfw(Boolean nsfw) {
        this.nsfw = nsfw;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
