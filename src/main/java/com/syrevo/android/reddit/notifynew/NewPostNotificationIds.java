package com.syrevo.android.reddit.notifynew;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The ids and times of the new-post notifications on screen, by subreddit and thread URL.
 * NewPostNotifier refills it from the active notifications before it posts.
 */
class NewPostNotificationIds {
    private static final ConcurrentHashMap<String, Integer> postIds = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Long> postTimes = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Integer> summaryIds = new ConcurrentHashMap<>();

    private static String key(String subreddit, String url) {
        return subreddit + "\n" + url;
    }

    static int getPostNotificationId(String subreddit, String url) {
        String key = key(subreddit, url);
        return postIds.computeIfAbsent(key, String::hashCode);
    }

    static void putPostNotificationId(String subreddit, String url, int id) {
        postIds.put(key(subreddit, url), id);
    }

    static long getPostNotificationTime(String subreddit, String url) {
        return postTimes.computeIfAbsent(key(subreddit, url), k -> System.currentTimeMillis());
    }

    static String getGroupKey(String subreddit) {
        return "com.example.android.reddit.NEW_POSTS." + subreddit;
    }

    /** The system's per-app limit of notifications. */
    static int getMaxNotifications() {
        return 50;
    }

    static int getGroupSummaryId(String subreddit) {
        return summaryIds.computeIfAbsent(subreddit, String::hashCode);
    }

    static void putGroupSummaryId(String subreddit, int id) {
        summaryIds.put(subreddit, id);
    }
}
