/*
 * Drives the settings flow as one signed-in user. It opens each top-level settings screen, then
 * uses the app's searchable activity to find one setting and follows the single result back into
 * the settings activity. One sync adapter downloads the account's value and later uploads a local
 * change, and the dirtyprefsv1 store links the two syncs: the change is recorded there on stop and
 * emptied by the next sync. It ends by choosing landscape rotation and checking that newly built
 * activities request it.
 */
package jobs.user;

import support.SignIn;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.settings.GeneralSettingsFragment;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.settings.search.SettingsSearchActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.account.AppSettings;
import app.prefs.sync.PrefsV1FetchTask;
import app.prefs.sync.PrefsV1SyncAdapter;
import app.request.HttpClients;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** every settings screen opens; search from the settings bar finds a setting and opens its screen, the account's value syncs down, a change syncs up. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    /**
     * Stopping the server and clearing the base-url override after each test keeps a later test
     * from reaching this run's server address.
     */
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    @Test
    public void searchChangeAndSyncSetting() throws Exception {
        SignIn.as("alice");
        Application app = RuntimeEnvironment.getApplication();
        PrefsV1SyncAdapter sync = new PrefsV1SyncAdapter(app, true, false);
        // Settings: each screen of the list opens
        ActivityController<RifSettingsActivity> main = Robolectric.buildActivity(RifSettingsActivity.class).setup();
        SignIn.settle();
        FragmentManager screens = main.get().getSupportFragmentManager();
        // The root preference fragment lives in settings_frame, and each top-level entry of its
        // screen names the fragment class it opens.
        PreferenceScreen root = ((PreferenceFragmentCompat) screens.findFragmentById(R.id.settings_frame)).getPreferenceScreen();
        for (int i = 0; i < root.getPreferenceCount(); i++) {
            root.getPreference(i).performClick();
            // The click only queues a fragment transaction. Executing it now puts the entry's
            // fragment into settings_frame so its class can be compared with the declared name.
            // Popping the back stack then restores the root before the next index is read.
            screens.executePendingTransactions();
            assertEquals(root.getPreference(i).getFragment(), screens.findFragmentById(R.id.settings_frame).getClass().getName());
            screens.popBackStackImmediate();
        }
        // the bar's search item; the search goes to the app's searchable activity
        assertTrue(((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).isVisible());
        // ACTION_SEARCH limited to the app's package resolves to the searchable activity.
        // GET_META_DATA is needed, or activityInfo.metaData is left unfilled and the searchable
        // XML could not be checked.
        ActivityInfo searchable = app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA).activityInfo;
        assertEquals(R.xml.settings_searchable, searchable.metaData.getInt("android.app.searchable"));
        SettingsSearchActivity search = Robolectric.buildActivity(SettingsSearchActivity.class, new Intent(Intent.ACTION_SEARCH)
                .setClassName(searchable.packageName, searchable.name).putExtra(SearchManager.QUERY, "comment score")).setup().get();
        SignIn.settle();
        ListView results = search.findViewById(android.R.id.list);
        // The list shadow creates rows from the adapter so that row 0 exists to click. The query
        // must match exactly one setting.
        shadowOf(results).populateItems();
        assertEquals(1, results.getCount());
        shadowOf(results).performItemClick(0);
        // The result click is captured, not launched. Its intent is replayed into a fresh settings
        // activity, which must open on the setting's screen.
        Intent open = shadowOf(search).getNextStartedActivity();

        ActivityController<RifSettingsActivity> settings = Robolectric.buildActivity(RifSettingsActivity.class, open).setup();
        SignIn.settle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.get().getSupportFragmentManager().getFragments().get(0);
        // The first sync runs after the screen is built and before the preference is looked up.
        // The text checked next must therefore already carry the account's value, -4.
        sync.onPerformSync(AppSettings.getInstance().getAccount(), new Bundle(), null, null, new SyncResult());
        SignIn.settle();
        EditTextPreference score = screen.findPreference("prefsv1_min_comment_score");
        assertEquals("-4", score.getText());
        // callChangeListener goes first, as the preference UI does: the value is stored only if
        // the screen's listener accepts it.
        if (score.callChangeListener("3")) score.setText("3");
        // The edit must be in dirtyprefsv1 once the activity has paused and stopped, kept as the
        // int 3 rather than as text.
        settings.pause().stop();
        assertEquals(3, app.getSharedPreferences("dirtyprefsv1", 0).getInt("prefsv1_min_comment_score", 0));
        // The second sync uploads the change. A fresh fetch must then read 3, and the dirty store
        // must be left empty.
        sync.onPerformSync(AppSettings.getInstance().getAccount(), new Bundle(), null, null, new SyncResult());
        assertEquals(Integer.valueOf(3), new PrefsV1FetchTask(AppSettings.getInstance().getAccount(), app).fetch().minCommentScore);
        assertTrue(app.getSharedPreferences("dirtyprefsv1", 0).getAll().isEmpty());

        // General > Rotation "Landscape": a new start of a themed screen takes it
        for (int i = 0; i < root.getPreferenceCount(); i++) {
            // The root screen from the first activity is reused, and only the entry naming
            // GeneralSettingsFragment is clicked.
            if (GeneralSettingsFragment.class.getName().equals(root.getPreference(i).getFragment())) root.getPreference(i).performClick();
        }
        screens.executePendingTransactions();
        ListPreference rotation = ((PreferenceFragmentCompat) screens.findFragmentById(R.id.settings_frame)).findPreference("ROTATION");
        if (rotation.callChangeListener("ROTATION_LANDSCAPE")) rotation.setValue("ROTATION_LANDSCAPE");
        // Both activities are built after the change, so each reads the rotation setting at its
        // own start.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Robolectric.buildActivity(MainActivity.class).setup().get().getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Robolectric.buildActivity(RifSettingsActivity.class).setup().get().getRequestedOrientation());
    }
}
