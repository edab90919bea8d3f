/*
 * Video container formats; VideoUrlHandler steps through them by ordinal.
 */
package app.video;

public enum VideoFormat {
    MP4,
    WEBM
}
