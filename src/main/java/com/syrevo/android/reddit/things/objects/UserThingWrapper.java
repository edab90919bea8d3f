package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import app.listing.ListingChild;

@JsonObject
public class UserThingWrapper implements ListingChild {
	/**
	 * Read and written under the JSON key "data", not "thing".
	 */
	@JsonField
	private UserThing thing;

	/**
	 * @param object
	 *            the data to set
	 */
	@Override
	public void setData(final Thing object) {
	    // A Thing that is not a UserThing throws ClassCastException; null passes the cast.
	    this.thing = (UserThing)object;
	}

	/**
	 * @return the data
	 */
	@Override
	public UserThing getData() {
	    return thing;
	}

	/**
	 * @param thing
	 *            the thing to set
	 */
	public void setThing(final UserThing thing) {
	    this.thing = thing;
	}
}
