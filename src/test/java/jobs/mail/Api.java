package jobs.mail;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import support.SignIn;

/** Reads the stand-in server's state as a given user (own token), to check what the app sent. */
final class Api {
    /** Like SignIn.settle, but also lets the main looper's clock run, so posted frames (list layout) and delayed work happen. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    static String get(String user, String path) throws Exception {
        return post(user, path, null);
    }

    /** Posts a form as the user, as another client of the site would (with no form, a GET). */
    static String post(String user, String path, String form) throws Exception {
        String json = SignIn.post("/api/v1/access_token", "grant_type=password&username=" + user + "&password=" + user + "-pw");
        HttpURLConnection c = (HttpURLConnection) new URL(SignIn.base + path).openConnection();
        c.setRequestProperty("Authorization", "bearer " + json.replaceAll("(?s).*\"access_token\"\\s*:\\s*\"([^\"]+)\".*", "$1"));
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
