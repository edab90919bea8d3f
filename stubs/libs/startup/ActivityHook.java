// Stand-in for an outside SDK's per-activity hook that MainActivity attaches in onCreate; no
// registry serves it here. It does nothing.
package startup;

import android.app.Activity;

public final class ActivityHook {
    public static void attach(Activity activity) {
    }
}
