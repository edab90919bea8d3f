/*
 * Video file types, stepped through by ordinal in declaration order.
 */
package app.album2;

public enum VideoFormat {
    MP4,
    WEBM
}
