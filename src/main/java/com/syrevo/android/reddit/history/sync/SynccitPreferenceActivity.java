/*
 * Builds the synccit settings screen from an XML resource, backed by its own shared-preferences
 * file. The username and auth entries show summaries that the activity computes itself. Opening
 * the screen runs the change listener by hand so those summaries match the stored values. A click
 * entry opens the synccit website. Dialog id 1 gets its message filled with the current history
 * count before it is shown.
 */
package com.syrevo.android.reddit.history.sync;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;

import app.account.AppSettings;
import app.account.RotationParser;
import app.history.UriHistoryManager;
import app.host.LinkHandler;
import com.syrevo.android.redditdonation.R;

public class SynccitPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	
	private AppSettings settings = AppSettings.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation and theme are set before super.onCreate so they apply before any views are
		// built.
		setRequestedOrientation(RotationParser.parseRotation(settings.getRotation()));
		setTheme(settings.getThemeResId());
        super.onCreate(savedInstanceState);
        // The file name must be set before addPreferencesFromResource, or the entries would read
        // and save the default preferences file.
        getPreferenceManager().setSharedPreferencesName("synccit_settings");
        
        addPreferencesFromResource(R.xml.synccit_preferences);
        
        Preference synccitUsernamePref = findPreference("SYNCCIT_USERNAME");
        synccitUsernamePref.setOnPreferenceChangeListener(this);
        // The framework calls this listener only when a value changes, so it is called here with
        // the stored text to fill the first summary.
        onPreferenceChange(synccitUsernamePref, ((EditTextPreference) synccitUsernamePref).getText());
        
        Preference synccitAuthPref = findPreference("SYNCCIT_AUTH");
        synccitAuthPref.setOnPreferenceChangeListener(this);
        onPreferenceChange(synccitAuthPref, ((EditTextPreference) synccitAuthPref).getText());
        
        Preference synccitOpenWebsitePref = findPreference("SYNCCIT_OPEN_WEBSITE");
        synccitOpenWebsitePref.setOnPreferenceClickListener(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if ("SYNCCIT_USERNAME".equals(preference.getKey())) {
			// The summary shows the raw username, and it is null when none is stored.
			preference.setSummary((CharSequence) newValue);
			return true;
		}
		if ("SYNCCIT_AUTH".equals(preference.getKey())) {
			// The auth value is never shown; only whether it is empty picks one of two summary
			// strings.
			if (! TextUtils.isEmpty((CharSequence) newValue))
				preference.setSummary(R.string.pref_synccit_auth_summary_set);
			else
				preference.setSummary(R.string.pref_synccit_auth_summary_unset);
			return true;
		}
		// Returning false makes the framework reject a change to any other key.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if ("SYNCCIT_OPEN_WEBSITE".equals(preference.getKey())) {
			LinkHandler.openUrl("http://synccit.com", this);
			return true;
		}
		return false;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		switch (id) {
		case 1:
			AlertDialog ad = (AlertDialog) dialog;
			int historySize = UriHistoryManager.count();
			// historySize is passed twice: once to choose the plural form and once as the format
			// argument, so a count of 3 picks the plural text with 3 filled in.
			ad.setMessage(getResources().getQuantityString(R.plurals.clear_n_history_items_question, historySize, historySize));
		}
	}
	
    @Override
    protected void onResume() {
        super.onResume();

        settings.onResumeActivity(this);
    }

}
