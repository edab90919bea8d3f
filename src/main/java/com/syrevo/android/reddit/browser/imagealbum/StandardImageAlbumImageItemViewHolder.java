/*
 * Holds the views of one image row in the album list and handles taps on the image: a click asks
 * the fragment to open the detail view, and a long click shows the fragment's context menu for the
 * image. The fragment is held through a weak reference, so once it is gone a tap does nothing.
 * ImageTarget is the Glide target for the image; it shows the error view after a failed load and
 * hides it when a load starts or succeeds.
 */
package com.syrevo.android.reddit.browser.imagealbum;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import app.browser.BaseBrowserFragment;
import app.util.FragmentMenus;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;

public class StandardImageAlbumImageItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.image)
    public ImageView image;
    @BindView(butterknife.R.id.title)
    public TextView title;
    @BindView(R.id.description)
    public TextView description;
    @BindView(R.id.play_animation)
    public View playAnimation;
    @BindView(R.id.image_progress)
    public ProgressBar progressBar;
    @BindView(R.id.error_loading_image)
    public View errorLoadingImage;

    /**
     * Created after ButterKnife.bind because it wraps the bound image view.
     */
    public final com.bumptech.glide.request.target.DrawableImageViewTarget imageTarget;

    private WeakReference<BaseBrowserFragment> fragmentRef;

    public StandardImageAlbumImageItemViewHolder(View itemView, BaseBrowserFragment fragment) {
        super(itemView);
        this.fragmentRef = new WeakReference<>(fragment);
        ButterKnife.bind(this, itemView);
        imageTarget = new ImageTarget(image);
    }

    /**
     * No ids are listed here; the binding class attaches this handler and onLongClickImage to the
     * image view.
     */
    @OnClick
    public void onClickImage(View v) {
        BaseBrowserFragment fragment = fragmentRef.get();
        if (fragment != null) fragment.openBrowserDetail(v);
    }

    /**
     * Returns false when the fragment is gone, so the long press is not consumed.
     */
    @OnLongClick
    public boolean onLongClickImage() {
        Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            FragmentMenus.showContextMenuFor(fragment, image);
            return true;
        }
        return false;
    }

    private class ImageTarget extends com.bumptech.glide.request.target.DrawableImageViewTarget {
        public ImageTarget(ImageView imageView) {
            super(imageView);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            errorLoadingImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            errorLoadingImage.setVisibility(View.GONE);
        }

        @Override
        public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
            super.onResourceReady(resource, transition);
            errorLoadingImage.setVisibility(View.GONE);
        }
    }
}
