/*
 * Adds host rules on the external-browser screen through its add dialog, then checks where
 * LinkHandler and taps on the front page send links. A link counts as leaving the app when the
 * started intent has no component and carries the rule's host. It counts as staying in when
 * MainActivity is started or the browser fragment shows the URI. The helpers add a rule, find a
 * post by title and tap a post's thumbnail, and each settles queued work before returning.
 * Finally, Use external browser is turned on and a host with no rule must leave the app too.
 */
package jobs.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalBrowserUrlsManagementActivity;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.browser.BaseBrowserFragment;
import app.host.LinkHandler;
import app.request.HttpClients;
import app.threads.ThreadsFragment;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** the user adds a host rule on the external-browser screen; links to that host then go outside (without "force", only pages the app does not show itself, and "Open link in app" overrides it), others stay in the app until "Use external browser" is on. */
@RunWith(RobolectricTestRunner.class)
public class ExternalBrowserRuleJobTest {
    /**
     * Stops StubServer and clears the base URL override after each test.
     */
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    static void addRule(ExternalBrowserUrlsManagementActivity activity, String host, boolean force) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        support.SignIn.settle();
        // The add dialog is a DialogFragment tagged edit_rule, and its AlertDialog holds the host
        // field and the force checkbox.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("edit_rule")).getDialog();
        ((EditText) dialog.findViewById(R.id.host_text)).setText(host);
        ((CheckBox) dialog.findViewById(R.id.force_checkbox)).setChecked(force);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        support.SignIn.settle();
    }

    /**
     * Scans the adapter from position 0 and returns the first thread whose title matches exactly.
     * If none matches, it fails with an AssertionError whose message is the title.
     */
    static ThreadThing post(ThreadsFragment threads, String title) {
        for (int i = 0; i < threads.getThingAdapter().getThingsSize(); i++) {
            Thing t = threads.getThingAdapter().getRawThingAt(i);
            if (t instanceof ThreadThing && title.equals(((ThreadThing) t).getTitle())) {
                return (ThreadThing) t;
            }
        }
        throw new AssertionError(title);
    }

    /** Taps the thumbnail of a front-page link post. */
    static void tap(ThreadsFragment threads, String title) throws Exception {
        int row = threads.getThingAdapter().positionOfThing(post(threads, title));
        // Scrolling and then settling lays the row out. findViewHolderForAdapterPosition returns
        // null for a position that has no view holder, so the tap would fail without this step.
        threads.getRecyclerView().scrollToPosition(row);
        support.SignIn.settle();
        threads.getRecyclerView().findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.thumbnail).performClick();
        support.SignIn.settle();
    }

    @Test
    public void ruleSendsHostOutside() throws Exception {
        ExternalBrowserUrlsManagementActivity activity = Robolectric.buildActivity(ExternalBrowserUrlsManagementActivity.class).setup().get();
        addRule(activity, "example.com", true);

        LinkHandler.openUrl("https://example.com/page", activity);
        Intent outside = shadowOf(activity).getNextStartedActivity();
        // No component means an implicit intent, which is left to an app outside this one.
        assertNull(outside.getComponent());
        assertEquals("example.com", outside.getData().getHost());

        LinkHandler.openUrl("https://other.example/page", activity);
        // other.example has no rule, so the link opens in the app's MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // rules without "force": a tapped link post of that site goes outside; an image the app shows itself stays in
        addRule(activity, "developer.android.com", false);
        addRule(activity, "i.imgur.com", false);
        support.SignIn.as("alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        support.SignIn.settle();
        ThreadsFragment threads = (ThreadsFragment) main.getSupportFragmentManager().findFragmentByTag("threads");
        tap(threads, "New release of the build tools");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertNull(page.getComponent());
        assertEquals("developer.android.com", page.getData().getHost());
        // The i.imgur.com rule has no force, and the app shows this image itself, so the browser
        // fragment holds its URI.
        tap(threads, "Sunset over the lake");
        assertEquals("https://i.imgur.com/sunset1.jpg",
                ((BaseBrowserFragment) main.getSupportFragmentManager().findFragmentByTag("browser")).getUri().toString());
        // the rule's override, "Open link in app" in the post's menu
        ContextMenu menu = (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
                .getConstructor(Context.class).newInstance(main);
        // A bare view with the more_actions id, carrying the post in its TAG_VIEW_CLICK tag,
        // serves as the post's menu button. onCreateContextMenu builds that post's menu from it.
        View more = new View(main);
        more.setId(R.id.more_actions);
        more.setTag(R.id.TAG_VIEW_CLICK, post(threads, "New release of the build tools"));
        threads.onCreateContextMenu(menu, more, null);
        threads.onContextItemSelected(menu.findItem(R.id.menu_open_link_in_app));
        support.SignIn.settle();
        assertEquals("https://developer.android.com/studio/releases",
                ((BaseBrowserFragment) main.getSupportFragmentManager().findFragmentByTag("browser")).getUri().toString());

        // Settings > Browser > "Use external browser": then every web link goes outside
        ActivityController<RifSettingsActivity> settings = Robolectric.buildActivity(RifSettingsActivity.class).setup();
        FragmentManager screens = settings.get().getSupportFragmentManager();
        ((PreferenceFragmentCompat) screens.findFragmentById(R.id.settings_frame)).findPreference("BROWSER_SCREEN").performClick();
        screens.executePendingTransactions();
        ((PreferenceFragmentCompat) screens.findFragmentById(R.id.settings_frame)).findPreference("USE_EXTERNAL_BROWSER").performClick();
        settings.pause();
        // other.example still has no rule, so only the setting just turned on can send it outside.
        LinkHandler.openUrl("https://other.example/page", activity);
        assertNull(shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
