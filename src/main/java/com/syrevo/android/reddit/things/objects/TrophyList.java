/*
 * Holds the trophies array read from JSON, stored and returned as the same array reference.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class TrophyList {

    /**
     * Null when the key held a non-array value or was never set. Individual slots may also be
     * null.
     */
    @JsonField
    private TrophyThingWrapper[] trophies;

    public TrophyThingWrapper[] getTrophies() {
        return trophies;
    }

    public void setTrophies(TrophyThingWrapper[] trophies) {
        this.trophies = trophies;
    }
}
