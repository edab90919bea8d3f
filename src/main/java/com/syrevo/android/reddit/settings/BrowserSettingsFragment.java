/*
 * A settings screen for browser options. It disables the zoom controls on devices without
 * multitouch and keeps the count of enabled external-browser rules in a summary. When the
 * internal-browser-for-video toggle changes, it offers to disable or enable the external-browser
 * rules for two video hosts, which are stored through a content provider. Turning the toggle on
 * offers to disable those rules, and turning it off offers to enable them, creating rows when
 * there are not enough. Each confirmed action refreshes the count summary, and the summary is also
 * refreshed on every resume.
 */
package com.syrevo.android.reddit.settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;
import app.util.KeyboardUtils;
import browser.ExternalBrowserRules;
import browser.ExternalBrowserUrlsContract;

public class BrowserSettingsFragment extends RifBaseSettingsFragment {

	@Override
	protected int getPreferencesXmlResId() {
		return R.xml.browser_preferences;
	}

	private void disableZoomControlsIfUnsupported() {
		if (!KeyboardUtils.hasMultitouch()) {
			final Preference zoomControlsPref = requirePreference("BROWSER_ZOOM_CONTROLS");
			zoomControlsPref.setEnabled(false);
			zoomControlsPref.setSummary(R.string.pref_browser_zoom_controls_na_summary);
		}
	}

	private void bindInternalBrowserPreference() {
		requirePreference("INTERNAL_BROWSER_FOR_VIDEO").setOnPreferenceChangeListener(this::onInternalBrowserForVideoChanged);
	}

	private boolean onInternalBrowserForVideoChanged(Preference preference, @Nullable Object newValue) {
		// A true value leads to the disable prompt and anything else to the enable prompt. Either
		// way the toggle change is accepted, whatever the user picks in the dialog.
		if (Boolean.TRUE.equals(newValue)) {
			confirmDisableYoutubeRules();
		} else {
			confirmEnableYoutubeRules();
		}
		return true;
	}

	private void removeYoutubeRules(DialogInterface dialog, int whichButton) {
		// The dialog button can fire after the fragment has detached. With no context, nothing is
		// changed.
		if (null == getContext())
			return;
		final ContentResolver cr = getContext().getContentResolver();
		final ContentValues cv = new ContentValues();
		// Only the enabled flag is cleared and the rows are kept, so enabling later finds and
		// updates them.
		cv.put("enabled", 0);
		// The selection matches either host literally and takes no selection arguments.
		cr.update(ExternalBrowserUrlsContract.getContentUri(), cv,
				"host='youtube.com' OR host='youtu.be'",
				null
		);
		updateRulesSummary();
	}

	private void addYoutubeRules(DialogInterface dialog, int whichButton) {
		if (null == getContext())
			return;
		final ContentResolver cr = getContext().getContentResolver();

		final ContentValues cv = new ContentValues();
		cv.put("enabled", 1);
		cv.put("forcealways", 1);
		cv.put("includesubdomains", 1);

		// Update existing rules first; insert both if fewer than two were updated.
		final int rowsUpdated = cr.update(ExternalBrowserUrlsContract.getContentUri(), cv,
				"host='youtube.com' OR host='youtu.be'",
				null
		);
		if (rowsUpdated < 2) {
			// Each inserted row starts from a copy of the three flags set above. Separate copies
			// keep the two host values from overwriting each other.
			final ContentValues cvYoutube = new ContentValues(cv);
			cvYoutube.put("host", "youtube.com");

			final ContentValues cvYoutu_be = new ContentValues(cv);
			cvYoutu_be.put("host", "youtu.be");

			cr.bulkInsert(ExternalBrowserUrlsContract.getContentUri(), new ContentValues[]{
					cvYoutube, cvYoutu_be
			});
		}
		updateRulesSummary();
	}

	private void confirmDisableYoutubeRules() {
		// A null negative listener only dismisses the dialog and leaves the rules untouched.
		new AlertDialog.Builder(new ContextThemeWrapper(getContext(), AppSettings.getInstance().getDialogTheme()))
				.setMessage(R.string.also_disable_youtube_external_browser_rules)
				.setPositiveButton(R.string.yes_update, this::removeYoutubeRules)
				.setNegativeButton(R.string.skip, null)
				.show();
	}

	private void confirmEnableYoutubeRules() {
		new AlertDialog.Builder(new ContextThemeWrapper(getContext(), AppSettings.getInstance().getDialogTheme()))
				.setMessage(R.string.also_enable_youtube_external_browser_rules)
				.setPositiveButton(R.string.yes_update, this::addYoutubeRules)
				.setNegativeButton(R.string.skip, null)
				.show();
	}

	private void updateRulesSummary() {
		final Preference rulesPreference = requirePreference("EDIT_EXTERNAL_BROWSER_URL_RULES");
		// The count is taken from the rules store, and the plural resource picks the singular or
		// plural wording for that number.
		final int numEnabledRules = ExternalBrowserRules.countEnabledRules(requireContext());
		rulesPreference.setSummary(getResources().getQuantityString(
				R.plurals.pref_edit_external_browser_url_rules_summary_count,
				numEnabledRules,
				numEnabledRules
		));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recounted on every resume, so the summary reflects rules changed while this screen was
		// not showing.
		updateRulesSummary();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Disable zoom controls pref if unsupported on this device.
		disableZoomControlsIfUnsupported();
		// The listener is bound once the view exists, so the initial state of the toggle triggers
		// no prompt.
		bindInternalBrowserPreference();
	}
}
