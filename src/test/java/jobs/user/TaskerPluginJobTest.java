/*
 * Plays the plug-in host's two steps. edit builds the edit activity, sets the checkbox, finishes,
 * and returns the result intent it saved. fire broadcasts that intent's extras to FireReceiver,
 * after which the NSFW-hiding setting must match the checkbox.
 */
package jobs.user;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.CheckBox;

import com.syrevo.android.reddit.tasker.receiver.FireReceiver;
import com.syrevo.android.reddit.tasker.ui.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.account.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tasker edits the plug-in setting (EditActivity), then fires it; the app's receiver turns NSFW blocking on and off. */
@RunWith(RobolectricTestRunner.class)
public class TaskerPluginJobTest {
    private Intent edit(boolean block) {
        Activity activity = Robolectric.buildActivity(EditActivity.class,
                new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")).setup().get();
        ((CheckBox) activity.findViewById(android.R.id.checkbox)).setChecked(block);
        // Finishing is what produces the result, which must be RESULT_OK and carry the saved
        // extras.
        activity.finish();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    private void fire(Intent edited) {
        Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), FireReceiver.class))
                .putExtras(edited.getExtras());
        // The explicit component sends the broadcast only to FireReceiver. Idling the main looper
        // delivers it before the setting is read.
        RuntimeEnvironment.getApplication().sendBroadcast(fire);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void pluginTogglesNsfwBlocking() {
        // Firing on and then off checks that the receiver sets both values.
        fire(edit(true));
        assertTrue(AppSettings.getInstance().isHideNsfw());
        fire(edit(false));
        assertFalse(AppSettings.getInstance().isHideNsfw());
    }
}
