/*
 * Glide request options whose chainable setters return ImageRequestOptions instead of the base
 * type, so a chain keeps this type with no casts at the call site. Each override only calls the
 * parent and casts the result; the parent's setters return this same object and clone returns a
 * copy of the same class, so the casts hold. ImageRequestManager converts every default options
 * object into this type.
 */
package app.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestOptions extends RequestOptions {
	@NonNull
	@Override
	public ImageRequestOptions skipMemoryCache(boolean cacheable) {
		return (ImageRequestOptions) super.skipMemoryCache(cacheable);
	}
	
	@NonNull
	@Override
	public ImageRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
		return (ImageRequestOptions) super.transform(transformation);
	}
	
	@NonNull
	@Override
	public ImageRequestOptions useAnimationPool(boolean onlyFromCache) {
		return (ImageRequestOptions) super.useAnimationPool(onlyFromCache);
	}
	
	@NonNull
	@Override
	public ImageRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
		// Copies every setting the argument has set onto this object and returns it, which is how
		// ImageRequestManager turns plain RequestOptions into this type.
		return (ImageRequestOptions) super.apply(options);
	}
	
	@NonNull
	@Override
	public ImageRequestOptions centerCrop() {
		return (ImageRequestOptions) super.centerCrop();
	}
	
	@NonNull
	@Override
	public ImageRequestOptions clone() {
		// Later setters on the copy do not change this object.
		return (ImageRequestOptions) super.clone();
	}
	
	@NonNull
	@Override
	public ImageRequestOptions decode(@NonNull Class<?> resourceClass) {
		return (ImageRequestOptions) super.decode(resourceClass);
	}
	
	@NonNull
	@Override
	public ImageRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
		return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
	}
	
	@NonNull
	@Override
	public ImageRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
		return (ImageRequestOptions) super.downsample(strategy);
	}
	
	@NonNull
	@Override
	public ImageRequestOptions optionalCenterCrop() {
		return (ImageRequestOptions) super.optionalCenterCrop();
	}
	
	@NonNull
	@Override
	public ImageRequestOptions optionalCenterInside() {
		return (ImageRequestOptions) super.optionalCenterInside();
	}
	
	@NonNull
	@Override
	public ImageRequestOptions optionalCircleCrop() {
		return (ImageRequestOptions) super.optionalCircleCrop();
	}
	
	@NonNull
	@Override
	public ImageRequestOptions optionalFitCenter() {
		return (ImageRequestOptions) super.optionalFitCenter();
	}
	
	@NonNull
	@Override
	public ImageRequestOptions override(int width, int height) {
		// e.g. override(200, 100) asks for a 200 by 100 pixel resource regardless of the target's
		// measured size.
		return (ImageRequestOptions) super.override(width, height);
	}
	
	@NonNull
	@Override
	public ImageRequestOptions priority(@NonNull Priority priority) {
		return (ImageRequestOptions) super.priority(priority);
	}
	
	@NonNull
	@Override
	public <Y> ImageRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
		// Y links the option key to the type of its value, so a mismatch fails at compile time.
		return (ImageRequestOptions) super.set(option, value);
	}
	
	@NonNull
	@Override
	public ImageRequestOptions signature(@NonNull Key signature) {
		return (ImageRequestOptions) super.signature(signature);
	}
	
	@NonNull
	@Override
	public ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
		// Scales the target size by a factor Glide requires to lie between 0 and 1.
		return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
	}
}
