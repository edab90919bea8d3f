/*
 * Holds the children array that its JSON mapper fills; it stays null when children is missing and
 * is set to null when the value is not an array.
 */
package com.syrevo.android.reddit.browser.redditgallery;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class GalleryInfoApiListing {
    @JsonField
    private GalleryThreadThingWrapper[] children;

    public GalleryThreadThingWrapper[] getChildren() {
        return children;
    }

    public void setChildren(GalleryThreadThingWrapper[] children) {
        this.children = children;
    }
}
