/*
 * A VideoPlayer that reports itself enabled while its lifecycle, load and state methods do
 * nothing. It returns null for the user agent and the HTTP client, passes URIs through unchanged
 * and never auto-plays. createMediaSource builds a plain ExoPlayer progressive source from the
 * primary HTTP data source factory.
 */
package app.browser;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import okhttp3.OkHttpClient;

import com.google.android.exoplayer2.MediaItem;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public class SupportedStubPlayer implements VideoPlayer {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public boolean isAutoPlayEnabled() {
        return false;
    }

    @Override
    public void prepare(Context context) {}

    @Override
    public void load(Uri mediaUri, Uri displayUrl, Context context, ViewerCallbacks callback) {}

    @Override
    public String getUserAgent() {
        return null;
    }


    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void restoreState(Bundle savedState) {
    }

    @Override
    public OkHttpClient getRequestFactory() {
        return null;
    }

    @Override
    public Uri resolveUri(Uri mediaUri) {
        return mediaUri;
    }

    @Override
    public int getSourceType() {
        return 2;
    }

    @Override
    public MediaSource createMediaSource(Uri mediaUri, DataSource.Factory httpFactory, DataSource.Factory fallbackHttpFactory, Handler mainHandler, MediaSourceEventListener listener) {
        // A progressive source reads a single media file through httpFactory; fallbackHttpFactory
        // is not used here.
        BaseMediaSource mediaSource = new ProgressiveMediaSource.Factory(httpFactory)
                .createMediaSource(new MediaItem.Builder().setUri(mediaUri).build());
        // The event listener is attached only when both a handler to deliver on and a listener are
        // supplied.
        if (mainHandler != null && listener != null) {
            mediaSource.addEventListener(mainHandler, listener);
        }
        return mediaSource;
    }

    @Override
    public void onDestroy() {}
}
