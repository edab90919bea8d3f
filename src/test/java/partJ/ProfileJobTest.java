package partJ;

import support.SignIn;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.reddit.user.block.BlockedUsersManagementActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.request.HttpClients;
import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20: a profile opens with its karma and trophies, offers a message to the user, and a user is blocked and unblocked. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    static String screen(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void profileTrophiesMessageAndBlockedUsers() throws Exception {
        SignIn.as("bob");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("com.syrevo.android.reddit.username", "alice")).setup().get();
        SignIn.settle();
        String shown = screen(profile);
        assertTrue(shown, shown.contains("2 trophies") && shown.contains("Verified Email"));

        shadowOf(profile).clickMenuItem(R.id.menu_compose_message);
        SignIn.settle();
        assertNotNull(profile.getSupportFragmentManager().findFragmentByTag("compose"));

        BlockedUsersManagementActivity blocked = Robolectric.buildActivity(BlockedUsersManagementActivity.class).setup().get();
        SignIn.settle();
        shadowOf(blocked).clickMenuItem(R.id.menu_add);
        SignIn.settle();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        first(add.getWindow().getDecorView(), EditText.class).setText("carol");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignIn.settle();
        assertTrue(screen(blocked).contains("carol"));
        first(blocked.findViewById(android.R.id.list), Button.class).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignIn.settle();
        assertFalse(screen(blocked).contains("carol"));
    }
}
