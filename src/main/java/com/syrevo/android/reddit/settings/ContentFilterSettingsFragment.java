/*
 * A settings screen for content filters. Its only logic enables the blocked-users entry, with the
 * username in its summary, when the user is logged in, and disables it with an explanation
 * otherwise.
 */
package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;

public class ContentFilterSettingsFragment extends RifBaseSettingsFragment {
	@Override
	protected int getPreferencesXmlResId() {
		return R.xml.content_filter_preferences;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Checked once each time the view is created, so a login change made while the view exists
		// shows only after it is recreated.
		updateBlockedUsersPreference();
	}

	private void updateBlockedUsersPreference() {
		Preference blockedUsersPreference = requirePreference("MANAGE_BLOCKED_USERS_FOR_ACCOUNT");
		if (AppSettings.getInstance().isLoggedIn()) {
			blockedUsersPreference.setEnabled(true);
			// The username is passed as the format argument of the summary string.
			blockedUsersPreference.setSummary(getString(R.string.pref_manage_blocked_users_for_username_summary, AppSettings.getInstance().getUsername()));
		} else {
			blockedUsersPreference.setEnabled(false);
			blockedUsersPreference.setSummary(R.string.pref_manage_blocked_users_must_be_logged_in_summary);
		}
	}
}
