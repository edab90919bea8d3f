/*
 * Wraps the album found under the data key; data stays null when the key is absent or its value is
 * not an object.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ImgurV3AlbumResponse {
    @JsonField
    private ImgurV3Album data;

    public ImgurV3Album getData() {
        return data;
    }

    public void setData(ImgurV3Album data) {
        this.data = data;
    }
}
