/*
 * Stores the reddit_session cookie in the credentials SharedPreferences and rebuilds OkHttp
 * cookies from it. saveSessionCookie writes the cookie's value, domain, path and expiry to the
 * given editor and copies the cookie into the WebView CookieManager. getSessionCookies and
 * getSessionCookie read those same keys back, the latter with an expiry in the past.
 * clearSessionCookies acts on the WebView cookie store only.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.syrevo.android.reddit.RedditIsFunApplication;

import app.cookies.RedditCookieJar;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class RedditSessionCookies {

	public static List<Cookie> getSessionCookies() {
		Context c = RedditIsFunApplication.getApplication();
		SharedPreferences preferences = c.getSharedPreferences("credentials", 0);
		String value = preferences.getString("reddit_sessionValue", null);
		String domain = preferences.getString("reddit_sessionDomain", ".reddit.com");
		String path = preferences.getString("reddit_sessionPath", "/");

		// Collapse any reddit.com subdomain to .reddit.com
		if (domain.endsWith(".reddit.com")) {
			domain = ".reddit.com";
		}
		// -1 is the default when no expiry was saved, and the cookie is then built without an
		// Expires attribute. Otherwise the stored milliseconds are written as a GMT date with US
		// month names.
		long expiryDate = preferences.getLong("reddit_sessionExpiryDate", -1);
		String expiry = "";
		if (expiryDate != -1) {
			DateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			expiry = "; Expires=" + format.format(new Date(expiryDate));			
		}

		List<Cookie> cookies = new ArrayList<>();

		HttpUrl url = HttpUrl.parse("https://www.reddit.com");
		Objects.requireNonNull(url);
		// The returned list always holds exactly this one entry.
		cookies.add(Cookie.parse(url, "reddit_session=" + value + "; Domain=" + domain + "; Path=" + path + expiry));

		return cookies;
	}

	public static Cookie getSessionCookie() {
		Context c = RedditIsFunApplication.getApplication();
		SharedPreferences preferences = c.getSharedPreferences("credentials", 0);
		String value = preferences.getString("reddit_sessionValue", null);
		String domain = preferences.getString("reddit_sessionDomain", ".reddit.com");
		String path = preferences.getString("reddit_sessionPath", "/");

		// Collapse any reddit.com subdomain to .reddit.com, as getSessionCookies does
		if (domain.endsWith(".reddit.com")) {
			domain = ".reddit.com";
		}

		// Expiry set just in the past, so the cookie is already expired
		long expiryDate = System.currentTimeMillis() - 1;
		String expiry;
		DateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		expiry = "; Expires=" + format.format(new Date(expiryDate));
		HttpUrl url = HttpUrl.parse("https://www.reddit.com");
		Objects.requireNonNull(url);
		return Cookie.parse(url, "reddit_session=" + value + "; Domain=" + domain + "; Path=" + path + expiry);
	}

	public static void clearSessionCookies() {
		// Passing null skips the completion callback. Only cookies without an expiry are removed,
		// and the stored preferences are left as they are.
		CookieManager.getInstance().removeSessionCookies(null);
	}

	/**
	 * This only stages values on the editor; the caller must commit or apply it for them to
	 * persist. The WebView copy, by contrast, is set immediately.
	 */
	public static void saveSessionCookie(Cookie redditSessionCookie, SharedPreferences.Editor editor) {
		editor.putString("reddit_sessionValue", redditSessionCookie.value());
		editor.putString("reddit_sessionDomain", redditSessionCookie.domain());
		editor.putString("reddit_sessionPath", redditSessionCookie.path());
		editor.putLong("reddit_sessionExpiryDate", redditSessionCookie.expiresAt());

		setCookieForDomains(redditSessionCookie);
	}

	private static void setCookieForDomains(Cookie cookie) {
		CookieManager cookieManager = CookieManager.getInstance();
		for (HttpUrl url : RedditCookieJar.REDDIT_URLS) {
			// Cookie.toString yields Set-Cookie syntax, so the same cookie is registered under
			// each URL in RedditCookieJar.REDDIT_URLS.
			cookieManager.setCookie(url.toString(), cookie.toString());
		}
	}

}
