/*
 * Loads a theme manifest, applies it to the activity and later colors the app bar, status bar and
 * tab indicator from it. applyTheme sets the shared themeManifest field, so it must run before
 * applyThemeViews or refreshTheme. Before applying, a theme whose id contains "cards" is reset to
 * the built-in light or dark mode when the stored version is below 800. The view hooks return null
 * by default, so subclasses must override them for any view coloring to happen.
 */
package com.syrevo.android.reddit.theme;

import android.content.SharedPreferences;
import android.text.TextUtils;

import theme.ActionBarMode;
import theme.ThemeMode;

import com.syrevo.android.reddit.BaseActivity;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.account.AppSettings;

import app.util.ThemeApplier;

/**
 * Abstract class for activities with themeable views.
 * 
 */
public abstract class BaseThemedActivity extends BaseActivity {

	/**
	 * Null when no manifest was loaded or after the "cards" reset below.
	 */
	private ThemeManifest themeManifest;
	AppBarLayout mAppBarLayout;
	TabLayout mTabLayout;

	protected AppBarLayout getAppBarLayout() {
		return null;
	}

	protected String getThemeKey() {
		return null;
	}

	protected TabLayout getTabLayout() {
		return null;
	}

	public final ThemeManifest getThemeManifest() {
		return themeManifest;
	}

	protected void applyTheme(ActionBarMode mode) {
		// Load theme info
		themeManifest = ThemeApplier.loadManifest(this);

		// Below version 800, a "cards" theme is dropped and replaced by the built-in light or dark theme
		SharedPreferences prefs = getSharedPreferences("version", MODE_PRIVATE);
		// A missing key reads as 800, which skips the reset. Example: stored 750 and id
		// "night_cards" resets; no stored value does not.
		int highestVersionCode = prefs.getInt("highestVersion", 800);
		if (highestVersionCode < 800 && themeManifest != null && !TextUtils.isEmpty(themeManifest.getId()) && themeManifest.getId().contains("cards")) {
			AppSettings accounts = getSettings();
			accounts.beginEdit();
			accounts.setCustomTheme(false);
			accounts.setCustomThemeId(null);
			accounts.setThemeVersion(1);
			// A manifest theme of "Reddit_Dark" maps to DARK; anything else maps to LIGHT.
			accounts.setThemeMode("Reddit_Dark".equals(themeManifest.getAndroidTheme()) ? ThemeMode.DARK : ThemeMode.LIGHT);
			accounts.save();
			// Dropped so the apply call below and later view coloring receive null.
			themeManifest = null;
		}

		ThemeApplier.applyTheme(themeManifest, this, mode);
	}

	protected void refreshTheme() {
		applyThemeViews();
	}

	public void applyThemeViews() {
		if (getAppBarLayout() != null) {
			// The background color returned for the app bar also feeds the task description.
			ThemeApplier.applyTaskDescription(this,
					ThemeApplier.applyBackgroundColor(themeManifest, getAppBarLayout(), getTabLayout(), getThemeKey()));
			ThemeApplier.applyStatusBarColor(themeManifest, getWindow(), getThemeKey());
		}

		// Tab indicator coloring runs whether or not an app bar is present.
		if (getTabLayout() != null) {
			ThemeApplier.applyIndicatorColor(themeManifest, getTabLayout(), getThemeKey());
		}
	}
}
