/*
 * Drives two app starts against a StubServer seeded from a JSON file. Before the first start, an
 * announcement is PUT to the server's remote-config path, and that start must show the changelog
 * fragment. Next, the settings screen's homepage preference launches HomepageDialogActivity, whose
 * subreddit picker saves "gardening". The second start must skip the changelog, list only that
 * subreddit's thread, and leave the announcement shown just once across both starts. The starts
 * share ListingJobTest's static current controller and its open, close and titles helpers.
 */
package jobs.listing;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;

import com.syrevo.android.reddit.settings.GeneralSettingsFragment;
import com.syrevo.android.reddit.settings.HomepageDialogActivity;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;

import app.galnonia.GalnoniaPickerFragment;
import app.request.HttpClients;
import stubserver.StubServer;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the changelog and a configured announcement on a first start, a subreddit chosen as homepage opens on the next start. */
@RunWith(RobolectricTestRunner.class)
public class HomepageJobTest {
    @After
    public void stop() {
        // Makes a throwaway ListingJobTest only to reach its instance stop, so a later test starts
        // with no open MainActivity, no running server and no base-url override.
        new ListingJobTest().stop();
    }

    @Test
    public void changelogThenChosenHomepage() throws Exception {
        String base = StubServer.start(Paths.get("stubs/server/seed.json"));
        // The override is installed before any activity is built, so every screen launched below
        // is created with it in place.
        HttpClients.setBaseUrlOverride(base);
        // an announcement configured on the remote-config service, as its console does
        HttpURLConnection console = (HttpURLConnection) new URL(base + "/v1/projects/app/remoteConfig").openConnection();
        // The PUT body nests a JSON string inside the parameter's defaultValue value, which is why
        // the announcement's fields are escaped twice; its message "Down on Sunday" is the text
        // the last assertion counts among shown dialogs.
        console.setRequestMethod("PUT");
        console.setDoOutput(true);
        console.getOutputStream().write(("{\"parameters\": {\"rif_announcement\": {\"defaultValue\": {\"value\": "
                + "\"{\\\"id\\\": 7, \\\"title\\\": \\\"Maintenance\\\", \\\"message\\\": \\\"Down on Sunday\\\"}\"}}}}").getBytes(StandardCharsets.UTF_8));
        // Failing here means the config never reached the server, which would otherwise surface
        // later as a confusing announcement count.
        assertEquals(200, console.getResponseCode());
        // signIn is not called, so the "version" preferences are not primed; this is a first
        // start, which is when the changelog fragment is expected.
        ListingJobTest.open(new Intent(Intent.ACTION_MAIN));
        assertNotNull(ListingJobTest.current.get().getSupportFragmentManager().findFragmentByTag("changelog"));
        // The first MainActivity is destroyed before Settings is built, so only one main screen
        // exists at a time.
        ListingJobTest.close();

        // Settings > General > Homepage opens the homepage chooser
        RifSettingsActivity settings = Robolectric.buildActivity(RifSettingsActivity.class, new Intent().putExtra(
                "com.syrevo.android.reddit.EXTRA_PREFERENCE_SCREEN_FRAGMENT", GeneralSettingsFragment.class.getName())).setup().get();
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0)).findPreference("HOMEPAGE_URI").performClick();
        // Robolectric records a started intent instead of launching it, so the chooser is rebuilt
        // from that intent by hand on the next lines.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(new ComponentName(settings, HomepageDialogActivity.class), chooser.getComponent());
        ActivityController<HomepageDialogActivity> dialog = Robolectric.buildActivity(HomepageDialogActivity.class, chooser).setup();
        SignIn.settle();
        // Choosing the Galnonia item first checks that the menu shows GalnoniaPickerFragment;
        // executePendingTransactions forces the commit so the tag lookup can see it.
        dialog.get().onContextItemSelected(new RoboMenuItem(R.string.pref_homepage_pick_galnonia));
        dialog.get().getSupportFragmentManager().executePendingTransactions();
        assertTrue(dialog.get().getSupportFragmentManager().findFragmentByTag("pick_galnonia") instanceof GalnoniaPickerFragment);
        // Then switches to the subreddit item, whose dialog is reached through the
        // "pick_subreddit" tag once queued work has settled.
        dialog.get().onContextItemSelected(new RoboMenuItem(R.string.pref_homepage_pick_subreddit));
        SignIn.settle();
        View picker = ((DialogFragment) dialog.get().getSupportFragmentManager().findFragmentByTag("pick_subreddit")).requireDialog().findViewById(R.id.content);
        ((EditText) picker.findViewById(R.id.subreddit_input)).setText("gardening");
        picker.findViewById(R.id.pick_subreddit_button).performClick();
        // A successful pick finishes the chooser; its controller is then run through pause, stop
        // and destroy so its lifecycle ends before the next start.
        assertTrue(dialog.get().isFinishing());
        dialog.pause().stop().destroy();

        // This second ACTION_MAIN start must open the saved homepage, so the listing holds just
        // the one gardening title and no changelog.
        List<String> home = ListingJobTest.titles(ListingJobTest.open(new Intent(Intent.ACTION_MAIN)));
        assertNull(ListingJobTest.current.get().getSupportFragmentManager().findFragmentByTag("changelog"));
        assertEquals(List.of("Tomatoes are finally red"), home);
        // the announcement showed on the first start only
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(android.R.id.message) instanceof TextView
                && "Down on Sunday".contentEquals(((TextView) d.findViewById(android.R.id.message)).getText())).count());
    }
}
