/*
 * Turns on read-history sync in the preference files and records one visited thread. It then asks
 * the sync service's read mode about that thread and about one that was never visited. The reply
 * must name only the visited thread, which shows the visit was posted after insertSync.
 */
package jobs.user;

import support.SignIn;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.history.UriHistoryManager;
import app.request.HttpClients;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** opening a thread records the visit and the read-history sync posts it to the sync service. */
@RunWith(RobolectricTestRunner.class)
public class HistorySyncJobTest {
    /**
     * Stops StubServer and clears the base URL override after each test.
     */
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    @Test
    public void visitIsPostedToHistorySync() throws Exception {
        SignIn.as("alice");
        Application app = RuntimeEnvironment.getApplication();
        // commit writes both preference files synchronously, so the values are in place before the
        // visit is recorded.
        app.getSharedPreferences("synccit_settings", 0).edit().putString("SYNCCIT_USERNAME", "alice").putString("SYNCCIT_AUTH", "key").commit();
        app.getSharedPreferences("settings", 0).edit().putBoolean("SYNCCIT_ENABLED", true).commit();

        UriHistoryManager.insertSync("https://www.reddit.com/r/pics/comments/abc1/x/", "pics", "abc1", false);
        SignIn.settle();
        String read = SignIn.post("/api.php", "type=json&data=" + URLEncoder.encode(
                "{\"username\":\"alice\",\"mode\":\"read\",\"links\":[{\"id\":\"abc1\"},{\"id\":\"zzz9\"}]}", StandardCharsets.UTF_8));
        // zzz9 was never inserted, so its absence rules out a reply that just echoes the ids it
        // was asked about.
        assertTrue(read, read.contains("abc1") && !read.contains("zzz9"));
    }
}
