/*
 * Shows the gold-icons preference screen, stored in the shared "settings" file. It applies the
 * app's rotation and theme first and tells AppSettings when the activity is paused and resumed.
 */
package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import app.account.AppSettings;
import app.account.RotationParser;

import com.syrevo.android.redditdonation.R;

public class RedditGoldIconsPreferenceActivity extends PreferenceActivity {
	
	private AppSettings settings = AppSettings.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(RotationParser.parseRotation(settings.getRotation()));
		setTheme(settings.getThemeResId());
        super.onCreate(savedInstanceState);
        
        // This must run before addPreferencesFromResource so the entries read and write the
        // "settings" file.
        getPreferenceManager().setSharedPreferencesName("settings");
        
		addPreferencesFromResource(R.xml.reddit_gold_icons_preferences);
	}

    @Override
    protected void onPause() {
        // AppSettings is told before super.onPause runs; on resume it is told after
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
