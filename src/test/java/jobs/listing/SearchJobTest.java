/*
 * Checks search listings opened from reddit.com links, using the ListingJobTest harness with bob
 * signed in. It runs a site-wide query, a query restricted to r/androiddev, then a sort change
 * through applySearchOptions, and finally a search typed into a multireddit's search dialog.
 * Results are compared by thread title only.
 */
package jobs.listing;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.search.SearchSort;
import app.search.TimeRange;
import app.threads.ThreadsFragment;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** a site-wide search link, a search restricted to a subreddit, and a new search sort. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    @After
    public void stop() {
        new ListingJobTest().stop();
    }

    @Test
    public void searchSiteWideAndInSubreddit() throws Exception {
        ListingJobTest.signIn("bob");
        // The site-wide query must match exactly one thread, not merely contain it.
        List<String> all = ListingJobTest.titles(ListingJobTest.open("https://www.reddit.com/search?q=cat"));
        assertEquals(List.of("My cat on a keyboard"), all);

        ThreadsFragment sub = ListingJobTest.open("https://www.reddit.com/r/androiddev/search?q=the&restrict_sr=on");
        List<String> inSub = ListingJobTest.titles(sub);
        assertTrue(inSub.toString(), inSub.contains("New release of the build tools") && !inSub.contains("Sunset over the lake"));

        // After the change settles, the fragment's URI must carry sort=new and still carry
        // restrict_sr=on, so the restriction survives a new sort.
        sub.applySearchOptions(SearchSort.NEW, TimeRange.WEEK);
        SignIn.settle();
        assertEquals("new", sub.getUri().getQueryParameter("sort"));
        assertEquals("on", sub.getUri().getQueryParameter("restrict_sr"));

        // a search in a multireddit finds its matching threads only
        ThreadsFragment multi = ListingJobTest.open("https://www.reddit.com/user/alice/m/tech");
        multi.showSearchDialog();
        SignIn.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("weekly");
        // The result is read from whichever fragment now holds the "threads" tag, not from the
        // multi reference opened above.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignIn.settle();
        assertEquals(List.of("Weekly questions thread"), ListingJobTest.titles((ThreadsFragment)
                ListingJobTest.current.get().getSupportFragmentManager().findFragmentByTag("threads")));
    }
}
