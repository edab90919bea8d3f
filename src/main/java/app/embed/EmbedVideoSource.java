package app.embed;

import app.browser.SupportedStubPlayer;

/**
 * Plays the video at the link's URI as a progressive stream.
 */
public class EmbedVideoSource extends SupportedStubPlayer {
}
