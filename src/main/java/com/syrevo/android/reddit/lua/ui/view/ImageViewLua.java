/*
 * Lets scripts load images into an ImageView through Glide, and set scale type, bounds and size
 * limits. The display methods funnel into doDisplayImage. An empty URL shows an arrow placeholder,
 * four keywords map to bundled drawables, and any other URL is loaded by Glide. Per-view state
 * lives in view tags: the request manager, the last URL, the progress bar and one reusable target
 * of each kind. Recycled views therefore reuse them. Each target calls back into onLoadStarted,
 * onResourceReady or onLoadFailed, which switch the image's visibility against the optional
 * progress bar.
 */
package com.syrevo.android.reddit.lua.ui.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.HashMap;
import app.log.AppLog;

public class ImageViewLua extends ViewLua {

	private static final String TAG = ImageViewLua.class.getSimpleName();
	/**
	 * Pixels, since RoundedBitmapDrawable.setCornerRadius takes pixels; used only by the
	 * rounded-thumbnail target.
	 */
	private static final float ROUNDED_THUMBNAIL_CORNER_RADIUS = 10.0f;
	/**
	 * Filled once in the static block. setScaleType looks up script names here, and unknown names
	 * are logged and ignored.
	 */
	private static final HashMap<String, ImageView.ScaleType> SCALE_TYPE_MAP;

	private final ImageView imageView;

	public ImageViewLua(ImageView imageView, File scriptDirectory) {
		super(imageView, scriptDirectory);
		this.imageView = imageView;
	}

	/**
	 * defaultThumbnail shows a fallback arrow on failure. fadeIn is passed to skipMemoryCache.
	 * roundedThumbnail picks the bitmap target with rounded corners over the plain drawable
	 * target.
	 */
	private void doDisplayImage(String imageUrl, Object progressBar, boolean defaultThumbnail, boolean fadeIn,
								boolean roundedThumbnail) {
		if (TextUtils.isEmpty(imageUrl)) {
			// Clearing cancels any load still pending for this view, so a late image cannot
			// replace the placeholder.
			getGlideRequestManager().clear(imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setImageResource(R.drawable.ic_navigate_next_arrow_gray_48dp);
		} else {
			// Every non-empty value, keyword or URL, is shown FIT_CENTER; only the empty case uses
			// CENTER.
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			if ("default".equals(imageUrl)) {
				// Each keyword branch clears first, so a load begun for an earlier URL on a
				// recycled view does not land over the bundled drawable.
				getGlideRequestManager().clear(imageView);
				imageView.setImageResource(R.drawable.thumbnail_default);
			} else if ("self".equals(imageUrl)) {
				getGlideRequestManager().clear(imageView);
				imageView.setImageResource(R.drawable.thumbnail_self);
			} else if ("nsfw".equals(imageUrl)) {
				getGlideRequestManager().clear(imageView);
				imageView.setImageResource(R.drawable.thumbnail_nsfw);
			} else if ("spoiler".equals(imageUrl)) {
				getGlideRequestManager().clear(imageView);
				imageView.setImageResource(R.drawable.ic_spoiler_gray_48dp);
			} else {
				String lastImageUrl = (String) imageView.getTag(R.id.TAG_IMAGE_URL);
				// Skip reloading when the same URL is already displayed
				if (!TextUtils.equals(imageUrl, lastImageUrl)) {
					// The progress bar is fixed by the first call that supplies one. Once the tag
					// is set, later progressBar arguments for this view are ignored.
					ProgressBar progressBar1 = (ProgressBar) imageView.getTag(R.id.TAG_PROGRESS_BAR);
					if (progressBar1 == null) {
						// Scripts may pass any value. Only a ProgressBarLua is unwrapped; anything
						// else, including null, means no progress bar.
						progressBar1 = progressBar instanceof ProgressBarLua ? ((ProgressBarLua) progressBar).getProgressBar() : null;
						if (progressBar1 != null) {
							imageView.setTag(R.id.TAG_PROGRESS_BAR, progressBar1);
						}
					}

					// One target per kind is kept per view in tags and reused. Its fields are
					// reset below on every call, so callbacks use this call's progress bar and
					// flags.
					ImageViewTarget target;
					RequestBuilder request;
					if (roundedThumbnail) {
						MyRoundedBitmapImageViewTarget rImageViewTarget = (MyRoundedBitmapImageViewTarget) imageView.getTag(R.id.TAG_GLIDE_BITMAP_IMAGE_VIEW_TARGET);
						if (rImageViewTarget == null) {
							rImageViewTarget = new MyRoundedBitmapImageViewTarget(imageView);
							target = rImageViewTarget;
							imageView.setTag(R.id.TAG_GLIDE_BITMAP_IMAGE_VIEW_TARGET, target);
						} else {
							target = rImageViewTarget;
						}
						// Reassigned because the target is cached on the view, and another
						// ImageViewLua wrapping the same view may have made it.
						rImageViewTarget.imageViewLua = this;
						rImageViewTarget.progressBar = progressBar1;
						rImageViewTarget.isThumbnail = defaultThumbnail;
						// asBitmap because the rounded target needs a Bitmap to build a
						// RoundedBitmapDrawable.
						request = getGlideRequestManager()
								.asBitmap()
								.load(imageUrl);
					} else {
						MyDrawableTarget rDrawableTarget = (MyDrawableTarget) imageView.getTag(R.id.TAG_GLIDE_DRAWABLE_TARGET);
						if (rDrawableTarget == null) {
							rDrawableTarget = new MyDrawableTarget(imageView);
							target = rDrawableTarget;
							imageView.setTag(R.id.TAG_GLIDE_DRAWABLE_TARGET, target);
						} else {
							target = rDrawableTarget;
						}
						rDrawableTarget.imageViewLua = this;
						rDrawableTarget.progressBar = progressBar1;
						rDrawableTarget.isThumbnail = defaultThumbnail;
						request = getGlideRequestManager()
								.load(imageUrl);
					}

					((RequestBuilder) ((RequestBuilder) request
							.skipMemoryCache(fadeIn))
							.dontTransform())
							.into(target);
				}
			}
		}
		// Recorded on every path, keywords and empty included. Showing the same URL twice skips
		// the second load, while going from a keyword back to a URL loads again.
		imageView.setTag(R.id.TAG_IMAGE_URL, imageUrl);
	}

	private RequestManager getGlideRequestManager() {
		// Created lazily once per view and cached in a tag. Glide.with(view) ties requests to the
		// lifecycle of the view's host.
		RequestManager glideRequestManager = (RequestManager) imageView.getTag(R.id.TAG_GLIDE_REQUEST_MANAGER);
		if (glideRequestManager == null) {
			glideRequestManager = Glide.with(imageView);
			imageView.setTag(R.id.TAG_GLIDE_REQUEST_MANAGER, glideRequestManager);
		}
		return glideRequestManager;
	}

	/**
	 * onLoadStarted hid the image. Only thumbnails are made visible again here, with the centered
	 * arrow; other failed loads stay hidden.
	 */
	private void onLoadFailed(ProgressBar progressBar, boolean defaultThumbnail) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (defaultThumbnail) {
			setVisible(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setImageResource(R.drawable.ic_navigate_next_arrow_gray_48dp);
		}
	}

	private void onLoadStarted(ProgressBar progressBar) {
		// The image is hidden while loading, and the progress bar, if any, stands in for it.
		setVisible(false);
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	private void onResourceReady(ProgressBar progressBar) {
		// The image is shown again and the progress bar hidden once Glide delivers it.
		setVisible(true);
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void cancelDisplayImage() {
		getGlideRequestManager().clear(imageView);
		// Forgetting the URL means the next display of the same URL loads again instead of being
		// skipped.
		imageView.setTag(R.id.TAG_IMAGE_URL, null);
	}

	public void displayImage(String imageUrl) {
		displayImageWithProgress(imageUrl, null);
	}

	public void displayImageWithProgress(String imageUrl, Object progressBar) {
		// Plain display: no thumbnail fallback, memory cache skipped, square corners.
		doDisplayImage(imageUrl, progressBar, false, true, false);
	}

	public void displayRoundedThumbnailImage(String imageUrl) {
		displayRoundedThumbnailImageWithProgress(imageUrl, null);
	}

	public void displayRoundedThumbnailImageWithProgress(String imageUrl, Object progressBar) {
		// Rounded thumbnail: fallback arrow on failure, memory cache used, 10-pixel corners.
		doDisplayImage(imageUrl, progressBar, true, false, true);
	}

	public void displayThumbnailImage(String imageUrl) {
		displayThumbnailImageWithProgress(imageUrl, null);
	}

	public void displayThumbnailImageWithProgress(String imageUrl, Object progressBar) {
		// Thumbnail: fallback arrow on failure, memory cache used, plain drawable target.
		doDisplayImage(imageUrl, progressBar, true, false, false);
	}

	public void setAdjustViewBounds(boolean adjustViewBounds) {
		imageView.setAdjustViewBounds(adjustViewBounds);
	}

	public void setContentDescription(String contentDescription) {
		imageView.setContentDescription(contentDescription);
	}

	public void setDrawable(String drawableName) {
		imageView.setImageDrawable(getDrawable(drawableName));
	}

	public void setMaxHeight(String maxHeight) {
		imageView.setMaxHeight(parseUnits(maxHeight));
	}

	public void setMaxWidth(String maxWidth) {
		imageView.setMaxWidth(parseUnits(maxWidth));
	}

	public void setScaleType(String scaleType) {
		// Keys are case-sensitive, so "fitxy" is logged as unsupported and the current scale type
		// stays.
		if (SCALE_TYPE_MAP.containsKey(scaleType)) {
			imageView.setScaleType(SCALE_TYPE_MAP.get(scaleType));
		} else {
			AppLog.tagged(TAG).info("Unsupported scaleType: %s", scaleType);
		}
	}

	/**
	 * Its three fields are set by doDisplayImage before each load, and every callback relies on
	 * them.
	 */
	private static class MyRoundedBitmapImageViewTarget extends BitmapImageViewTarget {

		private boolean isThumbnail;
		private ImageViewLua imageViewLua;
		private ProgressBar progressBar;

		public MyRoundedBitmapImageViewTarget(ImageView view) {
			super(view);
		}

		@Override
		public void onLoadFailed(Drawable errorDrawable) {
			super.onLoadFailed(errorDrawable);

			imageViewLua.onLoadFailed(progressBar, isThumbnail);
		}

		@Override
		public void onLoadStarted(Drawable placeholder) {
			super.onLoadStarted(placeholder);

			imageViewLua.onLoadStarted(progressBar);
		}

		@Override
		public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
			// Does not call super; the bitmap is wrapped in a rounded drawable and set directly,
			// then the wrapper is told.
			RoundedBitmapDrawable circularBitmapDrawable =
					RoundedBitmapDrawableFactory.create(view.getResources(), resource);
			circularBitmapDrawable.setCornerRadius(ROUNDED_THUMBNAIL_CORNER_RADIUS);
			view.setImageDrawable(circularBitmapDrawable);

			imageViewLua.onResourceReady(progressBar);
		}
	}

	/**
	 * The plain target: Glide's default handling sets the drawable, then the wrapper updates
	 * visibility and progress.
	 */
	private static class MyDrawableTarget extends DrawableImageViewTarget {

		private boolean isThumbnail;
		private ImageViewLua imageViewLua;
		private ProgressBar progressBar;

		public MyDrawableTarget(ImageView view) {
			super(view);
		}

		@Override
		public void onLoadFailed(Drawable errorDrawable) {
			super.onLoadFailed(errorDrawable);

			imageViewLua.onLoadFailed(progressBar, isThumbnail);
		}

		@Override
		public void onLoadStarted(Drawable placeholder) {
			super.onLoadStarted(placeholder);

			imageViewLua.onLoadStarted(progressBar);
		}

		@Override
		public void onResourceReady(Drawable resource, Transition<? super Drawable> animation) {
			super.onResourceReady(resource, animation);

			imageViewLua.onResourceReady(progressBar);
		}
	}

	static {
		// Keys are the names a script passes to setScaleType.
		SCALE_TYPE_MAP = new HashMap<>();
		SCALE_TYPE_MAP.put("center", ImageView.ScaleType.CENTER);
		SCALE_TYPE_MAP.put("centerCrop", ImageView.ScaleType.CENTER_CROP);
		SCALE_TYPE_MAP.put("centerInside", ImageView.ScaleType.CENTER_INSIDE);
		SCALE_TYPE_MAP.put("fitXY", ImageView.ScaleType.FIT_XY);
		SCALE_TYPE_MAP.put("fitStart", ImageView.ScaleType.FIT_START);
		SCALE_TYPE_MAP.put("fitCenter", ImageView.ScaleType.FIT_CENTER);
		SCALE_TYPE_MAP.put("fitEnd", ImageView.ScaleType.FIT_END);
		SCALE_TYPE_MAP.put("matrix", ImageView.ScaleType.MATRIX);
	}
}
