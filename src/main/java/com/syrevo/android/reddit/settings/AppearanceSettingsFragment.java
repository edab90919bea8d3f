/*
 * A settings screen for appearance. It builds summaries for the sort tabs, the gold icon modes and
 * the number of self-text lines shown in cards. It also keeps the card-related entries enabled or
 * disabled to match the cards toggle, the auto-cards mode and whether an ads build has ads turned
 * off. onViewCreated sets the initial card state, binds the change listeners and then fires the
 * cards listener with its current value. onResume refreshes the sort-tab and gold-icon summaries
 * from AppSettings. A main-thread Handler created in onCreate defers showing the auto-cards dialog
 * after a scroll to it.
 */
package com.syrevo.android.reddit.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;
import app.threads.AutoLoadMode;
import app.threads.ListingSort;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Locale;

public class AppearanceSettingsFragment extends RifBaseSettingsFragment {

	@Override
	protected int getPreferencesXmlResId() {
		return R.xml.appearance_preferences;
	}

	/**
	 * Created in onCreate and used only by scrollToPreferenceInScreen to post work to the main
	 * thread.
	 */
	private Handler handler;

	private CharSequence buildSortTabsSummary(EnumSet<ListingSort> sortTabs) {
		StringBuffer summary = new StringBuffer();
		boolean appended = false;
		// Entries come out in enum declaration order. A constant named FOO_BAR is shown as
		// "Foo_bar", because only the first character is upper-cased and the rest is lower-cased.
		for (ListingSort ls : ListingSort.values()) {
			if (sortTabs.contains(ls)) {
				if (appended)
					summary.append(", ");
				// Capitalize only the first letter of the name
				summary.append(ls.name().substring(0, 1).toUpperCase(Locale.ENGLISH))
						.append(ls.name().substring(1).toLowerCase(Locale.ENGLISH));
				appended = true;
			}
		}
		// An empty set gives the none-selected string instead of an empty summary.
		return TextUtils.isEmpty(summary)
			? getString(R.string.pref_threads_sort_tabs_summary_none_selected)
			: summary;
	}

	private CharSequence buildGoldIconsSummary(Collection<Integer> goldIconModes) {
		StringBuffer summary = new StringBuffer();
		boolean appended = false;
		for (Integer x : goldIconModes) {
			if (appended)
				summary.append(", ");
			int resId = 0;
			// Codes 1, 2 and 3 map to the silver, gold and platinum labels. For example, [1, 3]
			// gives the silver and platinum labels joined by ", ". Any other code adds no label.
			if (x == 1) {
				resId = R.string.pref_show_reddit_gold_icon_silver;
			} else if (x == 2) {
				resId = R.string.pref_show_reddit_gold_icon_gold;
			} else if (x == 3) {
				resId = R.string.pref_show_reddit_gold_icon_platinum;
			}
			if (resId != 0) {
				summary.append(getString(resId));
			}
			appended = true;
		}
		// An empty collection falls back to the none-selected string.
		return TextUtils.isEmpty(summary)
			? getString(R.string.pref_reddit_gold_icons_summary_none_selected)
			: summary;
	}

	private CharSequence buildSelftextLinesSummary(int selftextLines) {
		// A positive count picks the plural form for that number, so 3 is formatted into the
		// "lines" plural with 3. Zero or a negative count shows the disabled string.
		if (selftextLines > 0) {
			return getResources().getQuantityString(R.plurals.pref_selftext_in_cards_lines_summary, selftextLines, selftextLines);
		} else {
			return getString(R.string.pref_selftext_in_cards_lines_summary_disabled);
		}
	}

	private void bindCardPreferenceListeners() {
		// Each listener returns true to let the new value be saved, except the self-text one,
		// which can reject empty input.
		requirePreference("THREADS_CARDS").setOnPreferenceChangeListener(this::onThreadsCardsChanged);
		requirePreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM").setOnPreferenceChangeListener(this::onAutoThreadsCardsChanged);
		requirePreference("SELFTEXT_IN_CARDS_LINES").setOnPreferenceChangeListener(this::onSelftextLinesChanged);
	}

	private void syncCardPreferences() {
		TwoStatePreference cardsPref = (TwoStatePreference) requirePreference("THREADS_CARDS");
		ListPreference autoCardsPref = (ListPreference) requirePreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM");
		// Uses the values already stored in the two entries, because no change is pending at this
		// point.
		updateCardDependents(cardsPref.isChecked(), autoCardsPref.getValue());
	}

	private void refreshAutoThreadsCardsPreference() {
		// The dialog is shown only while the fragment is resumed, because this runs later from a
		// posted callback and the fragment may have paused by then.
		if (isResumed()) {
			getPreferenceManager().showDialog(requirePreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM"));
		}
	}

	private boolean onThreadsCardsChanged(Preference preference, @androidx.annotation.Nullable Object newValue) {
		// Only a Boolean TRUE counts as cards being on.
		boolean isCardsEnabled = Boolean.TRUE.equals(newValue);
		boolean adsEnabled = getSettingsPrefs().getBoolean("ADS_ENABLED", false);
		// Cards are unavailable only in an ads build whose ADS_ENABLED setting is false; every
		// other combination leaves them available.
		boolean cardsAvailable = !(getResources().getBoolean(R.bool.built_with_ads) && !adsEnabled);
		ListPreference autoCardsPref = (ListPreference) requirePreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM");
		// only enable the option to auto enable cards when cards are turned off
		autoCardsPref.setEnabled(Boolean.FALSE.equals(newValue) && cardsAvailable);
		// The list entry's stored value is used because only the toggle changed.
		updateCardDependents(isCardsEnabled, autoCardsPref.getValue());
		return true;
	}

	private boolean onAutoThreadsCardsChanged(Preference preference, @androidx.annotation.Nullable Object newValue) {
		String autoCardsMode = (String) newValue;
		// Reads the toggle's current state because only the list changed. newValue is used for the
		// mode because the change listener runs before the new value is stored.
		boolean isCardsEnabled = ((TwoStatePreference) requirePreference("THREADS_CARDS")).isChecked();
		updateCardDependents(isCardsEnabled, autoCardsMode);
		return true;
	}

	private boolean onSelftextLinesChanged(Preference preference, @androidx.annotation.Nullable Object newValue) {
		String newValueText = (String) newValue;
		// Empty text returns false, so the change is rejected and not stored. Text that is not a
		// number would make parseInt throw NumberFormatException.
		if (!TextUtils.isEmpty(newValueText)) {
			int selftextLines = Integer.parseInt(newValueText);
			preference.setSummary(buildSelftextLinesSummary(selftextLines));
			return true;
		} else {
			return false;
		}
	}

	private void updateCardDependents(boolean isCardsEnabled, String autoCardsMode) {
		boolean adsEnabled = getSettingsPrefs().getBoolean("ADS_ENABLED", false);
		boolean cardsAvailable = !(getResources().getBoolean(R.bool.built_with_ads) && !adsEnabled);
		String[] cardDependents = new String[] {
				"SELFTEXT_IN_CARDS_LINES",
				"CARDS_MEDIA_INDICATORS",
				"CARDS_COLUMNS_PINCH_HINT"
		};
		for (String key : cardDependents) {
			// Each dependent is enabled only when cards are available and either cards are on or
			// the auto mode is anything but DISABLED. Cards off with mode "DISABLED" disables
			// them. Cards off with a null mode enables them, because equals(null) is false.
			requirePreference(key).setEnabled(cardsAvailable && (isCardsEnabled || !AutoLoadMode.DISABLED.name().equals(autoCardsMode)));
		}
	}

	private void updateSelftextLinesSummary() {
		Preference selftextLinesPref = requirePreference("SELFTEXT_IN_CARDS_LINES");
		SharedPreferences appearanceSettings = getSettingsPrefs();
		// 5 is used when no value has been stored.
		int selftextInCardsLines = appearanceSettings.getInt(
				"SELFTEXT_IN_CARDS_LINES",
				5
		);
		selftextLinesPref.setSummary(buildSelftextLinesSummary(selftextInCardsLines));
	}

	private void updateGoldIconsSummary() {
		requirePreference("REDDIT_GOLD_ICONS_CATEGORY").setSummary(buildGoldIconsSummary(AppSettings.getInstance().getGoldIconModes()));
	}

	private void updateSortTabsSummary() {
		requirePreference("THREADS_SORT_TABS_CATEGORY").setSummary(buildSortTabsSummary(AppSettings.getInstance().getThreadsSortTabs()));
	}

	@Override
	public void onResume() {
		super.onResume();

		// Both summaries are rebuilt from AppSettings on every resume.
		updateSortTabsSummary();
		updateGoldIconsSummary();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The initial enabled states are set before the listeners are bound. The cards listener is
		// then called by hand with the current checked value, so the auto-cards entry's enabled
		// state also matches. callChangeListener only runs the listener and does not change what
		// is stored.
		syncCardPreferences();
		bindCardPreferenceListeners();
		TwoStatePreference cardsPref = (TwoStatePreference) requirePreference("THREADS_CARDS");
		cardsPref.callChangeListener(cardsPref.isChecked());

		updateSelftextLinesSummary();
	}

	@Override
	protected void scrollToPreferenceInScreen(String k) {
		super.scrollToPreferenceInScreen(k);
		if ("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM".equals(k)) {
			// Posting delays the dialog until after the scroll request has returned on the main
			// thread.
			handler.post(this::refreshAutoThreadsCardsPreference);
		}
	}

	@Override
	public boolean onPreferenceTreeClick(Preference preference) {
		if ("CARDS_COLUMNS_PINCH_HINT".equals(preference.getKey())) {
			// The dialog uses the user's chosen dialog theme, and its OK button only dismisses it.
			new AlertDialog.Builder(new ContextThemeWrapper(getContext(), AppSettings.getInstance().getDialogTheme()))
					.setMessage(R.string.pref_cards_columns_pinch_hint_dialog_message)
					.setPositiveButton(R.string.ok, null)
					.show();
			return true;
		}
		return super.onPreferenceTreeClick(preference);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Uses the main looper so posted callbacks run on the UI thread.
		handler = new Handler(Looper.getMainLooper());
	}
}
