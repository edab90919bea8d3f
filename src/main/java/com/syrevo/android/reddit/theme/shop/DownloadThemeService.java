/*
 * Downloads, unpacks and version-checks shop themes as background jobs, each described by an
 * intent whose action picks the task and whose "redditthemes:" URI carries the theme id. The
 * static enqueue methods build these intents and queue them, and onHandleWork dispatches each one
 * to a handler. The handlers chain by queueing further jobs: fetching theme info queues an
 * up-to-date check, and a successful download queues extraction. Results go out as EventBus
 * events. The up-to-date check and the info fetch share a "last_theme_check_time" preference that
 * limits checks to one per 12 hours.
 */
package com.syrevo.android.reddit.theme.shop;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.syrevo.android.reddit.RedditIsFunApplication;
import app.request.HttpClients;
import app.request.NetworkTrace;
import app.util.FileUtils;
import app.util.StreamUtils;
import app.util.ZipUtils;
import com.syrevo.android.reddit.theme.listing.ThemeInfo;
import com.syrevo.android.reddit.theme.listing.ThemeInfoWrapper;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import theme.ownership.ThemeDownloadedEvent;
import theme.ownership.ThemeStatus;
import com.syrevo.android.redditdonation.R;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.Scanner;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.FormBody;
import app.log.AppLog;

/**
 * Every enqueue method passes the same job id, 1004, since JobIntentService expects one id per
 * service class; queued intents are then handled one at a time on a background thread, so blocking
 * network and file calls are allowed here.
 */
public class DownloadThemeService extends JobIntentService {
    private static final String TAG = "DownloadThemeService";

    /**
     * Entry point that fetches theme metadata and then queues the version check, subject to the
     * 12-hour throttle in the handler.
     */
    public static void enqueueDownloadThemeInfoThenCheckUpToDate(String themeId) {
        JobIntentService.enqueueWork(
                RedditIsFunApplication.getAppContext(),
                DownloadThemeService.class,
                1004,
                buildDownloadThemeInfoThenCheckIntent(themeId)
        );
    }

    public static void enqueueCheckThemeUpToDate(ThemeInfo themeInfo) {
        JobIntentService.enqueueWork(
                RedditIsFunApplication.getAppContext(),
                DownloadThemeService.class,
                1004,
                buildCheckThemeUpToDateIntent(themeInfo)
        );
    }

    public static void enqueueDownloadTheme(String themeId) {
        JobIntentService.enqueueWork(
                RedditIsFunApplication.getAppContext(),
                DownloadThemeService.class,
                1004,
                buildDownloadThemeIntent(themeId)
        );
    }
    
    public static void enqueueExtractTheme(String themeId) {
        JobIntentService.enqueueWork(
                RedditIsFunApplication.getAppContext(),
                DownloadThemeService.class,
                1004,
                buildExtractThemeIntent(themeId)
    	);
    }

    /**
     * The action selects the handler and the URI's scheme-specific part is the theme id, so
     * "redditthemes:abc" downloads theme "abc"; no extra is needed.
     */
    private static Intent buildDownloadThemeIntent(String themeId) {
        return new Intent(
                "com.example.android.reddit.ACTION_DOWNLOAD",
                Uri.parse("redditthemes:" + themeId),
                RedditIsFunApplication.getAppContext(),
                DownloadThemeService.class
        );
    }

    /**
     * The theme id goes both into the URI, which onHandleWork validates, and into an extra, which
     * the handler reads.
     */
    private static Intent buildDownloadThemeInfoThenCheckIntent(String themeId) {
        Intent i = new Intent(
                "com.example.android.reddit.ACTION_DOWNLOAD_THEME_INFO_THEN_CHECK_UP_TO_DATE",
                Uri.parse("redditthemes:" + themeId),
                RedditIsFunApplication.getAppContext(),
                DownloadThemeService.class
        );
        i.putExtra("com.example.android.reddit.EXTRA_THEME_ID", themeId);
        return i;
    }

    /**
     * Carries the whole ThemeInfo as a parcelable extra, so the check needs no network call of its
     * own.
     */
    private static Intent buildCheckThemeUpToDateIntent(ThemeInfo themeInfo) {
        Intent i = new Intent(
                "com.example.android.reddit.ACTION_CHECK_THEME_UP_TO_DATE",
                Uri.parse("redditthemes:" + themeInfo.getId()),
                RedditIsFunApplication.getAppContext(),
                DownloadThemeService.class
        );
        i.putExtra("com.example.android.reddit.EXTRA_THEME_INFO", themeInfo);
        return i;
    }
    
    private static Intent buildExtractThemeIntent(String themeId) {
        return new Intent(
                "com.example.android.reddit.ACTION_EXTRACT",
                Uri.parse("redditthemes:" + themeId),
                RedditIsFunApplication.getAppContext(),
                DownloadThemeService.class
        );
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Intents without data or with another scheme are logged and dropped before any action is
        // looked at.
        Uri intentUri = intent.getData();
        if (intentUri == null) {
            AppLog.tagged(TAG).info("intent.getData() == null");
            return;
        }

        String scheme = intentUri.getScheme();
        if (!"redditthemes".equals(scheme)) {
            AppLog.tagged(TAG).info("unrecognized URI: %s", intentUri.toString());
            return;
        }

        if ("com.example.android.reddit.ACTION_DOWNLOAD".equals(intent.getAction()))
            downloadTheme(intent);
        else if ("com.example.android.reddit.ACTION_EXTRACT".equals(intent.getAction()))
            extractTheme(intent);
        else if ("com.example.android.reddit.ACTION_CHECK_THEME_UP_TO_DATE".equals(intent.getAction()))
            checkThemeUpToDate(intent);
        else if ("com.example.android.reddit.ACTION_DOWNLOAD_THEME_INFO_THEN_CHECK_UP_TO_DATE".equals(intent.getAction()))
            downloadThemeInfoThenCheckUpToDate(intent);
        else
            AppLog.tagged(TAG).info("unsupported action: %s", intent.getAction());
    }

    private String buildDownloadUrl(String themeId) {
        return "https://themes.example/app/downloadtheme/" + themeId;
    }

    private String buildThemeInfoUrl(String themeId) {
        return "https://themes.example/app/themeinfo/" + themeId;
    }

    /**
     * A failed fetch or parse is only logged and does not update the check time, so the next
     * request tries again instead of waiting out the 12 hours.
     */
    private void downloadThemeInfoThenCheckUpToDate(Intent intent) {
        String themeId = intent.getStringExtra("com.example.android.reddit.EXTRA_THEME_ID");

        SharedPreferences settings =
                getSharedPreferences("usage_stats", MODE_PRIVATE);
        long lastSuccessTime = settings.getLong("last_theme_check_time", 0);
        // Math.abs keeps a stored time that lies in the future (for example after a clock change)
        // from giving a negative gap; the gap is its distance from now. 43200000 ms is 12 × 60 ×
        // 60 × 1000, so a check 11 hours after the last one is skipped and one 13 hours after
        // runs.
        long timeElapsedSinceLastCheck = Math.abs(System.currentTimeMillis() - lastSuccessTime);
        // Check at most once every 12 hours.
        if (timeElapsedSinceLastCheck >= 43200000L) {
            AppLog.tagged(TAG).debug("checking for theme update at time " + System.currentTimeMillis() + " for themeId " + themeId);
        } else {
            AppLog.tagged(TAG).debug("skipping theme version check. last check was " + timeElapsedSinceLastCheck + " ms ago");
            return;
        }

        InputStream in = null;
        ResponseBody responseBody = null;

        try {
            final Request request = new Request.Builder()
                    .url(buildThemeInfoUrl(themeId))
                    .header("User-Agent", HttpClients.getUserAgent())
                    .build();
            final Response response = HttpClients.getClient().newCall(request).execute();
            responseBody = response.body();
            // Fails fast into the catch block when the response has no body.
            Objects.requireNonNull(responseBody);
            in = responseBody.byteStream();
            ThemeInfoWrapper themeInfoWrapper = LoganSquare.parse(in, ThemeInfoWrapper.class);
            // The parsed theme is handed on as a new job rather than checked inline.
            enqueueCheckThemeUpToDate(themeInfoWrapper.getTheme());
        } catch (Exception e) {
            AppLog.tagged(TAG).verboseThrowable(e, "onHandleIntentDownloadThemeInfoThenCheckUpToDate");
        } finally {
            // Stream and body are closed separately and their close errors are swallowed, so one
            // failing close cannot stop the other.
            if (in != null) try {
                in.close();
            } catch (Exception ignored) {
            }
            if (responseBody != null) try {
                responseBody.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Posts ThemeStatus(result, themeInfo): result is false when the theme is compatible but
     * missing locally, unreadable, or has a different version, and true otherwise.
     */
    private void checkThemeUpToDate(Intent intent) {
        InputStream in = null;
        // A theme outside the supported version ranges is reported as up to date.
        boolean result = true;
        ThemeInfo themeInfo = intent.getParcelableExtra("com.example.android.reddit.EXTRA_THEME_INFO");
        Objects.requireNonNull(themeInfo);
        int myVersionCode = RedditIsFunApplication.getVersionCode();
        int deviceApiLevel = android.os.Build.VERSION.SDK_INT;
        // Both bounds are inclusive: with min 400 and max 600, app version 600 is in range and 601
        // is not.
        boolean inAppVersionRange =
                themeInfo.getMinAppVersion() <= myVersionCode
                && myVersionCode <= themeInfo.getMaxAppVersion();
        boolean inApiLevelRange =
                themeInfo.getMinApiLevel() <= deviceApiLevel
                && deviceApiLevel <= themeInfo.getMaxApiLevel();
        if (inAppVersionRange && inApiLevelRange) {
            File themeDir = getThemeFile(this, themeInfo.getId());
            // A compatible theme with no unpacked directory counts as out of date, so the listener
            // can offer a download.
            if (themeDir.isDirectory()) {
                File themeManifestFile = new File(themeDir, "manifest.json");
                try {
                    in = new FileInputStream(themeManifestFile);
                    ThemeManifest themeManifest = LoganSquare.parse(in, ThemeManifest.class);
                    // Any version difference, older or newer, counts as not up to date.
                    result = themeManifest.getVersion() == themeInfo.getVersion();
                } catch (Exception e) {
                    AppLog.tagged(TAG).warnThrowable(e, "exception reading %s", themeManifestFile.toString());
                    // A missing or malformed manifest is treated as out of date rather than ending
                    // the job with an error.
                    result = false;
                } finally {
                    try {
                        if (in != null) in.close();
                    } catch (Exception ignored) {
                    }
                }
            } else {
                result = false;
            }
        }

        // The throttle timestamp is written on every check, whatever the result, so any completed
        // check starts a new 12-hour window.
        getSharedPreferences("usage_stats", MODE_PRIVATE)
                .edit()
                .putLong("last_theme_check_time", System.currentTimeMillis())
                .apply();

        org.greenrobot.eventbus.EventBus.getDefault().post(new ThemeStatus(result, themeInfo));
    }

    /**
     * The scheme-specific part is the theme id; it names both the download URL and the zip file at
     * <themes dir>/<id>.zip.
     */
    private void downloadTheme(Intent intent) {
        Uri intentUri = intent.getData();
        Objects.requireNonNull(intentUri);
        String scheme = intentUri.getSchemeSpecificPart();
        String urlStr = buildDownloadUrl(scheme);
        File destFile = getThemeZipFile(scheme);

        // The returned value is not checked; mkdirs also returns false when the directory already
        // exists, so the download goes ahead either way.
        ensureParentDirectory(destFile);

        InputStream in = null;
        ResponseBody responseBody = null;

        // Shown before the try and cancelled in finally, so the ongoing notification is removed
        // whether the download succeeds, fails or throws.
        showDownloadingNotification();
        try {
            NetworkTrace.begin(Uri.parse(urlStr));
            // The theme is requested by POST with these form fields, including app version and API
            // level, next to the user fields.
            final FormBody formBody = new FormBody.Builder()
                    .add("user_id", "user@demo.example")
                    .add("access_token", "ACCESS_TOKEN_PLACEHOLDER")
                    .add("app_version", String.valueOf(RedditIsFunApplication.getVersionCode()))
                    .add("api_level", String.valueOf(android.os.Build.VERSION.SDK_INT))
                    .build();
            final Request request = new Request.Builder()
                    .url(urlStr)
                    .header("User-Agent", HttpClients.getUserAgent())
                    .post(formBody)
                    .build();
            final Response response = HttpClients.getClient().newCall(request).execute();
            responseBody = response.body();
            Objects.requireNonNull(responseBody);
            // Only a 200 writes the zip and queues extraction; any other code leaves no new zip
            // and no extract job.
            if (response.code() == 200) {
                AppLog.tagged(TAG).verbose("Content-Length: %s", response.header("Content-Length"));
                in = responseBody.byteStream();
                OutputStream out = new FileOutputStream(destFile);
                try {
                    StreamUtils.copyStream(in, out);
                    AppLog.tagged(TAG).debug("Wrote file %s", destFile.getPath());
                } finally {
                    // The file stream is closed even when copying throws; the exception then
                    // reaches the outer catch and extraction is not queued.
                    out.close();
                }
                enqueueExtractTheme(scheme);
            } else {
                // The error body is logged line by line to show the server's reason for refusing.
                AppLog.tagged(TAG).debug("Non-OK response code: %d", response.code());
                in = responseBody.byteStream();
                final Scanner scanner = new Scanner(in);
                while (scanner.hasNextLine()) {
                    AppLog.tagged(TAG).info(scanner.nextLine());
                }
            }
        } catch (Exception e) {
            AppLog.tagged(TAG).warnThrowable(e, "Exception while downloading to file");
        } finally {
            if (in != null) try {
                in.close();
            } catch (Exception ignored) {
            }
            if (responseBody != null) try {
                responseBody.close();
            } catch (Exception ignored) {
            }
            cancelDownloadingNotification();
        }
    }

    private void showDownloadingNotification() {
        // Indeterminate progress (0, 0, true) because the download length is not tracked.
        Notification notification = new NotificationCompat.Builder(this, "com.example.android.reddit.DOWNLOADING_THEME")
                .setSmallIcon(R.drawable.stat_sys_download)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setProgress(0, 0, true)
                .build();

        // On Android O and later a notification needs its channel, so the channel is created
        // before notify; creating an existing channel again does not create a duplicate.
        createDownloadingNotificationChannel();
        // Notification id 4 is the same one cancelDownloadingNotification removes.
        getNotificationManager().notify(4, notification);
    }

    private void cancelDownloadingNotification() {
        getNotificationManager().cancel(4);
    }

    private void extractTheme(Intent intent) {
        Uri intentUri = intent.getData();
        Objects.requireNonNull(intentUri);
        // Extraction works from the zip left by downloadTheme; the theme id again comes from the
        // URI.
        String scheme = intentUri.getSchemeSpecificPart();

        File zipFile = getThemeZipFile(scheme);
        String destDir = zipFile.getParent();
        Objects.requireNonNull(destDir);
        // Clean up old theme directory.
        FileUtils.deleteRecursively(new File(destDir, scheme));

        // Unpack the downloaded zip inside the themes directory.
        if (ZipUtils.unzip(destDir, zipFile.getName())) {
            AppLog.tagged(TAG).debug("unpacked zip " + zipFile.getName() + " in dir " + destDir);
            org.greenrobot.eventbus.EventBus.getDefault().post(new ThemeDownloadedEvent());
        }
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Uses app-specific external storage when it is mounted and internal storage otherwise; if the
     * storage state changes between calls, writes and later lookups resolve to different
     * directories.
     */
    public static File getThemesDir(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(context.getExternalFilesDir(null), "themes")
                : new File(context.getFilesDir(), "themes");
    }

    /**
     * Path of a theme's unpacked directory; checkThemeUpToDate reads its manifest.json from there.
     */
    public static File getThemeFile(Context context, String themeId) {
        return new File(getThemesDir(context), themeId);
    }

    private File getThemeZipFile(String scheme) {
        return new File(getThemesDir(this), scheme + ".zip");
    }

    /**
     * Returns true only when mkdirs created the directory during this call; false covers both an
     * existing directory and a failure.
     */
    private boolean ensureParentDirectory(File file) {
        return file.getParentFile() != null && file.getParentFile().mkdirs();
    }

    private void createDownloadingNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    "com.example.android.reddit.DOWNLOADING_THEME",
                    getString(R.string.notification_channel_downloading_theme),
                    NotificationManager.IMPORTANCE_DEFAULT);
            getNotificationManager().createNotificationChannel(notificationChannel);
        }
    }
}
