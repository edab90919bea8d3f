/*
 * Drives the moderator mail screen in Robolectric. Each test signs in as alice, builds
 * RaldevanActivity and checks both the rendered views and the server's JSON, which it reads back
 * through Api.get. The long test takes one conversation through compose, state filtering, opening,
 * unread and read, a reply and an internal note, highlight, archive, mute and filter, and asserts
 * each change on the server. The other three tests attach a RecyclerView.AdapterDataObserver to
 * the conversation adapter to check which row each insert or change notification names. The
 * activity controller is kept in a field so that stop can tear it down after every test.
 */
package jobs.mail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.syrevo.android.reddit.mail.newmodmail.RaldevanActivity;
import com.syrevo.android.reddit.mail.newmodmail.RaldevanConversationAdapter;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.redditdonation.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import app.raldevan.RaldevanNavRow;
import app.request.HttpClients;
import stubserver.StubServer;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** modmail composes a conversation, lists conversations by state, opens one, marks it unread and read, replies and adds a private note, archives, highlights, mutes and filters it. */
@RunWith(RobolectricTestRunner.class)
public class ModmailJobTest {
    /**
     * Set by each test after building the activity. JUnit makes a new instance for each test, so
     * it starts out null.
     */
    private org.robolectric.android.controller.ActivityController<RaldevanActivity> screen;

    @After
    public void stop() {
        // The null check keeps the cleanup working when a test failed before its activity was
        // built.
        if (screen != null) screen.pause().stop().destroy();
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    /**
     * Searches depth-first, testing a view before its children, and returns the first TextView
     * whose text contains the given substring, or null. Because it matches a substring, a short
     * search text also matches any longer title that contains it.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Climbs parent links from v until it reaches a view with the given id, which takes a matched
     * label up to its clickable row container. The view or one of its ancestors must carry that
     * id.
     */
    private static View up(View v, int id) {
        while (v.getId() != id) v = (View) v.getParent();
        return v;
    }

    /**
     * requireView throws if the "threads" fragment has no view yet, so callers use it only after
     * the activity is set up.
     */
    private static View threads(RaldevanActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag("threads").requireView();
    }

    /**
     * Reads the conversation as the server stores it, so the assertions check saved state and not
     * what the screen shows.
     */
    private static JSONObject conversation(String id) throws Exception {
        return new JSONObject(Api.get("alice", "/api/mod/conversations/" + id));
    }

    /**
     * Opens the "reply" dialog through the activity's reply handler, passing a bare View as the
     * clicked view. It then sets the reply-as spinner position and the body, and sends. In the
     * test, position 0 produces a message with isInternal false and position 2 one with isInternal
     * true.
     */
    private static void send(RaldevanActivity a, String text, int replyAs) throws Exception {
        a.reply(new View(a));
        Api.settle();
        View reply = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("reply")).requireView();
        ((Spinner) reply.findViewById(R.id.reply_as_spinner)).setSelection(replyAs);
        ((EditText) reply.findViewById(R.id.reply_body)).setText(text);
        reply.findViewById(R.id.send).performClick();
        // While sending, the preview takes the editor's place and cancel stays shown.
        assertEquals(View.GONE, reply.findViewById(R.id.reply_body).getVisibility());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.cancel).getVisibility());
        // Settling only after the visibility checks lets them see the dialog while the send is
        // still in progress.
        Api.settle();
    }

    @Test
    public void modmailByStateReplyNoteArchiveHighlightMuteFilter() throws Exception {
        SignIn.as("alice");
        screen = Robolectric.buildActivity(RaldevanActivity.class).setup();
        RaldevanActivity a = screen.get();
        Api.settle();
        // The default list holds both conversations and shows the subreddit each one belongs to.
        assertTrue(find(threads(a), "Why was my post removed?") != null && find(threads(a), "Suggestion") != null);
        assertTrue(find(threads(a), "r/androiddev") != null);

        // Compose flow: the menu item opens the "compose" dialog, and its subreddit field opens
        // the "compose_pick_subreddit" picker. Tapping a row there closes the picker and fills in
        // the field.
        shadowOf(a).clickMenuItem(R.id.menu_compose_message_ab);
        Api.settle();
        View compose = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("compose")).requireView();
        compose.findViewById(R.id.subreddit).performClick();
        Api.settle();
        View picker = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("compose_pick_subreddit")).requireView();
        // find returns the label, and up climbs to the row's name_frame, because that container is
        // the view that gets clicked.
        up(find(picker, "androiddev"), R.id.name_frame).performClick();
        Api.settle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("compose_pick_subreddit") == null);
        assertEquals("androiddev", ((TextView) compose.findViewById(R.id.subreddit)).getText().toString());
        ((EditText) compose.findViewById(R.id.subject)).setText("Weekly thread");
        ((EditText) compose.findViewById(R.id.body)).setText("Starting Monday");
        compose.findViewById(R.id.send).performClick();
        Api.settle();
        // The new conversation is checked in the server's listing, not in the on-screen list.
        assertTrue(Api.get("alice", "/api/mod/conversations").contains("Weekly thread"));

        // onClickRaldevanNavRow reads the chosen row from the view's TAG_VIEW_CLICK tag, so a
        // plain View that carries the tag is enough to switch the list's state filter.
        View row = new View(a);
        row.setTag(R.id.TAG_VIEW_CLICK, RaldevanNavRow.IN_PROGRESS);
        a.onClickRaldevanNavRow(row);
        Api.settle();
        assertTrue(find(threads(a), "Suggestion") != null && find(threads(a), "Why was my post removed?") == null);
        // Switching back to ALL_RALDEVAN restores the full list, which the next step needs in
        // order to find the "Why…" conversation.
        row.setTag(R.id.TAG_VIEW_CLICK, RaldevanNavRow.ALL_RALDEVAN);
        a.onClickRaldevanNavRow(row);
        Api.settle();

        View preview = up(find(threads(a), "Why was my post removed?"), R.id.click_thread_frame);
        // Conversation ids are the keys of the "conversations" object. The loop keeps the last key
        // whose subject starts with "Why", and id stays null if there is none.
        JSONObject all = new JSONObject(Api.get("alice", "/api/mod/conversations")).getJSONObject("conversations");
        String id = null;
        for (java.util.Iterator<String> it = all.keys(); it.hasNext(); ) {
            String key = it.next();
            if (all.getJSONObject(key).getString("subject").startsWith("Why")) id = key;
        }
        preview.performClick();
        Api.settle();
        Fragment open = a.getSupportFragmentManager().findFragmentByTag("comments");
        assertTrue(find(open.requireView(), "It was about the build tools.") != null);
        // The unread and read buttons are checked through the server's lastUnread field: it is
        // non-null after mark_unread and JSON null after mark_read.
        open.requireView().findViewById(R.id.mark_unread).performClick();
        Api.settle();
        assertFalse(conversation(id).getJSONObject("conversation").isNull("lastUnread"));
        open.requireView().findViewById(R.id.mark_read).performClick();
        Api.settle();
        assertTrue(conversation(id).getJSONObject("conversation").isNull("lastUnread"));

        send(a, "It broke rule 2", 0);
        send(a, "Repeat poster", 2);
        // Each message is flattened to "body/isInternal;". The assertion uses contains, so the
        // order of the message keys does not matter.
        JSONObject messages = conversation(id).getJSONObject("messages");
        String sent = "";
        for (java.util.Iterator<String> it = messages.keys(); it.hasNext(); ) {
            JSONObject m = messages.getJSONObject(it.next());
            sent += m.getString("bodyMarkdown") + "/" + m.getBoolean("isInternal") + ";";
        }
        assertTrue(sent, sent.contains("It broke rule 2/false;") && sent.contains("Repeat poster/true;"));

        // Both actions are clicked before a single settle. Afterwards the server reports the
        // conversation as highlighted, with state 2.
        open.requireView().findViewById(R.id.highlight).performClick();
        open.requireView().findViewById(R.id.archive).performClick();
        Api.settle();
        JSONObject c = conversation(id).getJSONObject("conversation");
        assertTrue(c.getBoolean("isHighlighted"));
        assertEquals(2, c.getInt("state"));

        open.requireView().findViewById(R.id.user_info).performClick();
        Api.settle();
        a.getSupportFragmentManager().findFragmentByTag("user_info").requireView().findViewById(R.id.raldevan_mute_user).performClick();
        // The mute button shows a popup. The test takes the latest popup and fires the 72-hour
        // item through the popup's own click listener.
        PopupMenu mute = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(mute).getOnMenuItemClickListener().onMenuItemClick(mute.getMenu().findItem(R.id.menu_raldevan_mute_user_72_hours));
        Api.settle();
        assertTrue(conversation(id).getJSONObject("user").getJSONObject("muteStatus").getBoolean("isMuted"));

        // The filter action lives in a context menu on more_actions. Building the menu by hand and
        // calling the fragment's create and selection handlers runs the action without a long
        // press.
        ContextMenuBuilder menu = new ContextMenuBuilder(a);
        open.onCreateContextMenu(menu, open.requireView().findViewById(R.id.more_actions), null);
        open.onContextItemSelected(menu.findItem(R.id.menu_filter_raldevan_conversation));
        Api.settle();
        assertEquals(5, conversation(id).getJSONObject("conversation").getInt("state"));
        // Appending a quote to the id makes the match end at the id's closing quote in the listing
        // JSON.
        assertFalse(Api.get("alice", "/api/mod/conversations?state=all").contains(id + "\""));

        // Going back leaves the open conversation, and the list is shown again.
        a.onBackPressed();
        Api.settle();
        assertTrue(find(threads(a), "Suggestion") != null);
    }

    @Test
    public void loadedConversationIsAnnouncedAtItsOwnRow() throws Exception {
        SignIn.as("alice");
        screen = Robolectric.buildActivity(RaldevanActivity.class).setup();
        Api.settle();
        View row = new View(screen.get());
        row.setTag(R.id.TAG_VIEW_CLICK, RaldevanNavRow.IN_PROGRESS);
        // No settle follows the click, so the observer registered next is already in place when
        // the load for the new filter finishes.
        screen.get().onClickRaldevanNavRow(row);
        RaldevanConversationAdapter adapter = (RaldevanConversationAdapter) ((RecyclerView) threads(screen.get()).findViewById(R.id.list)).getAdapter();
        java.util.List<Long> inserted = new java.util.ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Records the item id at the start of each inserted range. The assertion then needs
            // one of these ids to be the id of the first row after the headers.
            @Override public void onItemRangeInserted(int start, int count) { inserted.add(adapter.getItemId(start)); }
        });
        Api.settle();
        assertTrue(find(threads(screen.get()), "Suggestion") != null);
        assertTrue(inserted.toString(), inserted.contains(adapter.getItemId(adapter.getHeaderCount())));
    }

    @Test
    public void refreshShowsNewMessageOfAKeptConversation() throws Exception {
        SignIn.as("alice");
        screen = Robolectric.buildActivity(RaldevanActivity.class).setup();
        Api.settle();
        RaldevanConversationAdapter adapter = (RaldevanConversationAdapter) ((RecyclerView) threads(screen.get()).findViewById(R.id.list)).getAdapter();
        // A reply sent on the server keeps the conversation's id but gives it a new last message.
        String id = adapter.getConversation(adapter.getHeaderCount()).getId();
        // The message is posted straight to the server, so the adapter only learns of it through
        // the refresh.
        Api.post("alice", "/api/mod/conversations/" + id, "body=Fresh+words");
        java.util.List<Long> changed = new java.util.ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Records the item id at the start of each changed range. The assertion needs one of
            // these ids to be the id of the row where the conversation with that id sits after the
            // refresh.
            @Override public void onItemRangeChanged(int start, int count, Object payload) { changed.add(adapter.getItemId(start)); }
        });
        ((com.syrevo.android.reddit.mail.newmodmail.RaldevanThreadFragment) screen.get().getSupportFragmentManager().findFragmentByTag("threads")).refreshConversations();
        Api.settle();
        assertTrue(find(threads(screen.get()), "Fresh words") != null);
        assertTrue(changed.toString(), changed.contains(adapter.getItemId(adapter.indexOfConversationId(id))));
    }

    @Test
    public void pageAppendedWhileOneIsPendingIsAnnouncedAtItsRow() throws Exception {
        SignIn.as("alice");
        screen = Robolectric.buildActivity(RaldevanActivity.class).setup();
        Api.settle();
        RaldevanConversationAdapter adapter = (RaldevanConversationAdapter) ((RecyclerView) threads(screen.get()).findViewById(R.id.list)).getAdapter();
        RaldevanConversation first = adapter.getConversation(adapter.getHeaderCount());
        // With a conversation pending, later rows must be placed and announced with that pending
        // entry taken into account.
        adapter.addPendingConversations(first);
        // The next page brings one more conversation, a copy of the first under another id.
        android.os.Parcel p = android.os.Parcel.obtain();
        // The parcel is rewound to position 0 before it is read back, because otherwise reading
        // would start after the written data. The round trip gives an independent copy whose id
        // can change without touching first.
        first.writeToParcel(p, 0);
        p.setDataPosition(0);
        RaldevanConversation next = RaldevanConversation.CREATOR.createFromParcel(p);
        p.recycle();
        next.setId("zz9");
        java.util.List<Integer> inserted = new java.util.ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { inserted.add(start); }
        });
        adapter.appendConversations(java.util.Collections.singletonList(next));
        // Requires exactly one insert notification, starting at the index where the appended
        // conversation actually ended up.
        assertEquals(java.util.Collections.singletonList(adapter.indexOfConversation(next)), inserted);
    }
}
