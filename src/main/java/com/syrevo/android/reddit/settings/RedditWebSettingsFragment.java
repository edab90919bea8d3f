/*
 * Shows account-level web preferences whose values live in a separate "prefsv1" store, checks
 * numeric input against fixed ranges and keeps the widgets in step with that store. When the view
 * is created for a logged-in user with a current account, it binds validation listeners and
 * requests an expedited manual sync. Between onStart and onStop a broadcast receiver copies
 * changed V1 values into the "settings" store and reloads the widgets on the UI thread. onStop
 * clears the action-bar subtitle, unregisters the receiver and merges dirty settings through
 * PrefsV1Helper.
 */
package com.syrevo.android.reddit.settings;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;
import app.prefs.sync.PrefsV1Helper;
import app.prefs.sync.PrefsV1Keys;
import app.log.AppLog;
import app.util.AllowedSubredditStore;

public class RedditWebSettingsFragment
            extends RifBaseSettingsFragment
            implements Preference.OnPreferenceChangeListener {

    /**
     * Registered in onStart and unregistered in onStop, so it only reacts while the screen is
     * started.
     */
    private class PrefsV1ChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.syrevo.android.reddit.ACTION_PREFS_V1_CHANGED".equals(intent.getAction())) {
                AppLog.debug("Copying changed preferences from prefs V1 API");
                syncPrefsV1ToSettings();
            }
        }
    }

    private void syncPrefsV1ToSettings() {
        // The copy targets the "settings" file, the same store the base class binds the widgets
        // to.
        PrefsV1Helper.copyPrefsV1(prefsV1, settingsPrefs);
        // The receiver may not run on the UI thread, so refresh the preference widgets there.
        requireActivity().runOnUiThread(this::loadPrefsV1Values);
    }

    /**
     * Both stores are opened in onCreate, before the view, receiver or listeners can use them.
     */
    private SharedPreferences prefsV1;
    private SharedPreferences settingsPrefs;
    /**
     * A single instance so the object registered in onStart is the one unregistered in onStop.
     */
    private final BroadcastReceiver prefsChangedReceiver = new PrefsV1ChangedReceiver();

    /**
     * Turns text into an Integer, or null when it is empty or not a valid int. For example "12"
     * gives 12, while "abc" or "99999999999" (overflow) gives null.
     */
    private Integer parseIntOrNull(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            try {
                return Integer.valueOf(str);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    /**
     * Binds the validated preferences and requests a sync of the prefs V1 values.
     */
    private void requestPrefsV1Sync() {
        // Without a login and a current account no listeners are bound and no sync is requested,
        // so the numeric fields are not range-checked.
        if (AppSettings.getInstance().isLoggedIn() && OAuth2AccountHelper.getInstance().hasCurrentAccount()) {
            // The gold options category is disabled whenever
            // AllowedSubredditStore.isCurrentSubredditAllowed returns false.
            if (!AllowedSubredditStore.isCurrentSubredditAllowed()) {
                final Preference apiGoldOptions = requirePreference("REDDIT_COM_API_GOLD_OPTIONS_CATEGORY");
                apiGoldOptions.setEnabled(false);
            }
            Preference prefsV1MinCommentScore = requirePreference("prefsv1_min_comment_score");
            prefsV1MinCommentScore.setOnPreferenceChangeListener(this);
            // The summary is set from the persisted text before the sync returns fresh values. The
            // cast requires the XML to declare this key as IntOrNullEditTextPreference.
            updateMinCommentScoreSummary(
                    prefsV1MinCommentScore,
                    ((IntOrNullEditTextPreference) prefsV1MinCommentScore).getPersistedString(null));
            requirePreference("prefsv1_min_link_score")
                    .setOnPreferenceChangeListener(this);
            requirePreference("prefsv1_num_comments")
                    .setOnPreferenceChangeListener(this);
            requirePreference("prefsv1_numsites")
                    .setOnPreferenceChangeListener(this);

            // Manual and expedited extras ask the sync framework to run this sync at once, ahead
            // of queued syncs.
            Bundle extras = new Bundle();
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            ContentResolver.requestSync(
                    AppSettings.getInstance().getAccount(),
                    getString(R.string.prefs_v1_sync_authority),
                    extras);
        }
    }

    private void cancelPrefsV1Sync() {
        // Called from onStop, so leaving the screen merges any locally changed values.
        PrefsV1Helper.mergeDirtySettings(requireContext());
    }

    /**
     * Only keys present in the V1 store update widgets, and widgets missing from this screen are
     * skipped.
     */
    private void loadPrefsV1Values() {
        // Boolean Preferences
        for (String k : PrefsV1Keys.booleanKeys) {
            final String key = "prefsv1_" + k;
            if (prefsV1.contains(key)) {
                TwoStatePreference p = findPreference(key);
                if (p != null) {
                    p.setChecked(prefsV1.getBoolean(key, false));
                }
            }
        }

        // Integer Preferences; shown as text, empty for an unset sentinel value.
        for (String k : PrefsV1Keys.intKeys) {
            final String key = "prefsv1_" + k;
            if (prefsV1.contains(key)) {
                final EditTextPreference p = findPreference(key);
                if (p != null) {
                    final int value = prefsV1.getInt(key, 0);
                    final String strValue = String.valueOf(value);
                    // A sentinel key holding Integer.MIN_VALUE is shown as empty text. Other
                    // values are shown as digits, so a stored 5 gives "5" and a summary formatted
                    // with 5.
                    if (PrefsV1Keys.sentinelIntKeys.contains(k)
                            && value == Integer.MIN_VALUE) {
                        p.setText("");
                    } else {
                        p.setText(strValue);
                    }
                    if ("min_comment_score".equals(k)) {
                        updateMinCommentScoreSummary(p, strValue);
                    }
                }
            }
        }

        // String Preferences
        for (String k : PrefsV1Keys.stringKeys) {
            final String key = "prefsv1_" + k;
            if (prefsV1.contains(key)) {
                Preference p = findPreference(key);
                // The V1 string is written into list or text widgets; any other preference type is
                // left unchanged.
                if (p instanceof ListPreference) {
                    ((ListPreference) p).setValue(prefsV1.getString(key, null));
                } else if (p instanceof EditTextPreference) {
                    ((EditTextPreference) p).setText(prefsV1.getString(key, null));
                }
            }
        }
    }

    /**
     * Sets the subtitle, not the title; null clears it.
     */
    private void setActionBarTitle(String title) {
        ActionBar ab = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setSubtitle(title);
        }
    }

    /**
     * Empty text shows the show-all summary, and a number within -100..100 inclusive shows the
     * formatted value. Non-numeric or out-of-range text leaves the summary unchanged, so "150"
     * keeps the old summary.
     */
    private void updateMinCommentScoreSummary(Preference preference, String newValueStr) {
        if (TextUtils.isEmpty(newValueStr)) {
            preference.setSummary(R.string.pref_reddit_com_api_min_comment_score_summary_show_all);
        } else {
            Integer value = parseIntOrNull(newValueStr);
            if (value != null && value >= -100 && value <= 100) {
                preference.setSummary(
                        getString(R.string.pref_reddit_com_api_min_comment_score_summary_value, value)
                );
            }
        }
    }

    /**
     * Validates the new value of a prefs V1 preference before it is changed.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false rejects the edit, so the value is not persisted. The ranges are
        // inclusive: comment and link scores -100..100, comment count 1..500 and site count
        // 1..100. For example a comment count of "0" is rejected and "500" accepted, and any other
        // key is rejected.
        if (preference.getKey().equals("prefsv1_min_comment_score")) {
            String newValueStr = (String) newValue;
            updateMinCommentScoreSummary(preference, newValueStr);
            // The summary is refreshed before validation; the summary helper ignores the same
            // out-of-range values this method rejects.
            if (TextUtils.isEmpty(newValueStr)) {
                // An empty value shows all comments
                return true;
            } else {
                Integer value = parseIntOrNull(newValueStr);
                return value != null && value >= -100 && value <= 100;
            }
        } else if (preference.getKey().equals("prefsv1_min_link_score")) {
            Integer value = parseIntOrNull((String) newValue);
            return value != null && value >= -100 && value <= 100;
        } else if (preference.getKey().equals("prefsv1_num_comments")) {
            Integer value = parseIntOrNull((String) newValue);
            return value != null && value >= 1 && value <= 500;
        } else if (preference.getKey().equals("prefsv1_numsites")) {
            Integer value = parseIntOrNull((String) newValue);
            return value != null && value >= 1 && value <= 100;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listen for prefs V1 changes and copy them to the settings preferences
        requireActivity().registerReceiver(prefsChangedReceiver,
                new IntentFilter("com.syrevo.android.reddit.ACTION_PREFS_V1_CHANGED"));
        // The subtitle shows the current username formatted through the string resource.
        setActionBarTitle(
                getString(R.string.u_username, AppSettings.getInstance().getUsername())
        );
    }

    @Override
    public void onStop() {
        setActionBarTitle(null);
        // Unregistering mirrors the registration in onStart; leaving it registered would keep the
        // activity holding the receiver.
        requireActivity().unregisterReceiver(prefsChangedReceiver);
        cancelPrefsV1Sync();
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, so the preferences it binds already exist.
        requestPrefsV1Sync();
    }

    @Override
    protected int getPreferencesXmlResId() {
        return R.xml.reddit_web_preferences;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the same file name as the base class data store, so copied values land in the store
        // the widgets persist to.
        settingsPrefs = requireContext().getSharedPreferences(
                "settings",
                Context.MODE_PRIVATE);
        prefsV1 = requireContext().getSharedPreferences(
                "prefsv1",
                Context.MODE_PRIVATE
        );
    }

    @Override
    protected boolean shouldShowBackButton() {
        // This screen shows a back button, unlike the base default.
        return true;
    }
}
