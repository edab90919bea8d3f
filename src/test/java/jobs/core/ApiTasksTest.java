/*
 * Runs app tasks on the pool against StubServer, with HttpClients pointed at it, then checks their
 * results on the server and in the UI. One test casts a vote and reads the thread back through a
 * loader. The other sends a report while signed out and checks that the task gives no result and
 * shows the server's message.
 */
package jobs.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import app.async.ManagedTask;
import app.async.ReportTask;
import app.zalmevex.ThingInfoListLoader;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import app.request.HttpClients;
import app.util.TaskExecutors;
import app.vote.VoteTask;
import stubserver.StubServer;
import subreddit.rules.RemovalReason;
import support.SignIn;

/** The HTTP tasks through HttpClients against the stand-in server: a form POST read back by a JSON GET, and an API error. */
@RunWith(RobolectricTestRunner.class)
public class ApiTasksTest {
    /**
     * A bare Activity built afresh for each test, handed to tasks and loaders as their context.
     */
    private Activity activity;

    @Before
    public void startServer() throws Exception {
        // Starts the server from the shared seed, and routes HttpClients to the base URL it
        // returns before any task runs.
        HttpClients.setBaseUrlOverride(StubServer.start(Paths.get("stubs/server/seed.json")));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        HttpClients.setBaseUrlOverride(null);
        StubServer.stop();
    }

    /**
     * Submits the task, reads its result, then idles the main looper. Main-thread work the task
     * has posted, such as a toast, has then run when the caller asserts.
     */
    private static <R> R run(ManagedTask<Void, ?, R> task) throws Exception {
        TaskExecutors.executeOnPool(task);
        R result = task.getResult();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void voteIsStoredAndReadBack() throws Exception {
        SignIn.as("alice");
        // (?s) lets .*? cross newlines, and the whole body is replaced by the first t3_ name it
        // holds. With no match, the body comes back unchanged.
        String post = SignIn.get("/user/carol/submitted.json").replaceFirst("(?s).*?\"name\":\\s*\"(t3_[^\"]+)\".*", "$1");
        run(new VoteTask(post, true, activity));
        ThreadThing thread = (ThreadThing) new ThingInfoListLoader(activity, post).loadInBackground().get(0);
        assertEquals(Boolean.TRUE, thread.getLikes());
        assertEquals(15, thread.getScore());
    }

    @Test
    public void apiErrorEndsTheTaskWithoutResultAndShowsTheMessage() throws Exception {
        // No SignIn.as here, so the server rejects the report; the result is null and its error
        // text is toasted.
        assertNull(run(new ReportTask("t3_p1", "spam", RemovalReason.OTHER_REASON, "pics", activity)));
        assertEquals("Please log in to do that.", ShadowToast.getTextOfLatestToast());
    }
}
