/*
 * Shows the top-level settings screen from root_preferences. After the view is created, it
 * disables the drafts and web-preferences entries, with an explanatory summary, when nobody is
 * logged in. On every resume it resets the notifications entry's title, so the title follows
 * permission changes made while the user was away.
 */
package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;
import app.account.Preferences;

public class RootSettingsFragment extends RifBaseSettingsFragment {

    private void disableLoggedOutPreferences() {

        // Login is only checked when the view is created, so a login that happens while this view
        // exists does not re-enable the entries.
        if (!AppSettings.getInstance().isLoggedIn()) {
            Preference draftsPreference = requirePreference("DRAFTS_SCREEN");
            draftsPreference.setEnabled(false);
            draftsPreference.setSummary(R.string.pref_drafts_must_be_logged_in_summary);

            Preference prefsV1Preference = requirePreference("REDDIT_COM_API_PREFERENCES_SCREEN");
            prefsV1Preference.setEnabled(false);
            prefsV1Preference.setSummary(R.string.pref_reddit_com_user_must_be_logged_in_summary);
        }
    }

    private void updateNotificationsPreference() {
        Preference notificationsPreference = requirePreference("NOTIFICATIONS_SCREEN");
        // The orange-circle title is chosen while NotificationSettingsFragment reports that the
        // post-notifications permission is still needed; otherwise the plain title is used.
        int notificationsSummaryResId = (NotificationSettingsFragment.needsPostNotificationsPermission(
                requireContext()))
                ? R.string.pref_notifications_screen_with_orange_circle
                : R.string.pref_notifications_screen;
        notificationsPreference.setTitle(getText(notificationsSummaryResId));
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNotificationsPreference();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        disableLoggedOutPreferences();
    }

    @Override
    protected int getPreferencesXmlResId() {
        return R.xml.root_preferences;
    }
}
