/*
 * Robolectric tests that open MainActivity on a thread permalink served by a stub server. They
 * drive the comments fragment through its own click handlers, context menus, popups and dialogs.
 * Each test then checks both the in-memory things and the server's state read back over HTTP. open
 * signs in, finds the post's permalink on the server, launches the activity and stores the
 * "comments" fragment. bodies, comment and thread read adapter rows, and menu, confirm and send
 * each act and then call SignIn.settle before the next check. The activity and comments fields
 * come from open, so every test calls open first.
 */
package jobs.comments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.request.HttpClients;
import stubserver.StubServer;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comments screen opened from a thread link, driven as a user does (rows, context menus, dialogs). */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {
    /**
     * Set by open and read by every helper below; null until a test calls open.
     */
    MainActivity activity;
    CommentItemFragment comments;

    @After
    public void stop() {
        // Runs after every test, including a failed one. The base URL override is cleared so the
        // next test starts from the default.
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    /** The server's copy of a post, found by title in its subreddit. */
    static JsonNode post(String sub, String title) throws Exception {
        // Reads up to 100 of the newest posts in the subreddit and returns the first exact title
        // match. If none matches, the test fails with the title as the message.
        for (JsonNode c : new ObjectMapper().readTree(SignIn.get("/r/" + sub + "/new.json?limit=100")).path("data").path("children")) {
            if (title.equals(c.path("data").path("title").asText())) {
                return c.path("data");
            }
        }
        throw new AssertionError(title);
    }

    static String token(String user) throws Exception {
        // Requests a token with a password grant built from the user name, then cuts the
        // access_token value out of the JSON with a regex. (?s) lets .* cross newlines, and if the
        // pattern does not match, replaceAll returns the whole body unchanged. Example:
        // {"access_token": "abc"} gives abc.
        return SignIn.post("/api/v1/access_token", "grant_type=password&username=" + user + "&password=" + user + "-pw")
                .replaceAll("(?s).*\"access_token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
    }

    /** What the server shows the signed-in user. */
    static String getAs(String user, String path) throws Exception {
        // Calls the server directly, outside the app, with the user's bearer token, so the check
        // sees the server's own listing.
        java.net.URLConnection c = new java.net.URL(SignIn.base + path).openConnection();
        c.setRequestProperty("Authorization", "bearer " + token(user));
        // Reads the whole response body as UTF-8.
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    static JsonNode info(String name) throws Exception {
        // Looks up one thing by fullname. path() gives a missing node rather than null when
        // nothing matches, so later asText or asLong calls return empty or 0 instead of throwing.
        return new ObjectMapper().readTree(SignIn.get("/api/info.json?id=" + name)).path("data").path("children").path(0).path("data");
    }

    /** Signs in on an app that ran before (MainActivity's first start resets the settings: runVersionMigrations). */
    static void signIn(String user) throws Exception {
        SignIn.as(user);
        // Must follow SignIn.as and precede open's activity launch, or the first-start reset would
        // run.
        ranBefore();
    }

    static void ranBefore() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Written with commit, not apply, so the value is stored before the activity starts.
        app.getSharedPreferences("version", 0).edit().putInt("highestVersion", 4134).commit();
        // Robolectric leaves the manifest's <meta-data> out of ApplicationInfo; play-services reads this one
        android.os.Bundle meta = new android.os.Bundle();
        // The version comes from the app's own integer resource, so it equals the value the
        // manifest declares.
        meta.putInt("com.google.android.gms.version", app.getResources().getInteger(R.integer.google_play_services_version));
        // Patches this package's stored info in the shadow package manager, so later lookups of
        // its ApplicationInfo see the meta-data.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
    }

    CommentItemFragment open(String user, String sub, String title, String query) throws Exception {
        signIn(user);
        // query is appended as it is. Example: permalink /r/androiddev/comments/x/how/ with
        // "?limit=1", or with a comment id and "/" to link one comment.
        Uri link = Uri.parse("https://www.reddit.com" + post(sub, title).path("permalink").asText() + query);
        // The VIEW intent with the web link is what brings MainActivity to the comments screen.
        // setup() runs create through resume.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        SignIn.settle();
        // Found by the "comments" tag; if the tag were absent the field would be null and every
        // helper would fail.
        comments = (CommentItemFragment) activity.getSupportFragmentManager().findFragmentByTag("comments");
        return comments;
    }

    List<String> bodies() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < comments.getThingAdapter().getThingsSize(); i++) {
            Thing t = comments.getThingAdapter().getRawThingAt(i);
            // Rows that are not comments, such as the thread at row 0, appear by name, so failure
            // messages show the whole list.
            out.add(t instanceof CommentThing ? ((CommentThing) t).getBody() : t.getName());
        }
        return out;
    }

    CommentThing comment(String body) {
        for (int i = 0; i < comments.getThingAdapter().getThingsSize(); i++) {
            Thing t = comments.getThingAdapter().getRawThingAt(i);
            // Returns the first exact body match. Rows collapsed out of the adapter are not found
            // and fail the test.
            if (t instanceof CommentThing && body.equals(((CommentThing) t).getBody())) {
                return (CommentThing) t;
            }
        }
        throw new AssertionError(body + " not in " + bodies());
    }

    ThreadThing thread() {
        // Relies on the thread always being adapter row 0.
        return (ThreadThing) comments.getThingAdapter().getRawThingAt(0);
    }

    View tagged(int id, Thing thing) {
        // A detached view carrying only the id and the click tag that the handlers read.
        View v = new View(activity);
        v.setId(id);
        v.setTag(R.id.TAG_VIEW_CLICK, thing);
        return v;
    }

    /** Long-press menu of a thread header (thread_info_layout) or a comment (more_actions), then one item of it. */
    void menu(int viewId, Thing thing, int itemId) throws Exception {
        menu(comments, viewId, thing, itemId);
    }

    void menu(androidx.fragment.app.Fragment f, int viewId, Thing thing, int itemId) throws Exception {
        // ContextMenuBuilder is a hidden framework class, so it is built by reflection with the
        // activity as its context.
        ContextMenu menu = (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
                .getConstructor(Context.class).newInstance(activity);
        // menuInfo is null, so the menu is built from the view's id and tag alone.
        f.onCreateContextMenu(menu, tagged(viewId, thing), null);
        MenuItem item = menu.findItem(itemId);
        // If the menu for that thing lacks the item, the test fails with the item's resource name.
        assertNotNull("menu item " + activity.getResources().getResourceEntryName(itemId), item);
        f.onContextItemSelected(item);
        SignIn.settle();
    }

    void confirm() throws Exception {
        // The latest dialog may be an AndroidX or a platform AlertDialog, and each needs its own
        // cast to reach the positive button.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        SignIn.settle();
    }

    /** Types into the open reply dialog and presses send. */
    void send(String text) throws Exception {
        // The dialog must already be open under the "reply" tag; reply, replyToThreadOp and the
        // edit menu item all open it there.
        DialogFragment reply = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("reply");
        assertNotNull("reply dialog", reply);
        EditText body = reply.getDialog().findViewById(R.id.reply_body);
        body.setText(text);
        reply.getDialog().findViewById(R.id.send).performClick();
        SignIn.settle();
    }

    @Test
    public void readCommentsSortAndLoadMore() throws Exception {
        // ?limit=1 loads only part of the tree, so "Use a fake adapter." is missing until a row
        // with children is expanded.
        open("alice", "androiddev", "How do I test a RecyclerView?", "?limit=1");
        assertEquals("How do I test a RecyclerView?", thread().getTitle());
        List<String> rows = bodies();
        assertTrue(rows.toString(), rows.contains("Robolectric works well for this.") && rows.contains("Ping /u/bob, he wrote a guide."));
        assertFalse(rows.toString(), rows.contains("Use a fake adapter."));
        // Keeps the last comment in the adapter that reports children; clicking its row loads
        // them.
        CommentThing more = null;
        for (int i = 0; i < comments.getThingAdapter().getThingsSize(); i++) {
            Thing t = comments.getThingAdapter().getRawThingAt(i);
            if (t instanceof CommentThing && ((CommentThing) t).hasChildren()) {
                more = (CommentThing) t;
            }
        }
        assertNotNull(rows.toString(), more);
        int position = comments.getThingAdapter().positionOfThing(more);
        // Scrolls to the row first so the RecyclerView has a view holder for that position.
        comments.getRecyclerView().scrollToPosition(position);
        SignIn.settle();
        comments.onListItemClick(comments.getRecyclerView().findViewHolderForAdapterPosition(position).itemView);
        SignIn.settle();
        assertTrue(bodies().toString(), bodies().contains("Use a fake adapter."));

        // The section toolbar's title counts the thread's comments.
        assertEquals("4 comments", sectionToolbar().getTitle().toString());
        assertEquals(View.GONE, sectionHeader().binding.viewFullComments.getRoot().getVisibility()); // "View all comments"

        // the sort, from the settings popup of the comments section's toolbar
        Spinner sort = settingsPopup().getListView().findViewById(R.id.comment_sort_spinner);
        // Selecting the spinner reloads the comments; the URI check shows the new sort was
        // requested, and row 2 checks the resulting order.
        sort.setSelection(4); // Old
        SignIn.settle();
        assertTrue(comments.getThingUri().toString(), comments.getThingUri().toString().contains("sort=old"));
        assertEquals(bodies().toString(), "Robolectric works well for this.", bodies().get(2));

        // collapse child comments from the same popup; the "+2 comments" row shows them again
        ((android.widget.CompoundButton) settingsPopup().getListView().findViewById(R.id.collapse_child_comments)).setChecked(true);
        SignIn.settle();
        CommentThing child = comment("Thanks, trying it now.");
        // Collapsed children leave the adapter entirely, so positionOfThing returns -1.
        assertEquals(-1, comments.getThingAdapter().positionOfThing(child));
        // The row right after the parent is the collapsed-children row; clicking it puts the child
        // back at that same position.
        int row = comments.getThingAdapter().positionOfThing(comment("Robolectric works well for this.")) + 1;
        comments.getRecyclerView().scrollToPosition(row);
        SignIn.settle();
        comments.onListItemClick(comments.getRecyclerView().findViewHolderForAdapterPosition(row).itemView);
        SignIn.settle();
        assertEquals(row, comments.getThingAdapter().positionOfThing(child));

        // a single-comment thread offers "View all comments"
        open("alice", "androiddev", "How do I test a RecyclerView?", child.getId() + "/");
        assertEquals(View.VISIBLE, sectionHeader().binding.viewFullComments.getRoot().getVisibility());
    }

    app.commentheader.ToolbarHolder sectionHeader() throws Exception {
        // The comments section header is the row right after the thread.
        int position = ((app.comments.CommentListAdapter) comments.getThingAdapter()).getThreadPosition() + 1;
        comments.getRecyclerView().scrollToPosition(position);
        SignIn.settle();
        return (app.commentheader.ToolbarHolder) comments.getRecyclerView().findViewHolderForAdapterPosition(position);
    }

    androidx.appcompat.widget.Toolbar sectionToolbar() throws Exception {
        return sectionHeader().binding.commentActions.toolbar;
    }

    androidx.appcompat.widget.ListPopupWindow settingsPopup() throws Exception {
        // Triggers the toolbar's settings item as if clicked, which opens the popup.
        sectionToolbar().getMenu().performIdentifierAction(R.id.menu_settings, 0);
        SignIn.settle();
        // The popup is a private field of the fragment, so it is read by reflection.
        java.lang.reflect.Field f = CommentItemFragment.class.getDeclaredField("headerPopupWindow");
        f.setAccessible(true);
        return (androidx.appcompat.widget.ListPopupWindow) f.get(comments);
    }

    @Test
    public void voteChangesScoreShownAndOnServer() throws Exception {
        open("bob", "androiddev", "How do I test a RecyclerView?", "");
        ThreadThing thread = thread();
        long before = thread.getScore();
        // Under Robolectric this advances the fake clock by one second instead of blocking the
        // test.
        SystemClock.sleep(1000);
        comments.voteUp(tagged(R.id.vote_up_button, thread));
        SignIn.settle();
        // Checks both the thing on screen and the server's copy.
        assertEquals(before + 1, thread.getScore());
        assertEquals(before + 1, info(thread.getName()).path("score").asLong());
    }

    @Test
    public void voteAgainTakesTheVoteBack() throws Exception {
        open("bob", "androiddev", "How do I test a RecyclerView?", "");
        ThreadThing thread = thread();
        long before = thread.getScore();
        // A second up vote on a thread that is already voted up takes the vote back: the score
        // returns to before and likes to null, locally and on the server.
        for (int i = 0; i < 2; i++) {
            SystemClock.sleep(1000);
            comments.voteUp(tagged(R.id.vote_up_button, thread));
            SignIn.settle();
        }
        assertEquals(before, thread.getScore());
        assertEquals(null, thread.getLikes());
        assertEquals(before, info(thread.getName()).path("score").asLong());
    }

    @Test
    public void saveHideAndShare() throws Exception {
        open("bob", "androiddev", "How do I test a RecyclerView?", "");
        CommentThing c = comment("Robolectric works well for this.");
        // Saves from the comment's more_actions menu; the saved listing is then read back as bob.
        menu(R.id.more_actions, c, R.id.menu_save);
        assertTrue(c.isSaved2());
        assertTrue(getAs("bob", "/user/bob/saved.json").contains(c.getName()));
        menu(R.id.more_actions, c, R.id.menu_user_profile); // the comment's author, not its subreddit
        assertEquals("alice", shadowOf(activity).getNextStartedActivity().getStringExtra("com.syrevo.android.reddit.username"));
        menu(R.id.thread_info_layout, thread(), R.id.menu_share_comments_permalink);
        // Sharing starts a chooser, and the real share intent is inside it as EXTRA_INTENT.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).contains(thread().getPermalink()));

        // The "threads" fragment keeps its own row for the same post, matched here by fullname.
        app.threads.ThreadsFragment threads = (app.threads.ThreadsFragment) activity.getSupportFragmentManager().findFragmentByTag("threads");
        Thing row = null;
        for (int i = 0; i < threads.getThingAdapter().getThingsSize(); i++) {
            if (thread().getName().equals(threads.getThingAdapter().getRawThingAt(i).getName())) {
                row = threads.getThingAdapter().getRawThingAt(i);
            }
        }
        // Hiding goes through the threads fragment's handler with a view tagged with its own row.
        threads.hideThread(tagged(R.id.hide, row));
        SignIn.settle();
        assertTrue(getAs("bob", "/user/bob/hidden.json").contains(thread().getName()));
        // the hidden row leaves the list; Undo on the bar (shown after the removal animation) brings it back
        assertEquals(-1, threads.getThingAdapter().positionOfThing(row));
        // idleFor runs the main-looper work due within one second; the bar's action is then found
        // from the root view.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        threads.getView().getRootView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        SignIn.settle();
        assertTrue(threads.getThingAdapter().positionOfThing(row) != -1);
        assertFalse(getAs("bob", "/user/bob/hidden.json").contains(thread().getName()));
    }

    @Test
    public void replyEditDelete() throws Exception {
        open("bob", "androiddev", "How do I test a RecyclerView?", "");
        // bob does not moderate r/androiddev: a reply to an open comment, kept as a draft and picked again
        CommentThing parent = comment("Robolectric works well for this.");
        comments.reply(tagged(R.id.reply, parent));
        SignIn.settle();
        DialogFragment reply = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("reply");
        ((EditText) reply.getDialog().findViewById(R.id.reply_body)).setText("Which runner?");
        // Saves a draft and then cancels, so the draft must outlive the closed dialog.
        reply.getDialog().findViewById(R.id.save_draft).performClick();
        SignIn.settle();
        reply.getDialog().findViewById(R.id.cancel).performClick();
        SignIn.settle();
        comments.reply(tagged(R.id.reply, parent));
        SignIn.settle();
        reply = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("reply");
        // load_draft opens the picker dialog tagged select_draft on top of the reply dialog.
        reply.getDialog().findViewById(R.id.load_draft).performClick();
        SignIn.settle();
        android.widget.ListView drafts = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("select_draft")).getDialog().findViewById(R.id.listView);
        // performItemClick with row 0's view and the adapter's id for it drives the picker's item
        // click, as a tap would.
        drafts.performItemClick(drafts.getAdapter().getView(0, null, drafts), 0, drafts.getAdapter().getItemId(0));
        SignIn.settle();
        // Picking the draft must fill the reply box with the saved text.
        assertEquals("Which runner?", ((EditText) reply.getDialog().findViewById(R.id.reply_body)).getText().toString());
        reply.getDialog().findViewById(R.id.send).performClick();
        SignIn.settle();
        // On the server, the sent reply's parent must be the comment it answered.
        assertEquals(parent.getName(), info(comment("Which runner?").getName()).path("parent_id").asText());

        comments.replyToThreadOp(null);
        SignIn.settle();
        // replyToThreadOp opens the same "reply" dialog, so send can type and post into it.
        send("Try a test rule.");
        CommentThing mine = comment("Try a test rule.");
        assertEquals("Try a test rule.", info(mine.getName()).path("body").asText());

        // Edit reuses the reply dialog, so send types the new body and saves it.
        menu(R.id.more_actions, mine, R.id.menu_edit);
        send("Try a JUnit rule.");
        assertEquals("Try a JUnit rule.", info(mine.getName()).path("body").asText());

        menu(R.id.more_actions, mine, R.id.menu_delete);
        confirm();
        // After deletion the server still serves the comment, with author "[deleted]".
        assertEquals("[deleted]", info(mine.getName()).path("author").asText());
    }

    @Test
    public void reportWithSubredditRule() throws Exception {
        open("bob", "androiddev", "How do I test a RecyclerView?", "");
        CommentThing c = comment("Robolectric works well for this.");
        menu(R.id.more_actions, c, R.id.menu_report_comment);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        android.widget.RadioGroup reasons = d.findViewById(R.id.report_reasons_radio_group);
        android.widget.RadioButton rule = null;
        for (int i = 0; i < reasons.getChildCount(); i++) {
            // Each subreddit rule appears as a radio button tagged with the rule's name.
            if (reasons.getChildAt(i) instanceof android.widget.RadioButton && "Be civil".equals(reasons.getChildAt(i).getTag(R.id.TAG_VIEW_CLICK))) {
                rule = (android.widget.RadioButton) reasons.getChildAt(i);
            }
        }
        assertNotNull("rule offered", rule);
        rule.setChecked(true);
        confirm();
        // One report must be counted on the server.
        assertEquals(1, info(c.getName()).path("num_reports").asInt());
    }

    @Test
    public void reportOfflineStillOffersOther() throws Exception {
        open("bob", "androiddev", "How do I test a RecyclerView?", "");
        CommentThing c = comment("Robolectric works well for this.");
        StubServer.stop(); // offline: no cached rules and the fetch fails
        menu(R.id.more_actions, c, R.id.menu_report_comment);
        // Even with no rules, the dialog must still offer the Other reason.
        assertNotNull("Other offered", ShadowDialog.getLatestDialog().findViewById(R.id.report_reason_other));
    }

    @Test
    public void moderatorRemovesPostBehindGate() throws Exception {
        open("alice", "androiddev", "How do I test a RecyclerView?", "");
        // the app learns by itself that alice moderates r/androiddev (nothing tells it here)
        menu(R.id.thread_info_layout, thread(), R.id.menu_remove);
        confirm();
        // A non-null banned_by on the server shows the post was removed.
        assertTrue(info(thread().getName()).toString(), !info(thread().getName()).path("banned_by").isNull());
        // a comment not yet approved offers Approve to its moderator
        CommentThing unapproved = comment("Use a fake adapter.");
        // The Approve item exists only for a comment not yet approved, so finding it also checks
        // the comment's state.
        menu(R.id.more_actions, unapproved, R.id.menu_approve_comment);
        assertEquals("alice", info(unapproved.getName()).path("approved_by").asText());
        // the mod mail/queue entry stays behind the pro gate (ModeratorCache.canUseModTools) for a moderator
        activity.invalidateOptionsMenu();
        SignIn.settle();
        MenuItem modmail = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_raldevan);
        assertTrue(app.util.ModeratorCache.isModerator(activity));
        // alice is a moderator, yet the entry stays hidden because of the gate.
        assertFalse(modmail.isVisible());
    }
}
