/*
 * Plays a Reddit-hosted video through the VideoPlayer interface, keeping the video's metadata and
 * the stream format currently chosen. load first looks in the shared RedditVideoCache. On a miss
 * it runs a BasicMetadataLoader on the task pool, which stores the parsed metadata in this source
 * and in the cache and then calls onHide. Once metadata is present, resolveUri picks the URL for
 * the current format and createMediaSource wraps it in a matching ExoPlayer source, while
 * getPriority steps the format from DASH to HLS to FALLBACK. Format and metadata survive
 * recreation through saveState and restoreState.
 */
package app.video2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import app.async.CancelableTask;
import app.browser.VideoPlayer;
import app.browser.ViewerCallbacks;
import app.util.TaskExecutors;
import app.util.ToastUtils;

import com.syrevo.android.reddit.things.objects.ThreadMediaRedditVideo;
import com.syrevo.android.redditdonation.R;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;

import com.google.android.exoplayer2.upstream.DataSource;

import com.google.android.exoplayer2.MediaItem;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

public class BasicRedditVideoSource implements VideoPlayer {

    /**
     * Starts at the first VideoFormat constant. Only getPriority and restoreState change it, and
     * resolveUri and createMediaSource read it.
     */
    private VideoFormat format = VideoFormat.values()[0]; // DASH
    /**
     * Null until it is found in the cache, loaded by BasicMetadataLoader or restored. While it is
     * null the player reports itself disabled and resolveUri yields null.
     */
    private ThreadMediaRedditVideo video;

    /**
     * Each metadata loader started here is registered with this handle, and onDestroy cancels it.
     */
    private final CancelableTask.TaskHandle releaser = CancelableTask.TaskHandle.cancelNewHandle();

    private Uri toUri(String urlString) {
        // Null or empty strings map to null, so a format whose URL is absent resolves to no Uri
        // rather than an empty one.
        return !TextUtils.isEmpty(urlString) ? Uri.parse(urlString) : null;
    }

    @Override
    public boolean isEnabled() {
        // Metadata flagged as a GIF disables this player.
        return video != null && !video.isGif();
    }

    @Override
    public int getPriority() {
        // Each call moves format one step and returns the new ordinal. With three formats and DASH
        // (0), 0 < 2 gives 1 and switches to HLS. The next call gives 2 and FALLBACK, and a third
        // returns -1 and leaves FALLBACK in place.
        int priority = -1;
        if (getFormatIndex() < getFormatCount() - 1) {
            priority = getFormatIndex() + 1;
            format = VideoFormat.values()[priority];
        }
        return priority;
    }

    @Override
    public boolean isAutoPlayEnabled() {
        return video == null;
    }

    @Override
    public void prepare(Context context) {
        // Nothing
    }

    @Override
    public void load(Uri uri, Uri normalizedUri, Context context, ViewerCallbacks callback) {
        // A video already held, for example after restoreState, is kept. The cache lookup needs a
        // non-null uri, whose string the cache normalizes.
        if (video == null)
            video = RedditVideoCache.getInstance().get(uri.toString());
        // On a miss the metadata is fetched in the background and the loader calls onHide later.
        // On a hit onHide is called at once.
        if (video == null)
            TaskExecutors.executeOnPool(new BasicMetadataLoader(uri, context, callback, this));
        else
            callback.onHide();
    }

    @Override
    public String getUserAgent() {
        return null;
    }

    @Override
    public void restoreState(Bundle bundle) {
        // These keys must match saveState; a bundle without the format entry makes valueOf throw.
        format = VideoFormat.valueOf(bundle.getString("com.example.reddit.KEY_VIDEO_FORMAT"));
        video = bundle.getParcelable("com.example.reddit.KEY_REDDIT_VIDEO");
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putString("com.example.reddit.KEY_VIDEO_FORMAT", format.name());
        outState.putParcelable("com.example.reddit.KEY_REDDIT_VIDEO", video);
    }

    @Override
    public OkHttpClient getRequestFactory() {
        return null;
    }

    @Override
    public Uri resolveUri(Uri original) {
        // The URL comes from the loaded metadata; the given uri is not used
        if (video == null) return null;
        String url;
        // The URL depends on the current format, so calling getPriority between resolveUri calls
        // changes which URL comes back.
        switch (format) {
            case DASH:
                url = video.getDashUrl();
                break;
            case HLS:
                url = video.getHlsUrl();
                break;
            case FALLBACK:
            default:
                url = video.getFallbackUrl();
                break;
        }
        return toUri(url);
    }

    @Override
    public int getSourceType() {
        if (video == null || !video.isGif()) {
            // Returns 2 only when loaded metadata marks the video as a GIF. Otherwise it returns
            // 0, including before metadata arrives.
            return 0;
        }
        return 2;
    }

    @Override
    public MediaSource createMediaSource(
            Uri uri,
            DataSource.Factory defaultFactory,
            DataSource.Factory manifestFactory,
            Handler mainHandler,
            MediaSourceEventListener listener) {

        BaseMediaSource mediaSource;
        // FALLBACK builds a progressive source; DASH builds a DASH source.
        if (format == VideoFormat.HLS) {
            // Setting the MIME type tells ExoPlayer the stream type instead of leaving it to infer
            // the type from the URL.
            HlsMediaSource.Factory factory = new HlsMediaSource.Factory(defaultFactory);
            MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(uri)
                    .setMimeType("application/x-mpegURL")
                    .build();
            mediaSource = factory.createMediaSource(mediaItem);

        } else if (format == VideoFormat.FALLBACK) {
            ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(defaultFactory);
            mediaSource = factory.createMediaSource(MediaItem.fromUri(uri));

        } else {
            // The chunk source reads media segments through defaultFactory, while manifestFactory
            // fetches the manifest.
            DashMediaSource.Factory factory = new DashMediaSource.Factory(
                    new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(defaultFactory),
                    manifestFactory);
            MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(uri)
                    .setMimeType("application/dash+xml")
                    .build();
            mediaSource = factory.createMediaSource(mediaItem);
        }

        // The listener is attached only when both a handler and a listener are given.
        if (mainHandler != null && listener != null)
            mediaSource.addEventListener(mainHandler, listener);
        return mediaSource;
    }

    public int getFormatCount() {
        return VideoFormat.values().length;
    }

    @Override
    public void onDestroy() {
        releaser.cancel();
    }

    public int getFormatIndex() {
        return format.ordinal();
    }

    /**
     * Runs the RedditVideoLoader request off the main thread and hands its result to the owning
     * source. The weak reference lets the source be collected while the request is pending, and a
     * result that arrives after that is dropped.
     */
    private static class BasicMetadataLoader extends RedditVideoLoader {
        ViewerCallbacks callback;
        private final WeakReference<BasicRedditVideoSource> sourceRef;

        BasicMetadataLoader(Uri uri, Context context, ViewerCallbacks callback, BasicRedditVideoSource source) {
            super(uri, context);
            this.callback = callback;
            sourceRef = new WeakReference<>(source);
            // Ties this task to the source's releaser so that onDestroy cancels it too.
            setHandle(source.releaser);
        }

        @Override
        protected void onPostExecute(ThreadMediaRedditVideo video) {
            super.onPostExecute(video);
            final BasicRedditVideoSource source = sourceRef.get();
            if (source == null) {
                return;
            }
            // A null result means the metadata could not be loaded. The user sees a toast, the
            // source stays without video and onHide is not called.
            if (video == null) {
                ToastUtils.showToast(getContext(), R.string.error_loading_v_redd_it_metadata, Toast.LENGTH_LONG);
                return;
            }
            source.video = video;
            // Caching under uri's string lets a later load of the same video skip the request.
            RedditVideoCache.getInstance().put(uri.toString(), video);
            callback.onHide();
        }
    }

}
