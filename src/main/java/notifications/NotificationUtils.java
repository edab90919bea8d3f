package notifications;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Clears the new-mail notification already showing, before the mail service posts the new one.
 */
public final class NotificationUtils {

    /** Notification id of the regular new-mail notification (MailNotificationService). */
    private static final int MAIL_NOTIFICATION_ID = 1;

    public static void clearNotifications(Context context) {
        NotificationManagerCompat.from(context).cancel(MAIL_NOTIFICATION_ID);
    }

    private NotificationUtils() {}
}
