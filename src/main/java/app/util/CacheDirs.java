/*
 * Resolves cache locations through the application context. getVersionedCacheDir nests a
 * per-purpose folder inside the internal cache directory and then a folder named after the app
 * version code, so each app version looks up its cached files under its own path.
 */
package app.util;

import android.content.Context;

import com.syrevo.android.reddit.RedditIsFunApplication;

import java.io.File;

public class CacheDirs {

  /**
   * @return The internal cache directory for this application.
   */
  public static File getCacheDir2() {
    Context context = RedditIsFunApplication.getAppContext();
    return context.getCacheDir();
  }

  /**
   * @return The external cache directory for this application.
   */
  public static File getExternalCacheDir2() {
    Context context = RedditIsFunApplication.getAppContext();
    return context.getExternalCacheDir();
  }

  public static File getCacheFile(String purpose, String filename) {
    return new File(getVersionedCacheDir(purpose), filename);
  }

  private static String getVersionSuffix() {
    return String.valueOf(RedditIsFunApplication.getVersionCode());
  }

  public static File getVersionedCacheDir(String purpose) {
    // Example: purpose "images" with version code 42 gives <cacheDir>/images/42; the path is only
    // built here, not created.
    return new File(new File(getCacheDir2(), purpose), getVersionSuffix());
  }
}
