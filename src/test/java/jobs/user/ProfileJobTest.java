/*
 * Drives a profile screen and the blocked-users screen against stub data, reading the display as
 * text. screen() lays out the decor view at 1080 by 1920 and gathers every TextView's text
 * depth-first, one per line. first() finds the first view of a given type by the same kind of
 * walk. Activities opened through open() are kept so @After can tear them down before the server
 * stops.
 */
package jobs.user;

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
import org.robolectric.shadows.ShadowToast;

import app.request.HttpClients;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** a profile opens with its karma, trophies and posts, a tab pick loads that tab, the user is blocked from the profile and offered a message; the blocked list shows them, refuses a blank name, adds and unblocks. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    @After
    public void stop() {
        // Each kept screen is paused, stopped and destroyed in turn before the server is stopped
        // and the URL override cleared.
        for (org.robolectric.android.controller.ActivityController<?> c : screens) c.pause().stop().destroy();
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    static String screen(Activity a) {
        View root = a.getWindow().getDecorView();
        // An explicit measure and layout pass lets list rows be created before their texts are
        // collected.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // Views that are neither text nor groups add nothing; a group's children are visited in
        // index order.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Pre-order search: the view itself is tested before its children, and null comes back when
     * nothing in the subtree matches.
     */
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /**
     * Opens the add dialog from the menu, types the name into its first EditText and confirms.
     * Settling after both steps makes the dialog exist and the result show.
     */
    private static void add(BlockedUsersManagementActivity blocked, String name) throws Exception {
        shadowOf(blocked).clickMenuItem(R.id.menu_add);
        SignIn.settle();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        first(add.getWindow().getDecorView(), EditText.class).setText(name);
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignIn.settle();
    }

    @Test
    public void profileTrophiesMessageAndBlockedUsers() throws Exception {
        SignIn.as("bob");
        ProfileActivity profile = open(ProfileActivity.class, new Intent().putExtra("com.syrevo.android.reddit.username", "alice"));
        SignIn.settle();
        String shown = screen(profile);
        assertTrue(shown, shown.contains("2 trophies") && shown.contains("Verified Email") && shown.contains("Robolectric works well for this."));

        // Spinner index 2 selects a tab that lists the thread but not the text from the first tab.
        profile.getSpinner().setSelection(2);
        SignIn.settle();
        shown = screen(profile);
        assertTrue(shown, shown.contains("Weekly questions thread") && !shown.contains("Robolectric works well for this."));

        shadowOf(profile).clickMenuItem(R.id.menu_block_user);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignIn.settle();

        shadowOf(profile).clickMenuItem(R.id.menu_compose_message);
        SignIn.settle();
        assertNotNull(profile.getSupportFragmentManager().findFragmentByTag("compose"));

        BlockedUsersManagementActivity blocked = open(BlockedUsersManagementActivity.class, new Intent());
        SignIn.settle();
        assertTrue(screen(blocked).contains("alice"));
        // A blank name is refused with a toast.
        add(blocked, "");
        assertEquals("that user doesn't exist", ShadowToast.getTextOfLatestToast());
        add(blocked, "carol");
        assertTrue(screen(blocked).contains("carol"));
        // The first Button under the list is taken to be alice's unblock button; the final
        // assertion depends on that row order.
        first(blocked.findViewById(android.R.id.list), Button.class).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignIn.settle();
        assertFalse(screen(blocked).contains("alice"));
    }
}
