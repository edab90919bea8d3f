/*
 * Downloads one page of a subreddit listing for a pictures widget, keeps the image threads, caches
 * them to numbered files and refreshes the widget. onHandleWork reads the widget's settings and
 * paging extras, builds the URL and runs ThreadsFetchTask synchronously. The task's parseStream
 * calls back into parseSubredditJson, which fills the shared threads list and sets listingParsed,
 * and then into cacheThreads, which writes the files and moves the widget's cache index.
 * updateWidget then schedules the next update and either shows the first thread and queues its
 * image download, shows an error, or restores the previous view.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.app.JobIntentService;

import app.history.UriHistoryManager;
import app.listing.ListingChild;
import app.log.AppLog;
import app.request.AbstractJsonTask;
import app.serial.DataWriter;
import app.util.RedditUrls;
import app.util.CacheDirs;
import app.util.NetworkStatus;
import app.util.PendingIntentUtils;
import browser.ExternalBrowserRules;

import com.syrevo.android.reddit.cache.CacheCleanerService;
import com.syrevo.android.reddit.things.objects.Listing;
import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.filter.ThreadFilterMatcher;
import com.syrevo.android.redditdonation.R;
import com.bluelinelabs.logansquare.LoganSquare;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class PicsAppWidgetDownloadThreadsService extends JobIntentService {

    /**
     * Instance state shared between the fetch task and the service: filled by parseSubredditJson,
     * then read by cacheThreads, onHandleWork and updateWidget. It is cleared only after a
     * response has been confirmed to be a Listing.
     */
    private final ArrayList<Thing> threads = new ArrayList<>();

    /**
     * Reset to false at the start of every parse and set to true only when parseSubredditJson runs
     * to its end; parseStream uses it to decide whether to cache.
     */
    private boolean listingParsed;

    /**
     * @param sortByUrlPathSegment path segment naming the sort order
     * @param sortByUrlExtra query string of the listing request
     */
    private String buildUrl(String subreddit, String after, String before, String sortByUrlPathSegment, String sortByUrlExtra, boolean allowOver18) {
        // The literal "reddit front page" maps to the base URI with no /r/ segment; any other
        // value becomes /r/<trimmed name>. For example, "pics" with segment "top", after "t3_x"
        // and over18 not allowed gives BASE/r/pics/top/.json with after=t3_x, limit=50 and
        // obey_over18=true appended to the query.
        Uri.Builder baseUri;
        if ("reddit front page".equals(subreddit)) {
            baseUri = RedditUrls.BASE_URI.buildUpon();
        } else {
            baseUri = RedditUrls.BASE_URI.buildUpon()
                    .appendPath("r")
                    .appendPath(subreddit.trim());
        }

        Uri.Builder builder = baseUri
                .appendPath(sortByUrlPathSegment)
                .appendPath(".json")
                .query(sortByUrlExtra);
        // At most one paging cursor is sent; when both are present, after wins and before is
        // dropped.
        if (after != null) {
            builder = builder.appendQueryParameter("after", after);
        } else if (before != null) {
            builder = builder.appendQueryParameter("before", before);
        }

        builder = builder.appendQueryParameter("limit", String.valueOf(50));
        // ask for over18 threads to be left out unless they are allowed
        builder = !allowOver18
                ? builder.appendQueryParameter("obey_over18", "true")
                : builder;

        String url = builder
                .build()
                .toString();

        AppLog.verbose("url=%s", url);

        return url;
    }

    public static void enqueueDownload(
            Context context,
            String after,
            String before,
            int appWidgetId) {
        // Every download shares job id 1007, so JobIntentService runs them one after another
        // through onHandleWork. The action carries the widget id so intents for different widgets
        // differ. No sort extras are set here, so onHandleWork falls back to empty strings for
        // them.
        int jobId = 1007;
        Intent intent = new Intent(
                AppWidgetManager.ACTION_APPWIDGET_UPDATE+ appWidgetId,
                null,
                context,
                PicsAppWidgetDownloadThreadsService.class
        );
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("AFTER", after);
        intent.putExtra("BEFORE", before);

        enqueueWork(
                context,
                PicsAppWidgetDownloadThreadsService.class,
                jobId,
                intent);
    }

    private boolean fetchThreads(
            String url,
            boolean hasAfter,
            boolean hasBefore,
            boolean allowOver18,
            boolean filterOutAlreadyLoadedImages,
            int appWidgetId
    ) {
        // The task runs on the calling thread (onHandleWork's background thread), so the threads
        // list is already filled when this returns; a null result counts as false.
        Boolean success = new ThreadsFetchTask(
                url,
                hasAfter,
                hasBefore,
                allowOver18,
                filterOutAlreadyLoadedImages,
                appWidgetId,
                this
        ).doInBackground2();
        return Boolean.TRUE.equals(success);
    }

    /**
     * Carries the paging and filter flags for one request, so that parseStream can hand the body
     * to the service with them and propertyChange can draw progress on the right widget.
     */
    private static class ThreadsFetchTask extends AbstractJsonTask<Boolean> {
        private final boolean hasAfter;
        private final boolean hasBefore;
        private final boolean allowOver18;
        private final boolean filterOutAlreadyLoadedImages;
        private final int appWidgetId;
        /**
         * Held weakly so the task does not keep the service alive; once the service is gone,
         * parseStream returns false and propertyChange does nothing.
         */
        private final WeakReference<PicsAppWidgetDownloadThreadsService> reference;

        private ThreadsFetchTask(String url,
                                 boolean hasAfter,
                                 boolean hasBefore,
                                 boolean allowOver18,
                                 boolean filterOutAlreadyLoadedImages,
                                 int appWidgetId,
                                 PicsAppWidgetDownloadThreadsService context
        ) {
            super(Uri.parse(url), context);
            this.hasAfter = hasAfter;
            this.hasBefore = hasBefore;
            this.allowOver18 = allowOver18;
            this.filterOutAlreadyLoadedImages = filterOutAlreadyLoadedImages;
            this.appWidgetId = appWidgetId;
            reference = new WeakReference<>(context);
        }

        @WorkerThread
        @Override
        public Boolean doInBackground2(Void... voids) {
            return super.doInBackground2(voids);
        }

        @WorkerThread
        @Override
        protected Boolean parseStream(InputStream inputStream) {
            PicsAppWidgetDownloadThreadsService svc = reference.get();
            if (svc == null) {
                return false;
            }
            // Parse errors are logged inside parseSubredditJson and leave listingParsed false.
            // Callers also check whether threads is empty.
            svc.parseSubredditJson(uri, inputStream, allowOver18, filterOutAlreadyLoadedImages, appWidgetId);
            // Caching happens only after a complete parse, so a bad response leaves the existing
            // cache files and cache index untouched.
            if (!svc.listingParsed) {
                return false;
            }
            svc.cacheThreads(hasAfter, hasBefore, appWidgetId);
            return true;
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            super.propertyChange(event);
            PicsAppWidgetDownloadThreadsService svc = reference.get();
            if (svc == null) {
                return;
            }
            // The event's new value is read as a Long progress count and drawn against
            // contentLength from the base class; a contentLength of -1 makes the bar
            // indeterminate.
            long newValue = (Long) event.getNewValue();
            RemoteViews updateViews = PicsAppWidget.buildLoadingViews(
                    svc,
                    PicsAppWidgetConfigure.getWidgetTheme(svc, appWidgetId),
                    PicsAppWidgetConfigure.isFrameless(svc, appWidgetId)
            );
            // The cancel button broadcasts "PicsAppWidgetCancel"+id to PicsAppWidget. Because the
            // action differs per widget, the PendingIntents for different widgets stay separate
            // even though they share request code 4.
            Intent intent = new Intent(svc, PicsAppWidget.class);
            intent.setAction("PicsAppWidgetCancel" + appWidgetId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            updateViews.setOnClickPendingIntent(R.id.cancel_button,
                    PendingIntent.getBroadcast(
                            svc,
                            4,
                            intent,
                            PendingIntentUtils.addImmutableFlag(0)));
            updateViews.setProgressBar(R.id.progress,
                    (int) contentLength,
                    (int) newValue,
                    contentLength == -1);
            AppWidgetManager.getInstance(svc).updateAppWidget(appWidgetId, updateViews);
        }
    }

    /**
     * Converts a listing response into the filtered threads list and links each kept thread to the
     * permalinks that follow it. Any exception is logged by the catch below and leaves
     * listingParsed false.
     */
    private void parseSubredditJson(Uri uri, InputStream body, boolean allowOver18, boolean filterOutAlreadyLoadedImages, int appWidgetId) {
        listingParsed = false;
        try {
            ListingWrapper responseWrapper = LoganSquare.parse(body, ListingWrapper.class);

            // Throwing here jumps to the catch, so a non-listing body is treated like a parse
            // failure and the previous threads list is not cleared.
            if (!"Listing".equals(responseWrapper.getKind())) {
                throw new IllegalStateException("Not a subreddit listing");
            }

            Listing listing = responseWrapper.getData();
            threads.clear();
            ThreadThing t;
            for (ListingChild child : listing.getChildren()) {
                if (child.getData() instanceof ThreadThing) {
                    t = (ThreadThing) child.getData();
                    // Over-18 threads are dropped here as well as through the obey_over18 request
                    // parameter, so the setting holds whatever the server returns.
                    if (!allowOver18 && t.isOver18()) {
                        continue;
                    }
                    // Only threads whose permalink is an external media link are kept; text
                    // threads and other links never reach the widget.
                    if (PicsAppWidgetImageDownloaderService.isImageUri(t.getPermalinkUri())) {
                        // With filterOutAlreadyLoadedImages off, every image thread passes this
                        // check.
                        if (!filterOutAlreadyLoadedImages
                                || PicsAppWidget.isImageInOtherWidget(this, t.getFullPermalink(), appWidgetId)
                        ) {
                            // Each kept thread is marked clicked from the URI history; non-self
                            // threads also get their external browser mode stored as the
                            // distinguished kind.
                            t.setClicked(UriHistoryManager.isThreadInHistory(t));
                            if (!t.isSelf()) {
                                t.setDistinguishedKind(ExternalBrowserRules.getBrowserMode(t.getPermalinkUri(), this));
                            }
                            threads.add(t);
                        }
                    }
                }
            }
            // Filtering runs before the neighbour links are built, so a thread removed here never
            // appears in another thread's extra strings.
            ThreadFilterMatcher.removeFilteredThreads(this, threads, uri);

            // Store the extra strings
            String[] extraStrings;
            int downloadedThreadCount = threads.size();
            // Each thread gets the permalinks of up to three following threads. With 5 threads,
            // thread 0 gets threads 1 to 3, thread 3 gets only thread 4, and thread 4 gets an
            // empty array. updateWidget uses these to prefetch images.
            for (int i = 0; i < downloadedThreadCount; i++) {
                t = (ThreadThing) threads.get(i);
                ArrayList<String> extraStringList = new ArrayList<>(3);
                for (int i1 = i + 1; i1 < downloadedThreadCount && i1 <= i + 3; i1++) {
                    extraStringList.add(((ThreadThing) threads.get(i1)).getFullPermalink());
                }
                extraStrings = extraStringList.toArray(new String[0]);
                t.setExtraStrings(extraStrings);
            }
            listingParsed = true;
        } catch (Exception e) {
            AppLog.verboseThrowable(e,"parseSubredditJSON");
        }
    }

    /**
     * Files are named pics_appwidget_cache_<widgetId>_<index> under the versioned cache dir, and
     * the widget's cache index points at the thread to show next. Each write failure is ignored,
     * so one bad file does not stop the others.
     */
    private void cacheThreads(boolean hasAfter, boolean hasBefore, int appWidgetId) {
        File parentDir = CacheDirs.getVersionedCacheDir("pics_appwidget_threads");
        parentDir.mkdirs();

        DataWriter out;

        // Get the current cache index
        int currentCacheIndex = PicsAppWidgetConfigure.getCacheIndex(this, appWidgetId);
        // A negative stored index is treated as 0, so the index arithmetic below starts at a valid
        // position.
        if (currentCacheIndex < 0) {
            currentCacheIndex = 0;
        }

        File cacheFile;

        // Write the downloaded threads to disk
        int startSaveAt;
        int endSaveAt;
        int nextCacheIndex;
        // Older page: threads go right after the current index. Current 4 with 3 threads writes
        // indexes 5 to 7, and the new index is 5, the first thread of the page.
        if (hasAfter) {
            startSaveAt = currentCacheIndex + 1;
            endSaveAt = currentCacheIndex + threads.size();
            nextCacheIndex = startSaveAt;
        } else if (hasBefore) {
            endSaveAt = currentCacheIndex - 1;
            startSaveAt = currentCacheIndex - threads.size();
            // When clamped, only the last endSaveAt+1 threads are written. For example, current 2
            // with 5 threads writes threads 3 and 4 at indexes 0 and 1.
            startSaveAt = (startSaveAt >= 0) ? startSaveAt : 0;
            nextCacheIndex = endSaveAt;
        } else { // no before or after
            startSaveAt = 0;
            endSaveAt = threads.size() - 1;
            PicsAppWidgetConfigure.deleteWidgetCache(this, appWidgetId);
            nextCacheIndex = 0;
        }

        for (int i = startSaveAt; i <= endSaveAt; i++) {
            cacheFile = new File(parentDir, "pics_appwidget_cache_" + appWidgetId + "_" + i);
            try {
                out = new DataWriter(new FileOutputStream(cacheFile));
                // This maps endSaveAt to the last thread and counts back from it, so a clamped
                // range keeps the tail of the list. In the after case start maps to thread 0; in
                // the fresh case i maps to thread i.
                threads.get(i - endSaveAt + threads.size() - 1).writeTo(out);
                out.close();
            } catch (Exception ignored) {}
        }

        // Finished writing, change the cache index to the new index
        PicsAppWidgetConfigure.setCacheIndex(this, appWidgetId, nextCacheIndex);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        // Without a widget id, nothing is fetched and no next update is scheduled.
        if (appWidgetId == 0) {
            return;
        }
        String widgetSubreddit = PicsAppWidgetConfigure.getWidgetSubreddit(this, appWidgetId);
        boolean allowOver18 = PicsAppWidgetConfigure.isAllowOver18(this, appWidgetId);
        boolean filterOutAlreadyLoadedImages = PicsAppWidgetConfigure.isAutoPickUnique(this, appWidgetId);

        String currentAfter = intent.getStringExtra("AFTER");
        String currentBefore = intent.getStringExtra("BEFORE");
        String sortByUrlPathSegment = intent.getStringExtra("SORT_BY_URL");
        // Absent or empty sort extras become empty strings, so buildUrl never receives null for
        // them.
        if (TextUtils.isEmpty(sortByUrlPathSegment)) {
            sortByUrlPathSegment = "";
        }
        String sortByUrlExtra = intent.getStringExtra("SORT_BY_URL_EXTRA");
        if (TextUtils.isEmpty(sortByUrlExtra)) {
            sortByUrlExtra = "";
        }

        boolean fetchSuccessful;
        String url = buildUrl(widgetSubreddit, currentAfter, currentBefore, sortByUrlPathSegment, sortByUrlExtra, allowOver18);
        fetchSuccessful = fetchThreads(url, currentAfter != null, currentBefore != null, allowOver18, filterOutAlreadyLoadedImages, appWidgetId);
        // The retry runs only when an after cursor was used; a failed before request or a fresh
        // load is not retried. Clearing currentAfter means the retry caches as a fresh load, and
        // updateWidget does not prefetch neighbours.
        if (!fetchSuccessful || threads.isEmpty()) {
            // Try once more without "?after=" and "?before="
            if (currentAfter != null) {
                currentAfter = null;
                url = buildUrl(widgetSubreddit, null, null, sortByUrlPathSegment, sortByUrlExtra, allowOver18);
                fetchSuccessful = fetchThreads(url, false, false, allowOver18, filterOutAlreadyLoadedImages, appWidgetId);
            }
        }

        updateWidget(fetchSuccessful, appWidgetId, currentAfter != null);

        // Thread-cache cleanup is queued after every fetch, whether or not it succeeded.
        CacheCleanerService.enqueueCleanup("pics_appwidget_threads");
    }

    /**
     * Shows the result of this run. The next update is scheduled first, so the widget keeps
     * refreshing even when this fetch failed.
     */
    private void updateWidget(boolean fetchSuccessful, int appWidgetId, boolean didThisSvcJustFetchOlderThreads) {
        // Schedule the next update
        PicsAppWidgetConfigure.scheduleUpdateJob(this, appWidgetId, PicsAppWidgetConfigure.getWidgetInterval(this, appWidgetId));

        if (fetchSuccessful) {
            if (!threads.isEmpty()) {
                // The first thread is saved as the widget's current thread before the redraw
                // broadcast, so the provider draws it.
                PicsAppWidget.saveThread(this, appWidgetId, (ThreadThing) threads.get(0));
                String action = (PicsAppWidgetConfigure.isActionsMenuVisible(this, appWidgetId) ? "PicsAppWidgetActions" : "PicsAppWidgetNormal") + appWidgetId;
                Intent intent = new Intent(getApplicationContext(), PicsAppWidget.class);
                intent.setAction(action);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                sendBroadcast(intent);

                // Download the first thread's image, and possibly the following ones
                ArrayList<String> urlsToDownload = new ArrayList<>(3);
                ThreadThing t = (ThreadThing) threads.get(0);
                urlsToDownload.add(t.getFullPermalink());
                // Neighbour images are prefetched only after an older page was fetched, and only
                // when the wifi-only setting is off or the network is unmetered; otherwise only
                // the first image is queued.
                if (didThisSvcJustFetchOlderThreads
                        && (!PicsAppWidgetConfigure.isWifiOnlyGlobal(this) || NetworkStatus.isUnmetered(this))
                ) {
                    urlsToDownload.addAll(Arrays.asList(t.getExtraStrings()));
                }

                PicsAppWidgetImageDownloaderService.enqueueImages(this, urlsToDownload, appWidgetId);
            } else {
                Intent intent = new Intent(getApplicationContext(), PicsAppWidget.class);
                intent.setAction("PicsAppWidgetError" + appWidgetId);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intent.putExtra("EXTRA_ERROR_STRING_ID", R.string.pics_appwidget_error_no_supported_images);
                sendBroadcast(intent);
            }

        } else {
            // On failure, the widget is restored to its previously saved state.
            PicsAppWidget.restoreAndUpdate(this, appWidgetId, AppWidgetManager.getInstance(this));
        }
    }
}
