/*
 * Walks the new-post push path. The settings screen turns notifications on, and a LinkTarget
 * posted on the EventBus subscribes r/pics. The provider's subscription row must then carry a
 * success time. Pushes are built as RemoteMessage bundles and passed straight to the messaging
 * service. A new_posts push yields no notification, and a blacklist push removes the subscription.
 */
package jobs.user;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.syrevo.android.reddit.notifynew.NewPostSubscriptionCache;
import com.syrevo.android.reddit.notifynew.SubredditNewPostSubscriptionsManagementActivity;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.redditdonation.R;
import com.syrevo.android.reddit.notifynew.fcm.NewPostFirebaseMessagingService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;

import app.multi2.LinkTarget;
import app.picker.PickContext;
import app.request.HttpClients;
import stubserver.StubServer;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the user turns new-post notifications on and follows r/pics, which reaches the push service; a push for it stops at the notification gate, a blacklist push ends the subscription. */
@RunWith(RobolectricTestRunner.class)
public class NewPostNotificationJobTest {
    /**
     * Turns alternating key and value arguments into the message's data bundle. For example,
     * push("type", "blacklist") gives a single entry, type=blacklist. An odd number of arguments
     * throws on keyValues[i + 1].
     */
    private static RemoteMessage push(String... keyValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putString(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage(data);
    }

    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    @Test
    public void followedSubredditPushes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Points the app's HTTP clients at the stub server seeded from the JSON file; @After
        // undoes both.
        HttpClients.setBaseUrlOverride(StubServer.start(Paths.get("stubs/server/seed.json")));
        // Granting POST_NOTIFICATIONS rules out the runtime permission as the reason no
        // notification appears later.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Settings > Notifications: the user turns new-post notifications on (the app registers for a push token)
        ActivityController<RifSettingsActivity> settings = Robolectric.buildActivity(RifSettingsActivity.class).setup();
        FragmentManager screens = settings.get().getSupportFragmentManager();
        ((PreferenceFragmentCompat) screens.findFragmentById(R.id.settings_frame)).findPreference("NOTIFICATIONS_SCREEN").performClick();
        // Clicking the screen preference only queues a fragment transaction. Executing it makes
        // the notifications fragment the one found in settings_frame for the next lookup.
        screens.executePendingTransactions();
        ((PreferenceFragmentCompat) screens.findFragmentById(R.id.settings_frame)).findPreference("ENABLE_NEW_POST_NOTIFICATIONS").performClick();
        SignIn.settle();
        // The management screen is created before the event is posted. The event carries the
        // ADD_PUSH_SUBSCRIPTION pick context.
        Robolectric.buildActivity(SubredditNewPostSubscriptionsManagementActivity.class).setup();
        // what the subreddit picker posts when the user picks r/pics there
        EventBus.getDefault().post(new LinkTarget(Uri.parse("https://www.reddit.com/r/pics"), PickContext.ADD_PUSH_SUBSCRIPTION));
        SignIn.settle();
        assertTrue(NewPostSubscriptionCache.isSubscribed("pics", app));
        // the push service stand-in took the subscription with the token and answered success for r/pics
        try (Cursor row = app.getContentResolver().query(
                Uri.parse("content://" + app.getString(R.string.subreddit_new_post_subscriptions_authority) + "/subredditnewpostsubscriptions"),
                new String[] {"subscribedsuccesstime"},
                "subreddit=?", new String[] {"pics"}, null)) {
            // moveToFirst fails when no row exists, and a null subscribedsuccesstime means the
            // subscription was never confirmed.
            assertTrue(row.moveToFirst() && !row.isNull(0));
        }

        // Creates the service through Robolectric so onMessageReceived can be called directly with
        // hand-built messages.
        NewPostFirebaseMessagingService service = Robolectric.setupService(NewPostFirebaseMessagingService.class);
        service.onMessageReceived(push("type", "new_posts", "subreddit", "pics", "count", "1",
                "titles", "?title=Sunset", "urls", "?url=https://www.reddit.com/r/pics/comments/p3/sunset/"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size()); // the notification gate holds for this package

        // A blacklist push with a reason code for the same subreddit ends the subscription, which
        // the cache check confirms.
        service.onMessageReceived(push("type", "blacklist", "subreddit", "pics", "reason_code", "QUARANTINED"));
        assertFalse(NewPostSubscriptionCache.isSubscribed("pics", app));
    }
}
