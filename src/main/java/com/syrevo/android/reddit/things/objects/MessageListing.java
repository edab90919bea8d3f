/*
 * Plain holder for one page of messages: the children as MessageThingWrapper values, the "after"
 * and "before" cursors and a modhash. Its JSON mapper fills and reads it through these accessors,
 * and children stays null unless the JSON held an array.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MessageListing {
    @JsonField
    private String after;
    @JsonField
    private String before;
    @JsonField
    private MessageThingWrapper[] children;
    @JsonField
    private String modhash;

    public MessageListing() { }

    public String getAfter() {
        return after;
    }

    public String getBefore() {
        return before;
    }

    public MessageThingWrapper[] getChildren() {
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

    public void setChildren(MessageThingWrapper[] children) {
        this.children = children;
    }

    public void setModhash(String modhash) {
        this.modhash = modhash;
    }
}
