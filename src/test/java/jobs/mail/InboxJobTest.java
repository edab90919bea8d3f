/*
 * Exercises InboxActivity with alice signed in, checking the server's state through Api as one
 * user or another after each UI action. The first test finds message rows by text, opens them,
 * toggles read state, marks all read, replies, composes to carol and blocks a sender. The second
 * opens a compose link and sends with empty fields. Api.settle runs between steps so the main
 * looper's clock advances and delayed work runs. The screen field lets stop destroy the built
 * activity before the server stops.
 */
package jobs.mail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.mail.InboxActivity;
import com.syrevo.android.reddit.mail.InboxItemFragment;
import com.syrevo.android.redditdonation.R;
import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.request.HttpClients;
import stubserver.StubServer;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the inbox lists the user's messages; one is marked unread and read, all are marked read, one replied to, a message composed, a sender blocked. */
@RunWith(RobolectricTestRunner.class)
public class InboxJobTest {
    /**
     * Held in a field so stop can destroy the activity even when an assertion fails midway; it
     * stays null if the test throws before building it.
     */
    private org.robolectric.android.controller.ActivityController<InboxActivity> screen;

    @After
    public void stop() {
        if (screen != null) screen.pause().stop().destroy();
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    /**
     * Returns the first attached row whose view tree contains the text, or null when none does,
     * which makes a following findViewById call throw.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Searches depth first with a substring match, so e.g. "meetup" matches a row showing "Are you
     * coming to the meetup?".
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void inboxReadReplyComposeBlock() throws Exception {
        SignIn.as("alice");
        screen = Robolectric.buildActivity(InboxActivity.class).setup();
        InboxActivity inbox = screen.get();
        Api.settle();
        InboxItemFragment fragment = (InboxItemFragment) inbox.getSupportFragmentManager().findFragmentByTag("inbox");
        RecyclerView list = fragment.getRecyclerView();
        View hello = row(list, "Are you coming to the meetup?");
        assertEquals("Hello", ((TextView) hello.findViewById(R.id.subject)).getText().toString());
        assertEquals("from bob", ((TextView) hello.findViewById(R.id.from_user)).getText().toString());
        assertNotNull(row(list, "Could you give me the Developer flair?"));

        hello.performClick();
        Api.settle();
        row(list, "meetup").performClick();
        Api.settle();
        row(list, "meetup").findViewById(R.id.mark_unread).performClick();
        Api.settle();
        // mark=false lets the check read the unread list without clearing it, so later checks
        // still see the server's real state.
        assertTrue(Api.get("alice", "/message/unread?mark=false").contains("meetup"));
        row(list, "Developer flair").performClick();
        Api.settle();
        row(list, "Developer flair").performClick();
        Api.settle();
        row(list, "meetup").performClick();
        Api.settle();
        // After the clicks on the other row and on meetup again, the meetup message must no longer
        // be unread.
        assertFalse(Api.get("alice", "/message/unread?mark=false").contains("meetup"));
        row(list, "meetup").performClick();
        Api.settle();
        row(list, "meetup").findViewById(R.id.mark_unread).performClick();
        Api.settle();
        // The button handler is called with a null view; afterwards no t4_ message id may remain
        // in the unread list.
        inbox.onClickMarkAllReadButton(null);
        Api.settle();
        assertFalse(Api.get("alice", "/message/unread?mark=false").contains("t4_"));

        row(list, "meetup").findViewById(R.id.reply).performClick();
        Api.settle();
        View reply = ((DialogFragment) inbox.getSupportFragmentManager().findFragmentByTag("reply")).requireView();
        ((EditText) reply.findViewById(R.id.reply_body)).setText("Yes, see you there");
        reply.findViewById(R.id.send).performClick();
        Api.settle();
        // The reply goes to the sender of "Hello", so it is checked in bob's inbox rather than
        // alice's.
        assertTrue(Api.get("bob", "/message/inbox?mark=false").contains("Yes, see you there"));

        shadowOf(inbox).clickMenuItem(R.id.menu_compose_message);
        Api.settle();
        String before = Api.get("carol", "/message/inbox?mark=false");
        View compose = inbox.getSupportFragmentManager().findFragmentByTag("compose").requireView();
        ((EditText) compose.findViewById(R.id.to)).setText("carol");
        ((EditText) compose.findViewById(R.id.subject)).setText("Flair done");
        ((EditText) compose.findViewById(R.id.body)).setText("You have it now");
        shadowOf(inbox).clickMenuItem(R.id.menu_send);
        Api.settle();
        assertTrue(Api.get("carol", "/message/inbox?mark=false").contains("You have it now"));

        // Closes the compose fragment so the list's rows are used again below.
        inbox.getSupportFragmentManager().popBackStackImmediate();
        View more = row(list, "Developer flair").findViewById(R.id.more_actions);
        // A ContextMenuBuilder is built by hand and filled through onCreateContextMenu, which
        // gives the block item without a long press.
        ContextMenuBuilder menu = new ContextMenuBuilder(inbox);
        fragment.onCreateContextMenu(menu, more, null);
        fragment.onContextItemSelected(menu.findItem(R.id.menu_block_user));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Api.settle();
        // Confirming the dialog must add the flair message's sender, carol, to alice's blocked
        // list.
        assertTrue(Api.get("alice", "/prefs/blocked").contains("carol"));
    }

    /** A compose link from another app opens the form; sending with no subject and body shows errors and sends nothing. */
    @Test
    public void composeLinkWithEmptyFieldsSendsNothing() throws Exception {
        SignIn.as("alice");
        screen = Robolectric.buildActivity(InboxActivity.class, new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("https://www.reddit.com/message/compose?to=carol"))).setup();
        InboxActivity inbox = screen.get();
        Api.settle();
        // Snapshot of carol's inbox, so the final comparison proves the failed send added nothing.
        String before = Api.get("carol", "/message/inbox?mark=false");
        View compose = inbox.getSupportFragmentManager().findFragmentByTag("compose").requireView();
        // The to field must be filled from the link's to query parameter.
        assertTrue(((EditText) compose.findViewById(R.id.to)).getText().toString().equals("carol"));
        shadowOf(inbox).clickMenuItem(R.id.menu_send);
        Api.settle();
        // The empty subject must carry an error after the send attempt.
        assertNotNull(((EditText) compose.findViewById(R.id.subject)).getError());
        assertEquals(before, Api.get("carol", "/message/inbox?mark=false"));
    }
}
