package jobs.user;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.syrevo.android.reddit.theme.shop.ThemeShopActivity;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.request.HttpClients;
import stubserver.StubServer;
import support.SignIn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** a developer theme's folder picked in the theme shop; its Lua script draws the thread rows of a profile. */
@RunWith(RobolectricTestRunner.class)
public class LuaRowsJobTest {
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    @Test
    public void scriptDrawsProfileRows() throws Exception {
        String screen = profileDrawnBy("profile_thread", "h:getView('line'):setText('Lua row: ' .. thing:getTitle())");
        assertTrue(screen, screen.contains("Lua row: Weekly questions thread"));
    }

    @Test
    public void scriptReadsCommentLinkId() throws Exception {
        // alice's reply to carol's comment: its link is the thread (t3_), its parent the comment (t1_)
        String screen = profileDrawnBy("profile_comment", "h:getView('line'):setText('Lua link: ' .. thing:getLink_id() .. ' parent: ' .. thing:getParent_id())");
        assertTrue(screen, screen.contains("Lua link: t3_") && screen.contains(" parent: t1_"));
        assertFalse(screen, screen.contains("Lua link: t1_"));
    }

    /** Picks a developer theme whose script draws the given profile rows with the given bindView body; returns alice's profile screen. */
    private static String profileDrawnBy(String script, String bind) throws Exception {
        SignIn.as("bob");
        Application app = RuntimeEnvironment.getApplication();
        File theme = new File(app.getFilesDir(), "devtheme");
        theme.mkdirs();
        Files.write(new File(theme, "manifest.json").toPath(),
                ("{\"id\":\"dev\",\"name\":\"Dev\",\"scripts\":{\"" + script + "\":{\"file\":\"rows.lua\"}}}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(theme, "rows.lua").toPath(), ("function newView(b) b:beginLinearLayout() b:addTextView('line') b:endLinearLayout() end\n"
                + "function bindView(h, thing, helper) " + bind + " end\n").getBytes(StandardCharsets.UTF_8));
        // the theme shop's developer switch, then the folder picked in the system's folder picker
        ThemeShopActivity shop = Robolectric.buildActivity(ThemeShopActivity.class).setup().get();
        SignIn.settle();
        shop.findViewById(R.id.theme_developer_enable).performClick();
        shop.findViewById(R.id.theme_developer_select_path).performClick();
        shadowOf(shop).receiveResult(shadowOf(shop).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(theme)));
        SignIn.settle();

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("com.syrevo.android.reddit.username", "alice")).setup().get();
        SignIn.settle();
        return ProfileJobTest.screen(profile);
    }
}
