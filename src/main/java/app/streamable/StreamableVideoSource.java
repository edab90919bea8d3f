package app.streamable;

import android.net.Uri;

import app.browser.SupportedStubPlayer;

/**
 * Plays a Streamable video from its URI; the video id is the last path segment.
 */
public class StreamableVideoSource extends SupportedStubPlayer {

    private String videoId;

    @Override
    public Uri resolveUri(Uri mediaUri) {
        if (mediaUri != null) {
            videoId = mediaUri.getLastPathSegment();
        }
        return mediaUri;
    }

    public String getVideoId() {
        return videoId;
    }
}
