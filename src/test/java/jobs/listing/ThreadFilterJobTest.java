/*
 * Adds a thread filter through the app's own screens and checks its effect on the front page. The
 * drawer's filter button yields an intent from which ThreadFilterManagementActivity is built, and
 * its menu item opens the "threadfilter" dialog where "cat" is entered. Once that screen is
 * destroyed, a fresh front page must list other threads but none matching the filter.
 */
package jobs.listing;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.threads.filter.ThreadFilterManagementActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** a title filter added on the filters screen hides the matching threads from the listing. */
@RunWith(RobolectricTestRunner.class)
public class ThreadFilterJobTest {
    @After
    public void stop() {
        new ListingJobTest().stop();
    }

    @Test
    public void titleFilterHidesMatchingThreads() throws Exception {
        ListingJobTest.signIn("bob");
        // the filters screen opens from the drawer's filter button
        ListingJobTest.open(new Intent(Intent.ACTION_MAIN));
        RecyclerView rows = ListingJobTest.current.get().getSupportFragmentManager().findFragmentByTag("reddits").requireView()
                .findViewById(R.id.reddits_list);
        // The second drawer row holds the filter button; Robolectric records the started intent
        // rather than launching it, so the activity is built from that intent next.
        rows.getChildAt(1).findViewById(R.id.filter_button).performClick();
        Intent open = shadowOf(ListingJobTest.current.get()).getNextStartedActivity();
        assertEquals(ThreadFilterManagementActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ThreadFilterManagementActivity> filters = Robolectric.buildActivity(ThreadFilterManagementActivity.class, open).setup();
        // The menu item opens the add dialog, and settle runs before the "threadfilter" tag lookup
        // so the dialog is there.
        shadowOf(filters.get()).clickMenuItem(R.id.thread_filters_fragment);
        SignIn.settle();
        DialogFragment dialog = (DialogFragment) filters.get().getSupportFragmentManager().findFragmentByTag("threadfilter");
        ((EditText) dialog.getDialog().findViewById(R.id.filter_text)).setText("cat");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignIn.settle();
        // The filters screen is destroyed before the front page is opened again, so the new
        // listing is built after the filter is saved.
        filters.pause().stop().destroy();

        List<String> front = ListingJobTest.titles(ListingJobTest.open(new Intent(Intent.ACTION_MAIN)));
        // Requiring Sunset over the lake keeps an empty listing from passing the negative check on
        // the cat thread.
        assertTrue(front.toString(), front.contains("Sunset over the lake") && !front.contains("My cat on a keyboard"));
    }
}
