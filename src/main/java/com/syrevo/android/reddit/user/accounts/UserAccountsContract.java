/*
 * Derives the provider's authority from the app's package name, and the content URI from that
 * authority; each is built on first call, then kept in a static field.
 */
package com.syrevo.android.reddit.user.accounts;

import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.RedditIsFunApplication;

/**
 * Authority and content URI of {@link UserAccountsProvider} (the legacy saved accounts).
 */
public class UserAccountsContract implements BaseColumns {
	private static String authority;
	private static Uri contentUri;

	public static String getAuthority() {
		if (authority == null) {
			authority = RedditIsFunApplication.getAppContext().getPackageName() + ".useraccounts";
		}
		return authority;
	}

	public static Uri getContentUri() {
		if (contentUri == null) {
			contentUri = Uri.parse("content://" + getAuthority() + "/accounts");
		}
		return contentUri;
	}
}
