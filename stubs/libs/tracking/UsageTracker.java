// Stand-in for an outside usage-tracking SDK that MainActivity tells of each start; no registry
// serves it here and it would report to a remote host. It records nothing.
package tracking;

public final class UsageTracker {
    public static void onActivityStart() {
    }
}
