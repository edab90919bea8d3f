/*
 * Drives a home-screen widget that shows one image at a time from a per-widget cache of threads.
 * onReceive routes each tap to a handler by action prefix; custom actions are a fixed prefix with
 * the widget id appended, and the id also travels as an extra. Handlers read and write per-widget
 * state in one SharedPreferences file and through PicsAppWidgetConfigure, then push fresh
 * RemoteViews. The widget is drawn in one of four forms: a plain image whose tap reveals buttons,
 * the image with action buttons, a loading screen while threads download, and an error screen.
 * saveThread must run before buildNormalViews, because buildNormalViews reads the image URL and
 * title back from those preferences.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import androidx.work.Data;

import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;



import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.log.AppLog;

import org.apache.commons.lang3.StringUtils;

import app.util.RedditUrls;

import app.util.NetworkStatus;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Keeps no instance state; every value that must outlive one broadcast lives in shared preferences
 * or the configuration helper, keyed by widget id.
 */
public class PicsAppWidget extends AppWidgetProvider {
    
    /**
     * Builds the error layout without its message or click handler; showErrorMessage fills in
     * both. A frameless widget gets a transparent background, and a framed one gets the clickable
     * themed background.
     */
    private static RemoteViews buildErrorViews(Context context, WidgetTheme theme, boolean isFrameless) {
        RemoteViews views = new RemoteViews(
                context.getPackageName(), R.layout.pics_appwidget_error);
        
        if (isFrameless) {
            views.setImageViewResource(R.id.background_image, android.R.color.transparent);
        } else {
            setClickableBackground(views, theme);
        }
        Resources res = context.getResources();
        if (theme.isDark()) {
            // dark theme
            views.setTextColor(R.id.error, Color.LTGRAY);
        } else {
            // light theme
            views.setTextColor(R.id.error, Color.DKGRAY);
            // Only the light frameless case gives the dark gray text a translucent white backing;
            // the other three theme and frame combinations leave the text background as the layout
            // sets it.
            if (isFrameless)
                views.setInt(R.id.error, "setBackgroundColor",
                        res.getColor(R.color.white_opacity_87));
        }
        
        return views;
    }
    
    /**
     * Uses the non-clickable background, unlike the error and normal layouts; the caller wires the
     * cancel button as the screen's only tap target.
     */
    static RemoteViews buildLoadingViews(Context context, WidgetTheme theme, boolean isFrameless) {
        RemoteViews views = new RemoteViews(
                context.getPackageName(), R.layout.pics_appwidget_loading);
        
        if (isFrameless) {
            views.setImageViewResource(R.id.background_image, android.R.color.transparent);
        } else {
            setBackground(views, theme);
        }
        
        return views;
    }
    
    /**
     * Draws the current image for one widget from the URL and title stored by saveThread. Missing
     * values fall back to empty strings. If the image is not in the file cache yet, the spinner is
     * shown and a download of that single URL is queued. isClickable chooses between the bare
     * image (false) and the image with thread info and buttons (true).
     */
    private static RemoteViews buildNormalViews(Context context, int appWidgetId,
            boolean isClickable) {
        RemoteViews views = new RemoteViews(
                context.getPackageName(), R.layout.pics_appwidget_normal);
        
        // The same file name is used by every method here, so they all read and write one
        // per-widget store; mode 0 is Context.MODE_PRIVATE.
        SharedPreferences widgetPreferences = context.getSharedPreferences(
                "com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
        String url = widgetPreferences.getString(PicsAppWidgetConfigure.urlKey(appWidgetId), "");
        String title = widgetPreferences.getString(PicsAppWidgetConfigure.titleKey(appWidgetId), "");
        
        WidgetTheme theme = PicsAppWidgetConfigure.getWidgetTheme(context, appWidgetId);
        
        boolean expanded = PicsAppWidgetConfigure.isActionsExpanded(context, appWidgetId);
        boolean cropped = PicsAppWidgetConfigure.isCropped(context, appWidgetId);
        boolean isFrameless = PicsAppWidgetConfigure.isFrameless(context, appWidgetId);
        
        if (isFrameless) {
            views.setImageViewResource(R.id.background_image, android.R.color.transparent);
        } else {
            setClickableBackground(views, theme);
        }
        
        // The cache lookup is keyed by the image URL; null means the file has not been downloaded.
        File cacheFile = CacheFiles.getCachedFile(url);
        if (cacheFile != null) {
            views.setViewVisibility(R.id.indeterminate_progress, View.GONE);
            
            // RemoteViews are drawn by the host process, so the cached file is handed over as a
            // content URI from the share provider rather than as a file path.
            Uri shareUri = PicsAppWidgetShareContentProvider.toShareUri(cacheFile.getPath());
            
            // Crop and fit use two separate image views, and exactly one of them is made visible
            // and given the URI.
            if (cropped) {
                views.setViewVisibility(R.id.thumbnail_crop, View.VISIBLE);
                views.setViewVisibility(R.id.thumbnail_fit, View.GONE);
                views.setImageViewUri(R.id.thumbnail_crop, shareUri);
            } else {
                views.setViewVisibility(R.id.thumbnail_crop, View.GONE);
                views.setViewVisibility(R.id.thumbnail_fit, View.VISIBLE);
                views.setImageViewUri(R.id.thumbnail_fit, shareUri);
            }
        } else {
            views.setViewVisibility(R.id.thumbnail_crop, View.GONE);
            views.setViewVisibility(R.id.thumbnail_fit, View.GONE);
            views.setViewVisibility(R.id.indeterminate_progress, View.VISIBLE);
            // Starts fetching the missing image for this widget id.
            PicsAppWidgetImageDownloaderService.enqueueImages(context,
                    Collections.singletonList(url), appWidgetId);
        }
        
        // Hiding the four padding spacers lets a frameless image reach the widget's edges.
        if (isFrameless) {
            views.setViewVisibility(R.id.thumbnail_padding_left, View.GONE);
            views.setViewVisibility(R.id.thumbnail_padding_right, View.GONE);
            views.setViewVisibility(R.id.thumbnail_padding_top, View.GONE);
            views.setViewVisibility(R.id.thumbnail_padding_bottom, View.GONE);
        } else {
            views.setViewVisibility(R.id.thumbnail_padding_left, View.VISIBLE);
            views.setViewVisibility(R.id.thumbnail_padding_right, View.VISIBLE);
            views.setViewVisibility(R.id.thumbnail_padding_top, View.VISIBLE);
            views.setViewVisibility(R.id.thumbnail_padding_bottom, View.VISIBLE);
        }
        
        // Only updateWidgetViews passes true; pushWidgetUpdate passes false, which takes the else
        // branch and hides all three overlay layouts.
        if (isClickable) {
            views.setViewVisibility(R.id.basic_actions_layout, View.VISIBLE);
            views.setViewVisibility(R.id.thread_info_layout, View.VISIBLE);
            views.setTextViewText(com.davemorrissey.labs.subscaleview.R.id.title, Html.fromHtml(title));
            
            // The full_screen button shows while the image is fitted and return_from_full_screen
            // while it is cropped, so a tap on either flips the cropped flag through handleCrop or
            // handleUncrop.
            views.setViewVisibility(R.id.full_screen, cropped ? View.GONE : View.VISIBLE);
            views.setViewVisibility(R.id.return_from_full_screen, cropped ? View.VISIBLE : View.GONE);
            
            // The expanded flag shows the extra action row together with the collapse chevron;
            // when the flag is false, only the expand chevron is visible.
            views.setViewVisibility(R.id.more_actions_layout, expanded ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.collapse_actions, expanded ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.expand_actions, expanded ? View.GONE : View.VISIBLE);
            
            Resources res = context.getResources();
            // Dark theme uses translucent black strips, light gray text and white icons. The light
            // branch below mirrors this with translucent white, dark gray text and grey icons.
            if (theme.isDark()) {
                // dark theme
                int black_opacity_75 = res.getColor(R.color.black_opacity_75);
                views.setInt(R.id.thread_info_layout, "setBackgroundColor",
                        black_opacity_75);
                views.setInt(R.id.basic_actions_layout, "setBackgroundColor",
                        black_opacity_75);
                views.setInt(R.id.more_actions_layout, "setBackgroundColor",
                        black_opacity_75);

                views.setTextColor(com.davemorrissey.labs.subscaleview.R.id.title, Color.LTGRAY);
                views.setTextColor(R.id.votes, Color.LTGRAY);
                views.setTextColor(R.id.submitter, Color.LTGRAY);
                views.setTextColor(R.id.subreddit, Color.LTGRAY);

                views.setImageViewResource(R.id.previous_button, R.drawable.ic_navigate_before_white_24dp);
                views.setImageViewResource(R.id.next_button, R.drawable.ic_navigate_next_white_24dp);

                // Only the button that is visible in the current crop state gets a themed icon;
                // the hidden one keeps whatever the layout defines.
                if (cropped) {
                    views.setImageViewResource(R.id.return_from_full_screen, R.drawable.ic_fullscreen_exit_white_24dp);
                } else {
                    views.setImageViewResource(R.id.full_screen, R.drawable.ic_fullscreen_white_24dp);
                }

                // Likewise, the icons in the extra row are set only when that row is shown.
                if (expanded) {
                    views.setImageViewResource(R.id.collapse_actions, R.drawable.ic_expand_more_white_24dp);
                    views.setImageViewResource(R.id.share, R.drawable.ic_share_white_24dp);
                    views.setImageViewResource(R.id.settings, R.drawable.ic_settings_white_24dp);
                    views.setImageViewResource(R.id.save, R.drawable.ic_save_white_24dp);
                    views.setImageViewResource(R.id.comments, R.drawable.ic_forum_white_24dp);
                } else {
                    views.setImageViewResource(R.id.expand_actions, R.drawable.ic_expand_less_white_24dp);
                }
            } else {
                // light theme
                int white_opacity_87 = res.getColor(R.color.white_opacity_87);
                views.setInt(R.id.thread_info_layout, "setBackgroundColor",
                        white_opacity_87);
                views.setInt(R.id.basic_actions_layout, "setBackgroundColor",
                        white_opacity_87);
                views.setInt(R.id.more_actions_layout, "setBackgroundColor",
                        white_opacity_87);

                views.setTextColor(com.davemorrissey.labs.subscaleview.R.id.title, Color.DKGRAY);
                views.setTextColor(R.id.votes, Color.DKGRAY);
                views.setTextColor(R.id.submitter, Color.DKGRAY);
                views.setTextColor(R.id.subreddit, Color.DKGRAY);

                views.setImageViewResource(R.id.previous_button, R.drawable.ic_navigate_before_grey600_24dp);
                views.setImageViewResource(R.id.next_button, R.drawable.ic_navigate_next_grey600_24dp);

                if (cropped) {
                    views.setImageViewResource(R.id.return_from_full_screen, R.drawable.ic_fullscreen_exit_grey600_24dp);
                } else {
                    views.setImageViewResource(R.id.full_screen, R.drawable.ic_fullscreen_grey600_24dp);
                }

                if (expanded) {
                    views.setImageViewResource(R.id.collapse_actions, R.drawable.ic_expand_more_grey600_24dp);
                    views.setImageViewResource(R.id.share, R.drawable.ic_share_grey600_24dp);
                    views.setImageViewResource(R.id.settings, R.drawable.ic_settings_grey600_24dp);
                    views.setImageViewResource(R.id.save, R.drawable.ic_save_grey600_24dp);
                    views.setImageViewResource(R.id.comments, R.drawable.ic_forum_grey600_24dp);
                } else {
                    views.setImageViewResource(R.id.expand_actions, R.drawable.ic_expand_less_grey600_24dp);
                }
            }
        } else {
            views.setViewVisibility(R.id.basic_actions_layout, View.GONE);
            views.setViewVisibility(R.id.more_actions_layout, View.GONE);
            views.setViewVisibility(R.id.thread_info_layout, View.GONE);
        }
        
        return views;
    }
    
    /**
     * Wires a tap on viewId to a broadcast back to this provider. The widget id is appended to the
     * action because PendingIntent matching ignores extras but compares actions. Without the
     * suffix, two widgets using the same requestCode would share one PendingIntent and keep the
     * first one's id. For example, prefix "PicsAppWidgetNext" and id 42 give
     * "PicsAppWidgetNext42", which onReceive matches with startsWith; it then reads 42 from the
     * extra.
     */
    private static void setBroadcastClick(Context context, RemoteViews views,
            int appWidgetId, String action, int requestCode, int viewId) {
        Intent intent = new Intent(context, PicsAppWidget.class);
        intent.setAction(action + appWidgetId);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntentUtils.getFlags(0));
        views.setOnClickPendingIntent(viewId, pendingIntent);
    }
    
    /**
     * Opens the saved thread's comments page as a VIEW intent on the site URI. Subreddit, thread
     * id, title and comment count all come from the values saveThread stored for this widget.
     */
    private PendingIntent getCommentsPendingIntent(Context context, int appWidgetId) {
        SharedPreferences widgetPreferences = context.getSharedPreferences(
                "com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
        long numComments = widgetPreferences.getLong(PicsAppWidgetConfigure.numCommentsKey(appWidgetId), 0);
        String subreddit = widgetPreferences.getString(PicsAppWidgetConfigure.subredditKey(appWidgetId), null);
        String threadId = widgetPreferences.getString(PicsAppWidgetConfigure.idKey(appWidgetId), null);
        String title = widgetPreferences.getString(PicsAppWidgetConfigure.titleKey(appWidgetId), null);
        
        // For example, subreddit "pics" and thread id "abc" give BASE_URI followed by
        // /r/pics/comments/abc.
        Uri uri = RedditUrls.BASE_URI.buildUpon()
                .appendPath("r").appendPath(subreddit)
                .appendPath("comments").appendPath(threadId)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK,
        // which only works with NEW_TASK, empties the target task before launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        
        intent.putExtra("subreddit", subreddit);
        intent.putExtra("title", title);
        intent.putExtra("numComments", numComments);
        
        // The request code is fixed at 2, but intents for different threads differ in their data
        // URI, so they still resolve to separate PendingIntents.
        return PendingIntent.getActivity(context, 2, intent,
                PendingIntentUtils.getFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }
    
    /**
     * These intents differ only in extras, which PendingIntent matching ignores. Using the widget
     * id as the request code gives each widget its own PendingIntent, and FLAG_UPDATE_CURRENT
     * refreshes its extras.
     */
    private PendingIntent getSaveDialogPendingIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, PicsAppWidgetSaveDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        
        return PendingIntent.getActivity(context, appWidgetId, intent,
                PendingIntentUtils.getFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }
    
    /**
     * Built the same way as the save intent: the request code is the widget id, so each widget's
     * share PendingIntent is kept separate.
     */
    private PendingIntent getSharePendingIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, PicsAppWidgetShareProxyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        
        return PendingIntent.getActivity(context, appWidgetId, intent,
                PendingIntentUtils.getFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }
    
    /**
     * Hands a standard update intent straight to the base class instead of sending a broadcast.
     * The base class reads EXTRA_APPWIDGET_IDS and calls onUpdate at once, which queues a fresh
     * thread download for this one widget.
     */
    private void dispatchUpdate(Context context, int appWidgetId) {
        Intent intent = new Intent(context, PicsAppWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });
        super.onReceive(context, intent);
    }
    
    /**
     * Returns false as soon as another instance of this provider has nextImageUrl stored as its
     * current URL, and true otherwise. The asking widget's own id is skipped, and a widget with no
     * stored URL compares as an empty string.
     */
    static boolean isImageInOtherWidget(Context context, String nextImageUrl, int appWidgetId) {
        SharedPreferences widgetPreferences = context.getSharedPreferences(
                "com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
        
        ComponentName thisAppWidget = new ComponentName(context.getApplicationContext(),
                PicsAppWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
        for (int id : appWidgetIds) {
            if (id == appWidgetId) continue;
            String thisUrl = widgetPreferences.getString(PicsAppWidgetConfigure.urlKey(id), "");
            if (StringUtils.equals(thisUrl, nextImageUrl))
                return false;
        }
        
        return true;
    }
    
    /**
     * Redraws the widget with thread info and action buttons and wires every tap target. Each
     * broadcast button has its own request code (1, 10, 11, 6, 7, 8), while the id suffix in the
     * action separates widgets. Id 0 is the value onReceive falls back to when the intent has no
     * id extra, so there is nothing to draw.
     */
    private void updateWidgetViews(Context context, int appWidgetId) {
        if (appWidgetId == 0)
            return;
        
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        
        RemoteViews pushViews = buildNormalViews(context, appWidgetId, true);
        
        // Set the various OnClickPendingIntents for the views
        setBroadcastClick(context, pushViews, appWidgetId, "PicsAppWidgetNormal", 1, R.id.background_image);
        
        setBroadcastClick(context, pushViews, appWidgetId, "PicsAppWidgetCrop", 10, R.id.full_screen);
        setBroadcastClick(context, pushViews, appWidgetId, "PicsAppWidgetUncrop", 11, R.id.return_from_full_screen);
        setBroadcastClick(context, pushViews, appWidgetId, "PicsAppWidgetExpandActions", 6, R.id.expand_actions);
        setBroadcastClick(context, pushViews, appWidgetId, "PicsAppWidgetCollapseActions", 7, R.id.collapse_actions);
        setBroadcastClick(context, pushViews, appWidgetId, "PicsAppWidgetNext", 8, R.id.next_button);
        
        // Launch configure window
        Intent settingsIntent = new Intent(context, PicsAppWidgetConfigure.class);
        // Sent as a configure action with the id, so the configuration screen opens for this
        // widget; the request code is the widget id, which keeps widgets apart.
        settingsIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        
        PendingIntent settingsPendingIntent = PendingIntent.getActivity(context, appWidgetId,
                settingsIntent, PendingIntentUtils.getFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        
        pushViews.setOnClickPendingIntent(R.id.settings, settingsPendingIntent);
        
        Intent buttonIntent = new Intent(context, PicsAppWidget.class);
        int requestCode;
        // At cache index 0 there is no earlier thread, so the previous button turns into a
        // refresh. It sends the id-suffixed update action with an ids array, which
        // handleAppWidgetUpdate turns into onUpdate and a new download. Any other index sends the
        // Previous action that advanceImage handles.
        if (PicsAppWidgetConfigure.getCacheIndex(context, appWidgetId) == 0) {
            buttonIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId);
            buttonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });
            requestCode = 3;
        } else {
            buttonIntent.setAction("PicsAppWidgetPrevious" + appWidgetId);
            requestCode = 9;
        }
        buttonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Request codes 3 and 9 keep the two forms apart. Code 3 with the update action equals the
        // intent showErrorMessage builds for retry, so both resolve to the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, buttonIntent,
                PendingIntentUtils.getFlags(0));
        pushViews.setOnClickPendingIntent(R.id.previous_button, pendingIntent);
        
        // Set the onclick handlers for comments, save, and share
        pushViews.setOnClickPendingIntent(R.id.comments, getCommentsPendingIntent(context, appWidgetId));
        pushViews.setOnClickPendingIntent(R.id.share, getSharePendingIntent(context, appWidgetId));
        pushViews.setOnClickPendingIntent(R.id.save, getSaveDialogPendingIntent(context, appWidgetId));
        
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, pushViews);

        // advanceImage reads this flag to redraw in the same mode after moving to another image.
        PicsAppWidgetConfigure.setActionsMenuVisible(context, appWidgetId, true);
    }
    
    /**
     * Backs the loading screen's cancel button. It stops the thread-download service; stopService
     * returns true only if a matching service was running. It then redraws the last saved thread,
     * or the connection error if none is stored.
     */
    private void stopDownloads(Context context, int appWidgetId) {
        if (appWidgetId == 0)
            return;
        
        String lastImageAction = AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId;
        Intent i = new Intent(lastImageAction,
                null, context, PicsAppWidgetDownloadThreadsService.class);
        boolean stopped = context.stopService(i);
        AppLog.verbose("stopped=%s", stopped);
        
        restoreAndUpdate(context, appWidgetId, AppWidgetManager.getInstance(context));
    }
    
    /**
     * Stores the new flag, then re-enters onReceive with the Actions prefix so updateWidgetViews
     * redraws. The intent still carries the widget id extra, and the crop, uncrop and expand
     * handlers follow the same pattern.
     */
    private void handleCollapseActions(Context context, Intent intent, int appWidgetId) {
        if (appWidgetId == 0)
            return;
        
        PicsAppWidgetConfigure.setActionsExpanded(context, appWidgetId, false);
        intent.setAction("PicsAppWidgetActions" + appWidgetId);
        onReceive(context, intent);
    }
    
    private void handleCrop(Context context, Intent intent, int appWidgetId) {
        if (appWidgetId == 0)
            return;
        
        // Cropped fills the widget and is shown as full-screen mode.
        PicsAppWidgetConfigure.setCropped(context, appWidgetId, true);
        intent.setAction("PicsAppWidgetActions" + appWidgetId);
        onReceive(context, intent);
    }
    
    private void showError(Context context, Intent intent, int appWidgetId) {
        if (appWidgetId == 0) return;
        // The sender can pass a string resource id; without one, the connection error text is
        // shown.
        int errorMessageResId = intent.getIntExtra("EXTRA_ERROR_STRING_ID", R.string.pics_appwidget_error_connection);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        showErrorMessage(context, appWidgetId, errorMessageResId, appWidgetManager);
    }
    
    private void handleExpandActions(Context context, Intent intent, int appWidgetId) {
        if (appWidgetId == 0) return;
        PicsAppWidgetConfigure.setActionsExpanded(context, appWidgetId, true);
        intent.setAction("PicsAppWidgetActions" + appWidgetId);
        onReceive(context, intent);
    }
    
    /**
     * Moves to the next or previous cached thread, skipping images other widgets already show when
     * auto-pick-unique is set. If the cache runs out, it queues a download and shows the loading
     * screen. Stepping back past index 0 instead triggers a full refresh through dispatchUpdate.
     */
    private void advanceImage(Context context, Intent intent, String action, int appWidgetId) {
        if (appWidgetId == 0)
            return;
        
        // Alarm-driven changes are dropped without redrawing when the device is offline, or when
        // wifi-only is set and the current network is metered. Taps by the user skip both checks.
        boolean fromAlarm = intent.getBooleanExtra("EXTRA_FROM_ALARM", false);
        if (fromAlarm) {
            if (PicsAppWidgetConfigure.isWifiOnlyGlobal(context)
                    && !NetworkStatus.isUnmetered(context)) {
                AppLog.debug("wifi-only is true, wifi not connected: skipping download");
                return;
            }
            if (!NetworkStatus.isConnected(context)) {
                AppLog.debug("from Alarm, no network connected: skipping auto image change");
                return; // no active network, do nothing
            }
        }
        
        boolean moveForward;
        boolean moveBack;
        int nextCacheIndex;
        // Any action not starting with Next is treated as Previous, since onReceive routes only
        // those two prefixes here.
        if (action.startsWith("PicsAppWidgetNext")) {
            moveForward = true;
            moveBack = false;
            nextCacheIndex = PicsAppWidgetConfigure.getCacheIndex(context, appWidgetId) + 1;
        } else {
            moveForward = false;
            moveBack = true;
            nextCacheIndex = PicsAppWidgetConfigure.getCacheIndex(context, appWidgetId) - 1;
        }
        
        // Previous from index 0 gives -1, which is handled as a refresh rather than a lookup.
        if (nextCacheIndex < 0) {
            dispatchUpdate(context, appWidgetId);
            return;
        }
        
        ThreadThing nextThread = PicsAppWidgetConfigure.loadCachedThread(appWidgetId, nextCacheIndex);
        
        // Skip past images that are showing in another Pics AppWidget.
        boolean autoPickUnique = PicsAppWidgetConfigure.isAutoPickUnique(context, appWidgetId);
        // Keeps stepping in the same direction until it reaches an image no other widget shows, or
        // a null meaning the end of the cache. For example, from index 2 going forward, if entries
        // 3 and 4 are shown elsewhere and 5 is not, the widget lands on 5.
        while (nextThread != null && autoPickUnique
                && !isImageInOtherWidget(context, nextThread.getUrl(), appWidgetId)) {
            if (moveForward) {
                nextCacheIndex++;
            } else {
                nextCacheIndex--;
            }
            // Going backward, the skip loop can also run below zero, which is handled the same way
            // as above.
            if (nextCacheIndex < 0) {
                dispatchUpdate(context, appWidgetId);
                return;
            }
            nextThread = PicsAppWidgetConfigure.loadCachedThread(appWidgetId, nextCacheIndex);
        }
        
        if (nextThread != null) {
            // The index is stored before the thread is saved and redrawn, so the next Next or
            // Previous steps from the new position.
            PicsAppWidgetConfigure.setCacheIndex(context, appWidgetId, nextCacheIndex);
            
            saveThread(context, appWidgetId, nextThread);
            
            // Preloading happens only when moving forward, and only when wifi-only is off or the
            // network is unmetered.
            if (moveForward
                    && (!PicsAppWidgetConfigure.isWifiOnlyGlobal(context)
                            || NetworkStatus.isUnmetered(context))) {
                // Queues the current URL plus at most the first two extra URLs. For example, with
                // one extra URL the list has 2 entries, and with five extras it has 3.
                ArrayList<String> imagesToPreload = new ArrayList<String>(3);
                imagesToPreload.add(nextThread.getUrl());
                String[] nextUrls = nextThread.getExtraStrings();
                for (int i = 0; i < 2; ++i) {
                    if (i >= nextUrls.length)
                        break;
                    imagesToPreload.add(nextUrls[i]);
                }
                PicsAppWidgetImageDownloaderService.enqueueImages(context, imagesToPreload,
                        appWidgetId);
            }

            // Bring back the thread info and buttons
            Intent updateIntent = new Intent(context, PicsAppWidget.class);
            // Redraws through onReceive in whichever mode was showing, either with buttons or as
            // the bare image.
            if (PicsAppWidgetConfigure.isActionsMenuVisible(context, appWidgetId)) {
                updateIntent.setAction("PicsAppWidgetActions" + appWidgetId);
            } else {
                updateIntent.setAction("PicsAppWidgetNormal" + appWidgetId);
            }
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            onReceive(context, updateIntent);
        } else {
            SharedPreferences mPrefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
            // Passes the saved thread's name as the second argument when moving forward or as the
            // third when moving back, with the other argument null.
            PicsAppWidgetDownloadThreadsService.enqueueDownload(context,
                    moveForward ? mPrefs.getString(PicsAppWidgetConfigure.nameKey(appWidgetId), null) : null,
                    moveBack ? mPrefs.getString(PicsAppWidgetConfigure.nameKey(appWidgetId), null) : null,
                    appWidgetId);

            // Our current caches exhausted, show the loader screen
            RemoteViews loadingViews = buildLoadingViews(context, PicsAppWidgetConfigure.getWidgetTheme(context, appWidgetId), PicsAppWidgetConfigure.isFrameless(context, appWidgetId));
            
            Intent loadingIntent = new Intent(context, PicsAppWidget.class);
            loadingIntent.setAction("PicsAppWidgetCancel" + appWidgetId);
            loadingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Request code 4 with the Cancel action and id suffix routes the tap to stopDownloads
            // for this widget.
            PendingIntent loadingPendingIntent = PendingIntent.getBroadcast(context, 4,
                    loadingIntent, PendingIntentUtils.getFlags(0));
            loadingViews.setOnClickPendingIntent(R.id.cancel_button, loadingPendingIntent);
            
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, loadingViews);
        }
    }
    
    /**
     * Shows the saved thread as the bare image, or the connection error if nothing is stored.
     */
    private void refreshNormal(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        
        if (appWidgetId == 0)
            return;
        restoreAndUpdate(context, appWidgetId, appWidgetManager);
    }
    
    private void handleUncrop(Context context, Intent intent, int appWidgetId) {
        if (appWidgetId == 0)
            return;
        
        PicsAppWidgetConfigure.setCropped(context, appWidgetId, false);
        intent.setAction("PicsAppWidgetActions" + appWidgetId);
        onReceive(context, intent);
    }
    
    /**
     * Update actions may carry an id suffix so that each widget gets a distinct PendingIntent. The
     * base class recognises only the exact action, so it is reset first; the base class then reads
     * the ids extra and calls onUpdate.
     */
    private void handleAppWidgetUpdate(Context context, Intent intent) {
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        super.onReceive(context, intent);
    }
    
    /**
     * Overwrites the stored thread fields for this widget, and buildNormalViews and
     * restoreAndUpdate read them back. apply updates the in-memory preferences at once and writes
     * to disk later, so a read straight after this sees the new values.
     */
    static void saveThread(Context context, int appWidgetId, ThreadThing t) {
        // Record the last URL so that we can restore the
        // widget if need be.
        final SharedPreferences widgetPreferences = context.getSharedPreferences(
                "com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
        final SharedPreferences.Editor edit = widgetPreferences.edit();
        edit.putString(PicsAppWidgetConfigure.authorKey(appWidgetId), t.getAuthor());
        edit.putLong(PicsAppWidgetConfigure.createdUtcKey(appWidgetId), t.getCreatedUtc());
        edit.putString(PicsAppWidgetConfigure.domainKey(appWidgetId), t.getDomain());
        edit.putString(PicsAppWidgetConfigure.idKey(appWidgetId), t.getId());
        edit.putBoolean(PicsAppWidgetConfigure.isSelfKey(appWidgetId), t.isSelf());
        edit.putString(PicsAppWidgetConfigure.nameKey(appWidgetId), t.getName());
        edit.putLong(PicsAppWidgetConfigure.numCommentsKey(appWidgetId), t.getNumComments());
        edit.putBoolean(PicsAppWidgetConfigure.over18Key(appWidgetId), t.isOver18());
        edit.putLong(PicsAppWidgetConfigure.scoreKey(appWidgetId), t.getScore());
        edit.putString(PicsAppWidgetConfigure.subredditKey(appWidgetId), t.getSubreddit());
        edit.putString(PicsAppWidgetConfigure.thumbnailKey(appWidgetId), t.getThumbnail());
        edit.putString(PicsAppWidgetConfigure.titleKey(appWidgetId), t.getTitle());
        edit.putString(PicsAppWidgetConfigure.urlKey(appWidgetId), t.getUrl());
        
        // Each extra URL is written under its index. restoreAndUpdate reads back at most indexes 0
        // to 2 and stops at the first missing one.
        String[] otherImageUrls = t.getExtraStrings();
        for (int i = 0; i < otherImageUrls.length; ++i) {
            edit.putString(PicsAppWidgetConfigure.nextUrlKey(appWidgetId, i), otherImageUrls[i]);
        }
        
        edit.apply();
    }
    
    /**
     * The clickable drawables are used wherever the background is a tap target: the error screen
     * and both normal views.
     */
    private static void setClickableBackground(RemoteViews views, WidgetTheme theme) {
        views.setImageViewResource(R.id.background_image, theme.isDark()
                ? R.drawable.appwidget_dark_bg_clickable
                : R.drawable.appwidget_bg_clickable);
    }
    
    private static void setBackground(RemoteViews views, WidgetTheme theme) {
        views.setImageViewResource(R.id.background_image, theme.isDark()
                ? R.drawable.appwidget_dark_bg
                : R.drawable.appwidget_bg);
    }
    
    /**
     * Shows the image without the action buttons, optionally saving the
     * thread first.
     */
    public static void pushWidgetUpdate(Context context, int appWidgetId,
            AppWidgetManager appWidgetManager, boolean save, ThreadThing t) {
        
        // When save is false, the caller relies on preferences already holding the thread, as
        // restoreAndUpdate does.
        if (save) {
            saveThread(context, appWidgetId, t);
        }

        RemoteViews pushViews = buildNormalViews(context, appWidgetId, false);
        
        // Tapping the bare image sends the Actions prefix, which onReceive routes to
        // updateWidgetViews to reveal the buttons.
        setBroadcastClick(context, pushViews, appWidgetId, "PicsAppWidgetActions", 5, R.id.background_image);
        
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, pushViews);

        PicsAppWidgetConfigure.setActionsMenuVisible(context, appWidgetId, false);
    }
    
    /**
     * Replaces the widget with the themed error screen and the given message. For the
     * no-supported-images error, a tap opens this widget's configuration screen. For any other
     * error, a tap sends the id-suffixed update broadcast, which leads to onUpdate and a new
     * download.
     */
    public static void showErrorMessage(Context context, int appWidgetId, int errorStringId,
            AppWidgetManager appWidgetManager) {
        // Got an error, show the error screen
        RemoteViews errorViews = buildErrorViews(context, PicsAppWidgetConfigure.getWidgetTheme(context, appWidgetId), PicsAppWidgetConfigure.isFrameless(context, appWidgetId));
        errorViews.setTextViewText(R.id.error,
                context.getString(errorStringId));
        
        PendingIntent errorPendingIntent;
        if (errorStringId == R.string.pics_appwidget_error_no_supported_images) {
            Intent errorIntent = new Intent(context, PicsAppWidgetConfigure.class);
            errorIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            errorIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            errorIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            errorPendingIntent = PendingIntent.getActivity(context, appWidgetId,
                    errorIntent, PendingIntentUtils.getFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            Intent errorIntent = new Intent(context, PicsAppWidget.class);
            errorIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId);
            errorIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });
            errorIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            
            errorPendingIntent = PendingIntent.getBroadcast(context, 3, errorIntent,
                    PendingIntentUtils.getFlags(0));
        }
        
        errorViews.setOnClickPendingIntent(R.id.background_image, errorPendingIntent);
        
        appWidgetManager.updateAppWidget(appWidgetId, errorViews);
    }
    
    /**
     * Rebuilds a ThreadThing from preferences and shows it as the bare image. A missing title is
     * taken to mean no thread has been saved, so the connection error is shown instead.
     */
    public static void restoreAndUpdate(Context context, int appWidgetId,
            AppWidgetManager appWidgetManager) {
        
        final SharedPreferences widgetPreferences = context.getSharedPreferences(
                "com.syrevo.android.reddit.widgets.pics.PicsAppWidget", 0);
        String title = widgetPreferences.getString(PicsAppWidgetConfigure.titleKey(appWidgetId), null);
        if (title == null) {
            showErrorMessage(context, appWidgetId, R.string.pics_appwidget_error_connection,
                    appWidgetManager);
            return;
        }
        
        ThreadThing t = new ThreadThing();
        t.setAuthor(widgetPreferences.getString(PicsAppWidgetConfigure.authorKey(appWidgetId), ""));
        t.setCreatedUtc(widgetPreferences.getLong(PicsAppWidgetConfigure.createdUtcKey(appWidgetId), 0));
        t.setDomain(widgetPreferences.getString(PicsAppWidgetConfigure.domainKey(appWidgetId), ""));
        t.setId(widgetPreferences.getString(PicsAppWidgetConfigure.idKey(appWidgetId), null));
        t.setSelf(widgetPreferences.getBoolean(PicsAppWidgetConfigure.isSelfKey(appWidgetId), false));
        t.setName(widgetPreferences.getString(PicsAppWidgetConfigure.nameKey(appWidgetId), null));
        t.setNumComments(widgetPreferences.getLong(PicsAppWidgetConfigure.numCommentsKey(appWidgetId), 0));
        t.setOver18(widgetPreferences.getBoolean(PicsAppWidgetConfigure.over18Key(appWidgetId), false));
        t.setScore(widgetPreferences.getLong(PicsAppWidgetConfigure.scoreKey(appWidgetId), 0));
        t.setSubreddit(widgetPreferences.getString(PicsAppWidgetConfigure.subredditKey(appWidgetId), null));
        t.setThumbnail(widgetPreferences.getString(PicsAppWidgetConfigure.thumbnailKey(appWidgetId), null));
        t.setTitle(widgetPreferences.getString(PicsAppWidgetConfigure.titleKey(appWidgetId), ""));
        t.setUrl(widgetPreferences.getString(PicsAppWidgetConfigure.urlKey(appWidgetId), null));
        // Both the URL and its override are set from the same stored URL.
        t.setUrlOverriddenByDest(widgetPreferences.getString(PicsAppWidgetConfigure.urlKey(appWidgetId), null));
        
        ArrayList<String> nextUrls = new ArrayList<String>(3);
        String nextUrl;
        // Reads at most three extra URLs and stops at the first gap; if none are found, the
        // thread's extras are not set.
        for (int i = 0; i < 3; ++i) {
            nextUrl = widgetPreferences.getString(PicsAppWidgetConfigure.nextUrlKey(appWidgetId, i), null);
            if (nextUrl == null) break;
            nextUrls.add(nextUrl);
        }
        if (!nextUrls.isEmpty()) {
            t.setExtraStrings(nextUrls.toArray(new String[] {}));
        }
        
        // Passes save as false because these values came from preferences and would only be
        // written back unchanged.
        pushWidgetUpdate(context, appWidgetId, appWidgetManager, false, t);
    }
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            AppLog.verbose("widget onDeleted %d", appWidgetId);
            PicsAppWidgetConfigure.setWidgetDeleting(context, appWidgetId, true);
        }
        
        WorkManager.getInstance(context)
                .enqueue(new OneTimeWorkRequest.Builder(PicsAppWidgetDeleterJob.class)
                                .addTag("PicsAppWidgetDeleterJob")
                                .setInputData(new Data.Builder().putIntArray("appWidgetIds", appWidgetIds).build())
                                .setInitialDelay(90, TimeUnit.SECONDS)
                                .build());
    }
    
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        
        PicsAppWidgetConfigure.clearThreadCache();
        int deleted = context.getContentResolver().delete(CacheUris.getUri(), null, null);
        AppLog.debug("deleted %d mappings", deleted);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        
        if (action != null) {
            if (action.startsWith("PicsAppWidgetActions")) {
                updateWidgetViews(context, appWidgetId);
            } else if (action.startsWith("PicsAppWidgetCancel")) {
                stopDownloads(context, appWidgetId);
            } else if (action.startsWith("PicsAppWidgetCrop")) {
                handleCrop(context, intent, appWidgetId);
            } else if (action.startsWith("PicsAppWidgetUncrop")) {
                handleUncrop(context, intent, appWidgetId);
            } else if (action.startsWith("PicsAppWidgetExpandActions")) {
                handleExpandActions(context, intent, appWidgetId);
            } else if (action.startsWith("PicsAppWidgetCollapseActions")) {
                handleCollapseActions(context, intent, appWidgetId);
            } else if (action.startsWith("PicsAppWidgetNormal")) {
                refreshNormal(context, appWidgetId);
            } else if (action.startsWith("PicsAppWidgetError")) {
                showError(context, intent, appWidgetId);
            } else if (action.startsWith("PicsAppWidgetNext") || action.startsWith("PicsAppWidgetPrevious")) {
                advanceImage(context, intent, action, appWidgetId);
            } else if (action.startsWith(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                handleAppWidgetUpdate(context, intent);
            } else {
                super.onReceive(context, intent);
            }
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        
        // Start downloading a new set of threads for every widget that is set up.
        for (int appWidgetId : appWidgetIds) {
            if (!PicsAppWidgetConfigure.isWidgetConfigured(context, appWidgetId))
                continue;
            PicsAppWidgetDownloadThreadsService.enqueueDownload(context, null, null, appWidgetId);
            PicsAppWidgetConfigure.setWidgetDeleting(context, appWidgetId, false);
        }
    }
    
}
