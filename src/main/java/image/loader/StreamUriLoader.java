package image.loader;

import android.content.Context;
import android.net.Uri;

import f6.n_2;
import f6.o_2;
import f6.r_2;

import i6.k0_2;

import java.io.InputStream;

import z5.h_2;

/**
 * Loads {@link InputStream}s for {@link Uri}s, only when the duration option is -1.
 */
public class StreamUriLoader implements n_2<Uri, InputStream> {
  /**
   * Holds the application context, so the loader does not keep an activity alive.
   */
  private final Context appContext;

  public StreamUriLoader(Context context) {
    appContext = context.getApplicationContext();
  }

  @Override
  public boolean a(Uri uri) {
    return a6.b_2.c(uri);
  }

  /**
   * True only when the option is present and exactly -1. A missing option or any other duration
   * gives false.
   */
  private boolean isUnlimitedDuration(h_2 options) {
    Long videoDurationUs = options.c(k0_2.d);
    return videoDurationUs != null && videoDurationUs == -1;
  }

  @Override
  public n_2.a_2<InputStream> b(Uri uri, int width, int height, h_2 options) {
    // Both the size check and the -1 duration must hold; otherwise it returns null.
    if (a6.b_2.d(width, height) && isUnlimitedDuration(options)) {
      return new n_2.a_2<InputStream>(new s6.b_2(uri),
          a6.c_2.g(appContext, uri));
    }
    return null;
  }

  /**
   * The factory for {@link StreamUriLoader}s.
   */
  public static class Factory implements o_2<Uri, InputStream> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @Override
    public n_2<Uri, InputStream> c(r_2 multiFactory) {
      return new StreamUriLoader(context);
    }

    @Override
    public void a() {}
  }
}
