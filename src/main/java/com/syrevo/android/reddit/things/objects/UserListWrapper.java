package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class UserListWrapper {
	@JsonField
	private String kind;
	@JsonField
	private UserList data;

	/**
	 * @return the data
	 */
	public UserList getData() {
	    // Null when "data" was absent or was not a JSON object.
	    return data;
	}

	/**
	 * @param kind
	 *            the kind to set
	 */
	public void setKind(final String kind) {
	    // Stored as given; nothing in this class reads or checks the kind value.
	    this.kind = kind;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(final UserList data) {
	    this.data = data;
	}

	/**
	 * @return the kind
	 */
	public String getKind() {
	    return kind;
	}
}
