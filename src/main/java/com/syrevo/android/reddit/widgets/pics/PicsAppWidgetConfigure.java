/*
 * Runs the setup screen for a picture widget and holds the static preference, cache and scheduling
 * helpers that the widget code shares. onCreate fills the form either from the widget's own saved
 * values or, for a new widget, from the last values used on any widget. The subreddit picker
 * dialogs and the event-bus callback write into the form's fields. Save writes every setting to
 * one SharedPreferences file, schedules periodic WorkManager downloads and then either redraws the
 * widget or wipes its cache and downloads again. Most per-widget setters also record a "last used"
 * global copy that later seeds new widgets.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Data;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;


import app.binding.PicsAppwidgetConfigureBinding;

import app.multi2.LinkTarget;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.log.AppLog;

import app.picker.PickContext;
import app.picker.PickSubredditFragment;

import app.serial.DataReader;

import app.account.AppSettings;

import app.util.CacheDirs;
import app.util.FileUtils;
import app.util.RedditUrls;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

public class PicsAppWidgetConfigure extends AppCompatActivity {

	/**
	 * Stays INVALID_APPWIDGET_ID until onCreate reads the id from the launching intent. Every
	 * preference key and job name below is built from this id.
	 */
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	private PicsAppwidgetConfigureBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so that the inflated views pick it up.
		setTheme(AppSettings.getInstance().getThemeResId());
		super.onCreate(savedInstanceState);

		binding = PicsAppwidgetConfigureBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		// Canceled is set first, so leaving the screen any way other than Save reports cancel to
		// the widget host. Under the app widget configure contract, the host then drops the new
		// widget.
		setResult(RESULT_CANCELED);

		binding.picsAppwidgetConfigureSubredditButton.setOnClickListener(this::onSuggestedSubredditsClick);
		binding.picsAppwidgetConfigureIntervalButton.setOnClickListener(this::onRefreshIntervalClick);
		binding.saveButton.setOnClickListener(saveClickListener);

		binding.picsAppwidgetConfigureSubredditEditText.setOnFocusChangeListener(this::onSubredditFocusChanged);

		// The host supplies the id of the widget being configured. When the extra is absent, the
		// default marks it invalid.
		widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			// finish() only schedules the close. The code below still runs for this call, and the
			// canceled result set above is what gets reported.
			finish();
		}

		// A stored widget subreddit marks an already configured widget, so reopening it shows its
		// own settings. A widget with no stored subreddit gets the last-used globals instead.
		if (isWidgetConfigured(this, widgetId)) {
			loadWidgetSettings();
		} else {
			loadGlobalDefaults();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Registration is limited to the visible span, so onPickReddits only receives picks while
		// the screen is started. The unregister in onStop must stay paired with this call.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);

		super.onStop();
	}

	private void onSuggestedSubredditsClick(View v) {
		showSuggestedSubredditsDialog();
	}

	private void showSuggestedSubredditsDialog() {
		AlertDialog.Builder pickSubredditDialog = new AlertDialog.Builder(this);
		pickSubredditDialog.setTitle(R.string.pics_appwidget_suggest_subreddit_title);
		final TextView editText = binding.picsAppwidgetConfigureSubredditEditText;
		final View focusDummy = binding.focusDummy;
		// setItems closes the dialog by itself on a tap. The handler gets only the tapped index
		// and looks the name up in the same array.
		pickSubredditDialog.setItems(R.array.pics_appwidget_suggested_subreddits,
				(dialog, which) -> applySuggestedSubreddit(editText, focusDummy, dialog, which));
		pickSubredditDialog.show();
	}

	private void onRefreshIntervalClick(View v) {
		showRefreshIntervalDialog();
	}

	private void showRefreshIntervalDialog() {
		AlertDialog.Builder pickIntervalDialog = new AlertDialog.Builder(this);
		pickIntervalDialog.setTitle(R.string.pics_appwidget_refresh_interval_title);
		final TextView intervalText = binding.picsAppwidgetConfigureIntervalText;
		final String currentInterval = intervalText.getText().toString();
		final String[] choiceLabels = getResources().getStringArray(R.array.pics_appwidget_pref_interval_choices);
		// If the field's label matches no choice, for example because setIntervalText found no
		// value, the first choice is preselected.
		int defaultIndex = 0;
		for (int i = 0; i < choiceLabels.length; i++) {
			if (choiceLabels[i].equals(currentInterval)) {
				defaultIndex = i;
				break;
			}
		}
		// A single-choice dialog stays open after a tap, so applyIntervalChoice dismisses it by
		// hand.
		pickIntervalDialog.setSingleChoiceItems(R.array.pics_appwidget_pref_interval_choices, defaultIndex,
				(dialog, which) -> applyIntervalChoice(intervalText, choiceLabels, dialog, which));
		pickIntervalDialog.show();
	}

	/**
	 * The subreddit field is never edited by typing. Gaining focus opens the picker fragment, and
	 * focus then moves to focusDummy so that the next tap on the field fires this listener again.
	 */
	private void onSubredditFocusChanged(View v, boolean hasFocus) {
		if (hasFocus) {
			PickSubredditFragment.newInstance(PickContext.WIDGET_CONFIGURE)
					.show(getSupportFragmentManager(), "reddits");
			binding.focusDummy.requestFocus();
		}
	}

	@Subscribe
	public void onPickReddits(LinkTarget target) {
		// Other screens post LinkTarget events with their own PickContext, so only picks tagged
		// for widget setup are applied here.
		if (target.target == PickContext.WIDGET_CONFIGURE) {
			hideKeyboard();
			final TextView targetEditText = binding.picsAppwidgetConfigureSubredditEditText;
			// When no subreddit name can be taken from the picked URI, the default label resource
			// is shown instead.
			String subredditName = RedditUrls.getSubredditName(target.uri);
			if (!TextUtils.isEmpty(subredditName)) {
				targetEditText.setText(subredditName);
			} else {
				targetEditText.setText(R.string.pics_appwidget_configure_subreddit_default);
			}
			binding.focusDummy.requestFocus();
		}
	}

	private void hideKeyboard() {
		final InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// If the input service is unavailable, the keyboard is simply left as it is.
		if (inputManager == null) return;
		inputManager.hideSoftInputFromWindow(binding.picsAppwidgetConfigureSubredditEditText.getWindowToken(), 0);
	}

	private boolean isAllowOver18Checked() {
		return binding.picsAppwidgetAllowOver18Checkbox.isChecked();
	}

	private boolean isAutoPickUniqueChecked() {
		return binding.picsAppwidgetAutoPickUniqueCheckbox.isChecked();
	}

	/**
	 * True only for the frameless-light radio. The frameless choice is stored apart from the
	 * theme.
	 */
	private boolean isFramelessChecked() {
		return binding.picsAppwidgetThemeFramelessLightRadio.isChecked();
	}

	private boolean isWifiOnlyChecked() {
		return binding.picsAppwidgetGlobalWifiOnlyCheckbox.isChecked();
	}

	/**
	 * Only the dark radio yields DARK. Both the light and the frameless-light radios yield LIGHT.
	 */
	private WidgetTheme getSelectedTheme() {
		if (binding.picsAppwidgetThemeDarkRadio.isChecked()) return WidgetTheme.DARK;
		return WidgetTheme.LIGHT;
	}

	/**
	 * Labels and values are parallel resource arrays matched by index, so the two arrays must keep
	 * the same length and order. If the label at index 2 matched, values[2], an int widened to
	 * long, would be returned.
	 */
	private long getSelectedInterval() {
		final String selectedLabel = binding.picsAppwidgetConfigureIntervalText.getText().toString();
		final String[] labels = getResources().getStringArray(R.array.pics_appwidget_pref_interval_choices);
		final int[] values = getResources().getIntArray(R.array.pics_appwidget_pref_interval_values);
		for (int i = 0; i < labels.length; i++) {
			if (labels[i].equals(selectedLabel)) {
				return values[i];
			}
		}
		// Default fallback: 1 hour.
		return 60 * 60 * 1000L;
	}

	/**
	 * This is the reverse of getSelectedInterval: it finds the value and shows its label. If no
	 * value matches, the field keeps whatever text it already had.
	 */
	private void setIntervalText(long intervalValue) {
		final String[] labels = getResources().getStringArray(R.array.pics_appwidget_pref_interval_choices);
		final int[] values = getResources().getIntArray(R.array.pics_appwidget_pref_interval_values);
		for (int i = 0; i < values.length; i++) {
			if (values[i] == intervalValue) {
				binding.picsAppwidgetConfigureIntervalText.setText(labels[i]);
				return;
			}
		}
	}

	private void loadWidgetSettings() {
		final boolean isFrameless = PicsAppWidgetConfigure.isFrameless(this, widgetId);
		// The group is cleared first so that only the one radio chosen below ends up checked.
		binding.picsAppwidgetThemeRadioGroup.clearCheck();
		// Frameless takes precedence: when it is set, the stored theme ordinal is ignored and the
		// frameless-light radio is checked.
		final WidgetTheme selectedTheme = isFrameless
				? WidgetTheme.LIGHT
				: PicsAppWidgetConfigure.getWidgetTheme(this, widgetId);
		final RadioButton selectedRadioButton = isFrameless
				? binding.picsAppwidgetThemeFramelessLightRadio
				: selectedTheme.isDark()
				? binding.picsAppwidgetThemeDarkRadio
				: binding.picsAppwidgetThemeLightRadio;
		selectedRadioButton.setChecked(true);

		final String subreddit = PicsAppWidgetConfigure.getWidgetSubreddit(this, widgetId);
		binding.picsAppwidgetConfigureSubredditEditText.setText(subreddit);

		setIntervalText(PicsAppWidgetConfigure.getWidgetInterval(this, widgetId));
		final boolean isAllowOver18 = PicsAppWidgetConfigure.isAllowOver18(this, widgetId);
		binding.picsAppwidgetAllowOver18Checkbox.setChecked(isAllowOver18);
		final boolean isAutoPickUnique = PicsAppWidgetConfigure.isAutoPickUnique(this, widgetId);
		binding.picsAppwidgetAutoPickUniqueCheckbox.setChecked(isAutoPickUnique);
		// Wi-Fi-only has no per-widget key; all widgets share the single global flag.
		final boolean isWifiOnly = PicsAppWidgetConfigure.isWifiOnlyGlobal(this);
		binding.picsAppwidgetGlobalWifiOnlyCheckbox.setChecked(isWifiOnly);
	}

	/**
	 * This mirrors loadWidgetSettings but reads the last_* global keys. The setters write those
	 * keys as a side effect each time any widget is saved.
	 */
	private void loadGlobalDefaults() {
		final boolean isFrameless = PicsAppWidgetConfigure.getLastFramelessGlobal(this);
		binding.picsAppwidgetThemeRadioGroup.clearCheck();
		final WidgetTheme selectedTheme = isFrameless
				? WidgetTheme.LIGHT
				: PicsAppWidgetConfigure.getLastThemeGlobal(this);
		final RadioButton selectedRadioButton = isFrameless
				? binding.picsAppwidgetThemeFramelessLightRadio
				: selectedTheme.isDark()
				? binding.picsAppwidgetThemeDarkRadio
				: binding.picsAppwidgetThemeLightRadio;
		selectedRadioButton.setChecked(true);

		final String subreddit = PicsAppWidgetConfigure.getLastSubredditGlobal(this);
		binding.picsAppwidgetConfigureSubredditEditText.setText(subreddit);

		setIntervalText(PicsAppWidgetConfigure.getLastIntervalGlobal(this));
		final boolean isAllowOver18 = PicsAppWidgetConfigure.isLastAllowOver18Global(this);
		binding.picsAppwidgetAllowOver18Checkbox.setChecked(isAllowOver18);
		final boolean isAutoPickUnique = PicsAppWidgetConfigure.getLastAutoPickUniqueGlobal(this);
		binding.picsAppwidgetAutoPickUniqueCheckbox.setChecked(isAutoPickUnique);
		final boolean isWifiOnly = PicsAppWidgetConfigure.isWifiOnlyGlobal(this);
		binding.picsAppwidgetGlobalWifiOnlyCheckbox.setChecked(isWifiOnly);
	}

	/**
	 * Runs the whole save sequence. It snapshots the old content settings, writes the new ones,
	 * reschedules the job, refreshes the widget and returns RESULT_OK.
	 */
	final View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Context context = PicsAppWidgetConfigure.this;
			final int widgetId = PicsAppWidgetConfigure.this.widgetId;

			// These reads must come before the setters below, which overwrite the same keys.
			// Reading them afterwards would always compare the new values with themselves.
			final boolean wasConfigured = isWidgetConfigured(context, widgetId);
			final String existingSubreddit = PicsAppWidgetConfigure.getWidgetSubreddit(context, widgetId);
			final boolean existingAllowOver18 = PicsAppWidgetConfigure.isAllowOver18(context, widgetId);
			final boolean existingAutoPickUnique = PicsAppWidgetConfigure.isAutoPickUnique(context, widgetId);

			final String inputSubreddit = binding.picsAppwidgetConfigureSubredditEditText.getText().toString().trim();
			// Blank or whitespace-only input falls back to the same text that getWidgetSubreddit
			// returns for a missing key. That keeps the content comparison below consistent for a
			// widget that never had a subreddit.
			String subreddit = !TextUtils.isEmpty(inputSubreddit)
					? inputSubreddit
					: "reddit front page";
			PicsAppWidgetConfigure.setWidgetSubreddit(context, widgetId, subreddit);

			// Each setter opens its own editor and applies on its own. The theme, frameless,
			// over-18 and auto-pick setters also update their last-used global copies.
			PicsAppWidgetConfigure.setWidgetTheme(context, widgetId, getSelectedTheme());
			PicsAppWidgetConfigure.setFrameless(context, widgetId, isFramelessChecked());
			final boolean isAllowOver18 = isAllowOver18Checked();
			final boolean isAutoPickUnique = isAutoPickUniqueChecked();
			final boolean isWifiOnly = isWifiOnlyChecked();
			PicsAppWidgetConfigure.setAllowOver18(context, widgetId, isAllowOver18);
			PicsAppWidgetConfigure.setAutoPickUnique(context, widgetId, isAutoPickUnique);
			PicsAppWidgetConfigure.setWifiOnlyGlobal(context, isWifiOnly);

			final long intervalMs = getSelectedInterval();
			PicsAppWidgetConfigure.setWidgetInterval(context, widgetId, intervalMs);
			// Rescheduling cancels the widget's existing job before adding a new one, so saving
			// again does not stack duplicate jobs.
			PicsAppWidgetConfigure.scheduleUpdateJob(context, widgetId, intervalMs);

			// Content-affecting settings unchanged: redraw only, otherwise drop the cache and download again
			if (wasConfigured
					&& subreddit.equals(existingSubreddit)
					&& isAllowOver18 == existingAllowOver18
					&& isAutoPickUnique == existingAutoPickUnique) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				PicsAppWidget.restoreAndUpdate(context, widgetId, appWidgetManager);
			} else {
				PicsAppWidgetConfigure.deleteWidgetCache(context, widgetId);
				PicsAppWidgetDownloadThreadsService.enqueueDownload(context, null, null, widgetId);
			}

			Intent resultValue = new Intent();
			// The host expects the widget id in the OK result. Without it the placement is not
			// confirmed.
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			setResult(RESULT_OK, resultValue);
			finish();
		}
	};

	private void applySuggestedSubreddit(TextView subredditEditText, View focusDummy,
	                                     DialogInterface dialog, int which) {
		String[] suggestedSubreddits
				= getResources().getStringArray(R.array.pics_appwidget_suggested_subreddits);
		// which is an index into the same array that filled the dialog, so both calls must name
		// the same resource.
		subredditEditText.setText(suggestedSubreddits[which]);
		focusDummy.requestFocus();
	}

	private static void applyIntervalChoice(TextView intervalText, String[] choiceLabels,
	                                        DialogInterface dialog, int which) {
		intervalText.setText(choiceLabels[which]);
		dialog.dismiss();
	}

	/**
	 * Save always writes the widget subreddit key, and clearWidgetPrefs removes it, so the key's
	 * presence serves as the configured flag.
	 */
	static boolean isWidgetConfigured(Context context, int widgetId) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		return prefs.contains(PicsAppWidgetConfigure.widgetSubredditKey(widgetId));
	}

	/**
	 * Removes the per-widget post fields, settings and UI flags in one editor and commits them
	 * with a single apply. The last_* globals and the shared Wi-Fi flag are left in place for
	 * future widgets.
	 */
	static void clearWidgetPrefs(Context context, int widgetId) {
		SharedPreferences.Editor prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0).edit();

		prefs.remove(PicsAppWidgetConfigure.authorKey(widgetId));
		prefs.remove(PicsAppWidgetConfigure.createdUtcKey(widgetId));
		prefs.remove(PicsAppWidgetConfigure.domainKey(widgetId));
		prefs.remove(PicsAppWidgetConfigure.idKey(widgetId));
		prefs.remove(PicsAppWidgetConfigure.isSelfKey(widgetId));
		prefs.remove(PicsAppWidgetConfigure.nameKey(widgetId));
		prefs.remove(PicsAppWidgetConfigure.numCommentsKey(widgetId));
		prefs.remove(PicsAppWidgetConfigure.over18Key(widgetId));
		prefs.remove(PicsAppWidgetConfigure.scoreKey(widgetId));
		prefs.remove(PicsAppWidgetConfigure.subredditKey(widgetId));
		prefs.remove(PicsAppWidgetConfigure.thumbnailKey(widgetId));
		prefs.remove(PicsAppWidgetConfigure.titleKey(widgetId));
		prefs.remove(PicsAppWidgetConfigure.urlKey(widgetId));

		prefs.remove(PicsAppWidgetConfigure.widgetIntervalKey(widgetId));
		prefs.remove(PicsAppWidgetConfigure.widgetSubredditKey(widgetId));
		prefs.remove(PicsAppWidgetConfigure.widgetThemeOrdinalKey(widgetId));

		prefs.remove(PicsAppWidgetConfigure.actionsExpandedKey(widgetId));
		prefs.remove(PicsAppWidgetConfigure.cropKey(widgetId));
		prefs.remove(PicsAppWidgetConfigure.framelessKey(widgetId));
		prefs.remove(PicsAppWidgetConfigure.allowOver18Key(widgetId));
		prefs.remove(PicsAppWidgetConfigure.autoPickUniqueKey(widgetId));

		// There are three next-URL slots, indexes 0 to 2. The count must match however many slots
		// nextUrlKey is given elsewhere.
		for (int i = 0; i < 3; i++) {
			prefs.remove(PicsAppWidgetConfigure.nextUrlKey(widgetId, i));
		}

		prefs.remove(PicsAppWidgetConfigure.widgetDeletingKey(widgetId));

		prefs.apply();
	}

	/**
	 * Each per-widget key is a fixed prefix plus the id. For widget 42 this returns "id_42", so
	 * keys for different widgets never collide.
	 */
	static String idKey(int widgetId) {
		return "id_" + widgetId;
	}

	static String titleKey(int widgetId) {
		return "title_" + widgetId;
	}

	public static String urlKey(int widgetId) {
		return "url_" + widgetId;
	}

	static String domainKey(int widgetId) {
		return "domain_" + widgetId;
	}

	static String subredditKey(int widgetId) {
		return "subreddit_" + widgetId;
	}

	static String thumbnailKey(int widgetId) {
		return "thumbnail_" + widgetId;
	}

	static String scoreKey(int widgetId) {
		return "score_" + widgetId;
	}

	static String numCommentsKey(int widgetId) {
		return "num_comments_" + widgetId;
	}

	static String isSelfKey(int widgetId) {
		return "is_self_" + widgetId;
	}

	static String authorKey(int widgetId) {
		return "author_" + widgetId;
	}

	static String over18Key(int widgetId) {
		return "over_18_" + widgetId;
	}

	static String createdUtcKey(int widgetId) {
		return "created_utc_" + widgetId;
	}

	static String nameKey(int widgetId) {
		return "name_" + widgetId;
	}

	/**
	 * The slot index comes before the widget id. Widget 42, slot 1 gives "next_url1_42".
	 */
	static String nextUrlKey(int widgetId, int i) {
		return String.format(Locale.ENGLISH, "next_url%d_%d", i, widgetId);
	}

	static String cropKey(int widgetId) {
		return "crop_" + widgetId;
	}

	/**
	 * The theme is stored as its enum ordinal, so reordering or inserting WidgetTheme constants
	 * changes the meaning of values already saved. A missing key reads as LIGHT.
	 */
	static WidgetTheme getWidgetTheme(Context context, int widgetId) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		final int ordinal = prefs.getInt(widgetThemeOrdinalKey(widgetId), WidgetTheme.LIGHT.ordinal());
		return WidgetTheme.values()[ordinal];
	}

	static void setWidgetTheme(Context context, int widgetId, WidgetTheme theme) {
		final SharedPreferences.Editor prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0).edit();
		// The per-widget value and the last-used global go through the same editor, so one apply
		// writes both together.
		prefs.putInt(widgetThemeOrdinalKey(widgetId), theme.ordinal());
		putLastThemeOrdinal(prefs, theme);
		prefs.apply();
	}

	static boolean isAutoPickUnique(Context context, int widgetId) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		// Auto-pick defaults to true for a widget that has never saved it, as does the matching
		// last-used global.
		return prefs.getBoolean(autoPickUniqueKey(widgetId), true);
	}

	static void setAutoPickUnique(Context context, int widgetId, boolean autoPickUnique) {
		final SharedPreferences.Editor prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0).edit();
		prefs.putBoolean(autoPickUniqueKey(widgetId), autoPickUnique);
		putLastAutoPickUniqueGlobal(prefs, autoPickUnique);
		prefs.apply();
	}

	static boolean isFrameless(Context context, int widgetId) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		// Frameless, over-18, Wi-Fi-only, actions-expanded, deleting and actions-menu all default
		// to false when unset. Crop defaults to true.
		return prefs.getBoolean(framelessKey(widgetId), false);
	}

	static void setFrameless(Context context, int widgetId, boolean frameless) {
		final SharedPreferences.Editor prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0).edit();
		prefs.putBoolean(framelessKey(widgetId), frameless);
		putLastFramelessGlobal(prefs, frameless);
		prefs.apply();
	}

	static boolean isAllowOver18(Context context, int widgetId) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		return prefs.getBoolean(allowOver18Key(widgetId), false);
	}

	static void setAllowOver18(Context context, int widgetId, boolean allowOver18) {
		final SharedPreferences.Editor prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0).edit();
		prefs.putBoolean(allowOver18Key(widgetId), allowOver18);
		putLastAllowOver18Global(prefs, allowOver18);
		prefs.apply();
	}

	static boolean isWifiOnlyGlobal(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		return prefs.getBoolean(wifiOnlyKey(), false);
	}

	/**
	 * This setting has no per-widget key; saving any widget changes it for all widgets.
	 */
	static void setWifiOnlyGlobal(Context context, boolean wifiOnly) {
		final SharedPreferences.Editor prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0).edit();
		prefs.putBoolean(wifiOnlyKey(), wifiOnly);
		prefs.apply();
	}

	static boolean isCropped(Context context, int widgetId) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		return prefs.getBoolean(cropKey(widgetId), true);
	}

	/**
	 * Unlike the theme and over-18 setters, this one records no last-used global, so new widgets
	 * always start with the default.
	 */
	static void setCropped(Context context, int widgetId, boolean crop) {
		final SharedPreferences.Editor prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0).edit();
		prefs.putBoolean(cropKey(widgetId), crop);
		prefs.apply();
	}

	static boolean isActionsExpanded(Context context, int widgetId) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		return prefs.getBoolean(actionsExpandedKey(widgetId), false);
	}

	static String framelessKey(int widgetId) {
		return "frameless_" + widgetId;
	}

	static void setActionsExpanded(Context context, int widgetId, boolean expanded) {
		final SharedPreferences.Editor prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0).edit();
		prefs.putBoolean(actionsExpandedKey(widgetId), expanded);
		prefs.apply();
	}

	static String actionsExpandedKey(int widgetId) {
		return "actions_expanded_" + widgetId;
	}

	public static String widgetDeletingKey(int widgetId) {
		return "widget_deleting_" + widgetId;
	}

	static boolean isWidgetDeleting(Context context, int widgetId) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		return prefs.getBoolean(widgetDeletingKey(widgetId), false);
	}

	/**
	 * Read back through isWidgetDeleting. clearWidgetPrefs removes the key, which resets the flag
	 * to false.
	 */
	static void setWidgetDeleting(Context context, int widgetId, boolean deleting) {
		final SharedPreferences.Editor prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0).edit();
		prefs.putBoolean(widgetDeletingKey(widgetId), deleting);
		prefs.apply();
	}

	public static boolean isActionsMenuVisible(Context context, int widgetId) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		return prefs.getBoolean(actionsMenuKey(widgetId), false);
	}

	static void setActionsMenuVisible(Context context, int widgetId, boolean visible) {
		final SharedPreferences.Editor prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0).edit();
		prefs.putBoolean(actionsMenuKey(widgetId), visible);
		prefs.apply();
	}

	static String actionsMenuKey(int widgetId) {
		return "actions_menu_" + widgetId;
	}

	static String autoPickUniqueKey(int widgetId) {
		return "auto_pick_unique_" + widgetId;
	}

	/**
	 * Takes the caller's editor rather than applying, so the global is committed in the same apply
	 * as the per-widget value.
	 */
	private static void putLastFramelessGlobal(SharedPreferences.Editor prefs, boolean frameless) {
		prefs.putBoolean(lastFramelessKey(), frameless);
	}

	private static boolean getLastFramelessGlobal(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		return prefs.getBoolean(lastFramelessKey(), false);
	}

	static String lastFramelessKey() {
		return "last_frameless_global";
	}

	private static void putLastAutoPickUniqueGlobal(SharedPreferences.Editor prefs, boolean autoPickUnique) {
		prefs.putBoolean(lastAutoPickUniqueKey(), autoPickUnique);
	}

	private static boolean getLastAutoPickUniqueGlobal(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		// Defaults to true, matching isAutoPickUnique, so a fresh install starts with auto-pick
		// on.
		return prefs.getBoolean(lastAutoPickUniqueKey(), true);
	}

	static String lastAutoPickUniqueKey() {
		return "last_auto_pick_unique_global";
	}

	/**
	 * Only names that match an entry of the suggested list, ignoring case, become the default for
	 * new widgets. The trimmed input is stored in the user's own casing: if the list held "aww",
	 * the input " Aww " would store "Aww". Any other subreddit leaves the stored global unchanged.
	 */
	private static void putLastSubredditIfSuggested(Context context,
	                                                SharedPreferences.Editor prefs,
	                                                String name) {
		final String[] suggestedSubreddits
				= context.getResources().getStringArray(R.array.pics_appwidget_suggested_subreddits);
		final String candidate = name.trim();
		for (String suggested : suggestedSubreddits) {
			if (suggested.equalsIgnoreCase(candidate)) {
				prefs.putString(lastSubredditKey(), candidate);
				return;
			}
		}
	}

	private static String getLastSubredditGlobal(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		// With no subreddit recorded yet, new widgets start on "aww".
		return prefs.getString(lastSubredditKey(), "aww");
	}

	static String lastSubredditKey() {
		return "last_subreddit_global";
	}

	/**
	 * Ordinal storage carries the same enum-order rule as getWidgetTheme.
	 */
	private static void putLastThemeOrdinal(SharedPreferences.Editor prefs, WidgetTheme theme) {
		prefs.putInt(lastThemeOrdinalKey(), theme.ordinal());
	}

	private static WidgetTheme getLastThemeGlobal(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		final int ordinal = prefs.getInt(lastThemeOrdinalKey(), WidgetTheme.LIGHT.ordinal());
		return WidgetTheme.values()[ordinal];
	}

	static String lastThemeOrdinalKey() {
		return "last_theme_ordinal_global";
	}

	private static void putLastIntervalGlobal(SharedPreferences.Editor prefs, long intervalMs) {
		prefs.putLong(lastIntervalKey(), intervalMs);
	}

	private static long getLastIntervalGlobal(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		return prefs.getLong(lastIntervalKey(), 60 * 60 * 1000L);
	}

	static String lastIntervalKey() {
		return "last_interval_global";
	}

	private static void putLastAllowOver18Global(SharedPreferences.Editor prefs, boolean allowOver18) {
		prefs.putBoolean(lastAllowOver18Key(), allowOver18);
	}

	private static boolean isLastAllowOver18Global(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		return prefs.getBoolean(lastAllowOver18Key(), false);
	}

	static String lastAllowOver18Key() {
		return "last_allow_over18_global";
	}

	static String allowOver18Key(int widgetId) {
		return "allow_over18_" + widgetId;
	}

	/**
	 * Unlike the other key methods, this takes no widget id: it is one key shared by all widgets.
	 */
	static String wifiOnlyKey() {
		return "wifi_only_global";
	}

	static String widgetThemeOrdinalKey(int widgetId) {
		return "widget_theme_ordinal_" + widgetId;
	}

	static void setWidgetSubreddit(Context context, int widgetId, String subreddit) {
		final SharedPreferences.Editor prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0).edit();
		prefs.putString(widgetSubredditKey(widgetId), subreddit);
		// Runs before apply so that the conditional global goes out in the same commit as the
		// widget's subreddit.
		putLastSubredditIfSuggested(context, prefs, subreddit);
		prefs.apply();
	}

	static String getWidgetSubreddit(Context context, int widgetId) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		// A missing key returns the same text Save writes for blank input, so an unsaved widget
		// and a blank save compare as equal.
		return prefs.getString(widgetSubredditKey(widgetId), "reddit front page");
	}

	static String widgetSubredditKey(int widgetId) {
		return "widget_subreddit_" + widgetId;
	}

	static void setWidgetInterval(Context context, int widgetId, long intervalMs) {
		final SharedPreferences.Editor prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0).edit();
		prefs.putLong(widgetIntervalKey(widgetId), intervalMs);
		// Every saved interval becomes the default for the next new widget, including values with
		// no matching label.
		putLastIntervalGlobal(prefs, intervalMs);
		prefs.apply();
	}

	static long getWidgetInterval(Context context, int widgetId) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		return prefs.getLong(widgetIntervalKey(widgetId), 60 * 60 * 1000L);
	}

	static String widgetIntervalKey(int widgetId) {
		return "widget_interval_" + widgetId;
	}

	static String cacheIndexKey(int widgetId) {
		return "cache_index_" + widgetId;
	}

	static void setCacheIndex(Context context, int widgetId, int cacheIndex) {
		final SharedPreferences.Editor prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0).edit();
		prefs.putInt(cacheIndexKey(widgetId), cacheIndex);
		prefs.apply();
	}

	static int getCacheIndex(Context context, int widgetId) {
		final SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
		// An index never stored reads as 0, the first slot.
		return prefs.getInt(cacheIndexKey(widgetId), 0);
	}

	/**
	 * Removes this widget's cached post files and then its rows in the cache provider. A file
	 * whose URL another widget still uses is kept.
	 */
	static void deleteWidgetCache(Context context, int widgetId) {
		final File cacheDir = CacheDirs.getVersionedCacheDir("pics_appwidget_threads");
		// If the versioned cache directory does not exist, the method returns here and the
		// provider rows below are not touched.
		if (!cacheDir.isDirectory()) return;

		// The trailing underscore keeps widget 4 from matching widget 42's files:
		// "pics_appwidget_cache_42_0" does not start with "pics_appwidget_cache_4_".
		final String fileNamePrefix = "pics_appwidget_cache_" + widgetId + "_";

		// listFiles returns null on an I/O error, which is guarded against below.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().startsWith(fileNamePrefix)) {
					FileUtils.deleteRecursively(file);
				}
			}
		}

		final ArrayList<Integer> cacheIds = new ArrayList<>();
		final ArrayList<String> cacheUrls = new ArrayList<>();
		// The rows are collected first and the cursor is closed before the per-URL queries below
		// run.
		Cursor cursor = context.getContentResolver().query(
				CacheUris.getContentUri(),
				new String[] { "_id", "url" },
				"appwidget_id=?",
				new String[] { String.valueOf(widgetId) },
				null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						int cacheId = cursor.getInt(0);
						String url = cursor.getString(1);
						cacheIds.add(cacheId);
						cacheUrls.add(url);
						cursor.moveToNext();
					}
				}
			} finally {
				cursor.close();
			}
		}

		// Only drop cached files whose URL no other widget still refers to
		final int size = cacheIds.size();
		// For each URL, a count of zero rows from other widgets means this widget was the last
		// user. Only then are that row and its files removed.
		for (int i = 0; i < size; i++) {
			final int cacheId = cacheIds.get(i);
			final String url = cacheUrls.get(i);
			cursor = context.getContentResolver().query(
					CacheUris.getContentUri(),
					new String[] { "_id" },
					"url=? AND appwidget_id <> ?",
					new String[] { url, String.valueOf(widgetId) },
					null);
			if (cursor != null) {
				try {
					if (cursor.getCount() == 0) {
						context.getContentResolver().delete(
								ContentUris.withAppendedId(CacheUris.getContentUri(), cacheId),
								null, null);
						CacheFiles.deleteForUrl(url);
					}
				} finally {
					cursor.close();
				}
			}
		}
		// Removes the rows still left for this widget, namely those whose URL another widget also
		// uses, so the shared files survive. The logged count covers only those shared rows.
		final int rows = context.getContentResolver().delete(
				CacheUris.getContentUri(),
				"appwidget_id=?",
				new String[] { String.valueOf(widgetId) });
		AppLog.debug("deleted %d shared mappings for widget id=%d", rows, widgetId);
	}

	/**
	 * Deletes plain files, not subdirectories, from the thread cache directory, from the general
	 * cache directory and, when storage is mounted, from the external cache directory. Unlike
	 * deleteWidgetCache, it makes no distinction between widgets.
	 */
	static void clearThreadCache() {
		final File cacheDir = new File(CacheDirs.getCacheDir2(), "pics_appwidget_threads");
		deleteFilesIn(cacheDir);

		// "mounted" is the value of Environment.MEDIA_MOUNTED. External storage is skipped when it
		// is not available.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			deleteFilesIn(CacheDirs.getExternalCacheDir2());
		}

		deleteFilesIn(CacheDirs.getCacheDir2());
	}

	static void scheduleUpdateJob(Context context, int widgetId, long intervalMs) {
		// The per-widget tag lets this method find and cancel only this widget's job. The shared
		// tag added below groups the jobs of all widgets.
		final String uniqueWorkName = "RifPicsAppwidgetId_" + widgetId;
		final WorkManager workManager = WorkManager.getInstance(context);
		workManager.cancelAllWorkByTag(uniqueWorkName);
		// An interval of zero or less only cancels, which stops scheduled updates for this widget.
		if (intervalMs > 0) {
			final Data inputData = new Data.Builder()
					.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
					.putBoolean("EXTRA_FROM_ALARM", true)
					.build();
			// WorkManager enforces a minimum of 15 minutes on periodic intervals, so any shorter
			// value is raised to that minimum.
			final PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(PicsAppWidgetDownloadThreadsJob.class,
					intervalMs, TimeUnit.MILLISECONDS)
					.addTag("PicsAppWidgetDownloadThreadsJob")
					.addTag(uniqueWorkName)
					.setInputData(inputData)
					.setInitialDelay(intervalMs, TimeUnit.MILLISECONDS)
					.build();
			workManager.enqueue(workRequest);
		}
	}

	/**
	 * Reads the serialized post stored under the widget id and thread index, for example
	 * "pics_appwidget_cache_7_2". Any exception, such as a missing or unreadable file, returns
	 * null, so callers must handle null.
	 */
	static ThreadThing loadCachedThread(int widgetId, int threadIndex) {
		File cacheFile = CacheDirs.getCacheFile(
				"pics_appwidget_threads",
				"pics_appwidget_cache_" + widgetId + "_" + threadIndex);
		try {
			DataReader dataReader = new DataReader(new FileInputStream(cacheFile));
			ThreadThing thing = new ThreadThing();
			thing.readFrom(dataReader);
			dataReader.close();
			return thing;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A missing directory makes listFiles return null, which logs zero deletions. Only regular
	 * files that were actually deleted are counted.
	 */
	private static void deleteFilesIn(File dir) {
		final File[] files = dir.listFiles();
		int deletedCount = 0;
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && FileUtils.deleteRecursively(f)) {
					deletedCount++;
				}
			}
		}
		AppLog.debug("deleted %d files", deletedCount);
	}
}
