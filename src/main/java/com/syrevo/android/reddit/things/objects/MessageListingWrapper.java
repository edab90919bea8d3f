/*
 * Holds one kind-tagged envelope around a MessageListing, read and written by its JSON mapper
 * through the getters and setters below.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Wrapper for a listing containing Messages.
 *
 */
@JsonObject
public class MessageListingWrapper {

    @JsonField
    private MessageListing data;

    /**
     * Stored as the raw string from the JSON; nothing here checks its value.
     */
    @JsonField
    private String kind;

    public MessageListing getData() {
        return data;
    }
    
    public String getKind() {
        return kind;
    }
    
    public void setData(MessageListing data) {
        this.data = data;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

}
