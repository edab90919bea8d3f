package com.syrevo.android.reddit.http.glide;

import android.graphics.drawable.Drawable;

import app.image.ForwardingTarget;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * A glide {@link Target} that listens to and responds to {@link RedditIsFunGlideModule}
 * {@link RedditIsFunGlideModule.ProgressListener} events.
 *
 * @param <T> The type of model used to load the resource this Target will display.
 * @param <Z> the type of resource this Target can display.
 */
public abstract class ProgressTarget<T, Z> extends ForwardingTarget<Z> implements RedditIsFunGlideModule.ProgressListener {
    /**
     * Starts out done, so progress is ignored until a load starts.
     */
    private boolean isDone = true;

    private T model;
    private T lastModel;
    public ProgressTarget(T model, Target<Z> target) {
        super(target);
        this.model = model;
    }
    private void release() {
        // Marked done first so no further progress reaches subclasses. The listener is removed
        // under the old model's key before the model is cleared, because keyFor(null) gives
        // "null".
        isDone = true;
        T last = model;
        onReleased();
        RedditIsFunGlideModule.removeListener(keyFor(last));
        lastModel = last;
        model = null;
    }
    private void startTracking() {
        // Registers before clearing isDone. The initial call with Long.MAX_VALUE immediately
        // reports an unknown total.
        if (model == null) {
            model = lastModel;
        }
        RedditIsFunGlideModule.addListener(keyFor(model), this);
        isDone = false;
        onProgress(0, Long.MAX_VALUE);
    }

    @Override
    public void onProgress(long bytesRead, long totalBytes) {
        if (isDone) {
            return;
        }

        // Long.MAX_VALUE is the unknown-total marker sent by startTracking.
        if (totalBytes == Long.MAX_VALUE) {
            onUnknownTotal();
        } else if (bytesRead == totalBytes) {
            onComplete();
        } else {
            onProgressChanged(bytesRead, totalBytes);
        }
    }

    /**
     * A callback indicating that the total number of bytes is not known.
     */
    protected abstract void onUnknownTotal();

    /**
     * A callback indicating that this target will ignore any more onProgress events. Typically
     * called immediately prior to onLoadCleared, onLoadFailed, or onResourceReady.
     */
    protected abstract void onReleased();

    /**
     * A callback indicating that all bytes have been downloaded.
     */
    protected abstract void onComplete();

    /**
     * A callback indicating that bytesRead bytes out of totalBytes have been downloaded.
     */
    protected abstract void onProgressChanged(long bytesRead, long totalBytes);

    /**
     * Returns the {@link String} that will be used as a key to associate request progress for
     * this {@link Target} with progress callbacks.
     *
     * @param model The model that represents this {@link Target}.
     */
    protected String keyFor(T model) {
        // Must equal the request URL's toString(), or the dispatcher finds no listener and no
        // progress arrives.
        return String.valueOf(model);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        release();
        super.onLoadCleared(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        release();
        super.onLoadFailed(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        startTracking();
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        release();
        super.onResourceReady(resource, transition);
    }
}
