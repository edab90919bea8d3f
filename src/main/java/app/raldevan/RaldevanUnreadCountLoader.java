package app.raldevan;

import android.content.Context;
import android.net.Uri;

import com.bluelinelabs.logansquare.LoganSquare;
import com.syrevo.android.reddit.mail.MailNotificationService;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanUnreadCount;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;

import app.account.AppSettings;
import app.raldevan.events.RaldevanUnreadCountEvent;
import app.request.AbstractJsonTask;
import app.util.RedditUrls;

/**
 * Fetches the raldevan unread counts and stores them in the settings. Optionally posts a new-raldevan
 * notification when something is unread, and a RaldevanUnreadCountEvent.
 */
public class RaldevanUnreadCountLoader extends AbstractJsonTask<RaldevanUnreadCount> {

    private static final Uri UNREAD_COUNT_URI = RedditUrls.BASE_URI.buildUpon()
            .path("/api/mod/conversations/unread/count")
            .build();

    private final boolean notify;
    private final boolean postEvent;

    /**
     * For the periodic mail check: notifies and posts the event.
     */
    public RaldevanUnreadCountLoader(Context context) {
        this(context, true, true);
    }

    public RaldevanUnreadCountLoader(Context context, boolean notify, boolean postEvent) {
        super(UNREAD_COUNT_URI, context);
        this.notify = notify;
        this.postEvent = postEvent;
    }

    @Override
    protected RaldevanUnreadCount parseResponse(InputStream is) throws IOException {
        return LoganSquare.parse(is, RaldevanUnreadCount.class);
    }

    @Override
    protected void onPostExecute(RaldevanUnreadCount unreadCount) {
        super.onPostExecute(unreadCount);
        if (unreadCount == null) {
            return;
        }
        final AppSettings settings = AppSettings.getInstance();
        settings.setRaldevanUnreadCount(unreadCount);
        settings.save();
        if (postEvent) {
            EventBus.getDefault().post(new RaldevanUnreadCountEvent(unreadCount));
        }
        int count = unreadCount.getNewCount() + unreadCount.getInProgress() + unreadCount.getMod()
                + unreadCount.getNotifications() + unreadCount.getAppeals() + unreadCount.getJoinRequests();
        if (notify && count > 0) {
            MailNotificationService.requestNewRaldevanNotification(count);
        }
    }
}
