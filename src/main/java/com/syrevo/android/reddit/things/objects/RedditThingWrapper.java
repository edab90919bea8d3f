/*
 * A listing child holding one `RedditThing` under the JSON key `data`.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import app.listing.ListingChild;

@JsonObject
public class RedditThingWrapper implements ListingChild {
    @JsonField
    private RedditThing data;

    @Override
    public void setData(Thing data) {
        this.data = (RedditThing) data;
    }

    @Override
    public RedditThing getData() {
        return data;
    }

    public void setData(RedditThing data) {
        this.data = data;
    }
}
