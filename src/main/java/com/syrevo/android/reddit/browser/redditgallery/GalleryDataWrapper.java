/*
 * Holds the array of gallery entries that its JSON mapper fills from items; it stays null when
 * items is missing and is set to null when the value is not an array.
 */
package com.syrevo.android.reddit.browser.redditgallery;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class GalleryDataWrapper {
    @JsonField
    private GalleryDataItem[] items;

    public GalleryDataItem[] getItems() {
        return items;
    }

    public void setItems(GalleryDataItem[] items) {
        this.items = items;
    }
}
