package image.loader;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.URL;

import com.bumptech.glide.load.Options;

/**
 * Loads {@link InputStream}s from {@link URL}s by wrapping them in {@link GlideUrl}
 * and delegating to an {@link ModelLoader} for that type.
 */
public class UrlLoader implements ModelLoader<URL, InputStream> {
  private final ModelLoader<GlideUrl, InputStream> delegate;

  public UrlLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
    this.delegate = concreteLoader;
  }

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(URL url, int width, int height,
      Options options) {
    // Wraps the URL in GlideUrl and passes size and options through unchanged, so the result is
    // whatever the delegate returns.
    return delegate.buildLoadData(new GlideUrl(url), width, height, options);
  }

  @Override
  public boolean handles(URL url) {
    // Accepts every URL; whether it actually loads depends on the delegate.
    return true;
  }

  /**
   * The default factory for {@link UrlLoader}s.
   */
  public static class Factory implements ModelLoaderFactory<URL, InputStream> {

    @Override
    public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
      // The delegate is taken from multiFactory for GlideUrl to InputStream each time a loader is
      // built.
      return new UrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
