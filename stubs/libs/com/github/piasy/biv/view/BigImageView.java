// Stand-in for BigImageView's com.github.piasy.biv.view.BigImageView (BigImageView is not served by any
// registry here): downloads the image to a file through Glide, as the library's Glide loader does, and
// shows it in a SubsamplingScaleImageView.
package com.github.piasy.biv.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.piasy.biv.indicator.ProgressIndicator;
import com.github.piasy.biv.loader.ImageLoader;

import java.io.File;

/**
 * Images are fetched straight through Glide, not through a loader set up with
 * BigImageViewer.initialize as in the library. Every image is reported to the callback as a still
 * image, while the library works out the type from the file.
 */
public class BigImageView extends FrameLayout {
    private static final int TYPE_STILL_IMAGE = 1;

    private final SubsamplingScaleImageView imageView;
    private ProgressIndicator progressIndicator;
    private View progressView;
    private ImageLoader.Callback userCallback;
    private boolean cacheHit;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new SubsamplingScaleImageView(context, attrs);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SubsamplingScaleImageView getSSIV() {
        return imageView;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        imageView.setOnClickListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        imageView.setOnLongClickListener(listener);
    }

    public void setProgressIndicator(ProgressIndicator progressIndicator) {
        this.progressIndicator = progressIndicator;
    }

    public void setImageLoaderCallback(ImageLoader.Callback callback) {
        userCallback = callback;
    }

    public void showImage(Uri uri) {
        if (userCallback != null) {
            userCallback.onStart();
        }
        if (progressIndicator != null) {
            progressView = progressIndicator.getView(this);
            addView(progressView);
            progressIndicator.onStart();
        }
        Glide.with(getContext()).downloadOnly().load(uri)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean first) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource source, boolean first) {
                        cacheHit = source != DataSource.REMOTE;
                        return false;
                    }
                })
                .into(new CustomTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File image, @Nullable Transition<? super File> transition) {
                        onImageDownloaded(image);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        finishProgress();
                        if (userCallback != null) {
                            userCallback.onFail(new Exception("Image download failed: " + uri));
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    private void onImageDownloaded(File image) {
        if (userCallback != null) {
            if (cacheHit) {
                userCallback.onCacheHit(TYPE_STILL_IMAGE, image);
            } else {
                userCallback.onCacheMiss(TYPE_STILL_IMAGE, image);
            }
        }
        imageView.setImage(ImageSource.uri(Uri.fromFile(image)));
        finishProgress();
        if (userCallback != null) {
            userCallback.onSuccess(image);
        }
    }

    private void finishProgress() {
        if (progressIndicator != null) {
            progressIndicator.onFinish();
        }
        if (progressView != null) {
            removeView(progressView);
            progressView = null;
        }
        if (userCallback != null) {
            userCallback.onFinish();
        }
    }
}
