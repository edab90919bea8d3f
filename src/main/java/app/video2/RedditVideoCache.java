/*
 * Keeps up to 20 video metadata objects in a process-wide singleton, keyed by a normalized video
 * URL so that different link forms for one video share an entry. put evicts the oldest key first
 * using recentKeys, and get leaves that order unchanged. Only getInstance is synchronized.
 */
package app.video2;

import app.log.AppLog;

import android.net.Uri;

import com.syrevo.android.reddit.things.objects.ThreadMediaRedditVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedditVideoCache {

    private static final int MAX_VIDEOS = 20;

    private static RedditVideoCache instance;

    private final HashMap<String, ThreadMediaRedditVideo> videoMap = new HashMap<>();
    /**
     * Holds the same keys as videoMap, oldest first; put relies on this to choose what to evict.
     */
    private final ArrayList<String> recentKeys = new ArrayList<>();

    private RedditVideoCache() {
        // Nothing
    }

    public static synchronized RedditVideoCache getInstance() {
        if (instance == null) {
            instance = new RedditVideoCache();
        }
        return instance;
    }

    private String normalizeKey(String key) {
        Uri uri = Uri.parse(key);
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments == null || pathSegments.isEmpty()) {
            AppLog.debug("Bad reddit video URL: %s", key);
            return key;
        }
        if ("v.redd.it".equals(uri.getAuthority()))
            return "https://v.redd.it/" + pathSegments.get(0);
        if (pathSegments.size() >= 2 && "video".equals(pathSegments.get(0)))
            return "https://v.redd.it/" + pathSegments.get(1);
        if (pathSegments.size() >= 4 && "link".equals(pathSegments.get(0)) &&
                "video".equals(pathSegments.get(2))) {
            return "https://v.redd.it/" + pathSegments.get(3);
        }
        AppLog.debug("Bad reddit video URL: %s", key);
        return key;
    }

    public ThreadMediaRedditVideo get(String key) {
        key = normalizeKey(key);
        return videoMap.get(key);
    }

    public void put(String key, ThreadMediaRedditVideo video) {
        key = normalizeKey(key);
        // At capacity the oldest keys are dropped until there is room. An empty recentKeys here
        // would mean the two collections disagree, so an exception is thrown.
        while (videoMap.size() >= MAX_VIDEOS) {
            if (recentKeys.isEmpty()) throw new IllegalStateException();
            videoMap.remove(recentKeys.remove(0));
        }
        videoMap.put(key, video);
        // Removing the key and then adding it again moves an existing key to the newest position
        // without duplicating it.
        recentKeys.remove(key);
        recentKeys.add(key);
    }

}
