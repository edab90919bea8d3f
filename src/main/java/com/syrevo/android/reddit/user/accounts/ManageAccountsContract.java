package com.syrevo.android.reddit.user.accounts;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Opens {@link AccountManagementActivity}; its result is the account the user switched to, or the legacy saved
 * account chosen, or null when cancelled.
 */
public class ManageAccountsContract extends ActivityResultContract<Void, ManageAccountsResult> {
	@NonNull
	@Override
	public Intent createIntent(@NonNull Context context, Void input) {
		return new Intent(context, AccountManagementActivity.class);
	}

	@Override
	public ManageAccountsResult parseResult(int resultCode, @Nullable Intent intent) {
		if (intent == null || resultCode != Activity.RESULT_OK) {
			return null;
		}
		return new ManageAccountsResult(intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
				intent.getStringExtra("legacy_username"));
	}
}
