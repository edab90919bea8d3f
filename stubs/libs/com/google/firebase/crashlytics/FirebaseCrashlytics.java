// Plain stand-in for Firebase Crashlytics' com.google.firebase.crashlytics.FirebaseCrashlytics: crash reports
// would go to Google's hosts, which can't be had here, so while collection is on they go to the device log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled = true;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void deleteUnsentReports() {
    }

    public void log(String message) {
        if (collectionEnabled) {
            Log.d(TAG, message);
        }
    }

    public void recordException(Throwable throwable) {
        if (collectionEnabled) {
            Log.w(TAG, "non-fatal", throwable);
        }
    }

    public void setCustomKey(String key, int value) {
        log(key + "=" + value);
    }

    public void setCustomKey(String key, String value) {
        log(key + "=" + value);
    }

    public void setCustomKey(String key, boolean value) {
        log(key + "=" + value);
    }
}
