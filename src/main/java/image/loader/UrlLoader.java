package image.loader;

import f6.n_2;
import f6.o_2;
import f6.r_2;

import java.io.InputStream;
import java.net.URL;

import z5.h_2;

/**
 * Loads {@link InputStream}s from {@link URL}s by wrapping them in {@link f6.g_2}
 * and delegating to an {@link n_2} for that type.
 */
public class UrlLoader implements n_2<URL, InputStream> {
  private final n_2<f6.g_2, InputStream> delegate;

  public UrlLoader(n_2<f6.g_2, InputStream> concreteLoader) {
    this.delegate = concreteLoader;
  }

  @Override
  public n_2.a_2<InputStream> b(URL url, int width, int height,
      h_2 options) {
    // Wraps the URL in f6.g_2 and passes size and options through unchanged, so the result is
    // whatever the delegate returns.
    return delegate.b(new f6.g_2(url), width, height, options);
  }

  @Override
  public boolean a(URL url) {
    // Accepts every URL; whether it actually loads depends on the delegate.
    return true;
  }

  /**
   * The default factory for {@link UrlLoader}s.
   */
  public static class Factory implements o_2<URL, InputStream> {

    @Override
    public n_2<URL, InputStream> c(r_2 multiFactory) {
      // The delegate is taken from multiFactory for f6.g_2 to InputStream each time a loader is
      // built.
      return new UrlLoader(multiFactory.d(f6.g_2.class, InputStream.class));
    }

    @Override
    public void a() {
      // Do nothing.
    }
  }
}
