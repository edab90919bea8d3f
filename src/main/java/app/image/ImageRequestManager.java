/*
 * A Glide request manager whose builders all come out as ImageRequestBuilder and whose default
 * options always end up as ImageRequestOptions. as is the one place a builder is created;
 * asBitmap, asDrawable, downloadOnly and the load overloads go through the parent, which builds on
 * as, so their casts to the narrower type hold.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(@NonNull Glide glide,
                    @NonNull Lifecycle lifecycle,
                    @NonNull RequestManagerTreeNode requestManagerTreeNode,
                    @NonNull Context context) {
    	    super(glide, lifecycle, requestManagerTreeNode, context);
    }

	@NonNull
	@Override
	public ImageRequestBuilder<Drawable> load(@Nullable String string) {
		return (ImageRequestBuilder<Drawable>) super.load(string);
	}
	
	@Override
	protected void setRequestOptions(@NonNull RequestOptions options) {
		// Plain RequestOptions are copied into a fresh ImageRequestOptions via apply, so later
		// option calls keep the narrower type; an object that already is one passes through as is.
		if (!(options instanceof ImageRequestOptions)) {
			options = new ImageRequestOptions().apply(options);
		}
		super.setRequestOptions(options);
	}

    @NonNull
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // glide and context are the parent's protected fields, set by the constructor above.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }
    
    @NonNull
    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<File> downloadOnly() {
        return (ImageRequestBuilder<File>) super.downloadOnly();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }
}
