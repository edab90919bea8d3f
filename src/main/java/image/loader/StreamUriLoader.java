/*
 * Supplies thumbnail streams for MediaStore video URIs through ThumbFetcher.buildVideoFetcher. A
 * load is built only when the size passes MediaStoreUtil's thumbnail check and the
 * VideoDecoder.TARGET_FRAME option is set to -1; otherwise buildLoadData returns null. The Factory
 * passes its Context to each loader.
 */
package image.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

import com.bumptech.glide.load.Options;

/**
 * Loads {@link InputStream}s for {@link Uri}s, only when the duration option is -1.
 */
public class StreamUriLoader implements ModelLoader<Uri, InputStream> {
  private final Context appContext;

  public StreamUriLoader(Context context) {
    appContext = context.getApplicationContext();
  }

  @Override
  public boolean handles(Uri uri) {
    return MediaStoreUtil.isMediaStoreVideoUri(uri);
  }

  /**
   * Reads VideoDecoder.TARGET_FRAME. If it is unset, the value is null and the result is false; 0
   * also gives false, and only -1 gives true.
   */
  private boolean isUnlimitedDuration(Options options) {
    Long videoDurationUs = options.get(VideoDecoder.TARGET_FRAME);
    // The null check must come first, because comparing a null Long with -1 unboxes it and would
    // throw.
    return videoDurationUs != null && videoDurationUs == -1;
  }

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
    if (MediaStoreUtil.isThumbnailSize(width, height) && isUnlimitedDuration(options)) {
      // Keyed by the URI alone, so size and options do not affect the key.
      return new ModelLoader.LoadData<InputStream>(new ObjectKey(uri),
          ThumbFetcher.buildVideoFetcher(appContext, uri));
    }
    return null;
  }

  /**
   * The factory for {@link StreamUriLoader}s.
   */
  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new StreamUriLoader(context);
    }

    @Override
    public void teardown() {}
  }
}
