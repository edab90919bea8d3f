/*
 * Holds one MessageThing as a listing child; its JSON mapper fills it through setMessageThing.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import app.listing.ListingChild;

/**
 * Wrapper for a MessageThing.
 *
 */
@JsonObject
public class MessageThingWrapper implements ListingChild {

    @JsonField
    private MessageThing data;

    @Override
    public void setData(Thing thing) {
    	// Throws ClassCastException for any Thing that is not a MessageThing; null passes through.
    	this.data = (MessageThing) thing;
    }
    
    @Override
    public MessageThing getData() {
        return data;
    }

    public void setMessageThing(MessageThing message) {
        this.data = message;
    }

}
