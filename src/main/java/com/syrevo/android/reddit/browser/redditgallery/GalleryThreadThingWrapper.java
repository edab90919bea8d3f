/*
 * Envelope that pairs a kind string with one GalleryThreadThing; its mapper fills data from the
 * JSON key "data" and kind from "kind", and the accessors only read and assign fields.
 */
package com.syrevo.android.reddit.browser.redditgallery;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class GalleryThreadThingWrapper {
    @JsonField
    private GalleryThreadThing data;
    @JsonField
    private String kind;

    public GalleryThreadThing getData() {
        return data;
    }

    public String getKind() {
        return kind;
    }

    public void setData(GalleryThreadThing data) {
        this.data = data;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
