/*
 * Drives a home-screen widget that shows one thread at a time and switches between four layouts:
 * normal, actions, loading and error. Each button is a broadcast PendingIntent back to this
 * provider, and its action is a kind prefix followed by the widget id; onReceive picks the branch
 * by that prefix. The thread on screen is kept in the SharedPreferences file named after this
 * class, under per-widget keys from ThreadAppWidgetConfigure. updateWidget writes that thread,
 * while refreshWidgetFromPreferences and the link and comments handlers read it back. Paging moves
 * a per-widget cache index through threads cached by ThreadAppWidgetConfigure, and
 * WidgetDownloadThreadsService is enqueued when the target index holds no cached thread.
 */
package com.syrevo.android.reddit.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import app.history.UriHistoryManager;
import app.host.LinkHandler;
import app.log.AppLog;
import app.util.RedditUrls;
import app.ads.AdFilter;
import app.util.PendingIntentUtils;
import browser.ExternalBrowserMode;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;

/**
 * Holds no instance state, so every handler rebuilds its RemoteViews from preferences, the cache
 * or the widget theme each time it runs.
 */
public class ThreadAppWidget extends AppWidgetProvider {

    /**
     * Tags the debug line that reports whether the cancel branch stopped the download service.
     */
    private static final String TAG = ThreadAppWidget.class.getSimpleName();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A widget with no configured subreddit is skipped and keeps whatever it already shows.
        // Each configured one gets a download with both anchor arguments null, while paging passes
        // the saved thread name in one of them.
        for (int appWidgetId : appWidgetIds) {
            // Only load widgets that have a subreddit configured
            if (!ThreadAppWidgetConfigure.hasWidgetSubreddit(context, appWidgetId)) {
                continue;
            }

            WidgetDownloadThreadsService.enqueueUpdate(
                    context,
                    null,
                    null,
                    appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Every saved value is keyed by appWidgetId, so each removed id has its preferences and
        // cached threads cleared on its own. The 0L is handed to scheduleWidgetUpdate for that
        // same id.
        for (int appWidgetId : appWidgetIds) {
            ThreadAppWidgetConfigure.clearWidgetPrefs(context, appWidgetId);
            ThreadAppWidgetConfigure.deleteCachedThreads(appWidgetId);
            ThreadAppWidgetConfigure.scheduleWidgetUpdate(context, appWidgetId, 0L);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            // Prefixes match because each action ends with the widget id, for example
            // "ThreadAppWidgetActions42". PendingIntent matching compares actions but ignores
            // extras, so the suffix keeps one widget's buttons from being matched to another's.
            // The id itself is still read from the extra.
            if (action.startsWith("ThreadAppWidgetActions")) {
                // INVALID_APPWIDGET_ID is the default passed to getIntExtra here, so a broadcast
                // with no id extra ends in this early return.
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                    return;
                }

                AppWidgetManager awm = AppWidgetManager.getInstance(context);
                int widgetTheme = ThreadAppWidgetConfigure.getWidgetTheme(context, appWidgetId);
                // Shows the actions layout in place of the thread view. Its buttons return to the
                // thread (Normal), open the link, open the comments, or request a fresh download
                // (top).
                RemoteViews views = createActionsViews(context, widgetTheme);
                SharedPreferences p = context.getSharedPreferences(ThreadAppWidget.class.getName(), 0);

                // Setup button listeners
                int pendingIntentFlags = PendingIntentUtils.addImmutableFlag(0);
                Intent toThreadIntent = new Intent(context, ThreadAppWidget.class);
                toThreadIntent.setAction(ThreadAppWidget.class.getSimpleName() + "Normal" + appWidgetId);
                toThreadIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // Request codes 1 to 8 are different for each button in this class. Together with
                // the per-widget action, this gives every button of every widget its own
                // PendingIntent.
                views.setOnClickPendingIntent(
                        R.id.to_thread_button,
                        PendingIntent.getBroadcast(
                                context,
                                1,
                                toThreadIntent,
                                pendingIntentFlags));
                Intent linkIntent = new Intent(context, ThreadAppWidget.class);
                linkIntent.setAction(ThreadAppWidget.class.getSimpleName() + "Link" + appWidgetId);
                linkIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                views.setOnClickPendingIntent(
                        R.id.link_button,
                        PendingIntent.getBroadcast(
                                context,
                                2,
                                linkIntent,
                                pendingIntentFlags));
                Intent commentsIntent = new Intent(context, ThreadAppWidget.class);
                commentsIntent.setAction(ThreadAppWidget.class.getSimpleName() + "Comments" + appWidgetId);
                commentsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                views.setOnClickPendingIntent(
                        R.id.comments_button,
                        PendingIntent.getBroadcast(
                                context,
                                3,
                                commentsIntent,
                                pendingIntentFlags));

                // Show number of comments on button
                long numComments = p.getLong(ThreadAppWidgetConfigure.getNumCommentsKey(appWidgetId), 0L);
                Resources r = context.getResources();
                // The stored count is a long but is cast to int for the plural lookup. A count
                // beyond the int range would wrap to a different number.
                views.setTextViewText(
                        R.id.comments_button,
                        r.getQuantityString(
                                R.plurals.comment_count,
                                (int)numComments,
                                (int)numComments));

                Intent topIntent = new Intent(context, ThreadAppWidget.class);
                // Uses the same widget-suffixed update action as the error view and the previous
                // button at index 0. The final branch of onReceive strips the suffix so the base
                // class can dispatch it to onUpdate.
                topIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId);
                topIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                topIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
                views.setOnClickPendingIntent(
                        R.id.top_button,
                        PendingIntent.getBroadcast(
                                context,
                                4,
                                topIntent,
                                pendingIntentFlags));

                // Instruct the widget manager to update the widget
                awm.updateAppWidget(appWidgetId, views);
                return;
            } else if (action.startsWith("ThreadAppWidgetCancel")) {
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                    return;
                }

                // Cancel service update
                Intent serviceIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId, null, context, WidgetDownloadThreadsService.class);
                boolean stopped = context.stopService(serviceIntent);
                AppLog.tagged(TAG).debug("stopped=%s", stopped);

                // Restore widget from the saved thread
                AppWidgetManager awm = AppWidgetManager.getInstance(context);
                // Once the download is stopped, the widget returns to the last thread saved in
                // preferences. With no saved title, it shows the error view.
                refreshWidgetFromPreferences(context, appWidgetId, awm);
                return;
            } else if (action.startsWith("ThreadAppWidgetComments")) {
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                    return;
                }

                // Read the saved thread
                SharedPreferences p = context.getSharedPreferences(ThreadAppWidget.class.getName(), 0);
                long numComments = p.getLong(ThreadAppWidgetConfigure.getNumCommentsKey(appWidgetId), 0L);
                String subreddit = p.getString(ThreadAppWidgetConfigure.getSubredditKey(appWidgetId), null);
                String threadId = p.getString(ThreadAppWidgetConfigure.getIdKey(appWidgetId), null);
                String title = p.getString(ThreadAppWidgetConfigure.getTitleKey(appWidgetId), null);
                String url = p.getString(ThreadAppWidgetConfigure.getUrlKey(appWidgetId), null);
                boolean isSelf = p.getBoolean(ThreadAppWidgetConfigure.getIsSelfKey(appWidgetId), false);
                boolean nsfw = p.getBoolean(ThreadAppWidgetConfigure.getOver18Key(appWidgetId), false);

                // Record the visit in history
                if (isSelf) {
                    UriHistoryManager.insertSync(url, ThreadAppWidget.class.getSimpleName(), threadId, nsfw);
                }

                // Restore widget from the saved thread
                AppWidgetManager awm = AppWidgetManager.getInstance(context);
                // The widget is redrawn before the activity starts, so it has left the actions
                // layout by the time the comments open.
                refreshWidgetFromPreferences(context, appWidgetId, awm);

                startCommentsActivity(context, threadId, numComments, subreddit, title);
                return;
            } else if (action.startsWith("ThreadAppWidgetLink")) {
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                    return;
                }

                // Read the saved thread
                SharedPreferences p = context.getSharedPreferences(ThreadAppWidget.class.getName(), 0);

                // Prefer MP4 URL when available, otherwise the regular url.
                String uri = p.getString(ThreadAppWidgetConfigure.getPreviewMp4UrlKey(appWidgetId), null);
                // When an MP4 preview is stored, uri becomes the MP4 address and url the regular
                // link. Otherwise uri is the regular link and url stays null. For example, MP4
                // "a.mp4" and link "b" give uri="a.mp4", url="b", while a missing MP4 gives
                // uri="b", url=null.
                String url = null;
                if (!TextUtils.isEmpty(uri)) {
                    url = p.getString(ThreadAppWidgetConfigure.getUrlKey(appWidgetId), null);
                } else {
                    uri = p.getString(ThreadAppWidgetConfigure.getUrlKey(appWidgetId), null);
                }
                String externalBrowserPriority = p.getString(ThreadAppWidgetConfigure.getExternalBrowserPriorityKey(appWidgetId), null);
                // An empty or missing value falls back to NONE. Any other value goes through
                // valueOf, so it must be an exact constant name, which is what updateWidget stores
                // through name().
                ExternalBrowserMode externalBrowserMode = !TextUtils.isEmpty(externalBrowserPriority) ? ExternalBrowserMode.valueOf(externalBrowserPriority) : ExternalBrowserMode.NONE;
                String subreddit = p.getString(ThreadAppWidgetConfigure.getSubredditKey(appWidgetId), null);
                String commentsId = p.getString(ThreadAppWidgetConfigure.getIdKey(appWidgetId), null);
                // Builds the thread's comments page address from the saved subreddit and id. It is
                // passed along with the link so the handler also knows where the discussion lives.
                String commentsUrl = RedditUrls.BASE_URI.buildUpon()
                        .appendPath("r")
                        .appendPath(subreddit)
                        .appendPath("comments")
                        .appendPath(commentsId)
                        .build().toString();
                String title = p.getString(ThreadAppWidgetConfigure.getTitleKey(appWidgetId), null);
                boolean isSelf = p.getBoolean(ThreadAppWidgetConfigure.getIsSelfKey(appWidgetId), false);
                boolean nsfw = p.getBoolean(ThreadAppWidgetConfigure.getOver18Key(appWidgetId), false);
                AdFilter adFilter = AdFilter.fromName(p.getString(ThreadAppWidgetConfigure.getWhitelistStatusKey(appWidgetId), null));

                // Record the visit in history
                UriHistoryManager.insertSync(uri, ThreadAppWidget.class.getSimpleName(), commentsId, nsfw);

                // Self posts open the comments screen rather than the link handler.
                if (isSelf) {
                    long numComments = p.getLong(ThreadAppWidgetConfigure.getNumCommentsKey(appWidgetId), 0L);
                    startCommentsActivity(context, commentsId, numComments, subreddit, title);
                } else {
                    LinkHandler.handleLink(
                            uri,
                            url,
                            externalBrowserMode,
                            commentsUrl,
                            title,
                            nsfw,
                            adFilter,
                            null,
                            context,
                            null);
                }

                AppWidgetManager awm = AppWidgetManager.getInstance(context);
                refreshWidgetFromPreferences(context, appWidgetId, awm);
                return;
            } else if (action.startsWith("ThreadAppWidgetNormal")) {
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                    return;
                }

                // Restore the normal thread view
                AppWidgetManager awm = AppWidgetManager.getInstance(context);
                refreshWidgetFromPreferences(context, appWidgetId, awm);
                return;
            } else if (action.startsWith("ThreadAppWidgetNext") || action.startsWith("ThreadAppWidgetPrevious")) {
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                    return;
                }

                RemoteViews views;

                // Only one of next and previous is set. The one that is set decides which
                // enqueueUpdate argument gets the saved thread name if the cache misses.
                boolean next = false;
                boolean previous = false;
                int cacheIndex;
                if (action.startsWith("ThreadAppWidgetNext")) {
                    next = true;
                    cacheIndex = ThreadAppWidgetConfigure.getCacheIndex(context, appWidgetId);
                    cacheIndex++;
                }
                else {
                    previous = true;
                    cacheIndex = ThreadAppWidgetConfigure.getCacheIndex(context, appWidgetId);
                    cacheIndex--;
                }

                // Pressing previous at index 0 gives -1. Instead of paging, a plain update intent
                // for this widget is handed to the base class, which calls onUpdate and starts a
                // fresh download.
                if (cacheIndex < 0) {
                    // don't go beyond the first cached thread
                    Intent intentRefresh = new Intent(context, ThreadAppWidget.class);
                    intentRefresh.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    intentRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    intentRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
                    super.onReceive(context, intentRefresh);
                    return;
                }

                // The index is saved only when a cached thread exists. On a miss the stored index
                // stays where it was, and the download below is started.
                ThreadThing thread = ThreadAppWidgetConfigure.loadCachedThread(appWidgetId, cacheIndex);
                if (thread != null) {
                    // Move to new cache index
                    ThreadAppWidgetConfigure.setCacheIndex(context, appWidgetId, cacheIndex);

                    AppWidgetManager awm = AppWidgetManager.getInstance(context);

                    // The thread's getters fill updateWidget's parameters in order, from author
                    // through the browser-mode argument. saveInPrefs is true, so this thread
                    // becomes the saved one that later link, comments and refresh actions read.
                    updateWidget(
                            context,
                            appWidgetId,
                            awm,
                            true,
                            thread.getAuthor(),
                            thread.getCreatedUtc(),
                            thread.getDomain(),
                            thread.getId(),
                            thread.isSelf(),
                            thread.getName(),
                            thread.getNumComments(),
                            thread.isOver18(),
                            thread.getWhitelistStatus(),
                            thread.getScore(),
                            thread.getSubreddit(),
                            thread.getThumbnail(),
                            thread.getTitle(),
                            thread.getFullPermalink(),
                            thread.getPreviewVariantUrl(),
                            thread.getDistinguishedKind());
                    return;
                }

                // Thread not cached yet: download more threads
                SharedPreferences p = context.getSharedPreferences(ThreadAppWidget.class.getName(), 0);
                // For next, the saved thread name goes in the second argument; for previous, in
                // the third. The other argument stays null.
                WidgetDownloadThreadsService.enqueueUpdate(
                        context,
                        next ? p.getString(ThreadAppWidgetConfigure.getNameKey(appWidgetId), null) : null,
                        previous ? p.getString(ThreadAppWidgetConfigure.getNameKey(appWidgetId), null) : null,
                        appWidgetId);


                // Show loading widget
                int widgetTheme = ThreadAppWidgetConfigure.getWidgetTheme(context, appWidgetId);
                views = createLoadingViews(context, widgetTheme);

                // Add cancel handler
                Intent errorIntent = new Intent(context, ThreadAppWidget.class);
                // The loading view offers a Cancel button whose broadcast stops the download and
                // restores the saved thread.
                errorIntent.setAction("ThreadAppWidgetCancel" + appWidgetId);
                errorIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                views.setOnClickPendingIntent(
                        R.id.cancel_button,
                        PendingIntent.getBroadcast(
                                context,
                                5,
                                errorIntent,
                                PendingIntentUtils.addImmutableFlag(0)));

                AppWidgetManager awm = AppWidgetManager.getInstance(context);
                awm.updateAppWidget(appWidgetId, views);
                return;
            } else if (action.startsWith(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                // Removes the widget-id suffix so that the base class onReceive sees the plain
                // update action. It then reads EXTRA_APPWIDGET_IDS and calls onUpdate.
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            }
        }
        // Reached by the update branch and by any action that matches none of the prefixes above.
        // Those are left to the base AppWidgetProvider.
        super.onReceive(context, intent);
    }

    /**
     * Redraws the normal view from the values updateWidget last saved. saveInPrefs is false, so
     * nothing is written back. The title is used as the marker for whether a thread was ever
     * saved.
     */
    public static void refreshWidgetFromPreferences(Context context, int appWidgetId, AppWidgetManager awm) {
        SharedPreferences p = context.getSharedPreferences(ThreadAppWidget.class.getName(), 0);
        final String title = p.getString(ThreadAppWidgetConfigure.getTitleKey(appWidgetId), null);
        if (title == null) {
            // No saved thread: show the error view
            ThreadAppWidget.showErrorWidget(context, appWidgetId, awm);
            return;
        }

        String externalBrowserPriority = p.getString(ThreadAppWidgetConfigure.getExternalBrowserPriorityKey(appWidgetId), null);
        ExternalBrowserMode externalBrowserMode = !TextUtils.isEmpty(externalBrowserPriority) ? ExternalBrowserMode.valueOf(externalBrowserPriority) : ExternalBrowserMode.NONE;
        // Author, domain and title default to an empty string, counts default to 0 and flags
        // default to false. Other strings stay null when missing.
        ThreadAppWidget.updateWidget(
                context,
                appWidgetId,
                awm,
                false,
                p.getString(ThreadAppWidgetConfigure.getAuthorKey(appWidgetId), ""),
                p.getLong(ThreadAppWidgetConfigure.getCreatedUtcKey(appWidgetId), 0L),
                p.getString(ThreadAppWidgetConfigure.getDomainKey(appWidgetId), ""),
                p.getString(ThreadAppWidgetConfigure.getIdKey(appWidgetId), null),
                p.getBoolean(ThreadAppWidgetConfigure.getIsSelfKey(appWidgetId), false),
                p.getString(ThreadAppWidgetConfigure.getNameKey(appWidgetId), null),
                p.getLong(ThreadAppWidgetConfigure.getNumCommentsKey(appWidgetId), 0L),
                p.getBoolean(ThreadAppWidgetConfigure.getOver18Key(appWidgetId), false),
                p.getString(ThreadAppWidgetConfigure.getWhitelistStatusKey(appWidgetId), null),
                p.getLong(ThreadAppWidgetConfigure.getScoreKey(appWidgetId), 0L),
                p.getString(ThreadAppWidgetConfigure.getSubredditKey(appWidgetId), null),
                p.getString(ThreadAppWidgetConfigure.getThumbnailKey(appWidgetId), null),
                p.getString(ThreadAppWidgetConfigure.getTitleKey(appWidgetId), ""),
                p.getString(ThreadAppWidgetConfigure.getUrlKey(appWidgetId), null),
                p.getString(ThreadAppWidgetConfigure.getPreviewMp4UrlKey(appWidgetId), null),
                externalBrowserMode);
    }

    /**
     * Builds the normal thread layout, wires its four tap targets, and pushes it to the widget
     * manager. When saveInPrefs is true, it also writes every argument to preferences under this
     * widget's keys. apply() is asynchronous, so the write happens in the background.
     */
    public static void updateWidget(
            Context context,
            int appWidgetId,
            AppWidgetManager awm,
            boolean saveInPrefs,
            String author,
            long createdUtc,
            String domain,
            String id,
            boolean self,
            String name,
            long numComments,
            boolean over18,
            String whitelistStatus,
            long score,
            String subreddit,
            String thumbnail,
            String title,
            String url,
            String previewMp4Url,
            ExternalBrowserMode externalBrowserMode) {
        int widgetTheme = ThreadAppWidgetConfigure.getWidgetTheme(context, appWidgetId);
        RemoteViews views = createNormalViews(context, widgetTheme);

        // Show/hide nsfw tag
        if (over18) {
            views.setViewVisibility(R.id.nsfw, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.nsfw, View.GONE);
        }

        // Set title text
        views.setTextViewText(com.davemorrissey.labs.subscaleview.R.id.title, title);
        // Overrides the title color set by createNormalViews, using a purple shade once the url or
        // thread id is in history.
        applyHighlightColor(context, views, com.davemorrissey.labs.subscaleview.R.id.title, url, id, widgetTheme);

        // Set score text
        Resources r = context.getResources();
        // The score is cast to int for the plural lookup. The trailing spaces here and on the next
        // two lines pad the metadata texts.
        views.setTextViewText(
                R.id.votes,
                r.getQuantityString(R.plurals.score_count, (int) score, (int) score) + " ");

        // Set submitter text
        views.setTextViewText(R.id.submitter, "by " + author + " ");

        // Set subreddit text
        views.setTextViewText(R.id.subreddit, "to " + subreddit + " ");

        // Setup button listeners
        int pendingIntentFlags = PendingIntentUtils.addImmutableFlag(0);
        Intent actionsIntent = new Intent(context, ThreadAppWidget.class);
        actionsIntent.setAction(ThreadAppWidget.class.getSimpleName() + "Actions" + appWidgetId);
        actionsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Tapping anywhere on the background opens the actions layout for this widget.
        views.setOnClickPendingIntent(
                R.id.background_image,
                PendingIntent.getBroadcast(
                        context,
                        6,
                        actionsIntent,
                        pendingIntentFlags));
        Intent nextIntent = new Intent(context, ThreadAppWidget.class);
        nextIntent.setAction(ThreadAppWidget.class.getSimpleName() + "Next" + appWidgetId);
        nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        views.setOnClickPendingIntent(
                R.id.next_button,
                PendingIntent.getBroadcast(
                        context,
                        7,
                        nextIntent,
                        pendingIntentFlags));

        // Setup previous button listener
        Intent previousIntent = new Intent(context, ThreadAppWidget.class);
        int cacheIndex = ThreadAppWidgetConfigure.getCacheIndex(context, appWidgetId);
        // At index 0 there is no earlier cached thread, so previous sends the update action with
        // EXTRA_APPWIDGET_IDS, the same path as the top button. At any other index it sends the
        // Previous action, which steps back through the cache.
        if (cacheIndex == 0) {
            // At the first thread, a previous button tap updates our threads
            previousIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId);
            previousIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        } else {
            previousIntent.setAction(ThreadAppWidget.class.getSimpleName() + "Previous" + appWidgetId);
        }
        previousIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        views.setOnClickPendingIntent(
                R.id.previous_button,
                PendingIntent.getBroadcast(
                        context,
                        8,
                        previousIntent,
                        pendingIntentFlags));

        // Save thread in preferences for widget refreshes
        if (saveInPrefs) {
            SharedPreferences.Editor e = context.getSharedPreferences(ThreadAppWidget.class.getName(), 0).edit();
            e.putString(ThreadAppWidgetConfigure.getAuthorKey(appWidgetId), author);
            e.putLong(ThreadAppWidgetConfigure.getCreatedUtcKey(appWidgetId), createdUtc);
            e.putString(ThreadAppWidgetConfigure.getDomainKey(appWidgetId), domain);
            e.putString(ThreadAppWidgetConfigure.getIdKey(appWidgetId), id);
            e.putBoolean(ThreadAppWidgetConfigure.getIsSelfKey(appWidgetId), self);
            e.putString(ThreadAppWidgetConfigure.getNameKey(appWidgetId), name);
            e.putLong(ThreadAppWidgetConfigure.getNumCommentsKey(appWidgetId), numComments);
            e.putBoolean(ThreadAppWidgetConfigure.getOver18Key(appWidgetId), over18);
            e.putString(ThreadAppWidgetConfigure.getWhitelistStatusKey(appWidgetId), whitelistStatus);
            e.putLong(ThreadAppWidgetConfigure.getScoreKey(appWidgetId), score);
            e.putString(ThreadAppWidgetConfigure.getSubredditKey(appWidgetId), subreddit);
            e.putString(ThreadAppWidgetConfigure.getThumbnailKey(appWidgetId), thumbnail);
            e.putString(ThreadAppWidgetConfigure.getTitleKey(appWidgetId), title);
            e.putString(ThreadAppWidgetConfigure.getUrlKey(appWidgetId), url);
            e.putString(ThreadAppWidgetConfigure.getPreviewMp4UrlKey(appWidgetId), previewMp4Url);
            // The mode is stored by its enum name, which the valueOf reads in onReceive and
            // refreshWidgetFromPreferences rely on. A null mode is stored as null.
            String externalBrowserUrlPriorityStr = externalBrowserMode != null ? externalBrowserMode.name() : null;
            e.putString(ThreadAppWidgetConfigure.getExternalBrowserPriorityKey(appWidgetId), externalBrowserUrlPriorityStr);
            e.apply();
        }

        // Instruct the widget manager to update the widget
        awm.updateAppWidget(appWidgetId, views);
    }

    /**
     * Used when no saved thread exists. Tapping the background sends the same update action as the
     * actions layout's top button, so the next download can replace this view.
     */
    public static void showErrorWidget(Context context, int appWidgetId, AppWidgetManager awm) {
        int widgetTheme = ThreadAppWidgetConfigure.getWidgetTheme(context, appWidgetId);
        RemoteViews views = createErrorViews(context, widgetTheme);

        // Add click handler to relaunch the widget update
        Intent updateIntent = new Intent(context, ThreadAppWidget.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Uses request code 4 and the same action and extras as the top button. Both therefore
        // resolve to the same PendingIntent.
        views.setOnClickPendingIntent(
                R.id.background_image,
                PendingIntent.getBroadcast(
                        context,
                        4,
                        updateIntent,
                        PendingIntentUtils.addImmutableFlag(0)));

        // Instruct the widget manager to update the widget.
        awm.updateAppWidget(appWidgetId, views);
    }

    /**
     * Package-private, unlike the other view builders. It uses the non-clickable background
     * because the only tap target on the loading view is the cancel button.
     */
    static final RemoteViews createLoadingViews(Context context, int widgetTheme) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.thread_appwidget_loading);
        setBackground(views, widgetTheme);
        return views;
    }

    // widgetTheme 1 is the dark theme
    private static final RemoteViews createErrorViews(Context context, int widgetTheme) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.thread_appwidget_error);
        // The clickable background is used because the error view's background carries the retry
        // tap.
        setBackgroundClickable(views, widgetTheme);
        int errorTextColor = ContextCompat.getColor(context, widgetTheme == 1
                ? R.color.light_gray
                : R.color.dark_gray);
        views.setTextColor(R.id.error, errorTextColor);
        return views;
    }

    private static RemoteViews createNormalViews(Context context, int widgetTheme) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.thread_appwidget_normal);
        setBackgroundClickable(views, widgetTheme);
        int titleTextColor;
        int metaDataTextColor;
        // These title colors are the same as the unvisited colors in applyHighlightColor, so
        // updateWidget normally replaces them.
        if (widgetTheme == 1){
            metaDataTextColor = ContextCompat.getColor(context, R.color.gray_75);
            titleTextColor = Color.WHITE;
        } else {
            metaDataTextColor = ContextCompat.getColor(context, R.color.dark_gray);
            titleTextColor = ContextCompat.getColor(context, R.color.blue);
        }
        views.setTextColor(com.davemorrissey.labs.subscaleview.R.id.title, titleTextColor);
        views.setTextColor(R.id.votes, metaDataTextColor);
        views.setTextColor(R.id.submitter, metaDataTextColor);
        views.setTextColor(R.id.subreddit, metaDataTextColor);
        return views;
    }

    private static final RemoteViews createActionsViews(Context context, int widgetTheme) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.thread_appwidget_actions);
        setBackground(views, widgetTheme);
        // Button text is black except under theme 1, which uses its own dark-theme color.
        int buttonTextColor = Color.BLACK;
        if (widgetTheme == 1) {
            buttonTextColor = ContextCompat.getColor(context, R.color.thread_appwidget_actions_text_darktheme);
        }
        views.setTextColor(R.id.link_button, buttonTextColor);
        views.setTextColor(R.id.comments_button, buttonTextColor);
        views.setTextColor(R.id.top_button, buttonTextColor);
        return views;
    }

    /**
     * Opens the thread's comments in MainActivity as a view of r/<subreddit>/comments/<id> under
     * RedditUrls.BASE_URI. Subreddit, title and comment count go along as extras.
     */
    private void startCommentsActivity(
            Context context,
            String commentsId,
            long numComments,
            String subreddit,
            String title) {
        Uri uri = RedditUrls.BASE_URI.buildUpon()
                .appendPath("r")
                .appendPath(subreddit)
                .appendPath("comments")
                .appendPath(commentsId)
                .build();
        Intent testIntent = new Intent(Intent.ACTION_VIEW, uri, context, MainActivity.class);
        // A BroadcastReceiver context is not an Activity, so NEW_TASK is needed to start one.
        // Combined with CLEAR_TASK, it also clears any existing MainActivity task before the
        // comments open.
        testIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        testIntent.putExtra("subreddit", subreddit);
        testIntent.putExtra("title", title);
        testIntent.putExtra("numComments", numComments);
        context.startActivity(testIntent);
    }

    private static void applyHighlightColor(Context context, RemoteViews views, int viewId, String url, String commentsId, int widgetTheme) {
        // Visited means the url or thread id is in UriHistoryManager, which the link and comments
        // branches of onReceive write to.
        boolean isVisited = UriHistoryManager.isUriInHistory(url, commentsId);
        final int color;
        if (isVisited) {
            color = ContextCompat.getColor(context, widgetTheme == 1 ? R.color.light_purple : R.color.purple);
        } else if (widgetTheme == 1) {
            color = Color.WHITE;
        } else {
            color = ContextCompat.getColor(context, R.color.blue);
        }
        views.setTextColor(viewId, color);
    }

    /**
     * Used by the normal and error layouts, whose backgrounds carry a click handler.
     */
    private static void setBackgroundClickable(RemoteViews views, int widgetTheme) {
        views.setImageViewResource(
                R.id.background_image,
                widgetTheme == 1 ? R.drawable.appwidget_dark_bg_clickable : R.drawable.appwidget_bg_clickable);
    }

    /**
     * Used by the actions and loading layouts, whose backgrounds have no click handler.
     */
    private static void setBackground(RemoteViews views, int widgetTheme) {
        views.setImageViewResource(
                R.id.background_image,
                widgetTheme == 1 ? R.drawable.appwidget_dark_bg : R.drawable.appwidget_bg);
    }
}
