/*
 * Settings screen for history and sync options. Clicking one of three keyed preferences opens a
 * themed confirmation dialog, and its buttons run the matching clear, reset or delete action.
 * Every other click goes to the superclass. The SYNCCIT_PREFS summary follows the SYNCCIT_ENABLED
 * switch: it is set on resume from the switch's state and updated by the listener installed in
 * onViewCreated. It shows a setup hint when sync is on but stored credentials are missing.
 */
package com.syrevo.android.reddit.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import app.account.AppSettings;
import app.history.UriHistoryManager;
import app.galnonia.GalnoniaContract;
import app.picker.SubredditResetTask;
import app.util.TaskExecutors;

import com.syrevo.android.redditdonation.R;

public class HistorySettingsFragment extends RifBaseSettingsFragment {
	
	@Override
	protected int getPreferencesXmlResId() {
		return R.xml.history_preferences;
	}

	@Override
	public boolean onPreferenceTreeClick(Preference preference) {
		AlertDialog.Builder builder;
		if ("CLEAR_HISTORY".equals(preference.getKey())) {
			// The count is taken when the dialog is built, so the question reflects the number of
			// history items at click time and selects the matching plural form.
			int count = UriHistoryManager.count();
			builder = new AlertDialog.Builder(new android.view.ContextThemeWrapper(getContext(), AppSettings.getInstance().getDialogThemeResId()))
					.setTitle(R.string.clear_history)
					.setMessage(getResources().getQuantityString(R.plurals.clear_n_history_items_question, count, count))
					.setPositiveButton(R.string.yes, (dialog, which) -> onClearHistoryConfirmed(dialog, which))
					.setNegativeButton(R.string.no, null);
		} else if ("RESET_SUBREDDITS".equals(preference.getKey())) {
			builder = new AlertDialog.Builder(new android.view.ContextThemeWrapper(getContext(), AppSettings.getInstance().getDialogThemeResId()))
					.setTitle(R.string.confirm_reset_subreddits_title)
					.setMessage(R.string.confirm_reset_subreddits_message)
					.setPositiveButton(R.string.reset, (dialog, which) -> onResetSubredditsConfirmed(dialog, which))
					.setNeutralButton(R.string.delete, (dialog, which) -> onResetSubredditsDeleteClicked(dialog, which))
					.setNegativeButton(R.string.Cancel, null);
		} else if ("RESET_MULTIREDDITS".equals(preference.getKey())) {
			builder = new AlertDialog.Builder(new android.view.ContextThemeWrapper(getContext(), AppSettings.getInstance().getDialogThemeResId()))
					.setTitle(R.string.confirm_reset_multireddits_title)
					.setMessage(R.string.confirm_reset_multireddits_message)
					.setPositiveButton(R.string.reset, (dialog, which) -> onResetMultiredditsConfirmed(dialog, which))
					.setNegativeButton(R.string.Cancel, null);
		} else {
			// Unhandled keys fall through to the superclass. The three handled branches show their
			// dialog and return true to mark the click consumed.
			return super.onPreferenceTreeClick(preference);
		}
		
		builder.show();
		return true;
	}
	
	private void onClearHistoryConfirmed(DialogInterface dialog, int which) {
		int cleared = UriHistoryManager.deleteAll();
		Toast.makeText(getContext(), getResources().getQuantityString(R.plurals.deleted_n_history_items, cleared, cleared),
				Toast.LENGTH_LONG).show();
	}
	
	private void onResetSubredditsConfirmed(DialogInterface dialog, int which) {
		// Both subreddit buttons run the same SubredditResetTask on the fetch executor and differ
		// only in the flag: true from Reset, false from the neutral Delete button.
		TaskExecutors.executeOnFetch(new SubredditResetTask(getActivity(), true));
	}
	
	private void onResetSubredditsDeleteClicked(DialogInterface dialog, int which) {
		TaskExecutors.executeOnFetch(new SubredditResetTask(getActivity(), false));
	}
	
	private void onResetMultiredditsConfirmed(DialogInterface dialog, int which) {
		// The dialog can still be clicked after the fragment loses its context, so a null context
		// skips the delete instead of throwing.
		if (getContext() == null) return;
		
		// Only rows with both can_edit and favorite equal to 0 are deleted, so editable or
		// favorited entries remain.
		getContext().getContentResolver().delete(
				GalnoniaContract.getContentUri(),
				"can_edit=0 AND favorite=0",
				null);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Recomputed on every resume from the switch's current state and the stored credentials,
		// not only when the switch changes.
		TwoStatePreference syncCitEnabled = (TwoStatePreference) requirePreference("SYNCCIT_ENABLED");
		updateSyncCitSummary(syncCitEnabled.isChecked());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		requirePreference("SYNCCIT_ENABLED").setOnPreferenceChangeListener(
				this::onSyncCitEnabledChanged);
	}

	private boolean onSyncCitEnabledChanged(Preference preference,
			Object newValue) {
		// Boolean.TRUE.equals treats null or any non-Boolean as off. Returning true lets the
		// switch change be saved.
		boolean enabled = Boolean.TRUE.equals(newValue);
		updateSyncCitSummary(enabled);
		return true;
	}

	/**
	 * The summary stays null, which clears it, when sync is off or both username and auth are
	 * non-empty. The hint appears only when sync is on and either value is missing or empty.
	 * Credentials come from the separate synccit_settings preferences file.
	 */
	private void updateSyncCitSummary(boolean enabled) {
		CharSequence summary = null;
		if (enabled) {
			SharedPreferences syncCitPrefs = requireContext().getSharedPreferences(
					"synccit_settings", Context.MODE_PRIVATE);
			String username = syncCitPrefs.getString("SYNCCIT_USERNAME", null);
			String auth = syncCitPrefs.getString("SYNCCIT_AUTH", null);
			boolean hasCredentials = !TextUtils.isEmpty(username);
			if (!hasCredentials || TextUtils.isEmpty(auth)) {
				summary = getString(R.string.pref_synccit_prefs_summary_needs_setup);
			}
		}
		requirePreference("SYNCCIT_PREFS").setSummary(summary);
	}
}
