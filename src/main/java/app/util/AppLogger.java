/*
 * Sends log messages and exceptions to both the app's own AppLog and Firebase Crashlytics, with
 * Crashlytics gated by the user's logging setting. initLogging reads the setting once, switches
 * Crashlytics collection to match and caches the result in loggingEnabled. Every later Crashlytics
 * call passes through shouldLog, which also rechecks the live setting. Until initLogging runs,
 * nothing reaches Crashlytics.
 */
package app.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.account.AppSettings;
import app.log.AppLog;

public class AppLogger {

    private static boolean loggingEnabled;

    /**
     * Builds a logcat-style prefix: for example, priority Log.WARN with tag "Net" gives "W/Net: ".
     * Unknown priorities fall through to "E".
     */
    private static String formatLogPrefix(int logPriority, String tag) {
        String priorityLetter;
        switch (logPriority) {
			case Log.VERBOSE:
				priorityLetter = "V";
				break;
			case Log.ASSERT:
				priorityLetter = "A";
				break;
            case Log.DEBUG:
				priorityLetter = "D";
                break;
            case Log.INFO:
				priorityLetter = "I";
                break;
            case Log.WARN:
				priorityLetter = "W";
				break;
            case Log.ERROR:
			default:
                priorityLetter = "E";
        }
        return priorityLetter + "/" + tag + ": ";
    }

    /**
     * Disable Crashlytics logging unless logging is explicitly enabled in {@link AppSettings}
     */
    public static void initLogging() {
        boolean loggingEnabled = readLoggingPreference();
        FirebaseCrashlytics.getInstance()
            .setCrashlyticsCollectionEnabled(loggingEnabled);

        AppLogger.loggingEnabled = loggingEnabled;
        if (!loggingEnabled) {
            // Reports queued while collection was off are discarded rather than sent later.
            FirebaseCrashlytics.getInstance().deleteUnsentReports();
        }
    }

    private static boolean readLoggingPreference() {
        return AppSettings.getInstance().isLoggingEnabled();
    }

    /**
     * Turning the setting off takes effect at once. Turning it on only counts after the next
     * initLogging call, since both flags must be true.
     */
    private static boolean shouldLog() {
        // Only log if `initLogging()` enabled logging AND logging is still enabled
        return loggingEnabled && AppSettings.getInstance().isLoggingEnabled();
    }

	public static void log(int priority, String tag, String msg) {
        if (shouldLog()) {
            FirebaseCrashlytics.getInstance().log(formatLogPrefix(priority, tag) + msg);
        }
		// The AppLog entry is written whether or not Crashlytics logging is on.
		AppLog.tagged(tag).log(priority, msg);
	}

	public static void logException(Throwable t) {
        if (shouldLog()) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
		AppLog.logException(t);
	}

	@SuppressWarnings("JavadocReference")
	public static void setCrashlyticsInt(String key, int value) {
        if (shouldLog()) {
            FirebaseCrashlytics.getInstance()
                .setCustomKey(key, value);
        }
	}
	
	@SuppressWarnings("JavadocReference")
	public static void setCrashlyticsString(String key, String value) {
        if (shouldLog()) {
            FirebaseCrashlytics.getInstance()
                .setCustomKey(key, value);
        }
	}

	@SuppressWarnings("JavadocReference")
	public static void setCrashlyticsBool(String key, boolean value) {
        if (shouldLog()) {
            FirebaseCrashlytics.getInstance()
                .setCustomKey(key, value);
        }
	}
}
