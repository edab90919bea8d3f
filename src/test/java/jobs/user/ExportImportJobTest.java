/*
 * Drives Settings > Backup end to end. Export writes the settings, and optionally the browsing
 * history, into a zip file chosen in the system picker, and import reads them back. The run helper
 * walks the preference screens to a backup entry, builds the export/import screen from the intent
 * that settings started, answers its picker with the given file and settles. The tests check the
 * preferences file on disk, the values AppSettings holds, the Browser screen's checkbox, the
 * history database inside the zip, and the screen's text after it is recreated.
 */
package jobs.user;

import support.SignIn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.FragmentManager;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.settings.export.SettingsExportImportActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.account.AppSettings;
import app.history.UriHistoryManager;
import app.request.HttpClients;
import stubserver.StubServer;
import theme.ThemeMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** from Settings > Backup, settings are exported to a file and imported back from it. */
@RunWith(RobolectricTestRunner.class)
public class ExportImportJobTest {
    /**
     * Stops StubServer and clears the base URL override after each test.
     */
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    /** Settings > Backup, the entry with this key, then the file picked in the system's picker. */
    private static ActivityController<SettingsExportImportActivity> run(String key, File file) throws Exception {
        ActivityController<RifSettingsActivity> settings = Robolectric.buildActivity(RifSettingsActivity.class).setup();
        FragmentManager screens = settings.get().getSupportFragmentManager();
        ((PreferenceFragmentCompat) screens.findFragmentById(R.id.settings_frame)).findPreference("BACKUP_SCREEN").performClick();
        // Runs the pending fragment switch at once, so settings_frame already holds the backup
        // screen when the entry is looked up.
        screens.executePendingTransactions();
        ((PreferenceFragmentCompat) screens.findFragmentById(R.id.settings_frame)).findPreference(key).performClick();
        ActivityController<SettingsExportImportActivity> c = Robolectric.buildActivity(SettingsExportImportActivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup();
        Intent picker = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // Answers the picker with RESULT_OK and a file URI, as if the user had chosen that file.
        shadowOf(c.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        c.pause().resume();
        SignIn.settle();
        // The controller is returned so a caller can resume or recreate the screen after the job.
        return c;
    }

    /** The Browser screen's "Use external browser" checkbox. */
    private static CheckBoxPreference externalBrowser() {
        FragmentManager screens = Robolectric.buildActivity(RifSettingsActivity.class).setup().get().getSupportFragmentManager();
        ((PreferenceFragmentCompat) screens.findFragmentById(R.id.settings_frame)).findPreference("BROWSER_SCREEN").performClick();
        // As in run, the pending switch runs first so that the Browser screen is found.
        screens.executePendingTransactions();
        return ((PreferenceFragmentCompat) screens.findFragmentById(R.id.settings_frame)).findPreference("USE_EXTERNAL_BROWSER");
    }

    @Test
    public void exportThenImportSettings() throws Exception {
        SignIn.as("alice");
        // This is the settings shared-preferences XML on disk. The assertions read it as text to
        // see which theme name it holds.
        File settingsXml = RuntimeEnvironment.getApplication().getSharedPreferencesPath("settings");
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "settings.zip");
        AppSettings.getInstance().setThemeMode(ThemeMode.DARK);
        AppSettings.getInstance().save();
        // Each click toggles the checkbox. The checks after the import need this first click to
        // have turned it on, and the second click below turns it off.
        externalBrowser().performClick();
        SignIn.settle();
        run("SETTINGS_EXPORT", zip);

        AppSettings.getInstance().setThemeMode(ThemeMode.LIGHT);
        AppSettings.getInstance().save();
        externalBrowser().performClick();
        SignIn.settle();
        // Before the import the file holds LIGHT, so finding DARK afterwards shows that the import
        // rewrote it.
        assertTrue(new String(Files.readAllBytes(settingsXml.toPath())).contains("LIGHT"));
        ActivityController<SettingsExportImportActivity> imported = run("SETTINGS_IMPORT", zip);
        assertTrue(new String(Files.readAllBytes(settingsXml.toPath())).contains("DARK"));
        // The app reads the imported values at once, the Browser screen's checkbox among them ...
        assertEquals(ThemeMode.DARK, AppSettings.getInstance().getThemeMode());
        assertTrue(AppSettings.getInstance().isExternalBrowserEnabled() && externalBrowser().isChecked());
        // ... and the next change keeps them.
        AppSettings.getInstance().setCardsEnabled(true);
        AppSettings.getInstance().save();
        SignIn.settle();
        assertTrue(new String(Files.readAllBytes(settingsXml.toPath())).contains("DARK"));
        // Back on the finished import screen, nothing is imported again.
        AppSettings.getInstance().setThemeMode(ThemeMode.LIGHT);
        AppSettings.getInstance().save();
        // Resuming the finished import screen again must not repeat the import, so the LIGHT set
        // just before stays.
        imported.pause().resume();
        SignIn.settle();
        assertEquals(ThemeMode.LIGHT, AppSettings.getInstance().getThemeMode());
    }

    @Test
    public void exportHistory() throws Exception {
        SignIn.as("alice");
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "history.zip");
        UriHistoryManager.insertSync("https://www.reddit.com/r/pics/comments/abc1/x/", "pics", "abc1", false);
        UriHistoryManager.insertSync("https://www.reddit.com/r/pics/comments/abc2/y/", "pics", "abc2", false);
        SignIn.settle();
        run("SETTINGS_EXPORT_INCLUDING_HISTORY", zip);
        File db = new File(RuntimeEnvironment.getApplication().getCacheDir(), "exported.db");
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Files.copy reads the ZipInputStream only to the end of the current entry, so the
                // database file receives just browserhistory.db.
                if (e.getName().equals("browserhistory.db")) Files.copy(in, db.toPath());
            }
        }
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            // Expects two rows, one for each URI inserted above.
            assertEquals(2, d.rawQuery("SELECT _id FROM urihistoryitems", null).getCount());
        }
    }

    @Test
    public void turnedExportKeepsItsFile() throws Exception {
        SignIn.as("alice");
        ActivityController<SettingsExportImportActivity> c = run("SETTINGS_EXPORT", new File(RuntimeEnvironment.getApplication().getCacheDir(), "settings.zip"));
        // recreate destroys and rebuilds the screen as a configuration change does. The finished
        // export's text must still show afterwards.
        c.recreate();
        SignIn.settle();
        assertEquals(c.get().getString(R.string.exported_settings), ((android.widget.TextView) c.get().findViewById(R.id.text)).getText().toString());
    }
}
