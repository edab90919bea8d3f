// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubeApiServiceUtil (the
// API is not served by any registry here). The player service lives in the YouTube app, which this stand-in
// never reaches, so the service is reported missing.
package com.google.android.youtube.player;

import android.content.Context;

public final class YouTubeApiServiceUtil {
    private YouTubeApiServiceUtil() {
    }

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeInitializationResult.SERVICE_MISSING;
    }
}
