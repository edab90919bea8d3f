/*
 * Supplies thumbnail streams for MediaStore image URIs. handles admits only image URIs, and
 * buildLoadData builds a load only when MediaStoreUtil's thumbnail-size check passes. The Factory
 * stores the Context it was given and passes it to each loader it builds.
 */
package image.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

import com.bumptech.glide.load.Options;

/**
 * Loads {@link InputStream}s for MediaStore {@link Uri}s.
 */
public class MediaStoreUriLoader implements ModelLoader<Uri, InputStream> {
  private final Context appContext;

  public MediaStoreUriLoader(Context context) {
    // Keeps the application context rather than the one passed in, so the loader does not hold on
    // to whichever Context (for example an Activity) created it.
    appContext = context.getApplicationContext();
  }

  @Override
  public boolean handles(Uri uri) {
    return MediaStoreUtil.isMediaStoreImageUri(uri);
  }

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
    // When MediaStoreUtil.isThumbnailSize rejects the size, this loader returns null and supplies no data.
    if (MediaStoreUtil.isThumbnailSize(width, height)) {
      // Keyed by the URI alone, so the requested width and height do not change the cache key.
      return new ModelLoader.LoadData<InputStream>(new ObjectKey(uri),
          ThumbFetcher.buildImageFetcher(appContext, uri));
    }
    return null;
  }

  /**
   * The factory for {@link MediaStoreUriLoader}s.
   */
  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new MediaStoreUriLoader(context);
    }

    @Override
    public void teardown() {}
  }
}
