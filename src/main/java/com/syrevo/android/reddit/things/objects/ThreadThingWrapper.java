/*
 * Wraps one ThreadThing so it can act as a listing child. The JSON mapper fills it through the
 * typed setter.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import app.listing.ListingChild;

@JsonObject
public class ThreadThingWrapper implements ListingChild {

    @JsonField
    private ThreadThing data;

    /**
     * Interface setter: a Thing that is not a ThreadThing throws ClassCastException, while null is
     * stored as is.
     */
    @Override
    public void setData(Thing data) {
        this.data = (ThreadThing) data;
    }

    @Override
    public ThreadThing getData() {
        return data;
    }

    public void setData(ThreadThing data) {
        this.data = data;
    }
}
