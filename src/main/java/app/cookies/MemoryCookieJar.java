/*
 * Keeps OkHttp cookies in memory, grouped first by a site URL reduced to the http scheme and root
 * path, then by CookieKey. saveFromResponse normalizes the URL and stores each cookie that
 * shouldSave accepts; a later cookie with an equal key replaces the earlier one. loadForRequest
 * gathers unexpired cookies from the request's own site and from any other site whose cookie
 * domain matches the host, and deletes expired entries as it passes them.
 */
package app.cookies;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class MemoryCookieJar implements CookieJar {

  private final Map<HttpUrl, Map<CookieKey, Cookie>> cookieStore;

  public MemoryCookieJar() {
    // Store for a cookie by site, and then by cookie key.
    this.cookieStore = new ConcurrentHashMap<>();
  }

  /**
   * Stores accepted cookies under the normalized root URL of the given URL, one entry per cookie
   * key.
   */
  @Override
  public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    url = normalizeUrl(url);

    Map<CookieKey, Cookie> siteCookiesByName = cookieStore.get(url);
    if (siteCookiesByName == null) {
      siteCookiesByName = new ConcurrentHashMap<>();
      // The inner map is created on the first save for a site, even when none of the cookies end
      // up accepted.
      cookieStore.put(url, siteCookiesByName);
    }

    for (Cookie cookie : cookies) {
      if (!shouldSave(url, cookie)) {
        continue;
      }
      CookieKey name = new CookieKey(cookie);
      siteCookiesByName.put(name, cookie);
    }
  }

  /**
   * Returns the unexpired cookies stored for this site, plus those stored for other sites whose
   * domain matches this host. Expired cookies are removed along the way.
   */
  @Override
  public List<Cookie> loadForRequest(HttpUrl url) {
    url = normalizeUrl(url);
    List<Cookie> result = new ArrayList<>();

    Map<CookieKey, Cookie> siteCookiesByName = cookieStore.get(url);
    if (siteCookiesByName != null) {
      List<CookieKey> removeMe = new ArrayList<>();
      for (Map.Entry<CookieKey, Cookie> entry : siteCookiesByName.entrySet()) {
        CookieKey name = entry.getKey();
        Cookie cookie = entry.getValue();
        if (isExpired(cookie)) {
          removeMe.add(name);
        } else if (!result.contains(cookie)) {
          result.add(cookie);
        }
      }
      for (CookieKey name : removeMe) {
        siteCookiesByName.remove(name);
      }
    }

    for (Map.Entry<HttpUrl, Map<CookieKey, Cookie>> entry : cookieStore.entrySet()) {
      HttpUrl storedUrl = entry.getKey();
      if (url.equals(storedUrl)) {
        continue;
      }
      List<CookieKey> removeMeAgain = new ArrayList<>();
      Map<CookieKey, Cookie> cookiesByName = entry.getValue();
      for (Map.Entry<CookieKey, Cookie> nameCookieEntry : cookiesByName.entrySet()) {
        CookieKey name = nameCookieEntry.getKey();
        Cookie cookie = nameCookieEntry.getValue();
        if (!HttpCookie.domainMatches(cookie.domain(), url.host())) {
          continue;
        }
        if (isExpired(cookie)) {
          removeMeAgain.add(name);
        } else if (!result.contains(cookie)) {
          result.add(cookie);
        }
      }
      for (CookieKey name : removeMeAgain) {
        cookiesByName.remove(name);
      }
    }

    return Collections.unmodifiableList(result);
  }

  private HttpUrl normalizeUrl(HttpUrl url) {
    return url.newBuilder().scheme("http").encodedPath("/").query(null).fragment(null).build();
  }

  private boolean isExpired(Cookie cookie) {
    // A cookie whose expiry equals the current millisecond already counts as expired.
    return cookie.expiresAt() <= System.currentTimeMillis();
  }

  /**
   * Consulted for each incoming cookie in saveFromResponse; RedditCookieJar supplies the
   * acceptance rule.
   */
  protected boolean shouldSave(HttpUrl url, Cookie cookie) {
    throw null;
  }
}
