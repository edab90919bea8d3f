/*
 * Reads an announcement stored as JSON under a remote-config key, decides whether this install
 * should see it, and shows it in a dialog. showAnnouncementIfNeeded fetches and activates remote
 * config. Only when that activation applied new values and the activity is at least started does
 * it go on to showAnnouncementDialog. That method parses the JSON and asks shouldShow to filter by
 * the last shown ID and the app version range. It then writes the ID to the "version" preferences
 * and builds the dialog, so the stored ID is the shared state that keeps an announcement from
 * coming back.
 */
package app.announcement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.firebase.RifRemoteAnnouncementJson;
import com.syrevo.android.redditdonation.R;
import com.bluelinelabs.logansquare.LoganSquare;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;

import app.host.LinkHandler;

import browser.ExternalBrowserMode;

import app.util.AppLogger;

import app.log.AppLog;


public class RifAnnouncements {
    /**
     * Returns null both when the key is empty and when parsing throws; the exception is logged,
     * not rethrown, so callers only ever see the null.
     */
    public static RifRemoteAnnouncementJson loadAnnouncement() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String announcementJson = remoteConfig.getString("rif_announcement");
        if (TextUtils.isEmpty(announcementJson)) {
            AppLog.verbose("Skipping rif_announcement empty string");
            return null;
        }
        RifRemoteAnnouncementJson rifRemoteAnnouncementJson = null;
        try {
            rifRemoteAnnouncementJson = LoganSquare.parse(announcementJson,
                    RifRemoteAnnouncementJson.class);
        } catch (IOException e) {
            AppLogger.logException(e);
        }
        return rifRemoteAnnouncementJson;
    }

    public static void showAnnouncementIfNeeded(ComponentActivity compatActivity) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Binding the listener to the activity lets the Tasks library remove it when the activity
        // stops, so a late result does not reach a stopped screen.
        remoteConfig.fetchAndActivate().addOnSuccessListener(compatActivity,
                configUpdate -> showIfVisible(compatActivity, configUpdate));
    }

    public static boolean shouldShow(RifRemoteAnnouncementJson announcement, Context context, boolean forceShow) {
        if (announcement == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("version",
                Context.MODE_PRIVATE);
        long lastId = sharedPreferences.getLong("lastRifRemoteAnnouncementId", 0L);
        // IDs must grow: with a stored 7, IDs up to 7 are skipped and 8 is shown. forceShow
        // bypasses only this check, not the version range below.
        if (lastId >= announcement.getId() && !forceShow) {
            AppLog.verbose("Skipping rif_announcement with ID %d because lastId is %d", announcement.getId(), lastId);
            return false;
        }
        int appVersionCode = RedditIsFunApplication.getVersionCode();
        // Respect app versions
        if (announcement.getMinAppVersionCode() > 0 && appVersionCode < announcement.getMinAppVersionCode()) {
            AppLog.verbose("Skipping rif_announcement with minAppVersionCode %d because current version is %d", announcement.getMinAppVersionCode(), appVersionCode);
            return false;
        } else if (announcement.getMaxAppVersionCode() > 0 && appVersionCode > announcement
                .getMaxAppVersionCode()) {
            AppLog.verbose("Skipping rif_announcement with maxAppVersionCode %d because current version is %d", announcement.getMaxAppVersionCode(), appVersionCode);
            return false;
        }
        return true;
    }

    private static void showIfVisible(ComponentActivity compatActivity,
                                      Boolean configUpdate) {
        // configUpdate is true only when fetchAndActivate activated newly fetched values, so an
        // unchanged config does not bring the dialog up again through this path.
        if (configUpdate) {
            // The callback can arrive after the activity has left the foreground; the dialog is
            // shown only while it is at least STARTED.
            if (compatActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                showAnnouncementDialog(compatActivity, false /* forceShow */);
            }
        }
    }

    private static void openAnnouncementLink(RifRemoteAnnouncementJson announcement,
                                             Context context,
                                             DialogInterface dialogInterface,
                                             int i) {
        // The announcement URL is passed as both link arguments, every optional argument is null
        // or false, and the dialog arguments go unused.
        LinkHandler.handleLink(announcement.getUrl(), announcement.getUrl(), ExternalBrowserMode.NONE, null,
                null, false, null, null, context, null);
    }

    public static void showAnnouncementDialog(Context context, boolean forceShow) {
        RifRemoteAnnouncementJson announcement = loadAnnouncement();
        if (!shouldShow(announcement, context, forceShow)) {
            return;
        }
        // Once we show this announcement ever, don't show it again
        SharedPreferences sharedPreferences = context.getSharedPreferences("version", Context.MODE_PRIVATE);
        // The ID is written before the dialog is built, so a forced show also advances it; apply()
        // persists it asynchronously.
        sharedPreferences.edit()
                .putLong("lastRifRemoteAnnouncementId", announcement.getId())
                .apply();

        // Not cancelable, so back or an outside tap cannot close it; only a button can.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(announcement.getTitle())
                .setMessage(announcement.getMessage());

        // With a URL the user gets a link button plus Done; without one, Done is the only button.
        // A null listener just dismisses.
        if (!TextUtils.isEmpty(announcement.getUrl())) {
            builder.setPositiveButton(R.string.visit_link, (dialogInterface, i) -> openAnnouncementLink(announcement, context, dialogInterface, i));
            builder.setNegativeButton(R.string.Done, null);
        } else {
            builder.setPositiveButton(R.string.Done, null);
        }

        builder.show();
    }
}
