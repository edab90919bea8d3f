/*
 * Holder for one album image. It wires clicks to the owning fragment's detail view and long
 * presses to its context menu. It also shows an error indicator driven by Glide's load callbacks
 * on the image target.
 */
package app.imagealbum;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.MediaPreviewBinding;
import app.browser.BaseBrowserFragment;
import app.util.FragmentMenus;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.lang.ref.WeakReference;

import com.bumptech.glide.request.transition.Transition;

/**
 * ViewHolder for image album items.
 */
public class ImageAlbumViewHolder extends RecyclerView.ViewHolder {

    public final MediaPreviewBinding binding;
    /**
     * Weak, so a holder kept in a view pool does not keep the fragment reachable; callbacks do
     * nothing once it has been collected.
     */
    private final WeakReference<BaseBrowserFragment> fragmentRef;
    public final DrawableImageViewTarget imageTarget;

    public ImageAlbumViewHolder(View itemView, BaseBrowserFragment fragment) {
        super(itemView);
        fragmentRef = new WeakReference<>(fragment);
        binding = MediaPreviewBinding.bind(itemView);
        setupClickListener();
        setupLongClickListener();
        imageTarget = new ImageTarget(binding.image);
    }

    private void setupClickListener() {
        binding.image.setOnClickListener(this::onClick);
    }

    private void setupLongClickListener() {
        binding.image.setOnLongClickListener(this::onLongClick);
    }

    private boolean onLongClick(final View view) {
        // The long press counts as handled only when the context menu was shown.
        return this.showContextMenu();
    }

    private void onClick(final View view) {
        final BaseBrowserFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.openBrowserDetail(view);
        }
    }

    private boolean showContextMenu() {
        final Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            FragmentMenus.showContextMenuFor(fragment, binding.image);
            return true;
        }
        return false;
    }

    /**
     * Resets the error indicator on every load start and success, so a recycled holder does not
     * keep an earlier failure visible.
     */
    private class ImageTarget extends DrawableImageViewTarget {
        public ImageTarget(ImageView view) {
            super(view);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            binding.errorLoadingImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            binding.errorLoadingImage.setVisibility(View.GONE);
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            super.onResourceReady(resource, transition);
            binding.errorLoadingImage.setVisibility(View.GONE);
        }
    }
}
