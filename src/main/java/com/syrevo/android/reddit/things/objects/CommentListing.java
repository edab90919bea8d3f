/*
 * Holds the strings modhash, after and before and an array of CommentThingWrapper children, all
 * filled from JSON by CommentListing$$JsonObjectMapper; any of them may be null.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class CommentListing{

    @JsonField
    private String modhash;
    @JsonField
    private String after;
    @JsonField
    private String before;
    /**
     * Null when the JSON value was missing or not an array, and may hold null elements for
     * non-object items. getChildren returns this same array, so a caller's changes to it are seen
     * here.
     */
    @JsonField
    private CommentThingWrapper[] children;

    public String getAfter() {
        return after;
    }

    public String getBefore() {
        return before;
    }

    public CommentThingWrapper[] getChildren() {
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

    public void setChildren(CommentThingWrapper[] children) {
        this.children = children;
    }

    public void setModhash(String modhash) {
        this.modhash = modhash;
    }
}
