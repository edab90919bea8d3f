/*
 * Walks a signed-in alice through multireddits using the ListingJobTest harness. It browses "tech"
 * with a sort and a period chosen from the context menu, then picks "tech" in the drawer and
 * checks that the period carries into the link. Next it creates "garden" from the drawer, then
 * adds and opens a subreddit from its editor. Finally it copies "tech" to "tech2", removes a
 * subreddit from the copy and deletes "garden" by running the app's tasks directly on
 * TaskExecutors' pool. Each step waits with SignIn.settle before reading views.
 */
package jobs.listing;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;

import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.galnonia.CloneGalnoniaRequest;
import app.multi.DeleteMultiTask;
import app.multi.MultiEditFragment;
import app.multi.RemoveSubredditFromMultiTask;
import app.threads.ListingSort;
import app.threads.ThreadsFragment;
import app.util.FragmentMenus;
import app.util.TaskExecutors;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** browse a multireddit, create one, copy one, edit its subreddits, delete it. */
@RunWith(RobolectricTestRunner.class)
public class MultiJobTest {
    @After
    public void stop() {
        new ListingJobTest().stop();
    }

    /**
     * Gives the clone, remove and delete tasks a LabeledMulti with just a name and a path under
     * alice; e.g. mine("tech2") has path /user/alice/m/tech2.
     */
    private static LabeledMulti mine(String name) {
        LabeledMulti multi = new LabeledMulti();
        multi.setName(name);
        multi.setPath("/user/alice/m/" + name);
        return multi;
    }

    /**
     * Scans only the RecyclerView's attached children, so a row scrolled out of view is not found;
     * an absent name fails the test with that name as the message.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Goes through ListingJobTest.open, which closes the previous MainActivity, so current
     * afterwards refers to this new listing.
     */
    private static List<String> titles(String multi) throws Exception {
        return ListingJobTest.titles(ListingJobTest.open("https://www.reddit.com/user/alice/m/" + multi));
    }

    @Test
    public void browseCreateCopyEditDelete() throws Exception {
        ListingJobTest.signIn("alice");
        List<String> tech = titles("tech");
        assertTrue(tech.toString(), tech.contains("Sunset over the lake") && tech.contains("Weekly questions thread")
                && !tech.contains("Tomatoes are finally red"));

        // the listing's sort "controversial", period "all time" (the sort menu's last item)
        MainActivity main = ListingJobTest.current.get();
        ThreadsFragment shown = (ThreadsFragment) main.getSupportFragmentManager().findFragmentByTag("threads");
        // The sort is set on the fragment directly, and only the period is then chosen through the
        // context menu's dialog.
        shown.setSortOption(ListingSort.CONTROVERSIAL);
        FragmentMenus.showContextMenuFor(shown, shown.requireView());
        ListView periods = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position and id are both 5, which selects the sixth entry of the dialog's list.
        periods.performItemClick(null, 5, 5);
        SignIn.settle();

        // a multireddit picked in the drawer's multireddit picker keeps that period
        RecyclerView rows = main.getSupportFragmentManager().findFragmentByTag("reddits").requireView().findViewById(R.id.reddits_list);
        // The first drawer row's toggle switches the drawer to multireddits, and the list is
        // fetched again before "tech" is searched for.
        rows.getChildAt(0).findViewById(R.id.multireddits_enable).performClick();
        SignIn.settle();
        rows = main.getSupportFragmentManager().findFragmentByTag("reddits").requireView().findViewById(R.id.reddits_list);
        row(rows, "tech").findViewById(R.id.name_frame).performClick();
        SignIn.settle();
        Uri picked = ((ThreadsFragment) main.getSupportFragmentManager().findFragmentByTag("threads")).getUri();
        // The drawer pick must produce a link with t=all, the period chosen above, rather than
        // resetting it.
        assertEquals("all", picked.getQueryParameter("t"));

        // the picker refuses a name of spaces only, creates "garden" (typed spaces are stripped); its editor adds a subreddit
        row(rows, main.getString(R.string.create_galnonia)).performClick();
        SignIn.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("  ");
        // A name of spaces only must not create anything; the failure toast is the effect checked,
        // and the create row is then tapped again for a fresh dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignIn.settle();
        assertEquals(main.getString(R.string.create_galnonia_failed), ShadowToast.getTextOfLatestToast());
        row(rows, main.getString(R.string.create_galnonia)).performClick();
        SignIn.settle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("garden  ");
        // The trailing spaces are stripped, so the new row is found under the name "garden".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignIn.settle();
        row(rows, "garden").findViewById(R.id.edit_button).performClick();
        SignIn.settle();
        MultiEditFragment editor = (MultiEditFragment) main.getSupportFragmentManager().findFragmentByTag("edit_galnonia");
        editor.requireDialog().findViewById(R.id.add_button).performClick();
        SignIn.settle();
        View picker = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("add_subreddit")).requireDialog().findViewById(R.id.content);
        ((EditText) picker.findViewById(R.id.subreddit_input)).setText("gardening");
        picker.findViewById(R.id.pick_subreddit_button).performClick();
        SignIn.settle();
        // making it public keeps the added subreddit
        editor.requireDialog().findViewById(R.id.multi_public_checkbox).performClick();
        // Toggling public happens after the add, so the editor's list must still hold the
        // subreddit when it is read next.
        SignIn.settle();
        // tapping the subreddit in the editor opens it over the main screen
        ListView subreddits = editor.requireDialog().findViewById(R.id.listView);
        // populateItems makes the ListView create its child views, without which getChildAt(0)
        // would be null.
        shadowOf(subreddits).populateItems();
        subreddits.getChildAt(0).performClick();
        // The tap starts a second MainActivity, which is built from the captured intent and kept
        // separate from ListingJobTest.current.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SignIn.settle();
        assertEquals("r/gardening", ((ThreadsFragment) opened.getSupportFragmentManager().findFragmentByTag("threads")).getTitle());
        // The garden multireddit now lists only the gardening thread, so the add survived the
        // public toggle.
        assertEquals(List.of("Tomatoes are finally red"), titles("garden"));

        Activity activity = ListingJobTest.current.get();
        // The copy is made from tech's link, and "pics" is then removed from it, so Sunset over
        // the lake, present in tech, must be absent from tech2 while the Weekly thread remains.
        TaskExecutors.executeOnPool(new CloneGalnoniaRequest(new LabeledMulti(Uri.parse("https://www.reddit.com/user/alice/m/tech")),
                mine("tech2"), activity));
        SignIn.settle();
        TaskExecutors.executeOnPool(new RemoveSubredditFromMultiTask("pics", mine("tech2"), activity));
        SignIn.settle();
        List<String> copy = titles("tech2");
        assertTrue(copy.toString(), copy.contains("Weekly questions thread") && !copy.contains("Sunset over the lake"));

        // After the delete, opening garden's link yields an empty list of titles.
        TaskExecutors.executeOnPool(new DeleteMultiTask(mine("garden"), ListingJobTest.current.get()));
        SignIn.settle();
        assertEquals(List.of(), titles("garden"));
    }
}
