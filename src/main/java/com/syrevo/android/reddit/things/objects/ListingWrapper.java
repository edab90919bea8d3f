/*
 * Envelope holding a kind string and its Listing payload under data; the JSON mapper fills and
 * reads both, and either may be null.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ListingWrapper {
    @JsonField
    private Listing data;
    @JsonField
    private String kind;

    public ListingWrapper() { }

    public Listing getData() {
        return data;
    }

    public String getKind() {
        return kind;
    }

    public void setData(Listing data) {
        this.data = data;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
