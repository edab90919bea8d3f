/*
 * Plain holder for one page of listing results: the page's children as ListingChild values, the
 * "after" and "before" cursors and a modhash string. Its JSON mapper reads and writes it through
 * these accessors, and children stays null unless the JSON held an array.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import app.listing.ListingChild;

@JsonObject
public class Listing {
    @JsonField
    private String after;
    @JsonField
    private String before;
    @JsonField
    private ListingChild[] children;
    @JsonField
    private String modhash;

    public Listing() { }

    public String getAfter() {
        return after;
    }

    public String getBefore() {
        return before;
    }

    public ListingChild[] getChildren() {
        return children;
    }

    public String getModhash() {
        return modhash;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public void setBefore(String before) {
        this.before = before;
    }

    public void setChildren(ListingChild[] children) {
        this.children = children;
    }

    public void setModhash(String modhash) {
        this.modhash = modhash;
    }
}
