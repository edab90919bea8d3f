/*
 * Stream formats, tried in declaration order; getPriority steps by ordinal.
 */
package app.zalnomex;

public enum VideoFormat {
    MP4_MOBILE,
    MP4_DESKTOP,
    WEBM,
}
