/*
 * Holds two fixed, read-only tables that the settings search reads: SCREENS pairs each settings
 * fragment class name with the preference XML searched for that screen, and SCREEN_TITLES maps the
 * same class names to the string resource that labels the screen. SettingsSearchTask walks SCREENS
 * in list order, so results come out in this order. SettingsSearchFragment looks up SCREEN_TITLES
 * to label each result row and passes the class name on when a result is opened. Both tables are
 * keyed by the same strings and must be edited together.
 */
package searchsettings;

import com.syrevo.android.redditdonation.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Settings screens that are searched, keyed by fragment class name,
// along with the title string of each screen.
class SettingsScreens {
	/**
	 * One searchable screen: the fragment class name that its results report back, and the XML
	 * resource scanned for matching preferences.
	 */
	static class ScreenEntry {
		final String fragmentName;
		final int xmlRes;

		public ScreenEntry(String fragmentName, int xmlRes) {
			this.fragmentName = fragmentName;
			this.xmlRes = xmlRes;
		}
	}

	/**
	 * Twelve entries, wrapped unmodifiable. Adding a screen here makes it searchable, but its rows
	 * only show a screen label if SCREEN_TITLES has the same class name.
	 */
	static final List<ScreenEntry> SCREENS = Collections.unmodifiableList(Arrays.asList(
			new ScreenEntry("com.syrevo.android.reddit.settings.GeneralSettingsFragment", R.xml.general_preferences),
			new ScreenEntry("com.syrevo.android.reddit.settings.BrowserSettingsFragment", R.xml.browser_preferences),
			new ScreenEntry("com.syrevo.android.reddit.settings.DataUsageSettingsFragment", R.xml.data_usage_preferences),
			new ScreenEntry("com.syrevo.android.reddit.settings.ContentFilterSettingsFragment", R.xml.content_filter_preferences),
			new ScreenEntry("com.syrevo.android.reddit.settings.HistorySettingsFragment", R.xml.history_preferences),
			new ScreenEntry("com.syrevo.android.reddit.settings.DraftSettingsFragment", R.xml.draft_preferences),
			new ScreenEntry("com.syrevo.android.reddit.settings.AppearanceSettingsFragment", R.xml.appearance_preferences),
			new ScreenEntry("com.syrevo.android.reddit.settings.NotificationSettingsFragment", R.xml.notification_preferences),
			new ScreenEntry("com.syrevo.android.reddit.settings.RedditWebSettingsFragment", R.xml.reddit_web_preferences),
			new ScreenEntry("com.syrevo.android.reddit.settings.SecurityPrivacySettingsFragment", R.xml.security_privacy_preferences),
			new ScreenEntry("com.syrevo.android.reddit.settings.BackupSettingsFragment", R.xml.backup_preferences),
			new ScreenEntry("com.syrevo.android.reddit.settings.AboutSettingsFragment", R.xml.about_preferences)
	));

	/**
	 * Looked up by a SearchResult's fragment class name; a name missing here makes the adapter
	 * hide the screen label rather than fail.
	 */
	static final Map<String, Integer> SCREEN_TITLES;
	static {
		Map<String, Integer> screenTitles = new HashMap<>();
		screenTitles.put("com.syrevo.android.reddit.settings.GeneralSettingsFragment", R.string.pref_general_screen);
		screenTitles.put("com.syrevo.android.reddit.settings.BrowserSettingsFragment", R.string.pref_browser_screen);
		screenTitles.put("com.syrevo.android.reddit.settings.DataUsageSettingsFragment", R.string.pref_data_usage_screen);
		screenTitles.put("com.syrevo.android.reddit.settings.ContentFilterSettingsFragment", R.string.pref_filter_screen);
		screenTitles.put("com.syrevo.android.reddit.settings.HistorySettingsFragment", R.string.pref_history_screen);
		screenTitles.put("com.syrevo.android.reddit.settings.DraftSettingsFragment", R.string.pref_drafts_screen);
		screenTitles.put("com.syrevo.android.reddit.settings.AppearanceSettingsFragment", R.string.pref_appearance_screen);
		screenTitles.put("com.syrevo.android.reddit.settings.NotificationSettingsFragment", R.string.pref_notifications_screen);
		screenTitles.put("com.syrevo.android.reddit.settings.RedditWebSettingsFragment", R.string.pref_reddit_com_user_screen);
		screenTitles.put("com.syrevo.android.reddit.settings.SecurityPrivacySettingsFragment", R.string.pref_security_privacy_screen);
		screenTitles.put("com.syrevo.android.reddit.settings.BackupSettingsFragment", R.string.pref_settings_export_import_screen);
		screenTitles.put("com.syrevo.android.reddit.settings.AboutSettingsFragment", R.string.pref_about_screen);
		// Built in a temporary HashMap and published only as an unmodifiable view, so callers
		// cannot change the titles at runtime.
		SCREEN_TITLES = Collections.unmodifiableMap(screenTitles);
	}
}
