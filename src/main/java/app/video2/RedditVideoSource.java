/*
 * Plays Reddit-hosted video in the same way as BasicRedditVideoSource, but with its own
 * MetadataLoader. That loader calls the api/info.json endpoint for the post and walks the response
 * with a streaming parser instead of mapping it to objects. load checks RedditVideoCache and on a
 * miss runs the loader on the task pool; the loader fills in the source's video and the cache,
 * then calls onHide. resolveUri and createMediaSource then use the current format, which
 * getPriority advances from DASH through HLS to FALLBACK. saveState and restoreState carry the
 * format and metadata across recreation.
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
import app.util.RedditUrls;
import app.request.AbstractJsonTask;
import app.util.TaskExecutors;
import app.util.ThingIds;
import app.util.ToastUtils;

import com.syrevo.android.reddit.things.objects.ThreadMediaRedditVideo;
import com.syrevo.android.redditdonation.R;
import com.bluelinelabs.logansquare.LoganSquare;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.OkHttpClient;

import com.google.android.exoplayer2.upstream.DataSource;

import com.google.android.exoplayer2.MediaItem;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

public class RedditVideoSource implements VideoPlayer {

    /**
     * The initial format is the first enum constant; only getPriority and restoreState write it.
     */
    private VideoFormat format = VideoFormat.values()[0]; // DASH
    /**
     * Set from the cache, by MetadataLoader's onPostExecute or by restoreState. Null means nothing
     * can play yet.
     */
    private ThreadMediaRedditVideo video;

    /**
     * Shared with each MetadataLoader through setHandle; onDestroy cancels it.
     */
    private final CancelableTask.TaskHandle releaser = CancelableTask.TaskHandle.cancelNewHandle();

    private Uri toUri(String urlString) {
        // Maps null or empty to null, so a missing URL yields no Uri.
        return !TextUtils.isEmpty(urlString) ? Uri.parse(urlString) : null;
    }

    @Override
    public boolean isEnabled() {
        // Loaded metadata marked as a GIF leaves this player disabled.
        return video != null && !video.isGif();
    }

    @Override
    public int getPriority() {
        // Advances format as a side effect. With three formats, DASH (0) returns 1 and becomes
        // HLS, and HLS returns 2 and becomes FALLBACK. FALLBACK returns -1 and stays put.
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
        // Restored metadata skips the cache lookup. The lookup key is uri's string, which the
        // cache normalizes, so uri must not be null.
        if (video == null)
            video = RedditVideoCache.getInstance().get(uri.toString());
        // A miss puts off onHide until the loader succeeds; a hit calls it at once.
        if (video == null)
            TaskExecutors.executeOnPool(new MetadataLoader(uri, context, callback, this));
        else
            callback.onHide();
    }

    @Override
    public String getUserAgent() {
        return null;
    }

    @Override
    public void restoreState(Bundle bundle) {
        // Reads the keys that saveState writes; without the format string valueOf throws.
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
        // The URL follows the current format, so after getPriority moves on, the same call yields
        // a different stream.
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
        // Only GIF-flagged metadata gives 2; no metadata or a non-GIF video gives 0.
        if (video == null || !video.isGif()) {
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
        // HLS gets an HLS source, DASH a DASH source and FALLBACK a progressive source.
        if (format == VideoFormat.HLS) {
            // The MIME type set on each MediaItem names the stream type directly rather than
            // leaving ExoPlayer to infer it from the URL.
            HlsMediaSource.Factory factory = new HlsMediaSource.Factory(defaultFactory);
            MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(uri)
                    .setMimeType("application/x-mpegURL")
                    .build();
            mediaSource = factory.createMediaSource(mediaItem);

        } else if (format == VideoFormat.DASH) {
            // The chunk source reads segments through defaultFactory, and the manifest comes
            // through manifestFactory.
            DashMediaSource.Factory factory = new DashMediaSource.Factory(
                    new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(defaultFactory),
                    manifestFactory);
            MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(uri)
                    .setMimeType("application/dash+xml")
                    .build();
            mediaSource = factory.createMediaSource(mediaItem);
        } else {
            ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(defaultFactory);
            MediaItem mediaItem = MediaItem.fromUri(uri);
            mediaSource = factory.createMediaSource(mediaItem);
        }

        // Events are forwarded only when both a handler and a listener are present.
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
     * Requests the post's info JSON and scans it with a streaming parser for the media_metadata
     * entry named by the video id. The metadata URI and videoId both come from the same link path.
     * The weak reference lets the source be collected while the request runs.
     */
    private static class MetadataLoader extends AbstractJsonTask<ThreadMediaRedditVideo> {
        ViewerCallbacks callback;
        private final Uri uri;
        private final WeakReference<RedditVideoSource> sourceRef;
        private final String videoId;

        MetadataLoader(Uri uri, Context context, ViewerCallbacks callback, RedditVideoSource source) {
            super(buildMetadataUri(uri), context);
            this.uri = uri;
            this.videoId = extractVideoId(uri);
            this.callback = callback;
            sourceRef = new WeakReference<>(source);
            setHandle(source.releaser);
        }

        /**
         * Reads exactly one token and throws IOException if it is not the expected one; the
         * message reports the token just read.
         */
        private void expectToken(JsonParser parser, JsonToken expected) throws IOException {
            JsonToken token = parser.nextToken();
            if (token != expected) {
                throw new IOException("Unexpected JSON token: " +
                        parser.getCurrentToken() + " (expected " + expected + ")");
            }
        }

        /**
         * Only "/link/<postId>/video/..." paths qualify. "/link/abc/video/xyz" gives
         * BASE_URI/api/info.json with id set to ThingIds.join("t3", "abc"). Other paths, or a null
         * uri, give null.
         */
        private static Uri buildMetadataUri(Uri uri) {
            if (uri == null) return null;
            String path = uri.getPath();
            List<String> pathSegments = uri.getPathSegments();
            if (!TextUtils.isEmpty(path) && pathSegments != null && !pathSegments.isEmpty()) {
                if (pathSegments.size() >= 3 && "link".equals(pathSegments.get(0)) &&
                        "video".equals(pathSegments.get(2))) {
                    return RedditUrls.BASE_URI.buildUpon()
                            .appendPath("api")
                            .appendPath("info.json")
                            .appendQueryParameter("id", ThingIds.join("t3", pathSegments.get(1)))
                            .build();
                }
            }
            return null;
        }

        /**
         * Takes the fourth segment of a "/link/<postId>/video/<videoId>" path, so
         * "/link/abc/video/xyz" gives xyz. Any other path gives null.
         */
        private static String extractVideoId(Uri uri) {
            if (uri == null) return null;
            String path = uri.getPath();
            List<String> pathSegments = uri.getPathSegments();
            if (!TextUtils.isEmpty(path) && pathSegments != null && !pathSegments.isEmpty()) {
                if (pathSegments.size() >= 4 && "link".equals(pathSegments.get(0)) &&
                        "video".equals(pathSegments.get(2))) {
                    return pathSegments.get(3);
                }
            }
            return null;
        }

        /**
         * Leaves the parser on the matching field name, or at end of input if no match. Callers
         * check parser.getCurrentName() to tell these apart.
         */
        private void skipToField(JsonParser parser, String fieldName) throws IOException {
            JsonToken token;
            // Matches field names at any nesting depth, so the first field with that name after
            // the current position wins.
            while ((token = parser.nextToken()) != null &&
                    !(token == JsonToken.FIELD_NAME &&
                            fieldName.equals(parser.getCurrentName())))
                ;
        }

        @Override
        protected ThreadMediaRedditVideo parseStream(InputStream instream) throws IOException {
            JsonParser parser = LoganSquare.JSON_FACTORY.createParser(instream);
            // This finds the first "media_metadata" field in the response, at whatever depth it
            // sits.
            skipToField(parser, "media_metadata");
            String fieldName = parser.getCurrentName();
            // A response without media_metadata yields null, which onPostExecute reports with a
            // toast.
            if (!TextUtils.equals(fieldName, "media_metadata")) return null;

            ThreadMediaRedditVideo video = new ThreadMediaRedditVideo();

            // media_metadata must be an object; anything else throws IOException.
            expectToken(parser, JsonToken.START_OBJECT);

            // Move to the entry for this video
            skipToField(parser, videoId);
            // If no field named videoId follows, the parser is at end of input and this check
            // throws IOException.
            expectToken(parser, JsonToken.START_OBJECT);

            // Counts depth from 1 for the entry just opened and stops when the entry's closing
            // brace brings the count to 0. For {"a":{}}, the inner START raises it to 2, its END
            // lowers it to 1, and the entry's END ends the loop.
            for (int nestedObjectCount = 1; nestedObjectCount > 0; ) {
                JsonToken token = parser.nextToken();
                if (token == JsonToken.START_OBJECT) {
                    ++nestedObjectCount;
                } else if (token == JsonToken.END_OBJECT) {
                    --nestedObjectCount;
                } else if (token == JsonToken.FIELD_NAME && "dashUrl".equals(parser.getCurrentName())) {
                    parser.nextToken();
                    video.setDashUrl(parser.getValueAsString());
                } else if (token == JsonToken.FIELD_NAME && "hlsUrl".equals(parser.getCurrentName())) {
                    parser.nextToken();
                    video.setHlsUrl(parser.getValueAsString());
                } else if (token == JsonToken.FIELD_NAME && "isGif".equals(parser.getCurrentName())) {
                    parser.nextToken();
                    // getValueAsBoolean yields false when the value is not a boolean.
                    video.setGif(parser.getValueAsBoolean());
                } else if (token == JsonToken.FIELD_NAME && "x".equals(parser.getCurrentName())) {
                    parser.nextToken();
                    // getValueAsInt(0) stores 0 when the value is not numeric.
                    video.setWidth(parser.getValueAsInt(0));
                } else if (token == JsonToken.FIELD_NAME && "y".equals(parser.getCurrentName())) {
                    parser.nextToken();
                    video.setHeight(parser.getValueAsInt(0));
                } else if (token == null) {
                    break;
                }
            }

            // Only the DASH and HLS URLs, the GIF flag and the size are filled in here.
            return video;
        }

        @Override
        protected void onPostExecute(ThreadMediaRedditVideo video) {
            super.onPostExecute(video);
            final RedditVideoSource source = sourceRef.get();
            // If the source was collected while the request ran, nothing can use the result, so it
            // is dropped.
            if (source == null) {
                return;
            }
            // On failure a toast is shown and the source stays empty; onHide is not called.
            if (video == null) {
                ToastUtils.showToast(getContext(), R.string.error_loading_v_redd_it_metadata, Toast.LENGTH_LONG);
                return;
            }
            source.video = video;
            // The key is the original link uri. The cache normalizes
            // "/link/<postId>/video/<videoId>" to its v.redd.it form, which is the same key that
            // load looks up.
            RedditVideoCache.getInstance().put(uri.toString(), video);
            callback.onHide();
        }
    }

}
