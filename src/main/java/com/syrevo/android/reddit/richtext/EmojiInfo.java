/*
 * Holds one emoji's image URL and three permission flags. From the URL it lazily derives a Uri, a
 * name and a colon-wrapped form. Each derived value is computed on first request and cached, and
 * setUrl does not clear these caches, so url must be set before any of them is read. fromMap
 * builds the same object from a plain map instead of JSON.
 */
package com.syrevo.android.reddit.richtext;

import android.net.Uri;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Map;

@JsonObject
public class EmojiInfo {

	@JsonField
	private String url;
	@JsonField
	private boolean userFlairAllowed;
	@JsonField
	private boolean postFlairAllowed;
	@JsonField
	private boolean modFlairOnly;

	/**
	 * These three cached values carry no JSON annotation, so the mapper neither reads nor writes
	 * them.
	 */
	private String name;
	private String formattedName;
	private Uri uri;

	public String getName() {
		if (name == null && getUri() != null) {
			// The name is the last path segment of the URL: a path ending in /cat gives "cat". A
			// URL with no path segment leaves name null.
			name = getUri().getLastPathSegment();
		}
		return name;
	}

	public String getFormattedName() {
		if (formattedName == null && getName() != null) {
			// Wraps the name in colons, so "cat" becomes ":cat:". This stays null while no name
			// can be derived.
			formattedName = ":" + getName() + ":";
		}
		return formattedName;
	}

	public Uri getUri() {
		// The Uri is built once, from the url at that moment. While url is null, nothing is cached
		// and null is returned.
		if (uri == null && url != null) {
			uri = Uri.parse(url);
		}
		return uri;
	}

	public String getUrl() {
		return url;
	}

	public boolean isModFlairOnly() {
		return modFlairOnly;
	}

	public boolean isPostFlairAllowed() {
		return postFlairAllowed;
	}

	public boolean isUserFlairAllowed() {
		return userFlairAllowed;
	}

	public void setModFlairOnly(boolean modFlairOnly) {
		this.modFlairOnly = modFlairOnly;
	}

	public void setPostFlairAllowed(boolean postFlairAllowed) {
		this.postFlairAllowed = postFlairAllowed;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserFlairAllowed(boolean userFlairAllowed) {
		this.userFlairAllowed = userFlairAllowed;
	}

	// For convenience, it can be built from a Map instead.
	static public EmojiInfo fromMap(Map<String, Object> map) {
		EmojiInfo emoji = new EmojiInfo();

		// An absent "url" key gives null. A value under that key that is not a String makes the
		// cast throw ClassCastException.
		emoji.setUrl((String)map.get("url"));
		// Only a Boolean TRUE counts. A missing key, the string "true" or any other type all give
		// false.
		emoji.setUserFlairAllowed(Boolean.TRUE.equals(map.get("user_flair_allowed")));
		emoji.setPostFlairAllowed(Boolean.TRUE.equals(map.get("post_flair_allowed")));
		emoji.setModFlairOnly(Boolean.TRUE.equals(map.get("mod_flair_only")));

		return emoji;
	}
}
