/*
 * Resolves a video's metadata through ZalnomexResolver and plays the chosen stream. load starts a
 * CalbevexDownloadTask. When the task succeeds, it stores the GfyItem on this source, marks a
 * probe as pending and calls onHide. prepare then sends one PixelProbe for that item. resolveUri
 * turns the current format into one of the item's URLs, and getPriority moves that format forward.
 * saveState and restoreState keep both values across recreation, and the cancel handle is shared
 * with every task and cancelled in onDestroy.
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

/**
 * Like ZalnomexVideoSource, but metadata comes from the ZalnomexResolver API lookup, including its
 * redirect handling.
 */
public class CalbevexVideoSource implements VideoPlayer {

    /**
     * Starts at the first declared constant, MP4_MOBILE. Only getPriority and restoreState change
     * it.
     */
    private VideoFormat format = VideoFormat.values()[0];
    /**
     * Passed to each download task through setHandle and cancelled in onDestroy.
     */
    private final CancelableTask.TaskHandle settings = CancelableTask.TaskHandle.cancelNewHandle();
    /**
     * Null until a lookup succeeds or restoreState supplies an item. resolveUri expects it to be
     * set.
     */
    private GfyItem gfyItem;
    /**
     * Set on each successful lookup and cleared by prepare, so one PixelProbe goes out per
     * completed lookup, not per prepare call.
     */
    private boolean pendingDownload;

    @Override
    public boolean isEnabled() {
        return false;
    }

    // Switches to the next video format and returns its index, or -1 when none is left.
    @Override
    public int getPriority() {
        // Example: at MP4_MOBILE (0) a call moves to MP4_DESKTOP and returns 1, the next moves to
        // WEBM and returns 2, and every later call returns -1 with the format left at WEBM.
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
        // True only while no item has been resolved or restored.
        return gfyItem == null;
    }

    @Override
    public void prepare(Context context) {
        // Does nothing before a lookup completes, or once the probe for that lookup has been sent.
        if(gfyItem == null || !pendingDownload) return;
        pendingDownload = false;
        TaskExecutors.executeOnSave(new PixelProbe(gfyItem, context));
    }

    @Override
    public void load(Uri uri, Uri referer, Context context, ViewerCallbacks callbacks) {
        // The result reaches this source through CalbevexDownloadTask.onPostExecute, not as a
        // return value.
        TaskExecutors.executeOnSave(new CalbevexDownloadTask(uri, referer, context, callbacks, this));
    }

    @Override
    public String getUserAgent() {
        // This is the same alternate agent ZalnomexResolver sends on its redirect probe.
        return HttpClients.getDesktopUserAgent();
    }

    @Override
    public void restoreState(Bundle savedState) {
        // Uses the keys from ZalnomexVideoSource. valueOf throws if the format key is missing or
        // unknown.
        format = VideoFormat.valueOf(savedState.getString(ZalnomexVideoSource.KEY_VIDEO_FORMAT));
        // A bundle saved before any lookup finished holds a null item, which restores as null.
        gfyItem = savedState.getParcelable(ZalnomexVideoSource.KEY_ZALNOMEX_ITEM);
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putString(ZalnomexVideoSource.KEY_VIDEO_FORMAT, format.name());
        outState.putParcelable(ZalnomexVideoSource.KEY_ZALNOMEX_ITEM, gfyItem);
    }

    @Override
    public OkHttpClient getRequestFactory() {
        return null;
    }

    @Override
    public Uri resolveUri(Uri source) {
        String resolvedUri = null;
        // Example: with WEBM selected this reads the item's webm URL. If that URL is null, the
        // method returns null without parsing.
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
        // The listener is attached only when both the handler and the listener are non-null.
        if(eventHandler != null && eventListener != null) {
            videoSource.addEventListener(eventHandler, eventListener);
        }
        return videoSource;
    }

    @Override
    public void onDestroy() {
        // Cancels the handle that load shared with its download tasks.
        settings.cancel();
    }

    public GfyItem getGfyItem() {
        return gfyItem;
    }

    /**
     * Runs the resolver lookup with an optional Referer header and hands the item back to the
     * source when it finishes.
     */
    private static class CalbevexDownloadTask extends ZalnomexResolver {

        private final Uri referer;
        private final ViewerCallbacks listener;
        private final WeakReference<Context> contextRef;
        /**
         * The source and context are weak references, so a running task does not keep them alive.
         * The listener is held strongly.
         */
        private final WeakReference<CalbevexVideoSource> sourceRef;

        CalbevexDownloadTask(Uri originUrl, Uri referer, Context context, ViewerCallbacks viewerCallbacks, CalbevexVideoSource source) {
            super(originUrl);
            this.referer = referer;
            this.listener = viewerCallbacks;
            this.contextRef = new WeakReference<>(context);
            this.sourceRef = new WeakReference<>(source);
            setHandle(source.settings);
        }

        @Override
        protected void customizeRequest(Request.Builder rb) {
            // No Referer header is added when referer is null.
            if(referer != null) {
                rb.header("Referer", referer.toString());
            }
        }

        @Override
        protected void onPostExecute(GfyItem item) {
            super.onPostExecute(item);
            CalbevexVideoSource source = sourceRef.get();
            // If the source has been collected, the result is dropped silently.
            if (source == null) {
                return;
            } else if (item == null) {
                // A failed lookup shows a toast only while the context is still reachable, and it
                // leaves the source's state untouched.
                Context context = contextRef.get();
                if(context != null) {
                    Toast.makeText(context, R.string.zalnomex_error_retrieving_metadata, Toast.LENGTH_LONG).show();
                }
                return;
            }
            // Storing the item and setting the flag lets the next prepare call send the probe.
            source.gfyItem = item;
            source.pendingDownload = true;
            listener.onHide();
        }
    }
}
