/*
 * Turns push messages about new subreddit posts into Android notifications. notifyNewPosts first
 * checks the gates, then merges the message's titles and URLs with those cached in the
 * subscriptions content provider (mergeNotificationData). On API 24+ it builds one child
 * notification per post, and on every path that reaches the end it builds one group summary per
 * subreddit. On API 23+ the active status bar notifications are read to re-record notification ids
 * and to measure how many slots are in use. Near the limit it cancels children of its own group or
 * of another group instead of adding more. Separate entry points record blacklist reasons,
 * resubscribe, and unregister the push token through NotifyApiClient.
 */
package com.syrevo.android.reddit.notifynew;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.util.Pair;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.account.AppSettings;
import push.BlacklistMessage;
import push.NewPostsMessage;
import push.PushType;
import app.threads.ListingSort;
import app.util.BundleArgs;
import app.util.RedditUrls;
import app.util.PendingIntentUtils;

public class NewPostNotifier {
    /**
     * Push backend, used only when unregistering the token.
     */
    private final PushType account;
    private final NotifyApiClient apiClient;

    /**
     * Shared zero-length array, used both for toArray and to mean "post no children". Creating a
     * generic array needs the unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private static final Pair<Notification, Integer>[] EMPTY_NOTIFICATIONS = new Pair[0];
    public NewPostNotifier(PushType account) {
        this.account = account;
        apiClient = new NotifyApiClient();
    }

    /**
     * Builds a child notification for at most the first 8 posts, walking from index displayCount-1
     * down to 0. With 3 titles the returned array holds posts 2, 1, 0. Each child takes its id and
     * timestamp from NewPostNotificationIds for the (subreddit, url) pair and carries the
     * subreddit's group key. It also stores its thread URL in extras, so updateActiveNotifications
     * can map the shown notification back to that URL later.
     */
    @TargetApi(24)
    private Pair<Notification, Integer>[] buildNotifications(String subreddit, NotificationData data, Context context) {
        List<Pair<Notification, Integer>> notifications = new ArrayList<>(data.titles.length);
        // The 8 cap matches the cap in buildInboxStyle and in mergeNotificationData.
        int displayCount = Math.min(data.titles.length, 8);
        // Build notifications in reverse order.
        for (int i = displayCount-1; i >= 0; --i) {
            final String title = data.titles[i];
            final String url = data.urls[i];
            final int notificationId = NewPostNotificationIds.getPostNotificationId(subreddit, url);
            final long when = NewPostNotificationIds.getPostNotificationTime(subreddit, url);
            Bundle extras = new Bundle();
            // The same key is read back from active notifications in updateActiveNotifications.
            extras.putString("com.example.android.reddit.EXTRA_THREAD_URL", url);
            notifications.add(Pair.create(new NotificationCompat.Builder(context, "com.example.android.reddit.NEW_POSTS")
                    .setSmallIcon(R.drawable.notification_r)
                    .setWhen(when)
                    .setContentIntent(buildThreadOpenIntent(url, context))
                    .setDeleteIntent(buildThreadDeleteIntent(url, context))
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(context.getString(R.string.r_subreddit, subreddit)))
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setGroup(groupKey(subreddit))
                    .setGroupAlertBehavior(1)
                    .addExtras(extras)
                    .build()
                    , notificationId));
        }
        return notifications.toArray(EMPTY_NOTIFICATIONS);
    }

    private PendingIntent buildOpenIntent(String subreddit, NotificationData data, Context context) {
        // With more than one unread post the summary opens the subreddit listing sorted by new.
        // Otherwise it opens urls[0], which relies on notifyNewPosts having rejected empty URL
        // arrays. unreadCount can exceed the number of URLs, because it also counts posts that
        // were trimmed or marked as seen.
        Uri openUri = data.unreadCount > 1 ? ListingSort.NEW.appendTo(RedditUrls.getSubredditApiUri(subreddit), ListingSort.NEW.getDefaultTimePeriod()) : Uri.parse(data.urls[0]);
        Intent openIntent = new Intent(Intent.ACTION_VIEW, openUri, context, MainActivity.class)
                .putExtra("com.example.android.reddit.EXTRA_DELETE_NEW_POST_NOTIFICATION", true);
        return PendingIntent.getActivity(context, 1, openIntent, PendingIntentUtils.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private PendingIntent buildSubredditDeleteIntent(String subreddit, Context context) {
        // When the summary is swiped away, NewPostNotificationDeleteService starts with
        // ACTION_DELETE and the subreddit URI as the data.
        Intent deleteIntent = new Intent(Intent.ACTION_DELETE, RedditUrls.buildSubredditUri(subreddit),
                RedditIsFunApplication.getAppContext(), NewPostNotificationDeleteService.class);
        return PendingIntent.getService(context, 2,
                deleteIntent, PendingIntentUtils.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private NotificationCompat.InboxStyle buildInboxStyle(String subreddit, NotificationData data, Context context) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle()
                .setBigContentTitle(context.getString(R.string.r_subreddit, subreddit));
        // Shows at most 8 lines even when there are more unread posts.
        for (int i=0; i < data.titles.length && i < 8; ++i) {
            inboxStyle.addLine(data.titles[i]);
        }
        return inboxStyle;
    }

    private PendingIntent buildThreadOpenIntent(String url, Context context) {
        Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), context, MainActivity.class)
                .putExtra("com.example.android.reddit.EXTRA_DELETE_NEW_POST_NOTIFICATION", true);
        return PendingIntent.getActivity(context, 1, openIntent, PendingIntentUtils.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private PendingIntent buildThreadDeleteIntent(String url, Context context) {
        // The thread URL is the intent data, so the service receives the specific post whose
        // notification was dismissed.
        Intent deleteIntent = new Intent(Intent.ACTION_DELETE, Uri.parse(url), context, NewPostNotificationDeleteService.class);
        return PendingIntent.getService(context, 2,
                deleteIntent, PendingIntentUtils.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }


    /**
     * Cancels, by id, every new-post child in the group and leaves its summary in place. It
     * returns true if at least one child was cancelled, and false when the group is null or
     * nothing matched.
     */
    private boolean cancelGroup(String group, StatusBarNotification[] activeNotifications, NotificationManager notificationManager) {
        if (group == null) return false;
        boolean didCancel = false;
        for (StatusBarNotification activeNotification : activeNotifications) {
            if (isNewPostNotification(activeNotification.getNotification())
                    && group.equals(activeNotification.getNotification().getGroup())
                    && !NotificationCompat.isGroupSummary(activeNotification.getNotification())
            ) {
                notificationManager.cancel(activeNotification.getId());
                didCancel = true;
            }
        }
        return didCancel;
    }

    private void createChannel(Context context) {
        // Channels exist only on API 26+. This runs on every notify, and creating a channel with
        // an existing id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "com.example.android.reddit.NEW_POSTS",
                    context.getString(R.string.notification_channel_new_posts),
                    NotificationManager.IMPORTANCE_DEFAULT);

            getNotificationManager(context).createNotificationChannel(channel);
        }
    }

    /**
     * Counts the non-summary new-post notifications in each non-empty group. It returns
     * defaultGroupKey if that group has any child. Otherwise it returns the first group that has
     * one, in status bar order, which LinkedHashMap preserves, or null when there is none. It does
     * not compare the sizes of the groups.
     */
    private String findLargestGroup(StatusBarNotification[] activeNotifications, String defaultGroupKey) {
        LinkedHashMap<String, Integer> notificationCountByGroup = new LinkedHashMap<>();
        for (StatusBarNotification activeNotification : activeNotifications) {
            if (isNewPostNotification(activeNotification.getNotification())
                    && !NotificationCompat.isGroupSummary(activeNotification.getNotification())) {
                String group = activeNotification.getNotification().getGroup();
                if (!TextUtils.isEmpty(group)) {
                    Integer count = notificationCountByGroup.get(group);
                    notificationCountByGroup.put(group, (count == null ? 0 : count) + 1);
                }
            }
        }

        String mostNotificationsGroup = null;
        Integer groupCount = notificationCountByGroup.get(defaultGroupKey);
        if (groupCount != null && groupCount > 0)  return defaultGroupKey;
        for (Map.Entry<String, Integer> countInGroup : notificationCountByGroup.entrySet()) {
            if (countInGroup.getValue() != null && countInGroup.getValue() > 0) {
                mostNotificationsGroup = countInGroup.getKey();
                break;
            }
        }
        return mostNotificationsGroup;
    }

    private String groupKey(String subreddit) {
        return NewPostNotificationIds.getGroupKey(subreddit);
    }

    /**
     * Unlike cancelGroup and findLargestGroup, this also counts the group summary. group must not
     * be null.
     */
    private int countInGroup(String group, StatusBarNotification[] activeNotifications) {
        int count = 0;
        for (StatusBarNotification activeNotification : activeNotifications) {
            if (isNewPostNotification(activeNotification.getNotification())
                    && group.equals(activeNotification.getNotification().getGroup())) {
                ++count;
            }
        }
        return count;
    }

    /**
     * The notification capacity for new post notifications, keeping two in reserve.
     */
    private int getNotificationLimit() {
        // For example, if getMaxNotifications returns 50, new-post notifications may use 48 slots.
        return NewPostNotificationIds.getMaxNotifications() - 2;
    }

    private NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private boolean isNewPostNotification(Notification notification) {
        // Before API 26 there are no channels, so every active notification is treated as a
        // new-post notification.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || "com.example.android.reddit.NEW_POSTS".equals(notification.getChannelId());
    }

    private boolean isNotificationEnabled(String subreddit, Context context) {
        // Both the global setting and a subscription to this subreddit are required.
        return AppSettings.getInstance().isNotifyNewPostsEnabled() && NewPostSubscriptionCache.isSubscribed(subreddit, context);
    }

    /**
     * Writes the ids of shown notifications into NewPostNotificationIds. This subreddit's group
     * summary sets the group summary id. Any other notification that carries a thread URL extra
     * sets the post id for that URL.
     */
    private void updateActiveNotifications(String subreddit, StatusBarNotification[] activeNotifications) {
        String defaultGroupKey = groupKey(subreddit);
        for (StatusBarNotification activeNotification : activeNotifications) {
            final int existingNotificationId = activeNotification.getId();
            final Notification existingNotification = activeNotification.getNotification();
            // remember the id of an existing summary notification
            if (NotificationCompat.isGroupSummary(existingNotification)
                    && defaultGroupKey.equals(existingNotification.getGroup())) {
                NewPostNotificationIds.putGroupSummaryId(subreddit, existingNotificationId);

            } else {
                String activeNotificationUrl = BundleArgs.getString(existingNotification.extras, "com.example.android.reddit.EXTRA_THREAD_URL", null);
                if (!TextUtils.isEmpty(activeNotificationUrl)) {
                    NewPostNotificationIds.putPostNotificationId(subreddit, activeNotificationUrl, existingNotificationId);
                }
            }

        }
    }

    /**
     * The message's titles and URLs come first and cached ones are appended after them. The cache
     * is read only when the message has fewer than 8 posts, and unreadCount becomes the message
     * count plus the cached count. Example: 3 new posts plus a cache of 6 titles with unread 6
     * gives unreadCount 9, and the 9 titles are trimmed to 8. The merged lists are saved back, and
     * posts already seen are then removed from what is returned.
     */
    private NotificationData mergeNotificationData(NewPostsMessage newPostsMessage, Context context) {
        int unreadCount = newPostsMessage.getNewPostCount();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> seenUrls = new ArrayList<>();
        Collections.addAll(titles, newPostsMessage.getTitles());
        Collections.addAll(urls, newPostsMessage.getUrls());

        // If there are fewer than the max number of new titles, add any existing notification
        // data.
        if (newPostsMessage.getNewPostCount() < 8) {
            // lookup existing notification data
            Cursor cursor = context.getContentResolver().query(SubscriptionsContract.getContentUri(),
                    new String[] { "titles", "urls", "seenurls", "unreadcount" },
                    "subreddit=?",
                    new String[] { newPostsMessage.getSubreddit() },
                    null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // NULL columns become empty strings, which parse below to empty lists.
                        String existingTitles = cursor.isNull(0) ? "" : cursor.getString(0);
                        String existingUrls = cursor.isNull(1) ? "" : cursor.getString(1);
                        String existingSeenUrls = cursor.isNull(2) ? "" : cursor.getString(2);
                        int existingUnreadCount = cursor.isNull(3) ? 0 : cursor.getInt(3);
                        unreadCount = newPostsMessage.getNewPostCount() + existingUnreadCount;

                        // Merge the message back with the existing data.
                        if (existingUnreadCount > 0) {
                            // Lists are stored as encoded query strings with repeated keys.
                            // Prefixing a placeholder scheme and host lets Uri split and decode
                            // them. Seen URLs are stored under the key "url" as well.
                            List<String> currentTitles = Uri.parse("x://x?"+existingTitles).getQueryParameters("title");
                            List<String> currentUrls = Uri.parse("x://x?"+existingUrls).getQueryParameters("url");
                            List<String> currentSeenUrls = Uri.parse("x://x?"+existingSeenUrls).getQueryParameters("url");
                            titles.addAll(currentTitles);
                            urls.addAll(currentUrls);
                            seenUrls.addAll(currentSeenUrls);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        // Copying the subList detaches it from the larger list. Titles and URLs are trimmed
        // separately, so they stay paired only while both lists have the same length.
        titles = new ArrayList<>(titles.subList(0, Math.min(8, titles.size())));
        urls = new ArrayList<>(urls.subList(0, Math.min(8, urls.size())));

        // Drop seen URLs that don't match a current URL.
        ArrayList<String> invalidSeenUrls = new ArrayList<>(seenUrls.size());
        for (String seenUrl : seenUrls) {
            // Keeps a seen URL only while its post is still among the retained URLs, so the seen
            // list cannot grow past 8.
            if (!urls.contains(seenUrl))  invalidSeenUrls.add(seenUrl);
        }
        seenUrls.removeAll(invalidSeenUrls);

        // Save the new data to the cache.
        ContentValues cv = new ContentValues();

        cv.put("unreadcount", unreadCount);

        // Encodes each list back into the same query-string form that is parsed at the read step.
        Uri.Builder b = new Uri.Builder().scheme("x").path("x");
        for (String title : titles) {
            b.appendQueryParameter("title", title);
        }
        cv.put("titles", b.build().getEncodedQuery());

        b = new Uri.Builder().scheme("x").path("x");
        for (String url : urls) {
            b.appendQueryParameter("url", url);
        }
        cv.put("urls", b.build().getEncodedQuery());

        b = new Uri.Builder().scheme("x").path("x");
        for (String seenUrl : seenUrls) {
            b.appendQueryParameter("url", seenUrl);
        }
        cv.put("seenurls", b.build().getEncodedQuery());

        context.getContentResolver().update(SubscriptionsContract.getContentUri(), cv,
                "subreddit=?",
                new String[] { newPostsMessage.getSubreddit() });

        // Remove seen thread URLs from the displayed notifications.
        if (!seenUrls.isEmpty()) {
            // Walks backwards so each removal does not shift the indices still to be visited.
            // Titles and URLs are removed at the same index to keep them paired. unreadCount is
            // not reduced.
            for (int i = urls.size()-1; i >= 0; --i) {
                if (seenUrls.contains(urls.get(i))) {
                    urls.remove(i);
                    titles.remove(i);
                }
            }
        }

        return new NotificationData(titles.toArray(new String[0]), urls.toArray(new String[0]), unreadCount);
    }

    /**
     * titles[i] belongs to urls[i]. unreadCount may be larger than the array length.
     */
    private static class NotificationData {
        String[] titles;
        String[] urls;
        int unreadCount;

        NotificationData(String[] titles, String[] urls, int unreadCount) {
            this.titles = titles;
            this.urls = urls;
            this.unreadCount = unreadCount;
        }
    }

    /**
     * Only stores the blacklist reason for the subreddit. Nothing is shown.
     */
    public void showPostNotification(BlacklistMessage blacklistMessage, Context context) {
        NewPostSubscriptionCache.setBlacklistReason(blacklistMessage.getSubreddit(), blacklistMessage.getReason(), context);
    }

    /**
     * @param newPostsMessage The message containing the new post info.
     */
    public void notifyNewPosts(NewPostsMessage newPostsMessage, Context context) {
        // Continues only when the app's package name equals a fixed value or the stored unlock
        // preference is set.
        boolean isRifOrDonate = "com.example.android.redditdonation".equals(context.getPackageName());
        boolean oldPref = AppSettings.getInstance().isNotifyNewPostsUnlocked();
        if (!(isRifOrDonate || oldPref)) {
            return;
        }

        String subreddit = newPostsMessage.getSubreddit();
        if (!isNotificationEnabled(subreddit, context)) {
            return;
        }

        NotificationData notificationData = mergeNotificationData(newPostsMessage, context);

        // Nothing to show, for example when every retained post was already seen.
        if (notificationData.unreadCount == 0
                || notificationData.titles.length == 0
                || notificationData.urls.length == 0) {
            return;
        }

        // On API 26+ the channel must exist before notify is called.
        createChannel(context);

        NotificationManager notificationManager = getNotificationManager(context);
        String defaultGroupKey = groupKey(subreddit);

        // Stays empty below API 23, so the capacity check then treats the status bar as empty.
        StatusBarNotification[] activeNotifications = new StatusBarNotification[0];
        int groupNotificationId;
        // getActiveNotifications is available from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activeNotifications = notificationManager.getActiveNotifications();
            updateActiveNotifications(subreddit, activeNotifications);
            groupNotificationId = NewPostNotificationIds.getGroupSummaryId(subreddit);
        } else {
            // Below API 23 the summary id is the subreddit's hashCode. It is stored so that other
            // lookups of the summary id get the same value.
            groupNotificationId = subreddit.hashCode();
            NewPostNotificationIds.putGroupSummaryId(subreddit, groupNotificationId);
        }

        Pair<Notification, Integer>[] newNotifications = EMPTY_NOTIFICATIONS;
        // Child notifications are built only on API 24+. Below that only the summary is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newNotifications = buildNotifications(subreddit, notificationData, context);

            int count = activeNotifications.length;
            int countInGroup = countInGroup(defaultGroupKey, activeNotifications);
            // Example: 4 unread posts need 5 slots, the 4 children plus the summary.
            int posting = notificationData.unreadCount + 1; // One summary notification for the new group
            // Slots already held by this subreddit's group are not counted, because posting
            // replaces them. Example: 40 active, 5 of them in this group, and posting 5 gives 40 -
            // 5 + 5 = 40, which is compared against the limit.
            boolean isAtCapacity = count - countInGroup + posting >= getNotificationLimit();
            // More than 8 unread posts means only the summary is shown.
            boolean hasTooManyUnreadPostsForSummary = notificationData.unreadCount > 8;

            if (isAtCapacity || hasTooManyUnreadPostsForSummary) {
                // See if we should try to free capacity, or if there is no capacity to free
                if (countInGroup >= 1) {
                    cancelGroup(defaultGroupKey, activeNotifications, notificationManager);
                    newNotifications = EMPTY_NOTIFICATIONS;

                } else {
                    // Find another update group which can be freed to clear capacity
                    String largestGroup = findLargestGroup(activeNotifications, defaultGroupKey);
                    // Another group is cancelled only when it holds more notifications than this
                    // post needs. Otherwise no children are posted.
                    if (largestGroup != null && countInGroup(largestGroup, activeNotifications) > posting) {
                        cancelGroup(largestGroup, activeNotifications, notificationManager);
                        // We should have capacity
                    } else {
                        // There is too little capacity and nothing to free
                        newNotifications = EMPTY_NOTIFICATIONS;
                    }
                }
            }
        }

        // The summary shows the unread count, the first title and up to 8 inbox lines. It is
        // posted in every case that gets this far.
        Notification singleNotification = new NotificationCompat.Builder(context, "com.example.android.reddit.NEW_POSTS")
                .setSmallIcon(R.drawable.notification_r)
                .setWhen(System.currentTimeMillis())
                .setNumber(notificationData.unreadCount)
                .setContentTitle(context.getResources().getQuantityString(R.plurals.notification_content_n_new_posts, notificationData.unreadCount, notificationData.unreadCount))
                .setContentText(notificationData.titles[0])
                .setStyle(buildInboxStyle(subreddit, notificationData, context))
                .setContentIntent(buildOpenIntent(subreddit, notificationData, context))
                .setDeleteIntent(buildSubredditDeleteIntent(subreddit, context))
                .setAutoCancel(true)
                .setGroup(defaultGroupKey)
                .setGroupSummary(true)
                .build();

        // Children are posted only when there are at least two. With one child only the summary
        // appears, and it already shows that title.
        final boolean hasIndividualNotifications = newNotifications.length > 1;
        if (hasIndividualNotifications) {
            for (Pair<Notification, Integer> postNotification : newNotifications) {
                notificationManager.notify(postNotification.second, postNotification.first);
            }
        }
        // The summary is posted after the children under a stable id, so a repeat notify replaces
        // the existing summary instead of adding another.
        notificationManager.notify(groupNotificationId, singleNotification);
    }

    /**
     * Resubscribes synchronously only when notifications are enabled, the same gate as in
     * notifyNewPosts passes, and at least one subscription is cached.
     */
    public void refreshNotifications() {
        if (AppSettings.getInstance().isNotifyNewPostsEnabled()) {
            Context context = RedditIsFunApplication.getAppContext();
            boolean isRifOrDonate = "com.example.android.redditdonation".equals(context.getPackageName());
            boolean oldPref = AppSettings.getInstance().isNotifyNewPostsUnlocked();
            if ((isRifOrDonate || oldPref)
                    && NewPostSubscriptionCache.hasSubscriptions(context)) {
                NewPostSubscriptionCache.subscribeSync(context);
            }
        }
    }

    public void unregisterToken(String token) {
        apiClient.unregisterToken(token, account);
    }
}
