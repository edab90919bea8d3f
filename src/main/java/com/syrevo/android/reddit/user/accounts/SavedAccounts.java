/*
 * Looks up a legacy account row by username, ignoring case, and returns its password.
 */
package com.syrevo.android.reddit.user.accounts;

import android.content.Context;
import android.database.Cursor;

/**
 * Reads a legacy saved account's password from {@link UserAccountsProvider}.
 */
public final class SavedAccounts {
	private SavedAccounts() {
	}

	public static String getPassword(Context context, String username) {
		Cursor c = context.getContentResolver().query(UserAccountsContract.getContentUri(),
				new String[] { "password", "password2" }, "LOWER(username) = LOWER(?)", new String[] { username }, null);
		if (c == null) {
			return null;
		}
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// The encrypted password2 column wins when present; the plain password column is read
			// only when password2 is null. Only the first matching row is used.
			if (!c.isNull(1)) {
				return PasswordCipher.decrypt(c.getBlob(1), username);
			}
			return c.getString(0);
		} finally {
			c.close();
		}
	}
}
