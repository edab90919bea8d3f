/*
 * Turns Imgur .gifv links into direct video file links for a progressive ExoPlayer source,
 * choosing the file type from the current VideoFormat. getPriority steps that format forward
 * through the enum, resolveUri swaps in the host and extension for it, and saveState and
 * restoreState carry it across recreation. The other VideoPlayer methods return fixed values or do
 * nothing.
 */
package app.album2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import java.util.Objects;

import okhttp3.OkHttpClient;

import com.google.android.exoplayer2.upstream.DataSource;

import com.google.android.exoplayer2.MediaItem;

import app.browser.BaseBrowserFragment;
import app.browser.VideoPlayer;
import app.browser.ViewerCallbacks;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

public class ImgurVideoSourceFactory implements VideoPlayer {
    /**
     * Starts at the first enum constant, MP4.
     */
    private VideoFormat format = VideoFormat.values()[0];

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getPriority() {
        // Each call moves format to the next constant and returns that constant's ordinal, so the
        // first call from MP4 switches to WEBM and returns 1. On the last constant it returns -1
        // and leaves format as it is.
        if (format.ordinal() < VideoFormat.values().length - 1) {
            final int priority = format.ordinal() + 1;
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
    public void prepare(final Context context) {
    }

    @Override
    public void load(final Uri originalUri, final Uri uri, final Context context, final ViewerCallbacks host) {
    }

    @Override
    public String getUserAgent() {
        return null;
    }

    @Override
    public void saveState(final Bundle outState) {
        outState.putString("com.example.android.reddit.KEY_VIDEO_FORMAT", format.name());
    }

    @Override
    public void restoreState(final Bundle outState) {
        // valueOf throws if the saved name is missing or unknown, so this expects a bundle written
        // by saveState.
        format = VideoFormat.valueOf(outState.getString("com.example.android.reddit.KEY_VIDEO_FORMAT"));
    }

    @Override
    public OkHttpClient getRequestFactory() {
        return null;
    }

    @Override
    public Uri resolveUri(final Uri uri) {
        String fileExt = null;
        switch (format) {
            case MP4:
                fileExt = ".mp4";
                break;
            case WEBM:
                fileExt = ".webm";
                break;
        }
        // With WEBM, a path /abc.gifv becomes /abc.webm on host i.imgur.com; a path without .gifv
        // keeps its name.
        final Uri.Builder builder = uri.buildUpon()
                .authority("i.imgur.com")
                .path(Objects.requireNonNull(uri.getPath())
                        .replace(".gifv", fileExt));
        return BaseBrowserFragment.removeMobileParam(builder.build());
    }

    @Override
    public int getSourceType() {
        return 2;
    }

    @Override
    public MediaSource createMediaSource(final Uri uri, final DataSource.Factory mediaDataSourceFactory, final DataSource.Factory manifestDataSourceFactory, final Handler eventHandler, final MediaSourceEventListener callback) {
        final BaseMediaSource videoSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(new MediaItem.Builder().setUri(uri).build());
        // The listener is attached only when both a handler and a callback are given.
        if (eventHandler != null && callback != null) {
            videoSource.addEventListener(eventHandler, callback);
        }
        return videoSource;
    }

    @Override
    public void onDestroy() {
    }
}
