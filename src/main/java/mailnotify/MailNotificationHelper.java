package mailnotify;

import android.content.Context;

import com.syrevo.android.reddit.mail.CheckMailService;

/**
 * Mail notification housekeeping for the notification settings.
 */
public class MailNotificationHelper {

    /**
     * With notifications off, the last check time is forgotten, so a later check starts afresh.
     */
    public static void onMailNotificationsDisabled(Context context) {
        CheckMailService.clearLastMailCheckTime();
    }
}
