package partJ;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.syrevo.android.reddit.notifynew.NewPostSubscriptionCache;
import com.syrevo.android.reddit.notifynew.SubredditNewPostSubscriptionsManagementActivity;
import com.syrevo.android.reddit.notifynew.fcm.NewPostFirebaseMessagingService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.multi2.LinkTarget;
import app.picker.PickContext;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: the user follows r/pics for new posts; a push for it stops at the notification gate, a blacklist push ends the subscription. */
@RunWith(RobolectricTestRunner.class)
public class NewPostNotificationJobTest {
    private static RemoteMessage push(String... keyValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putString(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage(data);
    }

    @Test
    public void followedSubredditPushes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SubredditNewPostSubscriptionsManagementActivity.class).setup();
        // what the subreddit picker posts when the user picks r/pics there
        EventBus.getDefault().post(new LinkTarget(Uri.parse("https://www.reddit.com/r/pics"), PickContext.ADD_PUSH_SUBSCRIPTION));
        SignIn.settle();
        assertTrue(NewPostSubscriptionCache.isSubscribed("pics", app));

        NewPostFirebaseMessagingService service = Robolectric.setupService(NewPostFirebaseMessagingService.class);
        service.onMessageReceived(push("type", "new_posts", "subreddit", "pics", "count", "1",
                "titles", "?title=Sunset", "urls", "?url=https://www.reddit.com/r/pics/comments/p3/sunset/"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size()); // the notification gate holds for this package

        service.onMessageReceived(push("type", "blacklist", "subreddit", "pics", "reason_code", "QUARANTINED"));
        assertFalse(NewPostSubscriptionCache.isSubscribed("pics", app));
    }
}
