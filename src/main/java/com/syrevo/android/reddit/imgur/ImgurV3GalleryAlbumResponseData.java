/*
 * Holds the single cover string read from the gallery album data; it is null when the key is
 * absent.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ImgurV3GalleryAlbumResponseData {
    @JsonField
    private String cover;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
