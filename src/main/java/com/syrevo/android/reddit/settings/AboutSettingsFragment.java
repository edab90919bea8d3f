/*
 * A settings screen for app information, loaded from about_preferences. It turns preference taps
 * into actions: the changelog dialog, the store and upgrade pages, the beta testing page and the
 * developer announcements dialog. onCreatePreferences hides the beta testing entry on one build
 * variant. onViewCreated puts the version name in the changelog summary and enables the
 * announcements entry only when an announcement should be shown. Any key it does not handle falls
 * through to the base class.
 */
package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

import app.announcement.RifAnnouncements;
import app.ui.dialog.ChangelogDialog;
import app.host.LinkHandler;

public class AboutSettingsFragment extends RifBaseSettingsFragment {

	@Override
	protected int getPreferencesXmlResId() {
		return R.xml.about_preferences;
	}

	private void updateDeveloperAnnouncementsPreference() {
		// When there is nothing to show, the entry is disabled and given a fixed explanatory
		// summary. Otherwise its summary is cleared.
		boolean showAnnouncement = RifAnnouncements.shouldShow(RifAnnouncements.loadAnnouncement(), requireContext(), true);
		Preference preference = requirePreference("VIEW_DEVELOPER_ANNOUNCEMENTS");
		preference.setEnabled(showAnnouncement);
		if (showAnnouncement) {
			preference.setSummary(null);
		} else {
			preference.setSummary(R.string.pref_view_developer_announcements_disabled_summary);
		}
	}

	private void updateGooglePreference() {
		Preference googleBetaTestingPreference = findPreference("GOOGLE_BETA_TESTING");
		// Uses findPreference rather than requirePreference, so preferences XML without this key
		// makes the method do nothing.
		if (googleBetaTestingPreference != null) {
			// A build-variant boolean resource decides whether the beta testing entry is hidden.
			if (getResources().getBoolean(R.bool.is_amazon)) {
				googleBetaTestingPreference.setVisible(false);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set the version name preference summary
		requirePreference("CHANGELOG").setSummary(RedditIsFunApplication.getVersionName());
		updateDeveloperAnnouncementsPreference();
	}

	@Override
	public boolean onPreferenceTreeClick(Preference preference) {
		// Each handled key returns true to mark the click as consumed, so the base class never
		// sees it.
		if ("CHANGELOG".equals(preference.getKey())) {
			// Show changelog
			ChangelogDialog.newInstanceWithAll().show(getParentFragmentManager(), "changelog");
			return true;

		} else if ("VIEW_STORE_PAGE".equals(preference.getKey())) {
			LinkHandler.openStorePage(getActivity());
			return true;

		} else if ("UPGRADE".equals(preference.getKey())) {
			LinkHandler.openUpgradePage(getActivity());
			return true;

		} else if ("GOOGLE_BETA_TESTING".equals(preference.getKey())) {
			// The testing page address is built by appending this app's package name.
			LinkHandler.openUrl("https://play.google.com/apps/testing/" + requireContext().getPackageName(), getContext());
			return true;

		} else if ("VIEW_DEVELOPER_ANNOUNCEMENTS".equals(preference.getKey())) {
			RifAnnouncements.showAnnouncementDialog(requireContext(), true);
			return true;
		}
		return super.onPreferenceTreeClick(preference);
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		super.onCreatePreferences(savedInstanceState, rootKey);
		// Runs after super, because the preferences from the XML must exist before the entry can
		// be looked up.
		updateGooglePreference();
	}
}
