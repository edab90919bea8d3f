package app.util;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Hands a text (usually a link) to the system share sheet.
 */
public final class ShareUtils {
    private ShareUtils() {
    }

    public static void share(Fragment fragment, String text, String subject, String chooserTitle) {
        fragment.startActivity(chooser(text, subject, chooserTitle));
    }

    /** From a context that is not an activity (a service), so the chooser opens a new task. */
    public static void share(Context context, String text, String subject, String chooserTitle) {
        context.startActivity(chooser(text, subject, chooserTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static Intent chooser(String text, String subject, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text)
                .putExtra(Intent.EXTRA_SUBJECT, subject);
        return Intent.createChooser(intent, chooserTitle);
    }
}
