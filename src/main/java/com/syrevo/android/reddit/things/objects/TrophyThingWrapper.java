/*
 * Wraps one TrophyThing so it can act as a listing child. The JSON mapper fills it through the
 * typed setter.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import app.listing.ListingChild;

@JsonObject
public class TrophyThingWrapper implements ListingChild {

    @JsonField
    private TrophyThing data;

    /**
     * Interface setter: a Thing that is not a TrophyThing throws ClassCastException, while null is
     * stored as is.
     */
    @Override
    public void setData(Thing data) {
        this.data = (TrophyThing) data;
    }

    @Override
    public TrophyThing getData() {
        return data;
    }

    public void setData(TrophyThing data) {
        this.data = data;
    }
}
