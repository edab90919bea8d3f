/*
 * A Glide request builder that narrows the return type of its chainable option and load methods to
 * ImageRequestBuilder, so a chain started from ImageRequestManager keeps this type through every
 * call. Each override only delegates to RequestBuilder and casts the result; option merging and
 * request state all stay in the parent.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
	/**
	 * Package-private, so builders are only created inside this package; ImageRequestManager.as is
	 * where they come from.
	 */
	ImageRequestBuilder(@NonNull Glide glide,
					   @NonNull RequestManager requestManager,
					   @NonNull Class<TranscodeType> transcodeClass,
					   @NonNull Context context) {
		super(glide, requestManager, transcodeClass, context);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
		// Unlike listener, which replaces earlier listeners, addListener appends to them; both
		// return this same builder, which is why the cast holds.
		return (ImageRequestBuilder<TranscodeType>) super.addListener(requestListener);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
		// Merges the given options into this builder's own options and returns the same builder.
		return (ImageRequestBuilder<TranscodeType>) super.apply(options);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> clone() {
		// The parent's clone yields a copy of the same runtime class, so the cast holds, and later
		// calls on the copy leave this builder as it was.
		return (ImageRequestBuilder<TranscodeType>) super.clone();
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
		return (ImageRequestBuilder<TranscodeType>) super.decode(resourceClass);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
		return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
		return (ImageRequestBuilder<TranscodeType>) super.downsample(strategy);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> dontTransform() {
		return (ImageRequestBuilder<TranscodeType>) super.dontTransform();
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
		return (ImageRequestBuilder<TranscodeType>) super.listener(requestListener);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
		// The three load overloads pick the model type at compile time; a Uri, a String or any
		// other object, such as the UrlKey used by ImageFileTask, becomes the model Glide resolves
		// a loader for.
		return (ImageRequestBuilder<TranscodeType>) super.load(uri);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> load(@Nullable Object model) {
		return (ImageRequestBuilder<TranscodeType>) super.load(model);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> load(@Nullable String model) {
		return (ImageRequestBuilder<TranscodeType>) super.load(model);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> optionalCenterCrop() {
		return (ImageRequestBuilder<TranscodeType>) super.optionalCenterCrop();
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> optionalCenterInside() {
		return (ImageRequestBuilder<TranscodeType>) super.optionalCenterInside();
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> optionalCircleCrop() {
		return (ImageRequestBuilder<TranscodeType>) super.optionalCircleCrop();
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> optionalFitCenter() {
		return (ImageRequestBuilder<TranscodeType>) super.optionalFitCenter();
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> override(int width, int height) {
		// Width and height are in pixels; passing Integer.MIN_VALUE asks for the source's own
		// size.
		return (ImageRequestBuilder<TranscodeType>) super.override(width, height);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
		return (ImageRequestBuilder<TranscodeType>) super.priority(priority);
	}
	
	@NonNull
	@Override
	public <Y> ImageRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
		// Y ties the option key to the type of its value, so a mismatched value fails at compile
		// time.
		return (ImageRequestBuilder<TranscodeType>) super.set(option, value);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
		return (ImageRequestBuilder<TranscodeType>) super.signature(signature);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
		// Scales the target size; e.g. 0.5 on a 400 by 300 target loads at 200 by 150. Glide
		// rejects values outside 0 to 1.
		return (ImageRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean cacheable) {
		return (ImageRequestBuilder<TranscodeType>) super.skipMemoryCache(cacheable);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
		// Sets a single bitmap transformation; the parent returns this same builder.
		return (ImageRequestBuilder<TranscodeType>) super.transform(transformation);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean onlyFromCache) {
		return (ImageRequestBuilder<TranscodeType>) super.useAnimationPool(onlyFromCache);
	}
}
