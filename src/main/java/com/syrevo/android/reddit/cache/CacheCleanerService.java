/*
 * Deletes cache files older than twelve hours from a fixed set of named subfolders, first under
 * the internal cache directory and then, when external storage is mounted, under the external one.
 * Callers go through enqueueCleanup, which packs an optional filtered folder list into an intent
 * and hands it to JobIntentService. onHandleWork then runs on the job's worker thread, applies a
 * ten-second throttle kept in static state, and passes each folder to cleanCacheDirectory. That
 * method picks the NIO-based DirectoryCleaner on API 26 and up and the listFiles-based walk below
 * that; both recurse into subfolders and prune nested ones that had no entries.
 */
package com.syrevo.android.reddit.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;

import com.syrevo.android.reddit.RedditIsFunApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.util.CacheDirs;
import app.util.FileUtils;
import app.log.AppLog;

public class CacheCleanerService extends JobIntentService {

    private static final String TAG = CacheCleanerService.class.getSimpleName();

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 1001;

    private static final String ACTION_CLEANUP_OLD_FILES = "com.example.android.reddit.ACTION_CLEANUP_OLD_FILES";

    private static final String EXTRA_DIRECTORIES = "com.example.android.reddit.EXTRA_DIRECTORIES";

    /**
     * Whitelist of cache subfolder names, used both as the default work list and as the filter for
     * names passed to enqueueCleanup.
     */
    private static final List<String> defaultDirectories = Collections.unmodifiableList(Arrays.asList(
            "thread_appwidget_cache",
            "reddit_adapter_things",
            "reddit_raldevan_adapter_items",
            "pics_appwidget_images",
            "pics_appwidget_threads"
    ));

    /**
     * In ms, minimum time since the last cleanup before another cleanup is run.
     */
    private static final long MIN_CLEANUP_DISPATCH_DELAY = 10000;

    /**
     * Uptime in ms of the last finished run; being static, it lasts only as long as the process
     * and starts at zero.
     */
    private static long lastCleanupTime = 0;

    public static void enqueueCleanup(String... directories) {
        final Context context = RedditIsFunApplication.getAppContext();
        final Intent intent = new Intent(ACTION_CLEANUP_OLD_FILES, null, context, CacheCleanerService.class);
        // With no arguments the extra is left out, and the handler then falls back to every
        // default folder.
        if (directories != null && directories.length > 0) {
            final List<String> directoryList = new ArrayList<>(defaultDirectories);
            // Keeps only requested names that are in the whitelist, in whitelist order:
            // enqueueCleanup("pics_appwidget_images", "other") sends just
            // ["pics_appwidget_images"]. If nothing matches, an empty array is sent and the
            // handler cleans no folders.
            directoryList.retainAll(Arrays.asList(directories));
            intent.putExtra(EXTRA_DIRECTORIES, directoryList.toArray((new String[0])));
        }
        // The fixed JOB_ID ties every request to this one service.
        JobIntentService.enqueueWork(context, CacheCleanerService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Intents carrying any other action are dropped without work.
        if (!ACTION_CLEANUP_OLD_FILES.equals(intent.getAction())) {
            return;
        }
        final long currentTime = SystemClock.uptimeMillis();
        // Uptime ignores wall-clock changes; a run that started at 50000 ms makes a request at
        // 55000 ms (gap 5000 < 10000) a no-op.
        if (currentTime - lastCleanupTime < MIN_CLEANUP_DISPATCH_DELAY) {
            // Waaaaaay too often! Ignore this request.
            return;
        }
        final String[] dirListExtra = intent.getStringArrayExtra(EXTRA_DIRECTORIES);
        // A missing extra means all defaults, while a present but empty array means nothing to
        // clean.
        final List<String> directories = dirListExtra != null ? Arrays.asList(dirListExtra) : defaultDirectories;

        for (final String directory : directories) {
            final File cacheDir = new File(CacheDirs.getCacheDir2(), directory);
            cleanCacheDirectory(cacheDir);
        }

        final File externalCacheDir = CacheDirs.getExternalCacheDir2();
        // External folders are touched only when that storage reports MEDIA_MOUNTED; the same
        // folder names are reused there.
        if (externalCacheDir != null
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(externalCacheDir))) {
            for (final String directory : directories) {
                final File customCacheDir = new File(externalCacheDir, directory);
                cleanCacheDirectory(customCacheDir);
            }
        }
        // Set only when a run reaches the end, using the uptime read at its start.
        lastCleanupTime = currentTime;
    }


    /**
     * Top-level folders are passed with pruning off, so they are kept even when empty.
     */
    private void cleanCacheDirectory(File directory) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DirectoryCleaner.cleanDirectory(directory, false);
        } else {
            cleanDirectoryLegacy(directory, false);
        }
    }

    /**
     * pruneEmptyDir is true only on the recursive calls for nested folders.
     */
    private void cleanDirectoryLegacy(File directory, boolean pruneEmptyDir) {
        if (directory != null && directory.isDirectory()) {
            boolean isEmpty = true;

            AppLog.tagged(TAG).debug("cleaning up old cache files in %s", directory.getPath());
            File[] files;
            try {
                files = directory.listFiles();
            } catch (OutOfMemoryError e) {
                // Skip the cache cleanup if listing the files runs out of memory.
                return;
            }

            long currentTime = System.currentTimeMillis();

            if (files != null) {
                // isEmpty reflects the listing taken before any deletion, so a nested folder whose
                // files are all deleted in this pass is pruned only on a later run.
                isEmpty = files.length == 0;
                for (final File cacheFile : files) {
                    if (cacheFile.isDirectory()) {
                        // Recursively clean and prune sub-folders
                        cleanDirectoryLegacy(cacheFile, true);
                        continue;
                    }
                    // Math.abs treats timestamps 12 or more hours in the future as old too;
                    // 43200000 = 12 × 60 × 60 × 1000.
                    long age = Math.abs(currentTime - cacheFile.lastModified());
                    // 12 hours
                    if (cacheFile.exists() && age >= 43200000L) {
                        AppLog.tagged(TAG).debug("Deleting old cache file: %s", cacheFile.getPath());
                        FileUtils.deleteRecursively(cacheFile);
                    }
                }
            }

            if (pruneEmptyDir && isEmpty) {
                FileUtils.deleteRecursively(directory);
            }
        }
    }
}
