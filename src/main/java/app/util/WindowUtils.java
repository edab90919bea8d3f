package app.util;

import android.os.Build;
import android.view.WindowManager;

public class WindowUtils {

    /**
     * Adds the translucent status flag to the given window flags on Android 23 and above.
     */
    public static int addTranslucentNavigationFlag(int flags) {
        // Below API 23 the flags come back unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        return flags;
    }
    
}
