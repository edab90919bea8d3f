/*
 * Implements VideoPlayer by rewriting a video URI's path extension to the selected VideoFormat,
 * pointing it at a fixed host, and playing the result as a progressive stream. The selected format
 * is shared mutable state. getPriority advances it to the next enum constant on each call,
 * saveState and restoreState carry it through a Bundle by enum name, and resolveUri reads it.
 * isEnabled always returns false, and prepare, load and onDestroy do nothing.
 */
package app.video;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import java.util.Objects;

import okhttp3.OkHttpClient;

import com.google.android.exoplayer2.upstream.DataSource;

import com.google.android.exoplayer2.MediaItem;

import app.browser.VideoPlayer;
import app.browser.ViewerCallbacks;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

public class VideoUrlHandler implements VideoPlayer {

    /**
     * Starts at the first constant, MP4.
     */
    private VideoFormat format = VideoFormat.values()[0];

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getPriority() {
        // Each call moves to the next format as a side effect. Starting at MP4 (ordinal 0), the
        // first call sets WEBM and returns 1; the next call finds ordinal 1 is the last and
        // returns -1, leaving WEBM.
        if (format.ordinal() < VideoFormat.values().length - 1) {
            int priority = format.ordinal() + 1;
            format = VideoFormat.values()[priority];
            return priority;
        } else {
            return -1;
        }
    }

    @Override
    public boolean isAutoPlayEnabled() {
        return false;
    }

    @Override
    public void prepare(Context context) {

    }

    @Override
    public void load(Uri uri, Uri proxy, Context context, ViewerCallbacks callback) {

    }

    @Override
    public String getUserAgent() {
        return null;
    }

    @Override
    public void saveState(Bundle bundle) {
        // The enum name is stored so restoreState can map it back with valueOf.
        bundle.putString("com.sampledev.android.reddit.KEY_VIDEO_FORMAT",format.name());
    }

    @Override
    public void restoreState(Bundle bundle) {
        // If the key is absent, getString yields null and valueOf throws NullPointerException, so
        // the bundle must come from saveState.
        format = VideoFormat.valueOf(bundle.getString("com.sampledev.android.reddit.KEY_VIDEO_FORMAT"));
    }

    @Override
    public OkHttpClient getRequestFactory() {
        return null;
    }

    @Override
    public Uri resolveUri(Uri videoUri) {
        String extension = null;
        // Both constants are covered, so extension is never left null.
        switch (format){
            case MP4:
                extension = ".mp4";
                break;
            case WEBM:
                extension = ".webm";
                break;
        }
        // A URI without a path fails here with NullPointerException before any rewrite.
        Objects.requireNonNull(videoUri.getPath());
        // The regex replaces everything from the first dot to the end. For example, with MP4,
        // "/clip.gif" becomes "/clip.mp4" and "/a.b/c.gif" becomes "/a.mp4", while "/clip" becomes
        // "/clip.mp4".
        String path = videoUri.getPath().contains(".")
                ? videoUri.getPath().replaceAll("\\..*", extension)
                : videoUri.getPath() + extension;
        // buildUpon keeps the scheme, query and fragment and replaces only the authority and the
        // path.
        return videoUri.buildUpon()
                .authority("j.gifs.com")
                .path(path)
                .build();
    }

    @Override
    public int getSourceType() {
        return 2;
    }

    @Override
    public MediaSource createMediaSource(
            Uri uri,
            DataSource.Factory mediaDataSourceFactory,
            DataSource.Factory unused,
            Handler loopHandler,
            MediaSourceEventListener eventListener
    ) {
        // Only the first factory is used; the second one is ignored.
        BaseMediaSource videoSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(
                new MediaItem.Builder()
                        .setUri(uri)
                        .build()
        );
        // The listener is attached only when both the handler and the listener are given.
        if(loopHandler != null && eventListener != null) videoSource.addEventListener(loopHandler, eventListener);
        return videoSource;
    }

    @Override
    public void onDestroy() {

    }
}
