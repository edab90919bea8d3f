package partJ;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalBrowserUrlsManagementActivity;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.host.LinkHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J33: the user adds a host rule on the external-browser screen; links to that host then go outside, others stay in the app until "Use external browser" is on. */
@RunWith(RobolectricTestRunner.class)
public class ExternalBrowserRuleJobTest {
    @Test
    public void ruleSendsHostOutside() throws Exception {
        ExternalBrowserUrlsManagementActivity activity = Robolectric.buildActivity(ExternalBrowserUrlsManagementActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        support.SignIn.settle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("edit_rule")).getDialog();
        ((EditText) dialog.findViewById(R.id.host_text)).setText("example.com");
        ((CheckBox) dialog.findViewById(R.id.force_checkbox)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        support.SignIn.settle();

        LinkHandler.openUrl("https://example.com/page", activity);
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertNull(outside.getComponent());
        assertEquals("example.com", outside.getData().getHost());

        LinkHandler.openUrl("https://other.example/page", activity);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Settings > Browser > "Use external browser": then every web link goes outside
        ActivityController<RifSettingsActivity> settings = Robolectric.buildActivity(RifSettingsActivity.class).setup();
        FragmentManager screens = settings.get().getSupportFragmentManager();
        ((PreferenceFragmentCompat) screens.findFragmentById(R.id.settings_frame)).findPreference("BROWSER_SCREEN").performClick();
        screens.executePendingTransactions();
        ((PreferenceFragmentCompat) screens.findFragmentById(R.id.settings_frame)).findPreference("USE_EXTERNAL_BROWSER").performClick();
        settings.pause();
        LinkHandler.openUrl("https://other.example/page", activity);
        assertNull(shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
