package jobs.comments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.syrevo.android.reddit.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.request.HttpClients;
import app.threads.ThreadsFragment;
import stubserver.StubServer;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Quarantine opt-in: a quarantined subreddit (gardening, in a seed made here) asks to opt in; after it, the listing loads; a refused opt-in says so. */
@RunWith(RobolectricTestRunner.class)
public class QuarantineJobTest {
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    @Test
    public void quarantineOptIn() throws Exception {
        ObjectNode seed = (ObjectNode) new ObjectMapper().readTree(Paths.get("stubs/server/seed.json").toFile());
        ((ObjectNode) seed.path("subreddits").get(2)).put("quarantine", true);
        ((ObjectNode) seed.path("users").get(2)).put("has_verified_email", false); // carol
        Path file = Files.createTempFile("seed", ".json");
        new ObjectMapper().writeValue(file.toFile(), seed);
        SignIn.base = StubServer.start(file);
        HttpClients.setBaseUrlOverride(SignIn.base);
        CommentJobsTest.ranBefore();

        // the server refuses carol (no verified email): the app says so and shows nothing
        ThreadsFragment threads = optIn("carol");
        assertEquals("Verify your email address to view quarantined communities.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, threads.getThingAdapter().getThingsSize());

        threads = optIn("bob");
        assertEquals("Opted in", ShadowToast.getTextOfLatestToast());
        assertTrue(threads.getThingAdapter().getThingsSize() > 0);
    }

    org.robolectric.android.controller.ActivityController<MainActivity> shown;

    /** Signs the user in, opens the quarantined subreddit from a link and accepts the opt-in question. */
    ThreadsFragment optIn(String user) throws Exception {
        Account account = new Account(user, "com.reddit");
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        org.robolectric.Shadows.shadowOf(am).addAccount(account);
        am.setAuthToken(account, "redditisfun_oauth2", CommentJobsTest.token(user));
        app.account.AppSettings.getInstance().setUsername(user);
        app.account.AppSettings.getInstance().save();

        if (shown != null) {
            shown.pause().stop().destroy();
        }
        shown = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.reddit.com/r/gardening"))).setup();
        MainActivity a = shown.get();
        SignIn.settle();
        ThreadsFragment threads = (ThreadsFragment) a.getSupportFragmentManager().findFragmentByTag("threads");
        // the loopback answer beats the first frame, and the dialog is only shown to a visible list: pull to refresh
        threads.onRefresh();
        SignIn.settle();
        // the app drops its token on a 403; on a device AccountManager asks the authenticator for a new one,
        // which Robolectric's AccountManager never does: the host's part, done here
        am.setAuthToken(account, "redditisfun_oauth2", CommentJobsTest.token(user));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignIn.settle();
        return threads;
    }
}
