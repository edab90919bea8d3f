/*
 * Pairs a kind string with a TrophyList, mirroring the two keys its mapper reads and writes.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class TrophyListWrapper {

    @JsonField
    private TrophyList data;

    /**
     * Stored as received. Nothing here checks or interprets its value.
     */
    @JsonField
    private String kind;

    public TrophyList getData() {
        return data;
    }

    public String getKind() {
        return kind;
    }

    public void setData(TrophyList data) {
        this.data = data;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
