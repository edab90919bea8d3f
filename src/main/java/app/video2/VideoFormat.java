package app.video2;

// Must be listed in the order we want
public enum VideoFormat {
    /**
     * Order is the fallback order that getPriority follows by ordinal.
     */
    DASH,
    HLS,
    FALLBACK
}
