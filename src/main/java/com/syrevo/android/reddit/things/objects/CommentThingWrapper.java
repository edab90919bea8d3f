/*
 * Wraps one CommentThing under data so it can act as a ListingChild; the JSON mapper fills it, and
 * getData returns it typed as CommentThing.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import app.listing.ListingChild;

@JsonObject
public class CommentThingWrapper implements ListingChild {

    @JsonField
    private CommentThing data;

    /**
     * The cast is unchecked, so any Thing that is not a CommentThing throws ClassCastException,
     * while null is stored as is.
     */
    @Override
    public void setData(Thing thing) {
        data = (CommentThing) thing;
    }

    @Override
    public CommentThing getData() {
        return data;
    }

    public void setData(CommentThing data) {
        this.data = data;
    }
}
