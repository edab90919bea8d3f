/*
 * Caches fetched items in one shared instance, keyed by a canonical watch URL so that different
 * link forms with the same id share one entry. At most 20 entries are kept, and the oldest stored
 * key is evicted first. `get` drops an entry when its SD link's `expires` time has passed. Every
 * public method runs the URL through `normalizeUrl` first, so callers may pass raw links.
 */
package calbevex.playback;

import app.log.AppLog;

import android.net.Uri;
import android.text.TextUtils;

import com.syrevo.android.reddit.browser.zalnomex.calbevex.CalbevexItem;
import com.syrevo.android.reddit.browser.zalnomex.calbevex.CalbevexUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.RedditUrls;

class CalbevexCache {

    /**
     * `put` evicts entries until the size falls below this value and only then inserts, so the map
     * never holds more than 20 entries.
     */
    private static final int MAX_ITEMS = 20;

    private static CalbevexCache instance;

    private final HashMap<String, CalbevexItem> itemsByUrl = new HashMap<>();
    /**
     * Keys in store order, oldest at index 0. Only `put` reorders it, so `get` hits do not protect
     * an entry from eviction.
     */
    private final ArrayList<String> recentUrls = new ArrayList<>();

    public static synchronized CalbevexCache getInstance() {
        if (instance == null) {
            instance = new CalbevexCache();
        }
        return instance;
    }

    private CalbevexCache() {}

    /**
     * Reads `expires` as epoch seconds. For example, expires=1000 becomes 1,000,000 ms, which
     * counts as expired from 980,000 ms on. A missing URL or a missing parameter never expires,
     * and a non-numeric value makes `Long.parseLong` throw `NumberFormatException`.
     */
    private boolean isExpired(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String expiresString = uri.getQueryParameter("expires");
        if (TextUtils.isEmpty(expiresString)) {
            return false;
        }
        long expirationTime = Long.parseLong(expiresString) * 1000L;
        // Expire 20 seconds early
        return System.currentTimeMillis() >= expirationTime - 20_000L;
    }

    /**
     * A URL with no path segments, or one with no extractable id, is returned as is and matches
     * only the identical string.
     */
    private String normalizeUrl(String url) {
        Uri uri = Uri.parse(url);
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments == null || pathSegments.isEmpty()) {
            AppLog.debug("Bad URL: %s", url);
            return url;
        }
        String id = RedditUrls.getCalbeVexId(uri);
        if (!TextUtils.isEmpty(id)) {
            return "https://calbevex.com/watch/" + id;
        }
        AppLog.debug("Bad URL: %s", url);
        return url;
    }

    /**
     * Returns null when the key is absent, or when the SD link has expired; in that case the entry
     * is also removed. An item with no urls object is returned without any expiry check.
     */
    public CalbevexItem get(String url) {
        String normalizedUrl = normalizeUrl(url);
        CalbevexItem item = itemsByUrl.get(normalizedUrl);
        if (item == null) {
            return null;
        }
        CalbevexUrls urls = item.getUrls();
        if (urls == null) {
            return item;
        }
        if (isExpired(urls.getSd()))  {
            remove(normalizedUrl);
            return null;
        }
        return item;
    }

    @SuppressWarnings("ConstantConditions")
    public void put(String url, CalbevexItem item) {
        String normalizedUrl = normalizeUrl(url);
        while (itemsByUrl.size() >= MAX_ITEMS) {
            // The map holds entries that the order list lacks, so the two collections have fallen
            // out of step.
            if (recentUrls.isEmpty()) {
                throw new IllegalStateException();
            }
            String lruUrl = recentUrls.remove(0);
            itemsByUrl.remove(lruUrl);
        }
        itemsByUrl.put(normalizedUrl, item);
        // Removing before adding moves a re-put key to the end instead of listing it twice.
        recentUrls.remove(normalizedUrl);
        recentUrls.add(normalizedUrl);
    }

    public void remove(String url) {
        String normalizedUrl = normalizeUrl(url);
        itemsByUrl.remove(normalizedUrl);
        recentUrls.remove(normalizedUrl);
    }

}
