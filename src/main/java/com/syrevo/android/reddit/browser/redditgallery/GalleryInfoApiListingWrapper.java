/*
 * Holds one GalleryInfoApiListing, which its mapper reads from and writes to the JSON key "data";
 * both accessors only read or assign the field.
 */
package com.syrevo.android.reddit.browser.redditgallery;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class GalleryInfoApiListingWrapper {
    @JsonField
    private GalleryInfoApiListing listing;

    public GalleryInfoApiListing getListing() {
        return listing;
    }

    public void setListing(GalleryInfoApiListing listing) {
        this.listing = listing;
    }
}
