/*
 * Checks three rules that the submit and drafts jobs rely on. A submit to a subreddit the server
 * rejects shows the server's message on the subreddit field and creates no post. The title fetch
 * fills the title from a web page but refuses a non-web scheme with a toast, leaving the title as
 * it was. When the drafts screen is opened with no sign-in, it shows a dialog whose confirm button
 * closes the screen. The open helper builds a submit screen from a link and settles its work.
 */
package jobs.submit;

import support.SignIn;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrevo.android.reddit.settings.drafts.DraftsManagementActivity;
import com.syrevo.android.reddit.submit.SubmitActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.request.HttpClients;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the submit and drafts jobs rest on: server field errors, the title fetch's scheme check, the sign-in gate. */
@RunWith(RobolectricTestRunner.class)
public class SubmitRulesTest {
    /**
     * Stops StubServer and clears the base URL override after each test.
     */
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    private static SubmitActivity open(String link) throws Exception {
        SubmitActivity activity = Robolectric.buildActivity(SubmitActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        SignIn.settle();
        return activity;
    }

    @Test
    public void serverErrorIsShownOnItsField() throws Exception {
        SignIn.as("alice");
        SubmitActivity activity = open("https://www.reddit.com/r/nosuchsub/submit?title=Lost&text=Hi");
        shadowOf(activity).clickMenuItem(R.id.menu_submit);
        SignIn.settle();
        assertEquals("that community doesn't exist", String.valueOf(((TextView) activity.findViewById(R.id.subreddit_input)).getError()));
        assertFalse(SignIn.get("/r/androiddev/new.json").contains("Lost"));
    }

    @Test
    public void titleIsFetchedForWebLinksOnly() throws Exception {
        SignIn.as("alice");
        SubmitActivity activity = open("https://www.reddit.com/r/androiddev/submit?title=T&url=https://www.reddit.com/api/v1/authorize");
        // fetchTitle is called directly with a null argument instead of a tapped view. The https
        // page's title, Sign in, then replaces the title T.
        activity.fetchTitle(null);
        SignIn.settle();
        TextView title = activity.findViewById(R.id.submit_title);
        assertEquals("Sign in", title.getText().toString());

        ((TextView) activity.findViewById(R.id.submit_url)).setText("ftp://example.com/a");
        activity.fetchTitle(null);
        SignIn.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.suggest_title_error), ShadowToast.getTextOfLatestToast());
        // The title still reads Sign in, so the ftp link started no fetch that changed it.
        assertEquals("Sign in", title.getText().toString());
    }

    @Test
    public void draftsNeedSignIn() throws Exception {
        // No SignIn.as call comes first here, so the screen opens without a sign-in and shows its
        // dialog.
        DraftsManagementActivity drafts = Robolectric.buildActivity(DraftsManagementActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the click before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drafts.isFinishing());
    }
}
