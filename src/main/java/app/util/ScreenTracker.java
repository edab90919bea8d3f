package app.util;

import androidx.fragment.app.Fragment;

import app.log.AppLog;

/**
 * Remembers which screen the user is on, for the logs.
 */
public final class ScreenTracker {
    private static volatile String currentScreen;

    private ScreenTracker() {
    }

    public static void onFragmentResumed(Fragment fragment) {
        currentScreen = fragment.getClass().getSimpleName();
        AppLog.tagged("ScreenTracker").verbose("screen %s", currentScreen);
    }
}
