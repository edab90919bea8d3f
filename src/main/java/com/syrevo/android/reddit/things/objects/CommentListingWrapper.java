/*
 * Holds a kind string and a single CommentListing under data, both read from JSON by
 * CommentListingWrapper$$JsonObjectMapper and null when absent.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class CommentListingWrapper{

    @JsonField
    private String kind;
    @JsonField
    private CommentListing data;

    public CommentListing getData() {
        return data;
    }

    public String getKind() {
        return kind;
    }

    public void setData(CommentListing data) {
        this.data = data;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
