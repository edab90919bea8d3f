/*
 * Sends the user to a system settings screen where this app can be set to open supported links, or
 * records that the matching notification should no longer be shown. On versions below API level S
 * the activity finishes at once. An intent with the disable action turns off the notification
 * setting, saves it, clears the notification and finishes. Otherwise a dialog with no
 * cancel-on-back points to the open-by-default screen, or to the app details screen when that one
 * can't be used. The dialog closing by either button finishes the activity, and a refused settings
 * launch falls back once to app details.
 */
package com.syrevo.android.reddit.intentfilter.applinks;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;
import app.account.Preferences;

import app.log.AppLog;

import org.apache.commons.lang3.StringUtils;

public class AppLinksInfoActivity extends AppCompatActivity {

    /**
     * Saves the setting right after changing it so later reads see it disabled, then cancels the
     * notification posted under id 5.
     */
    private void disableAppLinksNotification() {
        AppSettings.getInstance().setAddAppLinksNotificationEnabled(false);
        AppSettings.getInstance().save();
        getSystemService(NotificationManager.class).cancel(5);
    }

    @NonNull
    private Intent createAppDetailsIntent() {
        return new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
    }

    @NonNull
    private Intent createOpenByDefaultIntent() {
        return new Intent(
                Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS,
                Uri.parse("package:" + getPackageName()));
    }

    /**
     * Matches on the action only; this stops the fallback in startIntentSafely from calling itself
     * again.
     */
    private boolean isAppDetailsIntent(@NonNull Intent intent) {
        return Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction());
    }

    /**
     * Returns false for one manufacturer name, compared ignoring case, without resolving anything;
     * elsewhere it is true only if some activity resolves the open-by-default intent.
     */
    private boolean isOpenByDefaultSettingsAvailable() {
        if (StringUtils.equalsIgnoreCase(Build.MANUFACTURER, "samsung")) {
            return false;
        }
        var openByDefaultIntent = createOpenByDefaultIntent();
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which is
        // what startActivity will launch.
        var resolveInfo = getPackageManager().resolveActivity(
                openByDefaultIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo != null && resolveInfo.activityInfo != null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so that views created for this activity
        // use it.
        setTheme(AppSettings.getInstance().getThemeResId());
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            finish();
            return;
        }

        var intent = getIntent();
        // This action is handled before any dialog is built, so the activity finishes without
        // showing any UI.
        if ("com.syrevo.android.reddit.ACTION_DISABLE_ADD_APP_LINKS_NOTIFICATION".equals(intent.getAction())) {
            disableAppLinksNotification();
            finish();
            return;
        }

        final Intent destinationIntent;
        @StringRes final int messageRes;
        // The message text is picked together with the destination so it describes the screen the
        // user will actually reach.
        if (isOpenByDefaultSettingsAvailable()) {
            destinationIntent = createOpenByDefaultIntent();
            messageRes = R.string.add_app_links_dialog_message;
        } else {
            destinationIntent = createAppDetailsIntent();
            messageRes = R.string.add_app_links_fallback_detail_dialog_message;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.add_app_links_dialog_title)
                .setMessage(messageRes)
                .setPositiveButton(R.string.settings, (dialog, which) -> onSettingsClicked(destinationIntent, dialog, which))
                .setNegativeButton(R.string.Cancel, null)
                .setCancelable(false)
                .setOnDismissListener(this::onDialogDismissed)
                .show();
    }

    private void onSettingsClicked(@NonNull Intent settingsIntent, @NonNull DialogInterface dialog, int which) {
        startIntentSafely(settingsIntent);
    }

    private void onDialogDismissed(@NonNull DialogInterface dialog) {
        finish();
    }

    /**
     * A SecurityException is logged and, unless the failed intent was already the app details one,
     * retried once with the app details intent; a second failure is only logged, so the recursion
     * never goes deeper than one step.
     */
    private void startIntentSafely(@NonNull Intent settingsIntent) {
        try {
            startActivity(settingsIntent);
        } catch (SecurityException e) {
            AppLog.logException(e);
            if (!isAppDetailsIntent(settingsIntent)) {
                startIntentSafely(createAppDetailsIntent());
            }
        }
    }

}
