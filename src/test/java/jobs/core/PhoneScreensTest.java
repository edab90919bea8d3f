package jobs.core;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import support.Screen;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The walk from the start on a phone of 360 by 740 dp: each screen within a few touches of the first one, reached by
 * touching its control, has no control that is 0 px, off the screen or covered (pictures in target/walk/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreensTest {
    private final List<String> faults = new ArrayList<>();
    private MainActivity main;

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void screensWithinThreeTouchesFitAPhone() throws Exception {
        SignIn.as("alice");
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        faults.addAll(Screen.look(main, "front-page"));
        Toolbar toolbar = main.findViewById(R.id.main_toolbar);
        View navigation = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                navigation = toolbar.getChildAt(i);
            }
        }
        Screen.tap(navigation);
        faults.addAll(Screen.look(main, "drawer"));
        back();
        Screen.tap(row("Sunset over the lake").findViewById(R.id.thumbnail));
        faults.addAll(Screen.look(main, "image"));
        // The image viewer's touch handler lies over the image on purpose: it hands each touch to the image.
        faults.removeIf(fault -> fault.equals("image: SubsamplingScaleImageView#image covered by View#touch_handler"));
        back();
        // A touch on a row shows its actions; Comments opens its comments
        Screen.tap(row("How do I test a RecyclerView?").findViewById(R.id.title));
        Screen.tap(row("How do I test a RecyclerView?").findViewById(R.id.comments));
        faults.addAll(Screen.look(main, "comments"));
        back();
        menu(R.id.menu_search, "search");
        menu(R.id.menu_inbox, "inbox");
        menu(R.id.menu_user_profile, "profile");
        // Sign-in: the accounts screen's Add account hands on to the system's account screens (a WebView page)
        Screen.tap(menu(R.id.menu_manage_accounts, "accounts").findViewById(R.id.menu_add_account));
        menu(R.id.menu_preferences, "settings");
        menu(R.id.menu_themes, "themes");
        menu(R.id.menu_submit_link, "submit");
        // A subreddit from the drawer, and its sidebar
        Screen.tap(navigation);
        RecyclerView reddits = main.findViewById(R.id.reddits_list);
        for (int i = 0; i < reddits.getChildCount(); i++) {
            TextView name = reddits.getChildAt(i).findViewById(R.id.name);
            if (name != null && "androiddev".contentEquals(name.getText())) {
                Screen.tap(name);
                break;
            }
        }
        faults.addAll(Screen.look(main, "subreddit"));
        menu(R.id.menu_subreddit_sidebar_overflow, "sidebar");
        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    /** The front page's row of the thread with this title. */
    private View row(String title) {
        RecyclerView rows = main.findViewById(R.id.list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.title);
            if (text != null && text.getText().toString().contains(title)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private void back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screen.settle(main.getWindow().getDecorView());
    }

    /** An item of the main screen's menu: the screen it opens (left open), or the dialog or drawer it shows. */
    private Activity menu(int item, String name) throws ClassNotFoundException {
        Object dialog = ShadowDialog.getLatestDialog();
        assertTrue(name + " is not in the menu", shadowOf(main).getOptionsMenu().findItem(item).isVisible());
        shadowOf(main).clickMenuItem(item);
        SignIn.settleQuietly();
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null) {
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            faults.addAll(Screen.look(screen, name));
            return screen;
        } else if (ShadowDialog.getLatestDialog() != dialog) {
            faults.addAll(Screen.look(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name));
            ShadowDialog.getLatestDialog().dismiss();
        } else {
            faults.addAll(Screen.look(main, name));
            back();
        }
        return null;
    }
}
