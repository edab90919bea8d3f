/*
 * Builds the notification settings screen. It hides or disables preferences based on the API
 * level, whether push is available and the stored mail style, and it wires change listeners that
 * schedule or cancel the mail-check alarm and register for new-post push. It also shows a
 * permission category while notifications are blocked. Two activity-result launchers are
 * registered at construction: one requests POST_NOTIFICATIONS after the rationale dialog and then
 * refreshes that category, and the other opens the system ringtone picker and stores the pick
 * under MAIL_NOTIFICATION_RINGTONE. permissionRequested survives recreation through the
 * saved-state bundle. Setup follows the fragment lifecycle: onCreate makes the push manager,
 * onCreatePreferences hides preferences and evaluates permission, onViewCreated disables
 * preferences and binds listeners, and onResume re-evaluates permission.
 */
package com.syrevo.android.reddit.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.Preference;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.mail.CheckMailService;
import com.syrevo.android.reddit.mail.MailNotificationService;
import com.syrevo.android.reddit.notifynew.NewPostSubscriptionCache;
import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;
import mailnotify.MailNotificationHelper;
import push.PushManager;

public class NotificationSettingsFragment extends RifBaseSettingsFragment {

    /**
     * Runs when the system permission dialog closes. The granted flag is ignored because
     * updatePermissionPreferences re-checks the permission state itself.
     */
    public class PostNotificationsResultCallback implements ActivityResultCallback<Boolean> {
        @Override
        public void onActivityResult(Boolean granted) {
            updatePermissionPreferences();
        }
    }

    private class RingtoneResultCallback implements ActivityResultCallback<Uri> {
        @Override
        public void onActivityResult(Uri ringtoneUri) {
            // A null URI comes from RingtonePickerContract.parseResult when the picker was
            // cancelled or returned no data, so the stored ringtone is left unchanged.
            if (ringtoneUri != null) {
                SharedPreferences.Editor editor = getSettingsPrefs().edit();
                // Silent is stored as an empty string, which RingtonePickerContract.createIntent
                // reads back as silent. A missing key means the system default sound instead.
                if (silentRingtoneUri.equals(ringtoneUri)) {
                    editor.putString("MAIL_NOTIFICATION_RINGTONE", "");
                } else {
                    editor.putString("MAIL_NOTIFICATION_RINGTONE", ringtoneUri.toString());
                }
                editor.apply();
            }
        }
    }

    /**
     * Stands for the silent choice returned by the ringtone picker.
     */
    private static final Uri silentRingtoneUri = Uri.parse("ringtone:silent");

    /**
     * Both launchers are registered in field initializers because registerForActivityResult must
     * be called before the fragment is created.
     */
    private final ActivityResultLauncher<String> postNotificationsLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    new PostNotificationsResultCallback());

    /**
     * Launched with a RingtoneManager type constant; the picked URI flows through
     * RingtonePickerContract.parseResult into RingtoneResultCallback.
     */
    private final ActivityResultLauncher<Integer> ringtoneLauncher =
            registerForActivityResult(
                    new RingtonePickerContract(),
                    new RingtoneResultCallback());

    /**
     * Finds the index of the value in the service values array and returns the toast message at
     * the same index, or an empty string when the value is absent. For example, a value at index 2
     * gives the third toast message.
     */
    private CharSequence getMailServiceLabel(String mailServiceValue) {
        return getLocalizedValue(mailServiceValue,
                R.array.pref_mail_notification_service_toast_messages,
                R.array.pref_mail_notification_service_values);
    }

    /**
     * Static so other screens can open the same system page; the package name comes from the
     * application singleton, so no fragment context is needed.
     * Settings.ACTION_APP_NOTIFICATION_SETTINGS exists from API 26, and the click handler here
     * checks for that level before starting it.
     */
    public static Intent createAppNotificationSettingsIntent() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, RedditIsFunApplication.getInstance().getPackageName());
        return intent;
    }

    @SuppressLint("InlinedApi")
    private void updateAppLinksCategory() {
        // Below Android 12 (API 31) the whole app-links category is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Preference appLinksPrefCategory = requirePreference("NOTIFICATION_APP_LINKS_CATEGORY");
            appLinksPrefCategory.setVisible(false);
        }
    }

    private void bindPreferenceListeners() {
        // Only gets a listener when push is available; otherwise disableUnavailablePreferences has
        // already disabled the switch.
        if (pushBackend.isAvailable()) {
            requirePreference("ENABLE_NEW_POST_NOTIFICATIONS")
                    .setOnPreferenceChangeListener(this::onNewPostNotificationsChanged);
        }
        // Kept in a local so the style listener can call it directly to cancel or restore the
        // alarm, which also shows the same toast.
        Preference.OnPreferenceChangeListener mailServiceListener = this::onMailServiceChanged;
        requirePreference("MAIL_NOTIFICATION_SERVICE").setOnPreferenceChangeListener(mailServiceListener);
        requirePreference("MAIL_NOTIFICATION_STYLE").setOnPreferenceChangeListener(
                (preference, newValue) -> onMailStyleChanged(mailServiceListener, preference, newValue));
    }

    private void hideUnsupportedPreferences() {
        Preference ringtonePref;
        Preference vibratePref;
        Preference systemCategoryPref;

        // From Android 8.0 (API 26) sound and vibration are set per notification channel in system
        // settings, so the in-app ringtone and vibrate items are hidden there. Below that level
        // the system-settings category is hidden instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ringtonePref = requirePreference("MAIL_NOTIFICATION_RINGTONE");
            ringtonePref.setVisible(false);
            vibratePref = requirePreference("MAIL_NOTIFICATION_VIBRATE");
            vibratePref.setVisible(false);
        } else {
            systemCategoryPref = requirePreference("NOTIFICATION_SYSTEM_CATEGORY");
            systemCategoryPref.setVisible(false);
        }
    }

    private void disableUnavailablePreferences() {
        Preference notificationPref;
        if (!pushBackend.isAvailable()) {
            notificationPref = requirePreference("ENABLE_NEW_POST_NOTIFICATIONS");
            notificationPref.setEnabled(false);
            notificationPref.setSummary(R.string.pref_enable_new_post_notifications_missing_push_backend_summary);

        }
        // A missing style counts as off, so on a fresh install the service picker starts disabled
        // until a style is chosen.
        String serviceSetting = getSettingsPrefs().getString(
                "MAIL_NOTIFICATION_STYLE",
                "MAIL_NOTIFICATION_STYLE_OFF");
        if ("MAIL_NOTIFICATION_STYLE_OFF".equals(serviceSetting)) {
            notificationPref = requirePreference("MAIL_NOTIFICATION_SERVICE");
            notificationPref.setEnabled(false);
        }
    }

    /**
     * @return true if app should display its own POST_NOTIFICATIONS permission request dialog.
     */
    public static boolean needsPostNotificationsPermission(Context context) {
        // Before API 33 the permission does not exist, so no in-app request is needed.
        if (Build.VERSION.SDK_INT < 33) return false;

        AppSettings settings = AppSettings.getInstance();
        // Once marked handled, either here or by accepting the rationale, this returns false
        // without checking the permission again.
        if (settings.isPostNotificationsPermissionHandled()) return false;

        // Remember once the permission has been granted.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED) {
            // Persisting the flag lets later calls return early without querying the permission.
            settings.setPostNotificationsPermissionHandled(true);
            settings.save();
            return false;
        }
        // Reached only on API 33+ when the flag is unset and the permission is not granted.
        return true;
    }

    @SuppressLint("InlinedApi")
    private boolean onNewPostNotificationsChanged(Preference preference, Object newValue) {
        // A null value tells applyNewPostNotifications that this is not an ads build, which makes
        // it treat push as ready.
        Boolean adsEnabled = null; // not a built_with_ads build
        if (getResources().getBoolean(R.bool.built_with_ads)) {
            adsEnabled = getSettingsPrefs().getBoolean("ADS_ENABLED", false);
        }
        applyNewPostNotifications((Boolean) newValue, adsEnabled);
        // Returning true lets the switch persist the new value whatever applyNewPostNotifications
        // did.
        return true;
    }

    private boolean onMailServiceChanged(Preference preference, Object newValue) {
        Toast toast;
        if ("MAIL_NOTIFICATION_SERVICE_OFF".equals(newValue)) {
            CheckMailService.cancelAlarm();
            toast = Toast.makeText(getContext(),
                    R.string.mail_notification_unscheduled, Toast.LENGTH_LONG);
        } else {
            String newValueStr = (String) newValue;
            // The alarm interval is derived from the chosen value by
            // CheckMailService.getIntervalMillis. The toast shows the matching label, which is
            // empty when the value is not in the array.
            CheckMailService.setAlarmInterval(
                    CheckMailService.getIntervalMillis(newValueStr));
            toast = Toast.makeText(getContext(),
                    getMailServiceLabel(newValueStr), Toast.LENGTH_LONG);
        }
        toast.show();
        return true;
    }

    /**
     * Handles the mail style switch. Turning it off stops mail work and disables the dependent
     * preferences; turning it on re-enables them and restores the stored check interval.
     */
    private boolean onMailStyleChanged(
            Preference.OnPreferenceChangeListener mailServiceListener,
            Preference preference,
            Object newValue) {

        Preference mailServicePreference = requirePreference("MAIL_NOTIFICATION_SERVICE");
        Preference regularMailPreference = requirePreference("CHECK_REGULAR_MAIL");
        Preference censoredMailPreference = requirePreference("CHECK_MOD_MAIL");

        // Calling the service listener directly only runs its code (alarm cancel and toast). It
        // does not persist MAIL_NOTIFICATION_SERVICE, so the stored interval survives for the
        // restore below.
        if ("MAIL_NOTIFICATION_STYLE_OFF".equals(newValue)) {
            MailNotificationService.requestCancelAllNotifications();
            MailNotificationHelper.onMailNotificationsDisabled(getContext());

            mailServiceListener.onPreferenceChange(mailServicePreference, "MAIL_NOTIFICATION_SERVICE_OFF");
            // Disable all the notification service preferences, which serve no purpose.
            mailServicePreference.setEnabled(false);
            regularMailPreference.setEnabled(false);
            censoredMailPreference.setEnabled(false);
        } else {
            // Notifications are on; re-enable the preferences.
            if (!mailServicePreference.isEnabled()) {
                // If notification was just enabled, then enable the preferences.
                mailServicePreference.setEnabled(true);
                // And restore the stored mail check interval.
                String storedMailServiceValue = getSettingsPrefs().getString(
                        "MAIL_NOTIFICATION_SERVICE", null);
                // A stored OFF value leaves the alarm off, and any other stored value is passed to
                // the listener to reschedule the alarm.
                if (!"MAIL_NOTIFICATION_SERVICE_OFF".equals(storedMailServiceValue)) {
                    mailServiceListener.onPreferenceChange(mailServicePreference, storedMailServiceValue);
                }
            }
            // The mail-type checkboxes are re-enabled on every change to a non-off style, even
            // when the service preference was already enabled.
            regularMailPreference.setEnabled(true);
            censoredMailPreference.setEnabled(true);
        }
        return true;
    }

    /**
     * Marks the permission handled before launching the request, so
     * needsPostNotificationsPermission returns false afterwards whatever the user answers in the
     * system dialog.
     */
    @SuppressLint("InlinedApi")
    private void onPermissionRationaleAccepted(
            DialogInterface dialog,
            int which) {

        AppSettings settings = AppSettings.getInstance();
        settings.setPostNotificationsPermissionHandled(true);
        settings.save();

        // Set before launch so the refresh after the result hides the category, even if the user
        // denied the permission.
        permissionRequested = true;
        postNotificationsLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
    }

    private void launchRingtonePicker() {
        ringtoneLauncher.launch(RingtoneManager.TYPE_NOTIFICATION);
    }

    private void openSystemNotificationSettings() {
        // Only reached on API 26+, where the intent's action exists.
        startActivity(createAppNotificationSettingsIntent());
    }

    private void showPermissionRationale() {
        showPermissionRationaleDialog(requireContext(), this::onPermissionRationaleAccepted);
    }

    /**
     * Static so other screens can show the same dialog. It is not cancelable and has only a
     * positive button, so the user can leave it only through onYesClicked.
     */
    public static void showPermissionRationaleDialog(Context context, DialogInterface.OnClickListener onYesClicked) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.permission_rationale_post_notifications_title)
                .setMessage(R.string.permission_rationale_post_notifications_message)
                .setPositiveButton(R.string.yes_continue, onYesClicked)
                .setCancelable(false)
                .show();
    }

    /**
     * Picks one of three states. With the in-app request still due (API 33+, not handled, not
     * granted), the category shows the in-app request item. On API 26+ with app notifications
     * switched off in system settings, it shows the system-settings item. Otherwise the category
     * is hidden. For example, API 34 without the permission shows the in-app item, and API 30 with
     * notifications turned off shows the system-settings item.
     */
    @SuppressLint("InlinedApi")
    private void updatePermissionPreferences() {
        Preference category = requirePreference("NOTIFICATION_PERMISSION_CATEGORY");
        Preference appInAppRequest = requirePreference("NOTIFICATION_PERMISSION_IN_APP_REQUEST");
        Preference appAppSystemSettings = requirePreference("NOTIFICATION_PERMISSION_SYSTEM_SETTINGS");

        boolean shouldShow;
        // After an in-app request from this fragment the category stays hidden, even if the user
        // denied.
        if (permissionRequested) {
            shouldShow = false;
        } else if (needsPostNotificationsPermission(requireContext())) {
            // SDK 33+ with post notifications permission not yet requested or NOT granted
            shouldShow = true;
            appInAppRequest.setVisible(true);
            appAppSystemSettings.setVisible(false);
        } else if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && !NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
            // SDK 26+ with app notifications turned off
            shouldShow = true;
            appInAppRequest.setVisible(false);
            appAppSystemSettings.setVisible(true);
        } else {
            shouldShow = false;
        }

        category.setVisible(shouldShow);
    }

    /**
     * ready is true for non-ads builds (null) or when ads are enabled. Enabled and ready sets the
     * flag and registers push. Enabled but not ready, meaning an ads build with ads off, leaves
     * the flag as it was and only uploads any pending token. Disabled clears the flag and then
     * uploads the pending token.
     */
    private void applyNewPostNotifications(boolean enabled, Boolean adsEnabled) {
        boolean ready;
        if (adsEnabled == null || Boolean.TRUE.equals(adsEnabled)) {
            // not a built_with_ads build or ads enabled
            ready = true;
        } else {
            ready = false;
        }
        if (ready && enabled) {
            // The enabled flag is set on this path and cleared when the switch is turned off.
            AppSettings.getInstance().setNewPostNotificationsEnabled(true);
            pushBackend.register();
        } else {
            if (!enabled) {
                AppSettings.getInstance().setNewPostNotificationsEnabled(false);
            }
            NewPostSubscriptionCache.uploadPendingToken(getContext());
        }
    }

    /**
     * Created in onCreate, before onViewCreated uses it to bind and disable preferences.
     */
    private PushManager pushBackend;
    /**
     * Set when the in-app permission request is launched; saved to and restored from the
     * instance-state bundle.
     */
    private boolean permissionRequested;

    @Override
    public void onResume() {
        super.onResume();

        // Re-evaluated on every resume, so returning from system notification settings updates the
        // category.
        updatePermissionPreferences();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Restored in onCreatePreferences under the same key.
        outState.putBoolean("com.syrevo.android.reddit.KEY_REQUESTED_POST_NOTIFICATIONS_PERMISSION", permissionRequested);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the base onViewCreated, which has already cleared icon space, retargeted
        // intents, applied the ads rule and scrolled.
        disableUnavailablePreferences();
        bindPreferenceListeners();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Both system-settings keys open the same page; below API 26 the click is consumed with no
        // action.
        if ("APP_NOTIFICATION_SYSTEM_SETTINGS".equals(preference.getKey())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                openSystemNotificationSettings();
            }
            return true;
        } else if ("NOTIFICATION_PERMISSION_SYSTEM_SETTINGS".equals(preference.getKey())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                openSystemNotificationSettings();
            }
            return true;
        } else if ("NOTIFICATION_PERMISSION_IN_APP_REQUEST".equals(preference.getKey())) {
            // The in-app request exists only from API 33, where the permission was introduced.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                showPermissionRationale();
            }
            return true;
        } else if ("MAIL_NOTIFICATION_RINGTONE".equals(preference.getKey())) {
            launchRingtonePicker();
            return true;
        }
        // Any other key, including ones with intents, falls through to default handling.
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The base call sets the shared-preferences name and inflates the XML, so
        // requirePreference works only after it.
        super.onCreatePreferences(savedInstanceState, rootKey);

        if (savedInstanceState != null) {
            permissionRequested = savedInstanceState.getBoolean("com.syrevo.android.reddit.KEY_REQUESTED_POST_NOTIFICATIONS_PERMISSION");
        }

        // Hiding and the permission check run here, before the view exists, so the list is first
        // drawn with the right items.
        hideUnsupportedPreferences();
        updateAppLinksCategory();
        updatePermissionPreferences();
    }

    @Override
    protected int getPreferencesXmlResId() {
        return R.xml.notification_preferences;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is attached during onCreate, so getContext returns its host.
        pushBackend = new PushManager(getContext());
    }

    /**
     * Opens the system ringtone picker for the given type, offering default and silent entries
     * with the current choice preselected.
     */
    public class RingtonePickerContract extends ActivityResultContract<Integer, Uri> {
        @Override
        public Intent createIntent(@NonNull Context context, Integer ringtoneType) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, ringtoneType.intValue());
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                    Settings.System.DEFAULT_NOTIFICATION_URI);
            // The stored value maps to the preselected entry: a missing key gives the default
            // notification URI, an empty string gives null (shown as silent), and anything else is
            // parsed as a URI.
            final String currentRingtoneSetting = getSettingsPrefs()
                    .getString("MAIL_NOTIFICATION_RINGTONE", null);
            Uri chosenRingtoneUri;
            if (currentRingtoneSetting != null) {
                if (currentRingtoneSetting.length() == 0) {
                    // Silent
                    chosenRingtoneUri = null;
                } else {
                    // Chosen
                    chosenRingtoneUri = Uri.parse(currentRingtoneSetting);
                }
            } else {
                // Not set, so use the default
                chosenRingtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            }
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, chosenRingtoneUri);
            return intent;
        }

        @Override
        public Uri parseResult(int resultCode, Intent intent) {
            // An OK result with no picked URI means the user chose silent. It is turned into
            // silentRingtoneUri so the callback can tell it apart from a cancel, which returns
            // null.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                return (uri != null) ? uri : NotificationSettingsFragment.silentRingtoneUri;
            }
            return null;
        }
    }
}
