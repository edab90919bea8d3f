package app.util;

import android.app.PendingIntent;
import android.os.Build;

public class PendingIntentUtils {

    /**
     * Adds the immutable flag to the given PendingIntent flags on Android 23 and above.
     */
    public static int addImmutableFlag(int flags) {
        // Below API 23 the flags come back unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
    
}
