/*
 * Decides whether images, videos and thumbnails may load by reading each one's preference from
 * AppSettings. An always or never value decides the result directly, and any other value falls
 * back to isUnmetered. isUnmetered counts only connected Wi-Fi or Ethernet networks. A missing
 * ConnectivityManager or missing active network info counts as not connected.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.account.AppSettings;
import app.threads.AutoLoadMode;
import app.account.VisibilityMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NetworkStatus {
  /**
   * This list is matched against NetworkInfo.getType(), so every connection type other than these
   * two is treated as metered.
   */
  private static final List<Integer> unmeteredTypes = Collections.unmodifiableList(Arrays.asList(
      ConnectivityManager.TYPE_WIFI,
      ConnectivityManager.TYPE_ETHERNET));

  public static boolean isImageLoadAllowed(Context context) {
    final AutoLoadMode autoloadMainPref = AppSettings.getInstance().getImageAutoloadMode();
    if (autoloadMainPref == AutoLoadMode.ENABLED) {
      return true;
    } else if(autoloadMainPref == AutoLoadMode.DISABLED) {
      return false;
    } else {
      // Any mode other than ENABLED or DISABLED, including null, reaches this branch.
      return isUnmetered(context);
    }
  }

  public static boolean isVideoLoadAllowed(Context context) {
    // Video uses a separate AutoLoadMode enum from app.account, whose values are ALWAYS and NEVER,
    // rather than the threads enum used for images.
    final app.account.AutoLoadMode videoAutoloadPref = AppSettings.getInstance().getVideoAutoloadMode();
    if (videoAutoloadPref == app.account.AutoLoadMode.ALWAYS) {
      return true;
    } else if (videoAutoloadPref == app.account.AutoLoadMode.NEVER) {
      return false;
    } else {
      return isUnmetered(context);
    }
  }

  public static boolean isThumbnailAllowed(Context ctx) {
    VisibilityMode pref = AppSettings.getInstance().getThumbnailMode();

    if (pref == VisibilityMode.ALWAYS_SHOW) {
      return true;
    } else if (pref == VisibilityMode.NEVER_SHOW) {
      return false;
    } else {
      return isUnmetered(ctx);
    }
  }

  public static boolean isConnected(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    boolean isConnected = false;
    if (manager != null) {
      NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
      // The network counts as connected only if there is active network info and it reports a
      // connected state.
      isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    return isConnected;
  }

  public static boolean isUnmetered(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    boolean isConnectedToUnmetered = false;
    if (manager != null) {
      NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
      isConnectedToUnmetered = activeNetworkInfo != null
          && activeNetworkInfo.isConnected()
          && unmeteredTypes.contains(activeNetworkInfo.getType());
    }
    return isConnectedToUnmetered;
  }
}
