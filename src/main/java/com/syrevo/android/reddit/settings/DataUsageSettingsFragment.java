/*
 * Data-usage settings screen that keeps the PREFETCH_NSFW preference disabled whenever
 * PREFETCH_IMAGES is AutoLoadMode.NEVER. When the view is created it reads the stored value once
 * to set the starting state. It then installs a change listener so later changes toggle the
 * dependent preference right away.
 */
package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import app.account.AutoLoadMode;

import com.syrevo.android.redditdonation.R;

public class DataUsageSettingsFragment extends RifBaseSettingsFragment {
	
	@Override
	protected int getPreferencesXmlResId() {
		return R.xml.data_usage_preferences;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		syncPrefetchNsfwState();
		setupPrefetchListener();
	}
	
	/**
	 * An unset value defaults to WIFI, so only a stored NEVER disables PREFETCH_NSFW here; this
	 * method never re-enables it.
	 */
	private void syncPrefetchNsfwState() {
		String prefetch = getSettingsPrefs().getString(
				"PREFETCH_IMAGES", AutoLoadMode.WIFI.name());
		if (AutoLoadMode.NEVER.name().equals(prefetch)) {
			requirePreference("PREFETCH_NSFW").setEnabled(false);
		}
	}
	
	private void setupPrefetchListener() {
		requirePreference("PREFETCH_IMAGES").setOnPreferenceChangeListener(
				this::onPrefetchImagesChanged);
	}

	private boolean onPrefetchImagesChanged(Preference preference,
			Object newValue) {
		// newValue is compared to the NEVER name, so any other value, including null, enables
		// PREFETCH_NSFW. Returning true lets the new value be saved.
		boolean enabled = !AutoLoadMode.NEVER.name().equals(newValue);
		requirePreference("PREFETCH_NSFW").setEnabled(enabled);
		return true;
	}
}
