/*
 * Turns a GlideUrl into load data whose fetcher streams that URL, using a timeout taken from the
 * request options. Equal models are collapsed through a ModelCache, so later requests reuse the
 * first instance seen. The Factory owns one cache of size 500 and hands it to every loader it
 * builds, so those loaders share it.
 */
package image.loader;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;

/**
 * Loads {@link InputStream}s for {@link GlideUrl} models.
 */
public class HttpGlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {
  /**
   * Timeout option passed to the fetcher; defaults to 2500.
   */
  public static final Option<Integer> TIMEOUT = Option.memory(
      "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout",
      2500);

  /**
   * May be null, in which case buildLoadData uses the model as given and caches nothing.
   */
  private final ModelCache<GlideUrl, GlideUrl> modelCache;

  public HttpGlideUrlLoader(ModelCache<GlideUrl, GlideUrl> modelCache) {
    this.modelCache = modelCache;
  }

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height,
      Options options) {
    // Reuse a cached equal model when there is one, otherwise cache this one.
    GlideUrl url = model;
    if (modelCache != null) {
      // Width and height are fixed at 0, so the cache entry depends only on the URL model and not
      // on the requested size.
      url = modelCache.get(model, 0, 0);
      if (url == null) {
        modelCache.put(model, 0, 0, model);
        url = model;
      }
    }
    // Falls back to the option's default of 2500 when the request sets no timeout.
    int timeout = options.get(TIMEOUT);
    return new ModelLoader.LoadData<>(url, new HttpUrlFetcher(url, timeout));
  }

  @Override
  public boolean handles(GlideUrl model) {
    return true;
  }

  /**
   * The default factory for {@link HttpGlideUrlLoader}s.
   */
  public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
    private final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<>(500L);

    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new HttpGlideUrlLoader(cache);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
