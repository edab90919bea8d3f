package app.browser;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import okhttp3.OkHttpClient;

import u7.e2_2;

import w8.a_2;
import w8.b0_2;
import w8.i0_2;

/**
 * Player that reports itself enabled, with priority -1 and no autoplay. Its lifecycle and state
 * methods do nothing.
 */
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
        // The URI is returned unchanged.
        return mediaUri;
    }

    @Override
    public int getSourceType() {
        // Returns the same source type as UnsupportedStubPlayer.
        return 2;
    }

    @Override
    public w8.u_2 createMediaSource(Uri mediaUri, q9.m_2.a_2 httpFactory, q9.m_2.a_2 fallbackHttpFactory, Handler mainHandler, b0_2 listener) {
        // The source is built from httpFactory alone. fallbackHttpFactory is not used.
        a_2 mediaSource = new i0_2.b_2(httpFactory)
                .b(new e2_2.c_2().g(mediaUri).a());
        // The listener is attached only when both the handler and the listener are non-null.
        if (mainHandler != null && listener != null) {
            mediaSource.b(mainHandler, listener);
        }
        return mediaSource;
    }

    @Override
    public void onDestroy() {}
}
