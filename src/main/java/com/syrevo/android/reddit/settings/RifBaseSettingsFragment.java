/*
 * Base for the settings screens: each subclass supplies its XML, and this class binds every screen
 * to the "settings" SharedPreferences before inflating it. After the view is created it walks the
 * preference tree to clear icon space and retarget intents. In ads builds with ads off it disables
 * the shared list of boolean settings, and on first creation it scrolls to a preference key passed
 * in the arguments. On resume the action-bar title follows the screen title. requirePreference and
 * getSettingsPrefs throw NullPointerException rather than returning null.
 */
package com.syrevo.android.reddit.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.syrevo.android.redditdonation.R;

import java.util.Objects;

public abstract class RifBaseSettingsFragment
            extends PreferenceFragmentCompat {

    /**
     * Subclasses may override this; an empty or null name leaves the preference manager's default
     * store in place.
     */
    @NonNull
    protected String getPreferenceDataStoreName() {
        return "settings";
    }

    /**
     * Points intents declared for the "com.syrevo.android.reddit" package
     * at this app's own package name, recursively.
     */
    private void fixPackageNamesInIntents(Preference preference) {
        // Only explicit component intents naming that fixed package are rewritten. The class name
        // is kept and a copy replaces the intent, so the declared Intent object is not modified.
        Intent intent = preference.getIntent();
        if (intent != null
                && intent.getComponent() != null
                && "com.syrevo.android.reddit".equals(intent.getComponent().getPackageName())) {
            Intent fixedIntent = new Intent(intent);
            fixedIntent.setComponent(new ComponentName(
                    requireContext().getPackageName(),
                    intent.getComponent().getClassName()));
            preference.setIntent(fixedIntent);
        }
        // Recurses into groups so preferences inside nested categories and screens are also
        // rewritten.
        if (preference instanceof PreferenceGroup) {
            PreferenceGroup cat = (PreferenceGroup) preference;
            int count = cat.getPreferenceCount();
            for (int i = 0; i < count; i++) {
                fixPackageNamesInIntents(cat.getPreference(i));
            }
        }
    }

    protected boolean shouldShowBackButton() {
        return false;
    }

    /**
     * Falls back to the app name when the screen has no title.
     */
    private void updateActionBarTitle() {
        ActionBar ab = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (ab == null) {
            return;
        }

        CharSequence title = getPreferenceScreen().getTitle();
        if (!TextUtils.isEmpty(title)) {
            ab.setTitle(title);
        } else {
            ab.setTitle(R.string.app_name);
        }
    }

    /**
     * Only clears the reserved icon space on each preference, recursing into groups; the enabled
     * state is not changed.
     */
    private void disablePreferences(Preference preference) {
        preference.setIconSpaceReserved(false);
        if (preference instanceof PreferenceGroup) {
            PreferenceGroup cat = (PreferenceGroup) preference;
            int count = cat.getPreferenceCount();
            for (int i = 0; i < count; i++) {
                disablePreferences(cat.getPreference(i));
            }
        }
    }

    /**
     * Returns a Preference.
     * @throws NullPointerException if no such Preference key exists.
     */
    @NonNull
    protected final <T extends Preference> T requirePreference(@NonNull CharSequence key) {
        // T is inferred from the caller's target type, so a preference of another type fails with
        // ClassCastException at the call site.
        return Objects.requireNonNull(findPreference(key));
    }

    @NonNull
    protected final SharedPreferences getSettingsPrefs() {
        // Non-null once onCreatePreferences has set the store name and inflated the screen.
        return Objects.requireNonNull(getPreferenceManager().getSharedPreferences());
    }

    /**
     * ADS_ENABLED defaults to true here, so a missing key leaves the preferences enabled.
     */
    protected void disableAdsPreferences() {
        if (!getResources().getBoolean(R.bool.built_with_ads)) {
            // This is not an ads build
            return;
        }
        final SharedPreferences settingsPrefs = requireContext().getSharedPreferences(
                "settings",
                Context.MODE_PRIVATE
        );
        if (settingsPrefs.getBoolean("ADS_ENABLED", true)) {
            // Ads are enabled, not disabled
            return;
        }

        // Keys not on the current screen are skipped, so one shared list serves every screen.
        for (String key : BooleanSettingKeys.booleanSettingKeys) {
            Preference p = findPreference(key);
            if (p == null) {
                // No such key exists
                continue;
            }
            p.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        updateActionBarTitle();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        disablePreferences(getPreferenceScreen());
        fixPackageNamesInIntents(getPreferenceScreen());
        disableAdsPreferences();

        // Only on first creation, so a restored screen keeps its own scroll position instead of
        // jumping back.
        if (savedInstanceState == null
                && getArguments() != null) {
            final String key = getArguments().getString("com.syrevo.android.reddit.EXTRA_PREFERENCE_WITHIN_SCREEN");
            if (!TextUtils.isEmpty(key)) {
                scrollToPreferenceInScreen(key);
            }
        }
    }

    protected abstract int getPreferencesXmlResId();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The name must be set before inflation so the inflated preferences read and persist in
        // that file.
        String name = getPreferenceDataStoreName();
        if (!TextUtils.isEmpty(name)) {
            getPreferenceManager().setSharedPreferencesName(name);
        }
        setPreferencesFromResource(getPreferencesXmlResId(), rootKey);
    }

    protected final CharSequence getLocalizedValue(
            String forValue,
            @ArrayRes int entriesArrayId,
            @ArrayRes int valuesArrayId) {

        return lookupLocalizedValue(forValue, getResources().getTextArray(entriesArrayId),
                getResources().getTextArray(valuesArrayId));
    }

    protected final CharSequence lookupLocalizedValue(
            String forValue,
            CharSequence[] entries,
            CharSequence[] values) {

        // Entries and values are matched by index, so arrays of different lengths give an empty
        // result. For example, values {"a","b"} with entries {"A","B"} map "b" to "B", while "c"
        // or null gives "".
        if (entries.length != values.length) {
            return "";
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(forValue)) {
                return entries[i];
            }
        }
        return "";
    }

    /**
     * Scrolls to the preference with the given key.
     *
     * @param preferenceKey Key of the preference to scroll to.
     */
    protected void scrollToPreferenceInScreen(String preferenceKey) {
        scrollToPreference(preferenceKey);
    }
}
