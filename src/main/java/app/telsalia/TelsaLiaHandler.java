/*
 * Warms Glide's cache for external media links on a background looper, one load at a time.
 * schedulePrefetch queues a message carrying the URI and a weak reference to the requesting
 * fragment. handleMessage drops it unless the fragment is still showing and the link passes
 * browser, network and media-type rules; then prefetch loads the direct image URI and blocks until
 * it ends. A static map, shared by every instance, marks URIs whose load is under way, and cancel,
 * called from another thread, drops queued work and clears the running request.
 */
package app.telsalia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.Target;

import app.request.NetworkTrace;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.account.AppSettings;

import browser.ExternalBrowserMode;
import browser.ExternalBrowserRules;

import app.util.NetworkStatus;
import app.util.RedditUrls;

import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;

import app.browser.PlayerMode;
import com.bumptech.glide.load.DataSource;

/** Loads an image in the background with Glide. */
public class TelsaLiaHandler extends Handler implements RequestListener<Drawable> {
    /**
     * Value 1 marks a URI whose load has started; Glide's success or failure callback, or a failed
     * wait in prefetch(), removes it.
     * Only 1 is ever stored here, because the map is private.
     */
    private static final ConcurrentHashMap<Uri, Integer> prefetchCounts = new ConcurrentHashMap<>();
    private final Context context;
    /**
     * Volatile because cancel reads and clears it from a thread other than the looper.
     */
    private volatile FutureTarget<Drawable> currentRequest;

    public TelsaLiaHandler(Looper looper, Context context) {
        super(looper);
        this.context = context;
    }

    /** Blocks the calling thread for up to 2 minutes while the image loads. */
    private void prefetch(Uri uri) {
        // Links accepted by isImgurUri get the scheme from settings before loading, so the map key
        // and the Glide model are this rewritten URI.
        if (RedditUrls.isImgurUri(uri)) {
            uri = uri.buildUpon().scheme(AppSettings.getInstance().getScheme()).build();
        }
        NetworkTrace.begin(uri);
        // The mark is set before the load, so isPrefetched is true while it runs; Glide's listener
        // callbacks remove it when the load ends.
        prefetchCounts.put(uri, 1);

        // Blocking here serializes prefetches: the looper handles its next message only after this
        // method returns.
        try {
            currentRequest = Glide.with(context).load(uri)
                    .priority(Priority.LOW)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .listener(this)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

            // Block until the image finishes downloading, there is an error, or 2 minutes pass
            currentRequest.get(2, TimeUnit.MINUTES);
        } catch (Exception e) {
            // Clear the pending request on any failure
            FutureTarget<Drawable> request = currentRequest;
            if (request != null) {
                Glide.with(context).clear(request);
            }
            // A timeout, interrupt or load error ends the wait, so the mark is dropped here as
            // well.
            prefetchCounts.remove(uri);
        }
        // Reset on every path so a later cancel does not clear a finished request.
        currentRequest = null;
    }

    public static boolean isPrefetched(Uri uri) {
        Integer count = prefetchCounts.get(uri);
        // Null means no load is recorded for that exact URI.
        return count != null && (count == 1 || count == 2);
    }

    public void cancel() {
        // Removes queued requests the looper has not handled yet; one already inside prefetch is
        // reached only through currentRequest.
        removeMessages(1);
        // Clear the current target if the thread is busy
        FutureTarget<Drawable> request = currentRequest;
        if (request != null) {
            Glide.with(context).clear(request);
        }
        currentRequest = null;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false leaves Glide's own handling in place; the model is the URI given to
        // load, so it matches the map key.
        prefetchCounts.remove(model);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Success clears the mark too, so once a load completes isPrefetched is false again.
        prefetchCounts.remove(model);
        return false;
    }

    public void schedulePrefetch(Uri uri, Fragment fragment) {
        // Checked against the URI as given, on the caller's thread, before any rewrite to a direct
        // image URI.
        if (isPrefetched(uri)) {
            // Already prefetched or prefetching
            return;
        }

        // what = 1 is the only message handleMessage acts on.
        sendMessage(Message.obtain(this, 1, new PrefetchRequest(uri, fragment)));
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) return;
        if (!(msg.obj instanceof PrefetchRequest)) return;

        PrefetchRequest prefetchRequest = (PrefetchRequest) msg.obj;
        Uri uri = prefetchRequest.uri;
        Fragment fragment = prefetchRequest.fragmentRef.get();

        AppSettings settings = AppSettings.getInstance();

        // The fragment is held weakly, so a collected one yields null; one that is neither resumed
        // nor visible is skipped as well.
        if (fragment == null || (!fragment.isResumed() && !fragment.isVisible())) {
            // no longer necessary to prefetch
            return;
        }
        if (!RedditUrls.isExternalMediaLink(uri)) {
            // uri doesn't qualify
            return;
        }

        ExternalBrowserMode externalBrowserMode = ExternalBrowserRules.getBrowserMode(uri, context);
        if (externalBrowserMode == ExternalBrowserMode.FORCE_EXTERNAL_ALWAYS) {
            // uri doesn't qualify
            return;
        }
        // With the in-app browser off, the link is skipped when any of the three conditions sends
        // it outside the app.
        if (!settings.isInAppBrowserEnabled()
                && (externalBrowserMode == ExternalBrowserMode.ALLOW_IN_APP_OVERRIDE
                || settings.isExternalBrowserEnabled()
                || ExternalBrowserRules.shouldOpenExternally(uri))) {
            return;
        }

        // The same network gate as for video loading.
        if (!NetworkStatus.isVideoLoadAllowed(context)) {
            return;
        }
        // The checks below and the load use the direct image form of the link, not the original
        // URI.
        Uri directUri = RedditUrls.toDirectImageUri(uri);
        if (RedditUrls.isPlainGifUri(directUri)) {
            return;
        }
        if (RedditUrls.isZalnomexPage(directUri)) {
            return;
        }
        // In native player mode GIF paths are not prefetched.
        if (settings.getVideoPlayerMode() == PlayerMode.NATIVE
                && RedditUrls.isGifPath(directUri)) {
            return;
        }
        if(RedditUrls.isMinusHost(directUri)){
            return;
        }
        // Only a link that passed every check reaches the blocking load.
        prefetch(directUri);
    }

    /**
     * The weak reference keeps a queued request from holding a destroyed fragment in memory.
     */
    private static class PrefetchRequest {
        private final Uri uri;
        private final WeakReference<Fragment> fragmentRef;

        public PrefetchRequest(Uri uri, Fragment fragment) {
            this.uri = uri;
            this.fragmentRef = new WeakReference<>(fragment);
        }
    }
}
