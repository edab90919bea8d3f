/*
 * Checks how the manifest's filters route browsable site links. takers lists the app activities
 * that a VIEW link is offered to. open asserts that the named filter takes the link, creates that
 * pass-through activity, and returns the intent it started, keeping the URL. The test compares
 * these routes for profile, multi and other site paths. It then signs in, reads a thread id from
 * the server's listing, and checks that a short link lands on that thread's comments.
 */
package jobs.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.intentfilter.RedditTrackingLinkDummyActivity;
import com.syrevo.android.reddit.intentfilter.ProfileOrGalnoniaDummyActivity;
import com.syrevo.android.reddit.intentfilter.UserPathDummyActivity;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.user.ProfileActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.request.HttpClients;
import stubserver.StubServer;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** another app opens a site link; the manifest's filter picks the dummy activity, which forwards to the right screen. */
@RunWith(RobolectricTestRunner.class)
public class SiteLinkJobTest {
    /** The app's entries another app's ACTION_VIEW of the link is offered to. */
    private List<String> takers(String url) {
        // BROWSABLE is added as it is on a link from another app, since only filters with that
        // category match. Only class names are kept, so the test compares plain lists.
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE), 0)) {
            names.add(info.activityInfo.name);
        }
        return names;
    }

    private Intent open(String url, Class<? extends Activity> filter) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The filter and URL are named in the message, and this fails before the entry is even
        // started.
        assertTrue(filter.getSimpleName() + " takes " + url, takers(url).contains(filter.getName()));
        // create() alone suffices because the asserts require the entry to finish and start its
        // target during onCreate.
        Activity dummy = Robolectric.buildActivity(filter, view).create().get();
        assertTrue(dummy.isFinishing());
        Intent next = shadowOf(dummy).getNextStartedActivity();
        // The URL must pass through unchanged as the data of the forwarded intent.
        assertEquals(url, next.getDataString());
        return next;
    }

    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    @Test
    public void userAndMultiLinksOpenTheirScreens() throws Exception {
        // The long /user/ form and the short /u/ form with a trailing slash both resolve to the
        // profile screen.
        assertEquals(ProfileActivity.class.getName(),
                open("https://www.reddit.com/user/alice", UserPathDummyActivity.class).getComponent().getClassName());
        assertEquals(ProfileActivity.class.getName(),
                open("https://reddit.com/u/alice/", UserPathDummyActivity.class).getComponent().getClassName());
        // a user link is offered once, to the entry that opens the profile; the site's other links go to MainActivity
        assertEquals(Arrays.asList(UserPathDummyActivity.class.getName()), takers("https://www.reddit.com/user/alice"));
        assertEquals(Arrays.asList(UserPathDummyActivity.class.getName()), takers("https://reddit.com/u/alice/"));
        for (String url : new String[] {"https://www.reddit.com", "https://www.reddit.com/", "https://www.reddit.com/top",
                "https://www.reddit.com/r/pics/comments/abc12/sunset", "https://old.reddit.com/comments/abc12", "https://www.reddit.com/tb/abc12",
                "https://www.reddit.com/me/m/tech", "https://www.reddit.com/wiki/index", "https://www.reddit.com/search?q=lake"}) {
            // Each of these must go to MainActivity alone. The URL is the message, so a failing
            // link is named.
            assertEquals(url, Arrays.asList(MainActivity.class.getName()), takers(url));
        }
        // A user's multi path enters through ProfileOrGalnoniaDummyActivity but ends at
        // MainActivity, not the profile.
        assertEquals(MainActivity.class.getName(),
                open("https://www.reddit.com/user/alice/m/tech", ProfileOrGalnoniaDummyActivity.class).getComponent().getClassName());
        // other sites' links are left to other apps
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://example.com/page")).addCategory(Intent.CATEGORY_BROWSABLE), 0).isEmpty());

        // a short link opens the thread's comments
        SignIn.as("alice");
        // The regex keeps the id field of the listing object whose title starts "Sunset over the
        // lake". [^{}]* keeps both fields in the same object, and (?s) lets .* span lines. If
        // nothing matches, replaceAll returns the whole response unchanged.
        String id = SignIn.get("/r/pics/new.json").replaceAll("(?s).*\"id\":\"(\\w+)\"[^{}]*\"title\":\"Sunset over the lake.*", "$1");
        Activity dummy = Robolectric.buildActivity(RedditTrackingLinkDummyActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://redd.it/" + id))).create().get();
        // The short-link entry's started intent is replayed into MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(dummy).getNextStartedActivity()).setup().get();
        SignIn.settle();
        // The comments fragment is found by tag. Its first raw item is the thread itself, and its
        // title proves the right thread opened.
        CommentItemFragment comments = (CommentItemFragment) main.getSupportFragmentManager().findFragmentByTag("comments");
        assertEquals("Sunset over the lake", ((ThreadThing) comments.getThingAdapter().getRawThingAt(0)).getTitle());
    }
}
