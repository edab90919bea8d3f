package partJ;

import support.SignIn;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.widget.ListView;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.settings.search.SettingsSearchActivity;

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

/** J23: settings search finds a setting and opens its screen, the account's value syncs down, a change syncs up. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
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
        SettingsSearchActivity search = Robolectric.buildActivity(SettingsSearchActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "comment score")).setup().get();
        SignIn.settle();
        ListView results = search.findViewById(android.R.id.list);
        shadowOf(results).populateItems();
        assertEquals(1, results.getCount());
        shadowOf(results).performItemClick(0);
        Intent open = shadowOf(search).getNextStartedActivity();

        ActivityController<RifSettingsActivity> settings = Robolectric.buildActivity(RifSettingsActivity.class, open).setup();
        SignIn.settle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.get().getSupportFragmentManager().getFragments().get(0);
        sync.onPerformSync(AppSettings.getInstance().getAccount(), new Bundle(), null, null, new SyncResult());
        SignIn.settle();
        EditTextPreference score = screen.findPreference("prefsv1_min_comment_score");
        assertEquals("-4", score.getText());
        if (score.callChangeListener("3")) score.setText("3");
        settings.pause().stop();
        assertEquals(3, app.getSharedPreferences("dirtyprefsv1", 0).getInt("prefsv1_min_comment_score", 0));
        sync.onPerformSync(AppSettings.getInstance().getAccount(), new Bundle(), null, null, new SyncResult());
        assertEquals(Integer.valueOf(3), new PrefsV1FetchTask(AppSettings.getInstance().getAccount(), app).fetch().minCommentScore);
        assertTrue(app.getSharedPreferences("dirtyprefsv1", 0).getAll().isEmpty());
    }
}
