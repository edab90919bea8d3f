package image.loader;

import com.bumptech.glide.load.data.j_2;

import f6.m_2;
import f6.n_2;
import f6.o_2;
import f6.r_2;

import java.io.InputStream;

import z5.h_2;

/**
 * Loads {@link InputStream}s for {@link f6.g_2} models.
 */
public class HttpGlideUrlLoader implements n_2<f6.g_2, InputStream> {
  /**
   * Timeout option passed to the fetcher; defaults to 2500.
   */
  public static final z5.g_2<Integer> TIMEOUT = z5.g_2.f(
      "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout",
      2500);

  /**
   * Shared by every loader built by the same Factory.
   */
  private final m_2<f6.g_2, f6.g_2> modelCache;

  public HttpGlideUrlLoader(m_2<f6.g_2, f6.g_2> modelCache) {
    this.modelCache = modelCache;
  }

  @Override
  public n_2.a_2<InputStream> b(f6.g_2 model, int width, int height,
      h_2 options) {
    // Reuse a cached equal model when there is one, otherwise cache this one.
    f6.g_2 url = model;
    if (modelCache != null) {
      // Width and height are fixed at 0, so the cache key depends only on the model, not the
      // requested size.
      url = modelCache.a(model, 0, 0);
      if (url == null) {
        modelCache.b(model, 0, 0, model);
        url = model;
      }
    }
    int timeout = options.c(TIMEOUT);
    return new n_2.a_2<>(url, new j_2(url, timeout));
  }

  @Override
  public boolean a(f6.g_2 model) {
    // Every model is accepted.
    return true;
  }

  /**
   * The default factory for {@link HttpGlideUrlLoader}s.
   */
  public static class Factory implements o_2<f6.g_2, InputStream> {
    /**
     * One cache per factory, passed to every loader it creates.
     */
    private final m_2<f6.g_2, f6.g_2> cache = new m_2<>(500L);

    @Override
    public n_2<f6.g_2, InputStream> c(r_2 multiFactory) {
      return new HttpGlideUrlLoader(cache);
    }

    @Override
    public void a() {
      // Do nothing.
    }
  }
}
