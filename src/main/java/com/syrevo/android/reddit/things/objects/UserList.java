/*
 * Holds the array that its JSON mapper fills from, and writes to, a "children" key; the setter and
 * getter store and return the same array reference.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class UserList {
	@JsonField
	private UserThing[] children;

	/**
	 * @return the children
	 */
	public UserThing[] getChildren() {
	    return children;
	}

	/**
	 * @param children
	 *            the children to set
	 */
	public void setChildren(final UserThing[] children) {
	    this.children = children;
	}

}
