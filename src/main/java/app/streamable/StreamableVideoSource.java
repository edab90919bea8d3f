package app.streamable;

import app.browser.SupportedStubPlayer;

/**
 * Plays the video at the link's URI as a progressive stream.
 */
public class StreamableVideoSource extends SupportedStubPlayer {
}
