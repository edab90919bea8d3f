/*
 * Configuration screen and shared storage helpers for a widget that shows threads from one
 * subreddit. The screen collects a subreddit (through a picker dialog whose result arrives as an
 * EventBus event), a theme, a refresh interval and a skip-sticky switch. On save it writes these
 * to one private SharedPreferences file, schedules periodic WorkManager refreshes and asks
 * WidgetDownloadThreadsService for an immediate download. Every preference key is a fixed prefix
 * plus the widget id, and cached threads are files named "appwidget_<id>_<index>". The static
 * getters, setters and cache helpers are the storage used by the widget service and worker.
 */
package com.syrevo.android.reddit.widgets;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Data;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.account.AppSettings;
import app.binding.ThreadAppwidgetConfigureBinding;
import app.multi2.LinkTarget;
import app.picker.PickContext;
import app.picker.PickSubredditFragment;
import app.picker.SubredditAboutLoader;
import app.serial.DataReader;
import app.util.CacheDirs;
import app.util.FileUtils;
import app.util.RedditUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;


import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;

public class ThreadAppWidgetConfigure extends AppCompatActivity {

    /**
     * View binding, inflated in onCreate, so it must not be used before then.
     */
    private ThreadAppwidgetConfigureBinding binding;

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id; onCreate finishes the
     * activity in that case.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Theme choice stored as the widget theme on save: 0 for the light button, 1 for the dark one;
     * starts at 0 when neither is tapped.
     */
    private int sortMode;

    /**
     * Saves every setting before scheduling, because the scheduled and immediate downloads read
     * them back from preferences.
     */
    View.OnClickListener onSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = ThreadAppWidgetConfigure.this;

            final String subreddit;
            String subredditText = RedditUrls.normalizeSubredditName(binding.subredditText.getText().toString());
            // A blank field or the placeholder text picks the front page; "reddit front page" is
            // the sentinel that buildUrl and getWidgetSubreddit also use.
            if (TextUtils.isEmpty(subredditText)
                    || subredditText.equals(getString(R.string.thread_appwidget_configure_subreddit_default)))
                subreddit = "reddit front page";
            else
                subreddit = subredditText;

            setWidgetSubreddit(context, appWidgetId, subreddit);
            setWidgetTheme(context, appWidgetId, sortMode);
            boolean skipSticky = binding.skipStickySwitch.isChecked();
            setSkipSticky(context, appWidgetId, skipSticky);
            long interval = getSelectedIntervalMillis();
            setWidgetInterval(context, appWidgetId, interval);
            scheduleWidgetUpdate(context, appWidgetId, interval);
            // Immediate download with no paging cursors, so the service fetches a fresh first page
            // instead of waiting one full interval.
            WidgetDownloadThreadsService.enqueueUpdate(context, null, null, appWidgetId);

            // The widget host expects RESULT_OK with the widget id in the result before it adds
            // the widget.
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    private final View.OnClickListener pickRedditClickListener = new PickRedditClickListener();

    private void showIntervalDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.thread_appwidget_configure_interval_label);

        final TextView result = this.binding.intervalText;
        // The current label is matched against the choices so the dialog opens with it selected;
        // with no match, the first choice is selected.
        final String prev = result.getText().toString();
        //noinspection ConstantConditions
        final String[] choices = getResources().getStringArray(R.array.thread_appwidget_pref_interval_choices);
        int checkedItem = 0;
        for (int i = 0; i < choices.length; i++)
            if (choices[i].equals(prev)) {
                checkedItem = i;
                break;
            }
        builder.setSingleChoiceItems(R.array.thread_appwidget_pref_interval_choices, checkedItem,
                (dialog, item) -> onIntervalChosen(result, choices, dialog, item));
        builder.show();
    }

    /**
     * Gives each widget one tag, so cancelling by tag before enqueueing leaves only the new
     * request. An interval of zero or less only cancels, turning periodic refresh off. The initial
     * delay equal to the interval stops the first run firing at once. The input holds only the
     * widget id, so the worker passes no paging cursors on.
     */
    static void scheduleWidgetUpdate(@NonNull Context context, int appWidgetId, long interval) {
        String workName = "RifAppwidgetId_" + appWidgetId;
        final WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelAllWorkByTag(workName);
        if (interval <= 0L)
            return;

        Data input = new Data.Builder()
                .putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .build();
        PeriodicWorkRequest req = new PeriodicWorkRequest.Builder(
                WidgetDownloadThreadsJob.class, interval, TimeUnit.MILLISECONDS)
                .addTag("WidgetDownloadThreadsJob")
                .addTag(workName)
                .setInputData(input)
                .setInitialDelay(interval, TimeUnit.MILLISECONDS)
                .build();
        workManager.enqueue(req);
    }

    /**
     * Skipping stickies is turned off and unchecked when no subreddit is known or the name is one
     * that SubredditAboutLoader treats as special.
     */
    private void updateCheckboxState(@Nullable String subreddit) {
        boolean disableSkipSticky = subreddit == null || SubredditAboutLoader.isSpecialName(subreddit);
        binding.skipStickySwitch.setEnabled(!disableSkipSticky);
        if (disableSkipSticky)
            binding.skipStickySwitch.setChecked(false);
    }

    /**
     * The trailing underscore in the prefix keeps widget 1 from matching widget 12's files:
     * "appwidget_1_" is not a prefix of "appwidget_12_0".
     */
    static void deleteCachedThreads(int appWidgetId) {
        File cacheDir = CacheDirs.getVersionedCacheDir("thread_appwidget_cache");
        if (!cacheDir.isDirectory())
            return;

        String fileToDeletePrefix = "appwidget_" + appWidgetId + '_';
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(fileToDeletePrefix))
                    FileUtils.deleteRecursively(file);
            }
        }
    }

    /**
     * Removes the stored thread fields and configuration for one widget in a single batched edit;
     * apply() writes to disk asynchronously.
     */
    static void clearWidgetPrefs(@NonNull Context context, int appWidgetId) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove(getAuthorKey(appWidgetId));
        editor.remove(getCreatedUtcKey(appWidgetId));
        editor.remove(getDomainKey(appWidgetId));
        editor.remove(getIdKey(appWidgetId));
        editor.remove(getIsSelfKey(appWidgetId));
        editor.remove(getNameKey(appWidgetId));
        editor.remove(getNumCommentsKey(appWidgetId));
        editor.remove(getOver18Key(appWidgetId));
        editor.remove(getWhitelistStatusKey(appWidgetId));
        editor.remove(getScoreKey(appWidgetId));
        editor.remove(getSubredditKey(appWidgetId));
        editor.remove(getThumbnailKey(appWidgetId));
        editor.remove(getTitleKey(appWidgetId));
        editor.remove(getUrlKey(appWidgetId));
        editor.remove(getExternalBrowserPriorityKey(appWidgetId));
        editor.remove(getWidgetIntervalKey(appWidgetId));
        editor.remove(getWidgetSubredditKey(appWidgetId));
        editor.remove(getWidgetThemeKey(appWidgetId));
        editor.remove(getWidgetSkipStickyKey(appWidgetId));
        editor.apply();
    }

    /**
     * Each key getter puts the widget id after a fixed prefix, so all widgets share one file
     * without clashing; widget 7's title is stored under "title_7".
     */
    static String getAuthorKey(int appWidgetId) {
        return "author_" + appWidgetId;
    }

    static String getCacheIndexKey(int appWidgetId) {
        return "cache_index_" + appWidgetId;
    }

    static String getCreatedUtcKey(int appWidgetId) {
        return "created_utc_" + appWidgetId;
    }

    static String getDomainKey(int appWidgetId) {
        return "domain_" + appWidgetId;
    }

    static String getExternalBrowserPriorityKey(int appWidgetId) {
        return "externalbrowserpriority_" + appWidgetId;
    }

    static String getIdKey(int appWidgetId) {
        return "id_" + appWidgetId;
    }

    static String getIsSelfKey(int appWidgetId) {
        return "is_self_" + appWidgetId;
    }

    static String getNameKey(int appWidgetId) {
        return "name_" + appWidgetId;
    }

    static String getNumCommentsKey(int appWidgetId) {
        return "num_comments_" + appWidgetId;
    }

    static String getOver18Key(int appWidgetId) {
        return "over_18_" + appWidgetId;
    }

    static String getPreviewMp4UrlKey(int appWidgetId) {
        return "preview_mp4_url_" + appWidgetId;
    }

    static String getScoreKey(int appWidgetId) {
        return "score_" + appWidgetId;
    }

    static String getSubredditKey(int appWidgetId) {
        return "subreddit_" + appWidgetId;
    }

    static String getThumbnailKey(int appWidgetId) {
        return "thumbnail_" + appWidgetId;
    }

    static String getTitleKey(int appWidgetId) {
        return "title_" + appWidgetId;
    }

    static String getUrlKey(int appWidgetId) {
        return "url_" + appWidgetId;
    }

    static String getWhitelistStatusKey(int appWidgetId) {
        return "whitelist_status_" + appWidgetId;
    }

    static String getWidgetIntervalKey(int appWidgetId) {
        return "widget_interval_" + appWidgetId;
    }

    static String getWidgetSkipStickyKey(int appWidgetId) {
        return "widget_skip_sticky_" + appWidgetId;
    }

    static String getWidgetSubredditKey(int appWidgetId) {
        return "widget_subreddit_" + appWidgetId;
    }

    static String getWidgetThemeKey(int appWidgetId) {
        return "widget_theme_" + appWidgetId;
    }

    /**
     * One private preferences file holds the values of every widget.
     */
    private static SharedPreferences getPrefs(@NonNull Context context) {
        return context.getSharedPreferences("com.syrevo.android.reddit.widgets.ThreadAppWidget", MODE_PRIVATE);
    }

    /**
     * The interval is recovered from the label shown in intervalText: its index in the choices
     * array selects the same index in the values array, so both resource arrays must stay the same
     * length and order. A label that matches nothing falls back to one hour.
     */
    private long getSelectedIntervalMillis() {
        final String selectedValue = binding.intervalText.getText().toString();
        //noinspection ConstantConditions
        String[] choices = getResources().getStringArray(R.array.thread_appwidget_pref_interval_choices);
        //noinspection ConstantConditions
        int[] values = getResources().getIntArray(R.array.thread_appwidget_pref_interval_values);
        for (int i = 0; i < choices.length; i++)
            if (choices[i].equals(selectedValue))
                return values[i];
        return AlarmManager.INTERVAL_HOUR;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(binding.subredditText.getWindowToken(), 0);
    }

    /**
     * Tells whether a save has stored a subreddit for this widget, since only onSaveClick writes
     * that key here.
     */
    static boolean hasWidgetSubreddit(@NonNull Context context, int appWidgetId) {
        return getPrefs(context).contains(getWidgetSubredditKey(appWidgetId));
    }

    private void onIntervalClick(View v) {
        showIntervalDialog();
    }

    private void onSortFirstChecked(View v) {
        boolean checked = ((RadioButton) v).isChecked();
        if (checked)
            sortMode = 0;
    }

    private void onSortSecondChecked(View v) {
        boolean checked = ((RadioButton) v).isChecked();
        if (checked)
            sortMode = 1;
    }

    /**
     * Static and given the TextView, so the label text is the only record of the choice;
     * getSelectedIntervalMillis reads it back on save.
     */
    private static void onIntervalChosen(
            @NonNull TextView result,
            @NonNull String[] choices,
            @NonNull DialogInterface dialog,
            int item) {
        result.setText(choices[item]);
        dialog.dismiss();
    }

    /**
     * Reads the thread cached at one index by WidgetDownloadThreadsService.cacheThreads; a missing
     * or unreadable file yields null.
     */
    static ThreadThing loadCachedThread(int appWidgetId, int index) {
        File cacheFile = CacheDirs.getCacheFile("thread_appwidget_cache", "appwidget_" + appWidgetId + '_' + index);
        try {
            DataReader reader = new DataReader(new FileInputStream(cacheFile));
            ThreadThing thread = new ThreadThing();
            thread.readFrom(reader);
            reader.close();
            return thread;
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Defaults to 0, the first cached thread.
     */
    static int getCacheIndex(@NonNull Context context, int appWidgetId) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(getCacheIndexKey(appWidgetId), 0);
    }

    /**
     * Defaults to 0, which scheduleWidgetUpdate treats as no periodic refresh.
     */
    static long getWidgetInterval(@NonNull Context context, int appWidgetId) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getLong(getWidgetIntervalKey(appWidgetId), 0L);
    }

    static boolean isSkipSticky(@NonNull Context context, int appWidgetId) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(getWidgetSkipStickyKey(appWidgetId), false);
    }

    /**
     * Defaults to the front page sentinel when nothing has been saved.
     */
    static String getWidgetSubreddit(@NonNull Context context, int appWidgetId) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(getWidgetSubredditKey(appWidgetId), "reddit front page");
    }

    static int getWidgetTheme(@NonNull Context context, int appWidgetId) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(getWidgetThemeKey(appWidgetId), 0);
    }

    static void setCacheIndex(@NonNull Context context, int appWidgetId, int cacheIndex) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(getCacheIndexKey(appWidgetId), cacheIndex);
        editor.apply();
    }

    static void setWidgetInterval(@NonNull Context context, int appWidgetId, long widgetInterval) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(getWidgetIntervalKey(appWidgetId), widgetInterval);
        editor.apply();
    }

    static void setSkipSticky(@NonNull Context context, int appWidgetId, boolean isSkipSticky) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(getWidgetSkipStickyKey(appWidgetId), isSkipSticky);
        editor.apply();
    }

    static void setWidgetSubreddit(@NonNull Context context, int appWidgetId, String widgetSubreddit) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(getWidgetSubredditKey(appWidgetId), widgetSubreddit);
        editor.apply();
    }

    static void setWidgetTheme(@NonNull Context context, int appWidgetId, int widgetTheme) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(getWidgetThemeKey(appWidgetId), widgetTheme);
        editor.apply();
    }

    @Override
    public void onCreate(Bundle icicle) {
        // The theme is applied before super.onCreate so the inflated views pick it up.
        final int themeResId = AppSettings.getInstance().getThemeResId();
        setTheme(themeResId);
        super.onCreate(icicle);

        setContentView((binding = ThreadAppwidgetConfigureBinding.inflate(getLayoutInflater())).getRoot());

        // Set first so backing out without saving reports cancellation to the widget host.
        setResult(RESULT_CANCELED);

        binding.subredditText.setOnClickListener(pickRedditClickListener);
        binding.intervalText.setOnClickListener(this::onIntervalClick);
        binding.lightThemeButton.setOnClickListener(this::onSortFirstChecked);
        binding.darkThemeButton.setOnClickListener(this::onSortSecondChecked);
        binding.saveButton.setOnClickListener(onSaveClick);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            finish();
    }

    /**
     * Receives picker results while the activity is registered between onStart and onStop; picks
     * meant for other contexts are ignored.
     */
    @Subscribe
    public void onPickReddits(LinkTarget linkTarget) {
        if (linkTarget.target != PickContext.WIDGET_CONFIGURE)
            return;

        hideKeyboard();
        TextView subredditText = binding.subredditText;

        // An empty name shows the placeholder, which onSaveClick later maps to the front page.
        String subreddit = RedditUrls.getSubredditName(linkTarget.uri);
        if (!TextUtils.isEmpty(subreddit))
            subredditText.setText(subreddit);
        else
            subredditText.setText(R.string.thread_appwidget_configure_subreddit_default);

        updateCheckboxState(subreddit);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Opens the subreddit picker; its choice comes back through onPickReddits.
     */
    public void pickReddit(View v) {
        PickSubredditFragment.newInstance(PickContext.WIDGET_CONFIGURE)
                .show(getSupportFragmentManager(), "reddits");
    }

    private class PickRedditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            pickReddit(view);
        }
    }
}
