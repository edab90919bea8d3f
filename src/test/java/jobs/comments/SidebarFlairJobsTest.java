/*
 * Drives the link-flair picker, the user-flair picker and the subreddit sidebar through
 * CommentJobsTest's helpers, against the server StubServer runs, then checks both the server's
 * stored value and what the views show. texts flattens a view tree into its text, dialog settles
 * pending work and finds a DialogFragment by tag, and pick chooses a list row by its text and
 * confirms it. Each test therefore calls dialog after any click that opens a dialog, and pick only
 * on a fragment whose dialog holds a ListView with id listView.
 */
package jobs.comments;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import app.moderators.SubredditSidebarDialog;
import app.request.HttpClients;
import stubserver.StubServer;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Link flair, user flair, the sidebar and its moderators. */
@RunWith(RobolectricTestRunner.class)
public class SidebarFlairJobsTest {
    /**
     * Stops the server and clears the base URL override after each test, so the next test's
     * StubServer.start and override begin from nothing.
     */
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    /**
     * Depth-first walk: a TextView, or a subclass such as Button, gives its text plus a newline,
     * and a group gives its children's texts in child order. Any other view gives "", so a layout
     * holding TextViews "A" and "B" yields "A\nB\n".
     */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        // The instanceof check sits in the loop condition, so a view that is not a group ends the
        // loop before any cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Settles first, because the fragment opened by the last click or load may not be in the
     * manager yet. The tag is the assertion message, so a missing dialog names itself.
     */
    static DialogFragment dialog(MainActivity a, String tag) throws Exception {
        SignIn.settle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, d);
        return d;
    }

    /**
     * The first row whose item toString or built row view text contains the text wins. The row is
     * clicked, then the dialog's positive button, then work settles. With no match, including an
     * empty list, it throws an AssertionError carrying the text.
     */
    static void pick(DialogFragment d, String text) throws Exception {
        ListView list = d.getDialog().findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView builds a fresh row, which catches labels the item's
            // toString does not carry.
            if (list.getItemAtPosition(i).toString().contains(text) || texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                // Passes the position as the item id as well; there is no row view to hand over.
                list.performItemClick(null, i, i);
                ((AlertDialog) d.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                SignIn.settle();
                return;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void linkFlairAndUserFlair() throws Exception {
        CommentJobsTest t = new CommentJobsTest();
        t.open("alice", "androiddev", "Weekly questions thread", "");
        t.menu(R.id.thread_info_layout, t.thread(), R.id.menu_link_flair);
        pick(dialog(t.activity, "link_flair"), "News");
        // Reads the thread back from the server by its name, so the check is on what was stored,
        // not on the view.
        assertEquals("News", CommentJobsTest.info(t.thread().getName()).path("link_flair_text").asText());

        // commitNow adds the sidebar at once; the settle then lets its load finish before the
        // flair button is looked up.
        t.activity.getSupportFragmentManager().beginTransaction()
                .add(SubredditSidebarDialog.newInstance("androiddev"), "sidebar").commitNow();
        SignIn.settle();
        dialog(t.activity, "sidebar").requireView().findViewById(R.id.user_flair_edit_button).performClick();
        pick(dialog(t.activity, "user_flair"), "Developer");
        // The subreddit's about.json, fetched as alice, carries her user flair, which shows the
        // pick reached the server.
        assertEquals("Developer", new ObjectMapper().readTree(CommentJobsTest.getAs("alice", "/r/androiddev/about.json")).path("data").path("user_flair_text").asText());
        // The sidebar is looked up again after the pick, so this checks its reloaded "Your flair"
        // row.
        TextView flair = dialog(t.activity, "sidebar").requireView().findViewById(R.id.user_flair_right); // "Your flair", reloaded
        assertEquals(View.VISIBLE, flair.getVisibility());
        assertEquals("Developer", flair.getText().toString());
    }

    @Test
    public void sidebarAndModerators() throws Exception {
        CommentJobsTest t = new CommentJobsTest();
        t.open("bob", "pics", "Sunset over the lake", "");
        MainActivity a = t.activity;
        // The sidebar is for androiddev, while bob has pics open, so it does not follow the open
        // listing.
        a.getSupportFragmentManager().beginTransaction().add(SubredditSidebarDialog.newInstance("androiddev"), "sidebar").commitNow();
        View sidebar = dialog(a, "sidebar").requireView();
        String shown = texts(sidebar);
        // The subscriber count is checked with its thousands separator, so 1202 must show as
        // "1,202".
        assertTrue(shown, shown.contains("Welcome") && shown.contains("1,202 subscribers"));
        sidebar.findViewById(R.id.view_moderators_container).performClick();
        // The moderators list is read from the dialog window's decor view, which holds everything
        // the dialog shows.
        assertTrue(texts(dialog(a, "moderators").getDialog().getWindow().getDecorView()).contains("alice"));
    }
}
