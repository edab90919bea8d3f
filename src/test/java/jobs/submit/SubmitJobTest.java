/*
 * Submits three posts through SubmitActivity and then reads the subreddit listing to check them
 * and their send_replies flag. The text post and the link post come from reddit submit links, and
 * the image post comes from a share intent. The submit helper drives one screen from intent to
 * destroy and returns the activity it started. The test builds a MainActivity from that activity
 * to check the link post's comments. A second test checks that a short link with no redirect
 * closes the screen.
 */
package jobs.submit;

import support.SignIn;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.submit.SubmitActivity;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.request.HttpClients;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** a text post, a link post and an image post (uploaded to the image host first) are submitted and listed. */
@RunWith(RobolectricTestRunner.class)
public class SubmitJobTest {
    /**
     * Stops StubServer and clears the base URL override after each test.
     */
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    @Test
    public void submitTextLinkAndImagePosts() throws Exception {
        SignIn.as("alice");
        Robolectric.buildActivity(MainActivity.class).setup(); // the submit screen opens over the main screen
        submit(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.reddit.com/r/androiddev/submit?title=Text%20post&text=Hello")));
        // the app then opens the new thread's comments
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, submit(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.reddit.com/r/androiddev/submit?title=Link%20post&url=https://example.com/a")))).setup().get();
        SignIn.settle();
        CommentItemFragment comments = (CommentItemFragment) opened.getSupportFragmentManager().findFragmentByTag("comments");
        // The thread itself sits at adapter position 0 of the comments list, so its title must be
        // that of the link post just submitted.
        assertEquals("Link post", ((ThreadThing) comments.getThingAdapter().getRawThingAt(0)).getTitle());

        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8 by 8 ARGB bitmap compressed as PNG at quality 100 writes a real image file into
            // the cache directory for the share intent's stream.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // ACTION_SEND passes the subreddit in a plain subreddit extra and the title in
        // EXTRA_SUBJECT, where the submit links above use query parameters.
        submit(new Intent(Intent.ACTION_SEND).putExtra("subreddit", "androiddev")
                .putExtra(Intent.EXTRA_SUBJECT, "Image post").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png)));

        String listing = SignIn.get("/r/androiddev/new.json");
        assertTrue(listing.contains("Text post") && listing.contains("https://example.com/a"));
        // The [^{}]* gap keeps title and url in one post object. The url must be an i.imgur.com
        // PNG, which shows the image was uploaded before the post was made.
        assertTrue(listing.matches("(?s).*\"title\":\"Image post\"[^{}]*\"url\":\"https://i\\.imgur\\.com/\\w+\\.png\".*"));
        for (com.fasterxml.jackson.databind.JsonNode post : new com.fasterxml.jackson.databind.ObjectMapper().readTree(listing).path("data").path("children")) {
            assertTrue(post.toString(), post.path("data").path("send_replies").asBoolean()); // "send replies to my inbox" starts checked
        }
    }

    @Test
    public void shortLinkWithoutRedirectCloses() throws Exception {
        SignIn.as("alice");
        // the stand-in has no redirect for the app's short link, so the answer carries no location
        ActivityController<SubmitActivity> controller = Robolectric.buildActivity(SubmitActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://goo.gl/4BKv8x"))).setup();
        SignIn.settle();
        assertTrue(controller.get().isFinishing());
    }

    /**
     * Returns the next activity the submit screen started, or null if it started none. The first
     * call in the test ignores the result.
     */
    private static Intent submit(Intent intent) throws Exception {
        ActivityController<SubmitActivity> controller = Robolectric.buildActivity(SubmitActivity.class, intent).setup();
        SignIn.settle();
        if (intent.hasExtra(Intent.EXTRA_STREAM)) { // the user confirms the upload to the image host
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            SignIn.settle();
        }
        shadowOf(controller.get()).clickMenuItem(R.id.menu_submit);
        SignIn.settle();
        controller.pause().stop().destroy();
        return shadowOf(controller.get()).getNextStartedActivity();
    }
}
