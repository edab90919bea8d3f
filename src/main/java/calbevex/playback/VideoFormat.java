/*
 * Playback formats in fallback order; `getPriority` walks these ordinals upward.
 */
package calbevex.playback;

public enum VideoFormat {
    MP4_MOBILE_SD,
    MP4_HD
}
