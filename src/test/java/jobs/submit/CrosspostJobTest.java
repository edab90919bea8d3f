/*
 * Crossposts a thread from r/androiddev to r/pics through the crosspost screen and checks the
 * listing the server then returns. The thread's fullname is read from the source listing and
 * packed into a ThreadThing sent as an intent extra. The same intent builds two screens in turn:
 * one is left untouched to check that back closes it, and the other is filled in and submitted.
 * The r/pics listing must then hold a post whose crosspost_parent is that fullname, and the next
 * started activity must be its comments.
 */
package jobs.submit;

import support.SignIn;

import android.content.Intent;
import android.widget.EditText;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.submit.crosspost.CrosspostActivity;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.request.HttpClients;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** a thread of one subreddit is crossposted to another. */
@RunWith(RobolectricTestRunner.class)
public class CrosspostJobTest {
    /**
     * Runs after each test. It stops StubServer and sets the base URL override back to null, so
     * neither reaches the next test.
     */
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    @Test
    public void crosspostThreadToAnotherSubreddit() throws Exception {
        SignIn.as("alice");
        Robolectric.buildActivity(MainActivity.class).setup(); // the crosspost screen opens over the main screen
        // With (?s) the dot also matches newlines. The [^{}]* gap keeps the captured t3_ name in
        // the same JSON object as the title, and the whole body is replaced by that group, leaving
        // only a name such as t3_abc.
        String name = SignIn.get("/r/androiddev/new.json")
                .replaceAll("(?s).*\"name\":\"(t3_\\w+)\"[^{}]*\"title\":\"How do I test a RecyclerView.*", "$1");
        ThreadThing thread = new ThreadThing();
        thread.setName(name);
        // Drops the three-character t3_ prefix, so t3_abc gives the id abc.
        thread.setId(name.substring(3));
        thread.setTitle("How do I test a RecyclerView?");
        thread.setSubreddit("androiddev");
        thread.setAuthor("carol");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrosspostActivity.class)
                .putExtra("com.syrevo.android.reddit.EXTRA_THREAD_THING", (android.os.Parcelable) thread);
        CrosspostActivity untouched = Robolectric.buildActivity(CrosspostActivity.class, intent).setup().get();
        SignIn.settle();
        untouched.onBackPressed(); // an untouched form asks nothing ("send replies to my inbox" starts checked)
        assertTrue(untouched.isFinishing());
        CrosspostActivity activity = Robolectric.buildActivity(CrosspostActivity.class, intent).setup().get();
        SignIn.settle();
        ((EditText) activity.findViewById(R.id.subreddit_input)).setText("pics");
        SignIn.settle();
        shadowOf(activity).clickMenuItem(R.id.menu_submit);
        SignIn.settle();

        // found fails the test when no post matches, because in that case the inner assertion
        // would never run.
        boolean found = false;
        for (com.fasterxml.jackson.databind.JsonNode post : new com.fasterxml.jackson.databind.ObjectMapper()
                .readTree(SignIn.get("/r/pics/new.json")).path("data").path("children")) {
            if (name.equals(post.path("data").path("crosspost_parent").asText())) {
                found = true;
                assertTrue(post.toString(), post.path("data").path("send_replies").asBoolean());
            }
        }
        assertTrue(found);
        // the app then opens the new thread's comments
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The path must read /r/pics/comments/<id>/<slug>/.json, for example
        // /r/pics/comments/abc/how_do_i/.json. The data string is the failure message.
        assertTrue(opened.getDataString(), opened.getData().getPath().matches("/r/pics/comments/\\w+/[^/]+/.json"));
    }
}
