package partJ;

import android.app.Application;
import android.content.Intent;

import com.syrevo.android.reddit.user.ProfileActivity;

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

import static org.junit.Assert.assertTrue;

/** J27: a developer theme's Lua script draws the thread rows of a profile. */
@RunWith(RobolectricTestRunner.class)
public class LuaRowsJobTest {
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    @Test
    public void scriptDrawsProfileRows() throws Exception {
        SignIn.as("bob");
        Application app = RuntimeEnvironment.getApplication();
        File theme = new File(app.getFilesDir(), "devtheme");
        theme.mkdirs();
        Files.write(new File(theme, "manifest.json").toPath(),
                "{\"id\":\"dev\",\"name\":\"Dev\",\"scripts\":{\"profile_thread\":{\"file\":\"rows.lua\"}}}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(theme, "rows.lua").toPath(), ("function newView(b) b:beginLinearLayout() b:addTextView('line') b:endLinearLayout() end\n"
                + "function bindView(h, thing, helper) h:getView('line'):setText('Lua row: ' .. thing:getTitle()) end\n").getBytes(StandardCharsets.UTF_8));
        // the theme developer settings, as the user sets them
        app.getSharedPreferences("settings", 0).edit().putBoolean("THEME_DEVELOPER_MODE", true)
                .putBoolean("DEVELOPER_THEME_ENABLED", true).putString("DEVELOPER_THEME_PATH", theme.getPath()).commit();

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("com.syrevo.android.reddit.username", "alice")).setup().get();
        SignIn.settle();
        String screen = ProfileJobTest.screen(profile);
        assertTrue(screen, screen.contains("Lua row: Weekly questions thread"));
    }
}
