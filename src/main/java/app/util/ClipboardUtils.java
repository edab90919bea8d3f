/*
 * Puts plain text with a label on the system clipboard, fetching the ClipboardManager from the
 * given context on every call.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

  public static void copyToClipboard(Context context, CharSequence label, CharSequence text) {
    ClipboardManager clipboard = getClipboardManager(context);
    ClipData clip = ClipData.newPlainText(label, text);
    clipboard.setPrimaryClip(clip);
  }

  private static ClipboardManager getClipboardManager(Context context) {
    return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
  }
}
