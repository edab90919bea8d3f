/*
 * Wraps the gallery album details under data, which stays null when that key is missing or its
 * value is not an object.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ImgurV3GalleryAlbumResponse {
    @JsonField
    private ImgurV3GalleryAlbumResponseData data;

    public ImgurV3GalleryAlbumResponseData getData() {
        return data;
    }

    public void setData(ImgurV3GalleryAlbumResponseData data) {
        this.data = data;
    }
}
