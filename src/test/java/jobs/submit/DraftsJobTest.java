/*
 * Walks a post draft through the app. A blank submit form must close on back and leave the drafts
 * provider empty, and a filled form saves a draft from its menu. The drafts screen then lists the
 * draft by title and reopens it as a submit link. Deleting it through the confirm dialog empties
 * the provider again. Each step settles queued work before the next check reads the provider or
 * the views.
 */
package jobs.submit;

import support.SignIn;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.settings.drafts.DraftsManagementActivity;
import com.syrevo.android.reddit.submit.SubmitActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.submit.SubmitDraftsContract;
import app.request.HttpClients;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** a post draft is saved from the submit form, listed, reopened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DraftsJobTest {
    /**
     * Stops StubServer and clears the base URL override after each test.
     */
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    @Test
    public void saveListReopenDeleteDraft() throws Exception {
        SignIn.as("alice");
        // a blank form is left without a question and keeps no draft
        org.robolectric.android.controller.ActivityController<SubmitActivity> blank = Robolectric.buildActivity(SubmitActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.reddit.com/r/androiddev/submit"))).setup();
        SignIn.settle();
        blank.get().onBackPressed();
        // The blank form is taken through pause, stop and destroy, so any work it does on leaving
        // has run before the provider is counted.
        blank.pause().stop().destroy();
        assertTrue(blank.get().isFinishing());
        assertEquals(0, blank.get().getContentResolver().query(SubmitDraftsContract.getContentUri(), null, null, null, null).getCount());

        SubmitActivity submit = Robolectric.buildActivity(SubmitActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.reddit.com/r/androiddev/submit?title=Draft%20title&text=Later"))).setup().get();
        SignIn.settle();
        shadowOf(submit).clickMenuItem(R.id.menu_save_draft);
        SignIn.settle();

        DraftsManagementActivity drafts = Robolectric.buildActivity(DraftsManagementActivity.class).setup().get();
        SignIn.settle();
        RecyclerView list = drafts.findViewById(R.id.list);
        // A RecyclerView creates no child views until it is measured and laid out. The 1080 by
        // 1920 bounds leave room for the first row, so getChildAt(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Draft title", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        row.performClick();
        Intent reopened = shadowOf(drafts).getNextStartedActivity();
        // Only the title=Draft prefix is checked, so the check holds whether the space is encoded
        // as %20 or as +.
        assertTrue(reopened.getData().toString().contains("title=Draft"));

        row.findViewById(R.id.delete_button).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        SignIn.settle();
        assertEquals(0, drafts.getContentResolver().query(SubmitDraftsContract.getContentUri(), null, null, null, null).getCount());
    }
}
