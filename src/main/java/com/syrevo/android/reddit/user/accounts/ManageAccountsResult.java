package com.syrevo.android.reddit.user.accounts;

/**
 * What the manage-accounts screen returned: an account chosen ({@link #username}) or a legacy saved account
 * ({@link #savedAccountName}); the other stays null.
 */
public class ManageAccountsResult {
	public final String username;
	public final String savedAccountName;

	ManageAccountsResult(String username, String savedAccountName) {
		this.username = username;
		this.savedAccountName = savedAccountName;
	}
}
