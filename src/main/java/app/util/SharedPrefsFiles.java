/*
 * Finds the XML file behind a named SharedPreferences store. It first tries the public
 * getSharedPreferencesPath through reflection on API 24 and later, then the older hidden
 * getSharedPrefsFile, logging each failure. If both fail, it builds the path by hand beside the
 * files directory.
 */
package app.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Method;

public class SharedPrefsFiles {

  public static File getSharedPrefsFile(String name, Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      try {
        final Method getSharedPreferencesPathMethod =
            context.getClass().getMethod("getSharedPreferencesPath", String.class);
        return (File) getSharedPreferencesPathMethod.invoke(context, name);
      } catch (Throwable t) {
        AppLogger.logException(t);
      }
    }

    // Fall back to the older hidden method
    try {
      final Method getSharedPrefsFileMethod =
          context.getClass().getMethod("getSharedPrefsFile", String.class);
      return (File) getSharedPrefsFileMethod.invoke(context, name);
    } catch (Throwable t) {
      AppLogger.logException(t);
    }

    // Example: name "settings" gives <filesDir>/../shared_prefs/settings.xml.
    return new File(context.getFilesDir(), "../shared_prefs/" + name + ".xml");
  }
}
