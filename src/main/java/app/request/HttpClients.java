package app.request;

import android.os.Build;

import com.syrevo.android.reddit.RedditIsFunApplication;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.account.AppSettings;
import app.cookies.RedditCookieJar;
import app.events.model.LogoutEvent;
import app.util.RedditSessionCookies;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * The shared OkHttp client and the user agents the requests send.
 * <p>
 * One setting, read each time the client is built: the system property {@code app.stub.base} (or
 * {@link #setBaseUrlOverride}), a base such as {@code http://127.0.0.1:8080}. When set, every request
 * goes to that address, with scheme, host and port rewritten and path and query kept. Unset, requests
 * go to the hosts as written.
 */
public final class HttpClients {
    public static final String BASE_URL_PROPERTY = "app.stub.base";

    private static String baseUrlOverride;
    private static OkHttpClient client;

    private HttpClients() {
    }

    public static synchronized void setBaseUrlOverride(String baseUrl) {
        baseUrlOverride = baseUrl;
        client = null;
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = build();
        }
        return client;
    }

    /**
     * Drops the client with its cookies and pooled connections; the next request builds a new one.
     */
    public static synchronized void resetSession() {
        if (client != null) {
            client.connectionPool().evictAll();
        }
        client = null;
    }

    /**
     * Signs the user out: expires the session cookie (in the jar, its saved copy and the WebView),
     * drops the client, clears the signed-in user and posts {@link LogoutEvent}.
     */
    public static void logout() {
        ((RedditCookieJar) getClient().cookieJar()).addLoggedOutCookie();
        RedditSessionCookies.clearSessionCookies();
        resetSession();
        AppSettings settings = AppSettings.getInstance();
        settings.setUsername(null);
        settings.setModhash(null);
        settings.save();
        EventBus.getDefault().post(new LogoutEvent());
    }

    /**
     * The address a page the app opens outside this client (a WebView's) loads from: with the host setting set, that
     * base's scheme, host and port with the path and query kept, as the client's requests; unset, url as written.
     */
    public static String route(String url) {
        String base = baseUrlOverride != null ? baseUrlOverride : System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.get(base);
        return HttpUrl.get(url).newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build()
                .toString();
    }

    public static String getUserAgent() {
        RedditIsFunApplication app = RedditIsFunApplication.getInstance();
        return "android:" + app.getPackageName() + ":v" + RedditIsFunApplication.getVersionName()
                + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }

    public static String getDesktopUserAgent() {
        return "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";
    }

    private static OkHttpClient build() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .cookieJar(new RedditCookieJar());
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            builder.sslSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()),
                    (X509TrustManager) trustManagers[0]);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        String base = baseUrlOverride != null ? baseUrlOverride : System.getProperty(BASE_URL_PROPERTY);
        if (base != null && !base.isEmpty()) {
            final HttpUrl target = HttpUrl.get(base);
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme())
                        .host(target.host())
                        .port(target.port())
                        .build();
                return chain.proceed(request.newBuilder().url(url).build());
            });
        }
        return builder.build();
    }
}
