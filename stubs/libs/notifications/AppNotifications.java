// Stand-in for an outside in-app notifications SDK that MainActivity initialises in onCreate; no
// registry serves it here and it would talk to a remote host. It does nothing.
package notifications;

import android.content.Context;

public final class AppNotifications {
    public static void init(Context context) {
    }
}
