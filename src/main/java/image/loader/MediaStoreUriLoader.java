package image.loader;

import android.content.Context;
import android.net.Uri;

import f6.n_2;
import f6.o_2;
import f6.r_2;

import java.io.InputStream;

import z5.h_2;

/**
 * Loads {@link InputStream}s for MediaStore {@link Uri}s.
 */
public class MediaStoreUriLoader implements n_2<Uri, InputStream> {
  /**
   * Holds the application context, so the loader does not keep an activity alive.
   */
  private final Context appContext;

  public MediaStoreUriLoader(Context context) {
    appContext = context.getApplicationContext();
  }

  @Override
  public boolean a(Uri uri) {
    return a6.b_2.a(uri);
  }

  @Override
  public n_2.a_2<InputStream> b(Uri uri, int width, int height, h_2 options) {
    // When a6.b_2.d rejects the size, this loader returns null and supplies no data.
    if (a6.b_2.d(width, height)) {
      return new n_2.a_2<InputStream>(new s6.b_2(uri),
          a6.c_2.f(appContext, uri));
    }
    return null;
  }

  /**
   * The factory for {@link MediaStoreUriLoader}s.
   */
  public static class Factory implements o_2<Uri, InputStream> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @Override
    public n_2<Uri, InputStream> c(r_2 multiFactory) {
      // Each call creates a new loader from the same stored context.
      return new MediaStoreUriLoader(context);
    }

    @Override
    public void a() {}
  }
}
