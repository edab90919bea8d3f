/*
 * Maps a stored rotation name to an ActivityInfo orientation constant; unknown or null names fall
 * back to unspecified.
 */
package app.account;

import android.content.pm.ActivityInfo;

public class RotationParser {

    public static int parseRotation(String rotation) {

        // Calling equals on the constant lets a null argument reach the final else.
        if ("ROTATION_UNSPECIFIED".equals(rotation)) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } else if ("ROTATION_PORTRAIT".equals(rotation)) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if ("ROTATION_LANDSCAPE".equals(rotation)) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }
}
