/*
 * Null-tolerant readers for Bundle arguments. When the bundle itself is null, each method returns
 * its fallback, or null if it takes none; otherwise it delegates to the matching Bundle getter.
 * The Parcelable and Uri variants also return the fallback when the key is absent or holds null.
 */
package app.util;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

public class BundleArgs {

  public static boolean getBoolean(Bundle args, String key, boolean valueWhenNull) {
    if (args == null) {
      return valueWhenNull;
    }
    // Bundle's own default value covers a missing key, so the fallback applies both to a null
    // bundle and to an absent key.
    return args.getBoolean(key, valueWhenNull);
  }

  public static Bundle getBundle(Bundle args, String key) {
    if (args == null) {
      return null;
    }
    return args.getBundle(key);
  }

  public static int getInt(Bundle args, String key, int valueWhenNull) {
    if (args == null) {
      return valueWhenNull;
    }
    return args.getInt(key, valueWhenNull);
  }

  public static <T extends Parcelable> T getParcelable(Bundle args, String key) {
    return getParcelableOr(args, key, null);
  }

  public static <T extends Parcelable> T getParcelableOr(Bundle args, String key, T valueWhenNull) {
    if (args == null) {
      return valueWhenNull;
    }
    Parcelable value = args.getParcelable(key);
    // The cast is unchecked, so the caller's T must match the type stored under the key.
    return value == null ? valueWhenNull : (T) value;
  }

  public static String getString(Bundle args, String key, String valueWhenNull) {
    if (args == null) {
      return valueWhenNull;
    }
    return args.getString(key, valueWhenNull);
  }

  public static String[] getStringArray(Bundle args, String key) {
    if (args == null) {
      return null;
    }
    return args.getStringArray(key);
  }

  public static Uri getUri(Bundle args, String key) {
    return getUriOr(args, key, null);
  }

  public static Uri getUriOr(Bundle args, String key, Uri valueWhenNull) {
    if (args == null) {
      return valueWhenNull;
    }
    Uri value = args.getParcelable(key);
    return value == null ? valueWhenNull : value;
  }
}
