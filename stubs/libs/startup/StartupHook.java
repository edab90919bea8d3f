// Stand-in for an outside start-up SDK hook that MainActivity calls first thing in onCreate; no
// registry serves it here. It does nothing.
package startup;

import android.app.Activity;

public final class StartupHook {
    public static void up(Activity activity) {
    }
}
