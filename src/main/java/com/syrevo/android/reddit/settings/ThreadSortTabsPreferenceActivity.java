/*
 * Shows the thread sort tabs preference screen from XML, stored in the shared "settings" file.
 * Rotation and theme come from AppSettings before super.onCreate, and AppSettings is told when the
 * activity pauses and resumes.
 */
package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import app.account.AppSettings;
import app.account.RotationParser;

import com.syrevo.android.redditdonation.R;

public class ThreadSortTabsPreferenceActivity extends PreferenceActivity {
	
	private AppSettings settings = AppSettings.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(RotationParser.parseRotation(settings.getRotation()));
		setTheme(settings.getThemeResId());
        super.onCreate(savedInstanceState);
        // Set before the XML is loaded, so the entries use the "settings" file and not the default
        // one.
        getPreferenceManager().setSharedPreferencesName("settings");
        addPreferencesFromResource(R.xml.thread_sort_tabs_preferences);
	}
	
    @Override
    protected void onPause() {
        // This reverses the resume order: AppSettings is notified before super.onPause, but after
        // super.onResume.
        settings.onPauseActivity();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        settings.onResumeActivity(this);
    }
}
