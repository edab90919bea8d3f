package support;

import android.accounts.Account;
import android.accounts.AccountManager;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import app.account.AppSettings;
import app.request.HttpClients;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Test setup shared by the job tests: starts the stand-in server and signs a seeded user in (account + token, as after login). */
public final class SignIn {
    public static String base;

    /** Starts the stand-in server, nobody signed in, on an install that has already run this version. */
    public static void start() throws Exception {
        // A fresh event bus: an earlier test's screens (still subscribed) and sticky events must not reach this one.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Glide too: its client is built from HttpClients once and would keep an earlier test's server port.
        com.bumptech.glide.Glide.tearDown();
        base = StubServer.start(Paths.get("stubs/server/seed.json"));
        HttpClients.setBaseUrlOverride(base);
        // An install that ran before: MainActivity's first-start migrations (up to 4134) would reset the settings.
        RuntimeEnvironment.getApplication().getSharedPreferences("version", 0).edit()
                .putInt("highestVersion", Math.max(4134, com.syrevo.android.reddit.RedditIsFunApplication.getVersionCode())).commit();
    }

    public static void as(String user) throws Exception {
        start();
        String json = post("/api/v1/access_token", "grant_type=password&username=" + user + "&password=" + user + "-pw");
        String token = json.replaceAll("(?s).*\"access_token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account(user, "com.reddit");
        shadowOf(am).addAccount(account);
        am.setAuthToken(account, "redditisfun_oauth2", token);
        AppSettings.getInstance().setUsername(user);
        AppSettings.getInstance().save();
    }

    public static String get(String path) throws Exception {
        try (InputStream in = new URL(base + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** {@link #settle()} for callers that take no InterruptedException. */
    public static void settleQuietly() {
        try {
            settle();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
