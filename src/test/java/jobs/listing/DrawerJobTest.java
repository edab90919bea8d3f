/*
 * Signs bob in and opens the main screen through ListingJobTest's static helpers, which also keep
 * the current activity controller. The drawer's list is then used to open r/pics. subscribed reads
 * the content provider's frontpage rows before and after subscribe and unsubscribe tasks. The last
 * step clears those rows and starts again, so the list can only come back from the server.
 */
package jobs.listing;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.picker.RedditsContract;
import app.picker.SubscribeTask;
import app.picker.UnsubscribeTask;
import app.threads.ThreadsFragment;
import app.util.TaskExecutors;
import support.SignIn;

import static org.junit.Assert.assertEquals;

/** the drawer lists the signed-in user's subscriptions; subscribe and unsubscribe reach the server. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobTest {
    @After
    public void stop() {
        // Reuses ListingJobTest's teardown so both tests clean up the same way.
        new ListingJobTest().stop();
    }

    /**
     * Returns the names of rows with frontpage=1 from the reddits content provider, sorted by
     * name. try-with-resources closes the cursor, and an empty table gives an empty list.
     */
    private static List<String> subscribed() {
        List<String> names = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RedditsContract.getContentUri(),
                new String[]{"name"}, "frontpage=1", null, "name ASC")) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    @Test
    public void drawerSubscribeUnsubscribe() throws Exception {
        ListingJobTest.signIn("bob");
        ListingJobTest.open(new Intent(Intent.ACTION_MAIN));
        // Only pics is subscribed at this point.
        assertEquals(List.of("pics"), subscribed());

        // picking pics in the drawer opens r/pics, searchable alone
        MainActivity main = ListingJobTest.current.get();
        // the drawer's list is filled again after its view is recreated
        androidx.fragment.app.Fragment reddits = main.getSupportFragmentManager().findFragmentByTag("reddits");
        // Detaching and attaching the fragment destroys and rebuilds its view, so the assertions
        // that follow prove the list refills.
        main.getSupportFragmentManager().beginTransaction().detach(reddits).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(reddits).commitNow();
        SignIn.settle();
        View drawer = main.getSupportFragmentManager().findFragmentByTag("reddits").requireView();
        ((TextView) drawer.findViewById(R.id.subreddit_input)).setText("pi");
        SignIn.settle();
        RecyclerView rows = drawer.findViewById(R.id.reddits_list);
        // Clicks the row showing "pics" among the rows laid out. If it is absent, nothing is
        // clicked and the title check fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("pics".equals(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                rows.getChildAt(i).findViewById(R.id.name_frame).performClick();
            }
        }
        SignIn.settle();
        ThreadsFragment threads = (ThreadsFragment) main.getSupportFragmentManager().findFragmentByTag("threads");
        assertEquals("r/pics", threads.getTitle());
        threads.showSearchDialog();
        SignIn.settle();
        // The search dialog's positive button names the subreddit, which shows the search is
        // limited to r/pics.
        assertEquals("Search r/pics", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // A settle follows each task, so the subscribe finishes before the unsubscribe starts.
        TaskExecutors.executeOnPool(new SubscribeTask("gardening", ListingJobTest.current.get()));
        SignIn.settle();
        TaskExecutors.executeOnPool(new UnsubscribeTask("pics", ListingJobTest.current.get()));
        SignIn.settle();
        assertEquals(List.of("gardening"), subscribed());

        // A new start syncs the drawer from the server.
        RuntimeEnvironment.getApplication().getContentResolver().delete(RedditsContract.getContentUri(), null, null);
        ListingJobTest.open(new Intent(Intent.ACTION_MAIN));
        // Only the server's answer could have put gardening back.
        assertEquals(List.of("gardening"), subscribed());
    }
}
