/*
 * Hosts one settings fragment in settings_frame. On first creation, createSettingsFragment picks
 * that fragment from intent extras. Nested screens are swapped in through
 * onPreferenceStartFragment, with each one put on the back stack under its preference key. The
 * activity also routes InputTypeEditTextPreference dialogs to InputTypePreferenceDialog and points
 * the toolbar search at SettingsSearchActivity. It asks once about the backup service. The prefs
 * field, opened in onCreate, is shared by that dialog and by onPause, which signals BackupManager
 * when backup is enabled and always saves settings.
 */
package com.syrevo.android.reddit.settings;

import android.app.SearchManager;
import android.app.backup.BackupManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.syrevo.android.reddit.BaseActivity;
import com.syrevo.android.reddit.settings.search.SettingsSearchActivity;
import com.syrevo.android.redditdonation.R;

import java.util.Objects;

import app.account.InputTypePreferenceDialog;
import app.account.ListDisplayOptions;

import app.util.AppLogger;

public class RifSettingsActivity extends BaseActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback {

    /**
     * Opened from the private "settings" file in onCreate, so the backup dialog and onPause must
     * not run before onCreate.
     */
    private SharedPreferences prefs;

    /**
     * A screen-name extra is checked before a class-name extra. If neither yields a fragment,
     * RootSettingsFragment is returned; this covers a missing intent, an unknown screen name and a
     * failed reflection. For example, "APPEARANCE_SCREEN" gives AppearanceSettingsFragment, while
     * any other screen name falls through to the root screen.
     */
    private RifBaseSettingsFragment createSettingsFragment() {

        RifBaseSettingsFragment settingsFragmentToShow = null;

        if (getIntent() != null) {
            if (getIntent().hasExtra("com.syrevo.android.reddit.EXTRA_PREFERENCE_SCREEN")) {

                String rifPreferenceScreen = getIntent().getStringExtra("com.syrevo.android.reddit.EXTRA_PREFERENCE_SCREEN");
                if ("APPEARANCE_SCREEN".equals(rifPreferenceScreen)) {
                    settingsFragmentToShow = new AppearanceSettingsFragment();
                } else if ("REDDIT_COM_API_PREFERENCES_SCREEN".equals(rifPreferenceScreen)) {
                    settingsFragmentToShow = new RedditWebSettingsFragment();
                }

            } else if (getIntent().hasExtra("com.syrevo.android.reddit.EXTRA_PREFERENCE_SCREEN_FRAGMENT")) {

                String fragmentClassName = getIntent().getStringExtra("com.syrevo.android.reddit.EXTRA_PREFERENCE_SCREEN_FRAGMENT");
                // A null class name throws NullPointerException here, before the try block, so it
                // is not caught and logged below.
                Objects.requireNonNull(fragmentClassName);
                try {
                    // This needs a public no-argument constructor. Any exception, including
                    // ClassCastException when the class is not a RifBaseSettingsFragment, is
                    // logged and leaves the fragment null.
                    settingsFragmentToShow = (RifBaseSettingsFragment) Class
                            .forName(fragmentClassName)
                            .newInstance();
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }

            if (settingsFragmentToShow != null) {

                // Screens that need a logged-in user close the activity when nobody is logged in.
                boolean backButtonRequiresLoggedInUser = settingsFragmentToShow.shouldShowBackButton();
                // The dialog does not stop the fragment from being returned and attached. The
                // activity only finishes once the user taps OK or cancels the dialog.
                if (backButtonRequiresLoggedInUser && !getSettings().isLoggedIn()) {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.settings_screen_requires_login)
                            .setPositiveButton(R.string.ok, this::finishFromPositiveDialog)
                            .setOnCancelListener(this::finishFromCancelDialog)
                            .show();
                }

                // Pass the requested preference within the screen on to the fragment.
                if (getIntent().hasExtra("com.syrevo.android.reddit.EXTRA_PREFERENCE_WITHIN_SCREEN")) {
                    // A new Bundle holding only this one extra becomes the fragment's arguments,
                    // replacing any it already had.
                    Bundle fragmentArgs = new Bundle();
                    fragmentArgs.putString(
                            "com.syrevo.android.reddit.EXTRA_PREFERENCE_WITHIN_SCREEN",
                            getIntent().getStringExtra("com.syrevo.android.reddit.EXTRA_PREFERENCE_WITHIN_SCREEN"));
                    settingsFragmentToShow.setArguments(fragmentArgs);
                }

                return settingsFragmentToShow;
            }
        }

        return new RootSettingsFragment();
    }

    /**
     * Submitted queries go to SettingsSearchActivity through its searchable configuration. If the
     * search service is unavailable, the view is left unconfigured.
     */
    private void configureSearchView(SearchView searchView) {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(this, SettingsSearchActivity.class)));
        }
    }

    /**
     * This and finishFromCancelDialog both close the activity, so a screen that needs a login
     * cannot stay open whichever way the dialog is left.
     */
    private void finishFromPositiveDialog(DialogInterface dialog, int which) {
        finish();
    }

    private void finishFromCancelDialog(DialogInterface dialog) {
        finish();
    }

    /**
     * The checkbox state is written both to the app settings and to the "BACKUP_SERVICE" key in
     * prefs. onPause reads that key to decide whether to notify BackupManager.
     */
    private void saveBackupServicePreference(View dialogContentView, DialogInterface dialog, int which) {
        CheckBox backupServiceCheckbox = dialogContentView.findViewById(R.id.backup_service_checkbox);
        getSettings().setBackupServiceEnabled(backupServiceCheckbox.isChecked());
        prefs.edit()
                .putBoolean("BACKUP_SERVICE", backupServiceCheckbox.isChecked())
                .apply();
    }

    private void showBackupServiceDialogIfNeeded() {
        if (!prefs.getBoolean("asked_backup_service", false)) {

            // The flag is stored before the dialog is shown, so the dialog appears at most once.
            // If the activity dies before Close is tapped, BACKUP_SERVICE stays unset and reads as
            // false.
            prefs.edit()
                    .putBoolean("asked_backup_service", true)
                    .apply();

            // The view is inflated without a parent because the dialog attaches it. The Close
            // lambda captures this view so it can read the checkbox later.
            final View dialogContentView = getLayoutInflater().inflate(
                    R.layout.backup_service_dialog,
                    null, // root
                    false // attachToRoot
            );

            // The dialog cannot be cancelled, so Close is the only exit, and Close always saves
            // the checkbox choice.
            new AlertDialog.Builder(new ContextThemeWrapper(this, getSettings().getDialogThemeResId()))
                    .setTitle(R.string.backup_service_title)
                    .setMessage(R.string.backup_service_message)
                    .setView(dialogContentView)
                    .setCancelable(false)
                    .setNeutralButton(R.string.close, (dialog, which) -> saveBackupServicePreference(dialogContentView, dialog, which))
                    .show();
        }
    }

    /**
     * Ignores its argument and always reports the drawer as disabled.
     */
    protected boolean isDrawerEnabled(ListDisplayOptions listDisplayOptions) {
        return false;
    }

    @Override
    public boolean onPreferenceDisplayDialog(PreferenceFragmentCompat caller, Preference preference) {
        // Only InputTypeEditTextPreference is handled here. Returning false lets
        // PreferenceFragmentCompat show its default dialog for every other preference.
        if (preference instanceof InputTypeEditTextPreference) {
            InputTypePreferenceDialog inputTypeDialog
                    = InputTypePreferenceDialog.newInstance(preference.getKey());
            // The caller is set as target so the dialog can reach the fragment that owns the
            // preference key.
            inputTypeDialog.setTargetFragment(caller, 0);
            inputTypeDialog.show(getSupportFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView so that the
        // inflated views use it.
        setTheme(getSettings().getThemeResId());

        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("settings", MODE_PRIVATE);

        setContentView(R.layout.settings_single);
        setSupportActionBar(findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On recreation the fragment manager restores the current fragment and its back stack, so
        // a fresh fragment is only created on first launch.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_frame, createSettingsFragment())
                    .commit();
        }
        // This runs on every creation, including after rotation, but the stored flag limits the
        // dialog to a single showing.
        showBackupServiceDialogIfNeeded();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rif_settings, menu);
        
        SearchView actionSearch = (SearchView) menu.findItem(R.id.action_search).getActionView();
        configureSearchView(actionSearch);
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Emulate pressing the Back button
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

     @Override
    protected void onPause() {
        // BackupManager is only told that data changed when the user opted in, but settings are
        // saved on every pause.
        if (prefs.getBoolean("BACKUP_SERVICE", false)) {
            BackupManager backupManager = new BackupManager(getApplicationContext());
            backupManager.dataChanged();
        }
        getSettings().save();
        super.onPause();
    }

    // Replace the current settings fragment with the new requested fragment.
    @Override
    public boolean onPreferenceStartFragment(
            PreferenceFragmentCompat previousFragment,
            Preference preferenceForNewFragment
    ) {
        // The factory builds the class named in the preference's fragment attribute, and a
        // preference without one throws here. The preference's extras become the new fragment's
        // arguments, and the back-stack entry lets Back return to the previous screen.
        Fragment newPreferenceScreenFragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), Objects.requireNonNull(preferenceForNewFragment.getFragment()));
        newPreferenceScreenFragment.setArguments(preferenceForNewFragment.getExtras());

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_frame, newPreferenceScreenFragment)
                .addToBackStack(preferenceForNewFragment.getKey())
                .commit();

        return true;
    }
}
