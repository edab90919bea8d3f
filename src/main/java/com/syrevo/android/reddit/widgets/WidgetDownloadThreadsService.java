/*
 * Background job that downloads one page of a widget's listing, caches its threads on disk and
 * redraws the widget. enqueueUpdate queues an intent; onHandleWork reads the widget's subreddit,
 * builds the URL and runs DownloadThreadsTask synchronously. The task's parseResponse calls back
 * into parseListing, scheduleVisitedPostSync and cacheThreads, all of which share the threads,
 * stickyCount and listingParsed fields. updateWidget then reschedules periodic work and draws the
 * chosen thread, falling back to stored preferences on any failure. While the download runs,
 * propertyChange shows a loading view with a progress bar and a cancel button.
 */
package com.syrevo.android.reddit.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import app.account.AppSettings;
import app.util.RedditEndpoints;
import browser.ExternalBrowserRules;
import app.history.UriHistoryManager;
import app.request.AbstractJsonTask;
import app.serial.DataWriter;
import app.util.CacheDirs;
import app.util.TaskExecutors;
import app.util.PendingIntentUtils;

import com.syrevo.android.reddit.cache.CacheCleanerService;
import com.syrevo.android.reddit.history.sync.SynccitVisitedPostTask;
import com.syrevo.android.reddit.things.objects.Listing;
import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.filter.ThreadFilterMatcher;
import com.syrevo.android.redditdonation.R;
import com.bluelinelabs.logansquare.LoganSquare;

import app.listing.ListingChild;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.util.RedditUrls;
import app.log.AppLog;

public class WidgetDownloadThreadsService extends JobIntentService {

    private static final String TAG = WidgetDownloadThreadsService.class.getSimpleName();

    /**
     * Page size sent as the limit query parameter on every request.
     */
    private static final int AFTER_AND_BEFORE_LIMIT = 25;

    /**
     * Reused across jobs; parseListing clears it only after a successful wrapper parse.
     */
    private final ArrayList<Thing> threads = new ArrayList<>();

    private Handler handler;

    /**
     * Number of stickied threads kept in the last parse; used as the starting index when stickies
     * are skipped.
     */
    private int stickyCount;

    /**
     * Reset at the start of each parse and set true only at its end, so any exception leaves it
     * false.
     */
    private boolean listingParsed;

    /**
     * The front page sentinel uses the base URI; any other name becomes /r/<normalized name>.
     * after wins over before, so only one cursor is sent. For subreddit "android" with after
     * "t3_x", the path gains r/android, the sort path and .json, and the query ends with
     * after=t3_x&limit=25.
     */
    private String buildUrl(
            @Nullable String subreddit,
            @Nullable String after,
            @Nullable String before,
            @NonNull String sortByUrl,
            @NonNull String sortByUrlExtra
    ) {
        Uri.Builder uriBuilder = "reddit front page".equals(subreddit)
                ? RedditEndpoints.BASE_URI.buildUpon()
                : RedditEndpoints.BASE_URI.buildUpon()
                        .appendPath("r")
                        .appendPath(RedditUrls.normalizeSubredditName(subreddit));

        uriBuilder.appendPath(sortByUrl)
                .appendPath(".json")
                .query(sortByUrlExtra);
        if (after != null)
            uriBuilder.appendQueryParameter("after", after);
        else if (before != null)
            uriBuilder.appendQueryParameter("before", before);
        uriBuilder.appendQueryParameter("limit", String.valueOf(AFTER_AND_BEFORE_LIMIT));
        String url = uriBuilder.build().toString();

        AppLog.tagged(TAG).verbose("url=%s", url);
        return url;
    }

    /**
     * The widget id is appended to the action so intents for different widgets differ; every
     * widget shares job id 1000.
     */
    public static void enqueueUpdate(
            @NonNull Context context,
            @Nullable String after,
            @Nullable String before,
            int appWidgetId
    ) {
        final Intent intent = new Intent(
                AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId,
                null, // uri
                context,
                WidgetDownloadThreadsService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("AFTER", after);
        intent.putExtra("BEFORE", before);
        enqueueWork(context, WidgetDownloadThreadsService.class, 1000, intent);
    }

    /**
     * Runs the download on the calling work thread; a null or false result counts as failure.
     */
    private boolean fetchListing(
            @NonNull String url,
            boolean isNext,
            boolean isPrevious,
            int appWidgetId
    ) {
        DownloadThreadsTask downloadThreadsTask = new DownloadThreadsTask(url, isNext, isPrevious, appWidgetId, this);
        //noinspection RedundantCast
        return Boolean.TRUE.equals((Boolean) downloadThreadsTask.doInBackground2());
    }

    /**
     * Rescheduling on every run, successful or not, restarts the periodic timer one interval from
     * now.
     */
    private void updateWidget(boolean success, int appWidgetId) {
        // update widget alarm
        ThreadAppWidgetConfigure.scheduleWidgetUpdate(
                this,
                appWidgetId,
                ThreadAppWidgetConfigure.getWidgetInterval(this, appWidgetId));

        try {
            // Failure is thrown into the catch block so that path and a bad index share the
            // fallback that redraws from stored preferences.
            if (!success)
                throw new IllegalStateException();
            // update widget layout
            int widgetIndex = ThreadAppWidgetConfigure.isSkipSticky(this, appWidgetId) ? stickyCount : 0;
            final ThreadThing t = (ThreadThing) threads.get(widgetIndex);
            //noinspection ConstantConditions
            ThreadAppWidget.updateWidget(
                            this,
                            appWidgetId,
                            AppWidgetManager.getInstance(this),
                            true,
                            t.getAuthor(),
                            t.getCreatedUtc(),
                            t.getDomain(),
                            t.getId(),
                            t.isSelf(),
                            t.getName(),
                            t.getNumComments(),
                            t.isOver18(),
                            t.getWhitelistStatus(),
                            t.getScore(),
                            t.getSubreddit(),
                            t.getThumbnail(),
                            t.getTitle(),
                            t.getFullPermalink(),
                            t.getPreviewVariantUrl(),
                            t.getDistinguishedKind());
        } catch (Exception ignored) {
            ThreadAppWidget.refreshWidgetFromPreferences(
                            this,
                            appWidgetId,
                            AppWidgetManager.getInstance(this));
        }
    }

    private void submitVisitedPosts() {
        SynccitVisitedPostTask visitedPostTask = new SynccitVisitedPostTask(threads, null);
        TaskExecutors.executeOnPrefetch(visitedPostTask);
    }

    /**
     * Rebuilds threads from the listing JSON. Parse errors are logged and swallowed, and
     * listingParsed stays false so the caller reports failure. threads is cleared only once the wrapper parses as a
     * "Listing". Hidden NSFW threads are dropped before stickies are counted.
     */
    private void parseListing(
            @NonNull Uri uri,
            @NonNull InputStream inputStream
    ) {
        final boolean isHideNsfw = AppSettings.getInstance().isHideNsfw();
        listingParsed = false;
        try {
            ListingWrapper wrapper = LoganSquare.parse(inputStream, ListingWrapper.class);

            if (!"Listing".equals(wrapper.getKind()))
                throw new IllegalStateException("Not a subreddit listing");

            Listing listing = wrapper.getData();
            threads.clear();
            stickyCount = 0;
            for (ListingChild c : listing.getChildren()) {
                if (c.getData() instanceof ThreadThing) {
                    ThreadThing t = (ThreadThing) c.getData();
                    if (isHideNsfw && t.isOver18())
                        continue;
                    t.setClicked(UriHistoryManager.isThreadInHistory(t));
                    if (!t.isSelf())
                        t.setDistinguishedKind(ExternalBrowserRules.getBrowserMode(t.getPermalinkUri(), this));
                    if (t.isStickied())
                        stickyCount++;
                    threads.add(t);
                }
            }
            // When every thread is sticky the count is reset, so the skip-sticky index of 0 stays
            // inside the list.
            if (stickyCount == threads.size())
                stickyCount = 0;

            ThreadFilterMatcher.removeFilteredThreads(this, threads, uri);
            listingParsed = true;
        } catch (Exception e) {
            AppLog.tagged(TAG).verboseThrowable(e, "parseSubredditJSON");
        }
    }

    /**
     * The sync task is posted to the main thread, which then hands it to the prefetch executor.
     */
    private void scheduleVisitedPostSync() {
        final AppSettings settings = AppSettings.getInstance();
        final boolean isSyncVisitedPosts = settings.isSyncVisitedPosts();
        if (isSyncVisitedPosts)
            handler.post(this::submitVisitedPosts);
    }

    /**
     * Writes the page to files numbered by cache position and stores the position to show. Next
     * page at index 10 with 25 threads: files 11..35, index 11. Previous page at index 10: end 9,
     * start clamped from -15 to 0, so the last ten threads become files 0..9 and the index is 9.
     */
    private void cacheThreads(
            boolean isNext,
            boolean isPrevious,
            int appWidgetId
    ) {
        // save threads data
        File cacheDir = CacheDirs.getVersionedCacheDir("thread_appwidget_cache");
        //noinspection ResultOfMethodCallIgnored
        cacheDir.mkdirs();

        // The stored position is the thread currently shown; a negative value is treated as 0.
        int cacheIndex = ThreadAppWidgetConfigure.getCacheIndex(this, appWidgetId);
        if (cacheIndex < 0)
            cacheIndex = 0;

        int startingCacheIndex, endingCacheIndex;
        if (isNext) {
            startingCacheIndex = cacheIndex + 1;
            endingCacheIndex = cacheIndex + threads.size();
            cacheIndex = startingCacheIndex;
        }
        else if (isPrevious) {
            endingCacheIndex = cacheIndex - 1;
            startingCacheIndex = cacheIndex - threads.size();
            if (startingCacheIndex < 0)
                startingCacheIndex = 0;
            cacheIndex = endingCacheIndex;
        }
        else { // new listing, replacing the old
            startingCacheIndex = 0;
            endingCacheIndex = threads.size() - 1;
            cacheIndex = 0;
            ThreadAppWidgetConfigure.deleteCachedThreads(appWidgetId);
        }
        // At position 0 with skipping on, the shown position moves past the stickies: a new
        // listing with 3 stickies stores index 3.
        if (cacheIndex <= 0 && ThreadAppWidgetConfigure.isSkipSticky(this, appWidgetId))
            cacheIndex = startingCacheIndex + stickyCount;

        for (int i = startingCacheIndex; i <= endingCacheIndex; i++) {
            File oThreadDataCacheFile = new File(cacheDir, "appwidget_" + appWidgetId + '_' + i);
            try {
                DataWriter dw = new DataWriter(new FileOutputStream(oThreadDataCacheFile));
                // Maps cache position i to list index so that endingCacheIndex always takes the
                // last thread and earlier files take earlier threads.
                Thing thread = threads.get(i - endingCacheIndex + threads.size() - 1);
                thread.writeTo(dw);
                dw.close();
            } catch (Exception ignored) {}
        }

        ThreadAppWidgetConfigure.setCacheIndex(this, appWidgetId, cacheIndex);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Jobs without a valid widget id are dropped.
        final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            return;

        final String subreddit = ThreadAppWidgetConfigure.getWidgetSubreddit(this, appWidgetId);

        final String after = intent.getStringExtra("AFTER");
        final String before = intent.getStringExtra("BEFORE");

        // enqueueUpdate never sets the sort extras, so both become empty strings unless another
        // sender adds them.
        String sortByUrl = intent.getStringExtra("SORT_BY_URL");
        if (TextUtils.isEmpty(sortByUrl))
            sortByUrl = "";

        String sortByUrlExtra = intent.getStringExtra("SORT_BY_URL_EXTRA");
        if (TextUtils.isEmpty(sortByUrlExtra))
            sortByUrlExtra = "";

        String url = buildUrl(subreddit, after, before, sortByUrl, sortByUrlExtra);
        // A non-null after marks a next-page load and a non-null before a previous-page load;
        // cacheThreads checks next first, matching buildUrl's precedence.
        boolean success = fetchListing(url, after != null, before != null, appWidgetId);
        updateWidget(success, appWidgetId);
        CacheCleanerService.enqueueCleanup("thread_appwidget_cache");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Handler on the main looper, used by scheduleVisitedPostSync.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Download task bound to one widget and one paging direction, whose parse step fills the
     * owning service's fields.
     */
    private static class DownloadThreadsTask extends AbstractJsonTask<Boolean> {

        private final boolean isNext, isPrevious;
        private final int appWidgetId;
        /**
         * Weak, so the task does not keep the service alive; every callback gives up once the
         * service is gone.
         */
        private final WeakReference<WidgetDownloadThreadsService> serviceRef;

        private DownloadThreadsTask(
                @NonNull String url,
                boolean isNext, boolean isPrevious,
                int appWidgetId,
                @NonNull WidgetDownloadThreadsService serviceContext
        ) {
            super(Uri.parse(url), serviceContext);
            this.isNext = isNext;
            this.isPrevious = isPrevious;
            this.appWidgetId = appWidgetId;
            this.serviceRef = new WeakReference<>(serviceContext);
        }

        @Override
        public Boolean doInBackground2(Void... voids) {
            //noinspection RedundantCast
            return (Boolean) super.doInBackground2(voids);
        }

        @Override
        protected Boolean parseResponse(@NonNull InputStream in) {
            WidgetDownloadThreadsService service = serviceRef.get();
            if (service == null)
                return false;
            service.parseListing(uri, in);
            if (!service.listingParsed)
                return false;
            service.scheduleVisitedPostSync();
            service.cacheThreads(isNext, isPrevious, appWidgetId);
            return true;
        }

        @Override
        public void propertyChange(@NonNull PropertyChangeEvent evt) {
            super.propertyChange(evt);
            WidgetDownloadThreadsService service = serviceRef.get();
            if (service == null)
                return;
            // The event's new value is the bytes read so far.
            final Long progress = (Long) evt.getNewValue();

            RemoteViews views = ThreadAppWidget.createLoadingViews(service,
                    ThreadAppWidgetConfigure.getWidgetTheme(service, appWidgetId));

            Intent newIntent = new Intent(service, ThreadAppWidget.class);
            // The action carries the widget id so each widget's cancel broadcast is a distinct
            // intent.
            newIntent.setAction("ThreadAppWidgetCancel" + appWidgetId);
            newIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            views.setOnClickPendingIntent(
                    R.id.cancel_button,
                    PendingIntent.getBroadcast(
                            service,
                            5 /* request code */,
                            newIntent,
                            PendingIntentUtils.addImmutableFlag(0)));

            // A content length of -1 means the size is unknown, so the bar is shown as
            // indeterminate.
            views.setProgressBar(R.id.progress, (int) contentLength, progress.intValue(), contentLength == -1L);

            // Push update for this widget to the home screen
            AppWidgetManager.getInstance(service).updateAppWidget(appWidgetId, views);
        }
    }
}
