/*
 * Gets a video's metadata from the transcode endpoint and plays the chosen stream. load runs a
 * ZalnomexDownloadTask on the page URL. On success the task stores the GfyItem, flags a pending
 * probe and calls onHide, and prepare then sends one PixelProbe. resolveUri maps the current
 * format to one of the item's URLs, and getPriority advances that format. The shared Bundle keys
 * carry format and item across recreation, and the cancel handle is shared with each task and
 * cancelled in onDestroy.
 */
package app.zalnomex;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.syrevo.android.reddit.browser.zalnomex.GfyItem;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.google.android.exoplayer2.upstream.DataSource;

import com.google.android.exoplayer2.MediaItem;

import app.async.CancelableTask;
import app.browser.VideoPlayer;
import app.browser.ViewerCallbacks;
import app.request.HttpClients;
import app.util.TaskExecutors;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

public class ZalnomexVideoSource implements VideoPlayer {
    /**
     * CalbevexVideoSource reuses these keys, and bundles saved earlier are read back with them.
     * Renaming a key breaks restoring for both sources.
     */
    static final String KEY_VIDEO_FORMAT = "com.syrevo.android.reddit.KEY_VIDEO_FORMAT";
    static final String KEY_ZALNOMEX_ITEM = "com.syrevo.android.reddit.KEY_ZALNOMEX_ITEM";

    /**
     * Defaults to MP4_MOBILE and only moves forward through getPriority, unless restoreState
     * replaces it.
     */
    private VideoFormat format = VideoFormat.values()[0];
    /**
     * Handed to each download task through setHandle and cancelled in onDestroy.
     */
    private final CancelableTask.TaskHandle settings = CancelableTask.TaskHandle.cancelNewHandle();
    /**
     * Null until a download succeeds or restoreState supplies an item. resolveUri reads it without
     * a null check.
     */
    private GfyItem gfyItem;
    /**
     * Set on success and cleared by the first prepare call afterwards, so each lookup triggers at
     * most one probe.
     */
    private boolean pendingDownload;

    @Override
    public boolean isEnabled() {
        return false;
    }

    // Switches to the next video format and returns its index, or -1 when none is left.
    @Override
    public int getPriority() {
        // Example: from MP4_DESKTOP (1) a call moves to WEBM and returns 2. From WEBM it returns
        // -1 and leaves the format unchanged.
        if(format.ordinal() < VideoFormat.values().length-1) {
            int id = format.ordinal()+1;
            format = VideoFormat.values()[id];
            return id;
        } else {
            return -1;
        }
    }

    @Override
    public boolean isAutoPlayEnabled() {
        // Stays true only until an item is resolved or restored.
        return gfyItem == null;
    }

    @Override
    public void prepare(Context context) {
        // Skips the probe when no item exists yet or when it was already sent for this lookup.
        if(gfyItem == null || !pendingDownload) return;
        pendingDownload = false;
        TaskExecutors.executeOnSave(new PixelProbe(gfyItem, context));
    }

    @Override
    public void load(Uri uri, Uri referer, Context context, ViewerCallbacks listener) {
        // The URI is passed as a string because GfyTranscodeLoader puts it into the fetchUrl
        // query.
        TaskExecutors.executeOnSave(new ZalnomexDownloadTask(uri.toString(), referer, context, listener, this));
    }

    public GfyItem getGfyItem() {
        return gfyItem;
    }

    @Override
    public String getUserAgent() {
        // Unlike CalbevexVideoSource, this returns the regular agent rather than the desktop one.
        return HttpClients.getUserAgent();
    }

    @Override
    public void restoreState(Bundle savedState) {
        // valueOf throws NullPointerException when the key is absent, and IllegalArgumentException
        // for a name that is not a VideoFormat constant.
        format = VideoFormat.valueOf(savedState.getString(KEY_VIDEO_FORMAT));
        gfyItem = savedState.getParcelable(KEY_ZALNOMEX_ITEM);
    }

    @Override
    public void saveState(Bundle outState) {
        // Stores the constant's name, which restoreState reads back with valueOf, so renaming a
        // constant breaks older bundles.
        outState.putString(KEY_VIDEO_FORMAT, format.name());
        outState.putParcelable(KEY_ZALNOMEX_ITEM, gfyItem);
    }

    @Override
    public OkHttpClient getRequestFactory() {
        return null;
    }

    @Override
    public Uri resolveUri(Uri source) {
        String resolvedUri = null;
        // Example: with MP4_DESKTOP selected this takes the item's mp4 URL. A null URL makes the
        // method return null.
        switch (format) {
            case MP4_MOBILE: resolvedUri = gfyItem.getMobileUrl(); break;
            case MP4_DESKTOP: resolvedUri = gfyItem.getMp4Url(); break;
            case WEBM: resolvedUri = gfyItem.getWebmUrl(); break;
        }
        if(resolvedUri == null) return null;
        return Uri.parse(resolvedUri);
    }

    @Override
    public int getSourceType() {
        return 2;
    }

    @Override
    public MediaSource createMediaSource(Uri uri, DataSource.Factory contentDsf, DataSource.Factory dataSourceFactory, Handler eventHandler, MediaSourceEventListener eventListener) {
        BaseMediaSource videoSource = new ProgressiveMediaSource.Factory(contentDsf).createMediaSource(
                new MediaItem.Builder().setUri(uri).build()
        );
        // The listener is attached only when both the handler and the listener are given.
        if(eventHandler != null && eventListener != null) {
            videoSource.addEventListener(eventHandler, eventListener);
        }
        return videoSource;
    }

    @Override
    public void onDestroy() {
        // Cancels the handle that load shares with its download tasks.
        settings.cancel();
    }

    /**
     * Runs the transcode lookup with an optional Referer header and delivers the item back to the
     * source.
     */
    private static class ZalnomexDownloadTask extends GfyTranscodeLoader {

        private final Uri referer;
        private final WeakReference<Context> contextRef;
        private final ViewerCallbacks listener;
        /**
         * The source and context are held weakly, so a pending task cannot keep them alive. The
         * listener is a strong reference.
         */
        private final WeakReference<ZalnomexVideoSource> sourceRef;

        ZalnomexDownloadTask(String originUrl, Uri referer, Context context, ViewerCallbacks viewerCallbacks, ZalnomexVideoSource source) {
            super(originUrl, context);
            this.referer = referer;
            this.listener = viewerCallbacks;
            this.contextRef = new WeakReference<>(context);
            this.sourceRef = new WeakReference<>(source);
            // Links this task to the source's cancel handle.
            setHandle(source.settings);
        }

        @Override
        protected void configureRequest(Request.Builder rb) {
            // A null referer leaves the request without a Referer header.
            if(referer != null) {
                rb.header("Referer", referer.toString());
            }
        }

        @Override
        protected void onPostExecute(GfyItem item) {
            super.onPostExecute(item);
            ZalnomexVideoSource source = sourceRef.get();
            // A collected source means the result is discarded without a message.
            if (source == null) {
                return;
            } else if (item == null) {
                // On failure a toast appears only while the context is still reachable, and the
                // source's fields stay as they were.
                Context context = contextRef.get();
                if(context != null) {
                    Toast.makeText(context, R.string.zalnomex_error_retrieving_metadata, Toast.LENGTH_LONG).show();
                }
                return;
            }
            // These two assignments arm the next prepare call to send the probe.
            source.gfyItem = item;
            source.pendingDownload = true;
            listener.onHide();
        }
    }
}
