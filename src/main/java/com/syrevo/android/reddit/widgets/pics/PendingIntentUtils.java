package com.syrevo.android.reddit.widgets.pics;

import android.app.PendingIntent;
import android.os.Build;

/**
 * PendingIntent flags: on Android 6 and later the widget's PendingIntents are immutable, as Android 12 requires.
 */
final class PendingIntentUtils {
    private PendingIntentUtils() {
    }

    static int getFlags(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }
}
