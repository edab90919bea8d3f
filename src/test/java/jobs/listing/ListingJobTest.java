/*
 * Serves as the shared harness for the listing tests, alongside two tests of its own. A static
 * ActivityController holds the one MainActivity that open builds and close destroys, and titles
 * reads thread titles out of a ThreadsFragment's adapter. Each open closes the previous screen,
 * builds MainActivity from an intent, waits with SignIn.settle and returns the fragment tagged
 * "threads". A test that wants a signed-in, non-first start calls signIn before open. The tests
 * cover the front page, a thumbnail link, the gilded listing, a subreddit with manual load more
 * and refresh, and the admin badge on a stickied post.
 */
package jobs.listing;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.browser.BaseBrowserFragment;
import app.request.HttpClients;
import app.threads.ThreadsFragment;
import app.zalmevex.ThingAdapter;
import stubserver.StubServer;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** the front page, a subreddit with a sort from its link, load more, refresh. */
@RunWith(RobolectricTestRunner.class)
public class ListingJobTest {
    /**
     * Static so the sibling test classes in this package drive the same controller; it is null
     * before the first open and still refers to the destroyed activity after close.
     */
    static ActivityController<MainActivity> current;

    @After
    public void stop() {
        // Order matters: the activity is destroyed before the server stops, and the override is
        // cleared last so no later test inherits this run's base URL.
        close();
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    static void close() {
        // The null and isDestroyed checks let close run repeatedly, so stop is harmless after a
        // test already closed its screen or never opened one.
        if (current != null && !current.get().isDestroyed()) {
            current.pause().stop().destroy();
        }
    }

    /** Signs the user in on an install that has already run this version (a first start resets the settings). */
    static void signIn(String user) throws Exception {
        // Recording the current version code as highestVersion marks this version as already run;
        // commit writes synchronously, so the value is in place before the next open.
        RuntimeEnvironment.getApplication().getSharedPreferences("version", 0).edit()
                .putInt("highestVersion", RedditIsFunApplication.getVersionCode()).commit();
        SignIn.as(user);
    }

    static ThreadsFragment open(Intent intent) throws Exception {
        close();
        // setup drives create, start and resume; settle then lets queued loading finish before the
        // fragment is looked up by tag.
        current = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = current.get();
        SignIn.settle();
        // The cast passes a null through unchanged, so a missing "threads" fragment shows up only
        // when the caller uses the result.
        return (ThreadsFragment) activity.getSupportFragmentManager().findFragmentByTag("threads");
    }

    static ThreadsFragment open(String link) throws Exception {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    static List<String> titles(ThreadsFragment fragment) {
        ThingAdapter adapter = fragment.getThingAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getThingsSize(); i++) {
            // Non-thread entries in the adapter are skipped and titles keep adapter order, so
            // index plus one for the header gives the list position; e.g. the title at index 2 is
            // at adapter position 3.
            if (adapter.getRawThingAt(i) instanceof ThreadThing) {
                titles.add(((ThreadThing) adapter.getRawThingAt(i)).getTitle());
            }
        }
        return titles;
    }

    @Test
    public void frontPageSubredditSortLoadMoreRefresh() throws Exception {
        signIn("alice");
        ThreadsFragment frontPage = open(new Intent(Intent.ACTION_MAIN));
        List<String> front = titles(frontPage);
        assertTrue(front.toString(), front.contains("Sunset over the lake") && front.contains("Tomatoes are finally red"));
        // tapping a link post's thumbnail opens its page
        RecyclerView rows = frontPage.getRecyclerView();
        int row = front.indexOf("New release of the build tools") + 1; // after the list's header
        // The row is scrolled into view and settled first because findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        rows.scrollToPosition(row);
        SignIn.settle();
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.thumbnail).performClick();
        SignIn.settle();
        assertEquals("https://developer.android.com/studio/releases",
                ((BaseBrowserFragment) current.get().getSupportFragmentManager().findFragmentByTag("browser")).getUri().toString());
        // the gilded listing holds the gilded posts only
        assertEquals(List.of("Sunset over the lake"), titles(open("https://www.reddit.com/gilded")));

        // With "load more" on request only: two rows and the list's footer fit the screen, which would load more at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("AUTO_LOAD_MORE", false).commit();
        // limit=2 caps each page at two threads, so one onLoadMore brings the total to three and
        // refreshThings falls back to the first page of two.
        ThreadsFragment sub = open("https://www.reddit.com/r/androiddev/new?limit=2");
        assertTrue(sub.getUri().toString(), sub.getUri().getPath().startsWith("/r/androiddev/new"));
        assertEquals(2, titles(sub).size());
        sub.onLoadMore();
        SignIn.settle();
        List<String> all = titles(sub);
        assertEquals(all.toString(), 3, all.size());
        // The extra page must still come from r/androiddev, which the absent front-page title
        // confirms.
        assertTrue(all.toString(), all.contains("New release of the build tools") && !all.contains("Sunset over the lake"));
        sub.refreshThings();
        SignIn.settle();
        assertEquals(2, titles(sub).size());
    }

    @Test
    public void stickiedPostHasNoAdminBadge() throws Exception {
        signIn("alice");
        ThreadsFragment sub = open("https://www.reddit.com/r/androiddev");
        int row = titles(sub).indexOf("Weekly questions thread") + 1; // after the list's header
        RecyclerView.ViewHolder holder = sub.getRecyclerView().findViewHolderForAdapterPosition(row);
        // Stickied is not the same as distinguished admin, so the badge view must stay GONE rather
        // than merely invisible.
        assertEquals(android.view.View.GONE, holder.itemView.findViewById(R.id.submitter_distinguished_admin).getVisibility());
    }
}
