/*
 * Steps the music stream volume down or up by one level, clamped to 0 and the stream maximum, and
 * shows the system volume UI.
 */
package app.util;

import android.media.AudioManager;

public class VolumeUtils {
 
    public static void decreaseVolume(AudioManager am) {
        int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // At 0 the volume stays 0, and at the maximum an increase leaves it unchanged.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, current - 1),
                AudioManager.FLAG_SHOW_UI);
    }
     
    public static void increaseVolume(AudioManager am) {
        int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.min(max, current + 1),
                AudioManager.FLAG_SHOW_UI);
    }
}
