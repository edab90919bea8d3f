/*
 * Video autoplay modes; VideoSettingsAdapter matches each name() against a string-array resource.
 */
package app.ui.video;

public enum AutoplaySetting {
    NEVER,
    SILENT_VIDEOS_ONLY,
    ALWAYS_MUTED,
    ALWAYS_WITH_SOUND
}
