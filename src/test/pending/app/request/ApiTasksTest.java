package app.request;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import app.profile.UserAboutAsyncLoader;
import app.vote.VoteTask;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * A form POST (the vote task) and a JSON GET (the user-about task) run through HttpClients against
 * the stand-in server: alice's upvote on carol's post raises carol's link karma from 5 to 6.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTasksTest {

    @After
    public void stopServer() {
        HttpClients.setBaseUrlOverride(null);
        StubServer.stop();
    }

    @Test
    public void voteIsStoredAndReadBack() throws Exception {
        HttpClients.setBaseUrlOverride(StubServer.start(Paths.get("stubs/server/seed.json")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Signs alice in: the session cookie lands in the app's cookie jar.
        Request login = new Request.Builder().url("https://www.reddit.com/api/login")
                .post(new FormBody.Builder().add("user", "alice").add("passwd", "alice-pw").add("api_type", "json").build())
                .build();
        try (Response response = HttpClients.getClient().newCall(login).execute()) {
            assertEquals(200, response.code());
        }

        new VoteTask("t3_p1", true, activity).doInBackground2();

        assertEquals(6, new UserAboutAsyncLoader("carol", activity).fetch().getLinkKarma());
    }
}
