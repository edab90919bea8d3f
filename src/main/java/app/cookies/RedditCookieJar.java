/*
 * Adapts the memory jar to reddit hosts. The constructor seeds saved session cookies and then an
 * opt-in preference cookie under every URL in REDDIT_URLS. Seeding calls super.saveFromResponse,
 * which skips persistence. Saves through this class's override from a reddit host also write any
 * reddit_session cookie to the credentials preferences.
 */
package app.cookies;

import android.content.SharedPreferences;

import app.account.AppSettings;
import app.util.RedditSessionCookies;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;

import java.net.HttpCookie;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class RedditCookieJar extends MemoryCookieJar {

  public RedditCookieJar() {
    super();
    loadSavedCookies();
    addOptInCookies();
  }

  private void addOptInCookies() {
    for (HttpUrl url : REDDIT_URLS) {
      // Going through super skips persistence, but super still calls the overridden shouldSave, so
      // the reddit acceptance rule applies.
      super.saveFromResponse(
              url,
              Collections.singletonList(
                      Cookie.parse(url, "_options={%22pref_gated_sr_optin%22:true}; Domain=reddit.com; Path=/; secure")));
    }
  }

  /**
   * Loads the saved session cookies into this jar when the setting allows it and no OAuth account
   * is active.
   */
  private void loadSavedCookies() {
    if (AppSettings.getInstance().isSaveSessionCookies() && !OAuth2AccountHelper.getInstance().hasCurrentAccount()) {
      List<Cookie> cookies = RedditSessionCookies.getSessionCookies();
      for (HttpUrl url : REDDIT_URLS) {
        super.saveFromResponse(url, cookies);
      }
    }
  }

  @Override
  public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    super.saveFromResponse(url, cookies);
    String urlHost = url.host();
    if (urlHost.equals("reddit.com") || urlHost.endsWith(".reddit.com")) {
      for (Cookie cookie : cookies) {
        if ("reddit_session".equals(cookie.name())) {
          // Mode 0 is Context.MODE_PRIVATE; there is one editor and one asynchronous apply per
          // reddit_session cookie.
          SharedPreferences prefs =
                  RedditIsFunApplication.getInstance().getSharedPreferences("credentials", 0);
          SharedPreferences.Editor editor = prefs.edit();

          RedditSessionCookies.saveSessionCookie(cookie, editor);
          editor.apply();
        }
      }
    }
  }

  @Override
  protected boolean shouldSave(HttpUrl url, Cookie cookie) {
    String domain = cookie.domain();
    String urlHost = url.host();
    // Example: a cookie with domain reddit.com sent by api.reddit.com passes through the second
    // clause, since .reddit.com matches that host.
    return HttpCookie.domainMatches(domain, urlHost)
            || ((domain.equals("reddit.com") || domain.endsWith(".reddit.com"))
            && HttpCookie.domainMatches(".reddit.com", urlHost));
  }

  /**
   * requireNonNull turns a failed parse into an error at class initialization; after normalization
   * these are three distinct sites.
   */
  public static final HttpUrl[] REDDIT_URLS =
          new HttpUrl[] {
                  Objects.requireNonNull(HttpUrl.parse("https://www.reddit.com/")),
                  Objects.requireNonNull(HttpUrl.parse("https://api.reddit.com/")),
                  Objects.requireNonNull(HttpUrl.parse("https://ssl.reddit.com/"))
          };

  /** Stores the logged-out session cookie for each reddit URL. */
  public void addLoggedOutCookie() {
    for (HttpUrl url : REDDIT_URLS) {
      // Unlike the constructor's seeding, this goes through the override, so a cookie named
      // reddit_session is also written to preferences.
      saveFromResponse(url, Collections.singletonList(RedditSessionCookies.getSessionCookie()));
    }
  }
}
