/*
 * Supplies a player with media for one link, trying formats in fallback order. `load` uses a
 * cached or restored item when there is one; otherwise it starts an `ItemLoadTask`. That task
 * stores and caches the fetched item, then calls `onHide` on success or `onShow` on failure.
 * `resolveUri` maps the current format to the item's SD or HD link. `getPriority` moves that
 * format forward on each call. Format and item survive through `saveState` and `restoreState`.
 */
package calbevex.playback;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import app.async.CancelableTask;
import app.browser.VideoPlayer;
import app.browser.ViewerCallbacks;
import app.request.HttpClients;
import app.util.TaskExecutors;
import com.syrevo.android.reddit.browser.zalnomex.calbevex.CalbevexItem;
import com.syrevo.android.reddit.browser.zalnomex.calbevex.CalbevexUrls;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;

import com.google.android.exoplayer2.upstream.DataSource;

import com.google.android.exoplayer2.MediaItem;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

/**
 * Plays a calbevex link by getting its item from the cache or the API, then picking the URL that
 * matches the current format.
 */
public class CalbevexPlaybackSource implements VideoPlayer {


    /**
     * Starts at `MP4_MOBILE_SD`. Only `getPriority` and `restoreState` change it.
     */
    private VideoFormat format = VideoFormat.values()[0];

    private CalbevexItem item;

    /**
     * Set only by the load task, whether or not it got an item. An item taken from the cache or
     * from saved state leaves this false.
     */
    private boolean loaded;

    /**
     * Shared with `ItemLoadTask` through `setHandle`, so that `onDestroy` can cancel a pending
     * fetch.
     */
    private final CancelableTask.TaskHandle playerHelper = CancelableTask.TaskHandle.cancelNewHandle();

    @Override
    public int getPriority() {
        // A finished load that produced no item leaves nothing to play.
        if (loaded && item == null) {
            return -1;
        }
        // Each call advances the format. From `MP4_MOBILE_SD` it moves to `MP4_HD` and returns 1.
        if (format.ordinal() < VideoFormat.values().length - 1) {
            int index = format.ordinal() + 1;
            format = VideoFormat.values()[index];
            return index;
        } else {
            // Once every format is tried, an item that did not come from a fresh load is dropped
            // from the cache and cleared, and the format resets. Returning 0 lets the next `load`
            // fetch a new item.
            if (!loaded && item != null) {
                CalbevexCache.getInstance().remove("https://calbevex.com/watch/" + item.getId());
                item = null;
                format = VideoFormat.values()[0];
                return 0;
            }
            return -1;
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isAutoPlayEnabled() {
        return item == null;
    }

    @Override
    public void prepare(Context context) {

    }

    @Override
    public void load(Uri finalUri, Uri gfyUri, Context context, ViewerCallbacks viewer) {
        // Keeps an item that is already set, such as one from `restoreState`.
        if (item == null) {
            item = CalbevexCache.getInstance().get(finalUri.toString());
        }
        if (item == null) {
            // Go async
            TaskExecutors.executeOnSave(new ItemLoadTask(finalUri, viewer, this));
        } else {
            // The item is available right away, so the viewer is told at once rather than after a
            // fetch.
            viewer.onHide();
        }
    }

    @Override
    public String getUserAgent() {
        return HttpClients.getUserAgent();
    }

    @Override
    public OkHttpClient getRequestFactory() {
        return null;
    }

    @Override
    public void restoreState(Bundle state) {
        // The keys must match `saveState`. `valueOf` throws when the stored name is missing or
        // unknown.
        format = VideoFormat.valueOf(state.getString("com.example.reddit.KEY_VIDEO_FORMAT"));
        item = state.getParcelable("com.example.reddit.KEY_GIF_ITEM");
    }

    @Override
    public void saveState(Bundle state) {
        state.putString("com.example.reddit.KEY_VIDEO_FORMAT", format.name());
        state.putParcelable("com.example.reddit.KEY_GIF_ITEM", item);
    }

    @Override
    public Uri resolveUri(Uri finalUri) {
        // Requires `item` to be non-null, so call it only after an item has been loaded, cached or
        // restored.
        CalbevexUrls urls = item.getUrls();
        if (urls == null) {
            return null;
        }
        String url;
        switch (format) {
            case MP4_MOBILE_SD:
                url = item.getUrls().getSd();
                break;
            case MP4_HD:
                url = item.getUrls().getHd();
                break;
            default:
                url = null;
        }
        // Returns null when the chosen format's link is absent.
        return url != null ? Uri.parse(url) : null;
    }

    @Override
    public int getSourceType() {
        return 2;
    }

    @Override
    public MediaSource createMediaSource(
            Uri uri,
            DataSource.Factory mediaDataSourceFactory,
            DataSource.Factory manifestDataSourceFactory,
            Handler mainThreadHandler,
            MediaSourceEventListener sourceEventListener) {
        // The link is a single file, so a progressive source is used. The event listener is
        // attached only when both the handler and the listener are supplied.
        BaseMediaSource result = new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(
                        new MediaItem.Builder()
                                .setUri(uri)
                                .build()
                );
        if (mainThreadHandler != null && sourceEventListener != null) {
            result.addEventListener(mainThreadHandler, sourceEventListener);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        playerHelper.cancel();
    }

    public CalbevexItem getItem() {
        return item;
    }

    private static class ItemLoadTask extends CalbevexItemLoader {

        private final ViewerCallbacks callback;

        /**
         * Held weakly, so a pending fetch does not keep the playback source reachable. The
         * callback itself is held strongly.
         */
        private final WeakReference<CalbevexPlaybackSource> viewerRef;

        ItemLoadTask(Uri uri, ViewerCallbacks callback, CalbevexPlaybackSource viewer) {
            super(uri);
            this.callback = callback;
            this.viewerRef = new WeakReference<>(viewer);
            setHandle(viewer.playerHelper);
        }

        /**
         * The fetch result arrives here. If the source is still reachable, it is marked loaded; a
         * non-null item is stored and cached, and a null one calls `onShow`.
         */
        @Override
        protected void onCancelled(CalbevexItem item) {
            super.onCancelled(item);
            CalbevexPlaybackSource viewer = viewerRef.get();
            if (viewer == null) {
                return;
            }
            viewer.loaded = true;
            if (item != null) {
                viewer.item = item;
                // Cached under the task's uri, which `CalbevexCache` normalizes to the watch-URL
                // key.
                CalbevexCache.getInstance().put(uri.toString(), item);
                callback.onHide();
            } else {
                callback.onShow();
            }
        }
    }

}
