package app.util;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Hands a text (usually a link) to the system share sheet.
 */
public final class ShareUtils {
    private ShareUtils() {
    }

    public static void share(Fragment fragment, String text, String subject, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text)
                .putExtra(Intent.EXTRA_SUBJECT, subject);
        fragment.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
