/*
 * Contract for video backends. It has queries for enabled state, priority and auto-play; a
 * prepare, load and onDestroy lifecycle; and state kept in a Bundle. It also has hooks that let a
 * caller resolve a URI and build an ExoPlayer MediaSource from the HTTP data source factories it
 * supplies.
 */
package app.browser;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import okhttp3.OkHttpClient;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public interface VideoPlayer {

    boolean isEnabled();
    int getPriority();
    boolean isAutoPlayEnabled();

    void prepare(Context context);
    void load(Uri mediaUri, Uri displayUrl, Context context, ViewerCallbacks callback);
    void onDestroy();

    String getUserAgent();
    void saveState(Bundle outState);
    void restoreState(Bundle savedState);

    OkHttpClient getRequestFactory();

    Uri resolveUri(Uri mediaUri);
    int getSourceType();
    MediaSource createMediaSource(
            Uri mediaUri,
            DataSource.Factory httpFactory,
            DataSource.Factory fallbackHttpFactory,
            Handler mainHandler,
            MediaSourceEventListener listener
    );
}
