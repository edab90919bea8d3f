/*
 * Applies the same age-based cleanup as the legacy walk in CacheCleanerService, but streams
 * entries through a java.nio DirectoryStream, which reads a folder lazily instead of building a
 * full array. CacheCleanerService uses it on API 26 and newer.
 */
package com.syrevo.android.reddit.cache;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;

import app.util.AppLogger;
import app.util.FileUtils;
import app.log.AppLog;

public class DirectoryCleaner {

    /**
     * Deletes files whose modification time differs from now by 12 hours or more and recurses into
     * subfolders with pruning on. The folder itself is deleted only when pruneEmptyDir is set and
     * the stream yielded no entries.
     */
    static void cleanDirectory(File directory, boolean pruneEmptyDir) {
        if (directory != null && directory.isDirectory()) {
            boolean isEmpty = true;

            AppLog.debug("cleaning up old cache files in %s", directory.getPath());

            DirectoryStream<Path> stream;
            final Path dir = FileSystems.getDefault().getPath(directory.getAbsolutePath());
            try {
                // If the folder cannot be opened, the error is logged and nothing is deleted.
                stream = Files.newDirectoryStream(dir);
            } catch (IOException e) {
                AppLogger.logException(e);
                return;
            }

            long currentTime = System.currentTimeMillis();

            try {
                for (Path entry : stream) {
                    File cacheFile = entry.toFile();
                    if (cacheFile.isDirectory()) {
                        // Recursively clean and prune sub-folders
                        cleanDirectory(cacheFile, true);
                    } else {
                        long age = Math.abs(currentTime - cacheFile.lastModified());
                        // 12 hours
                        if (cacheFile.exists() && age >= 43200000L) {
                            AppLog.debug("Deleting old cache file: %s",
                                    cacheFile.getPath());
                            FileUtils.deleteRecursively(cacheFile);
                        }
                    }
                    // Any entry, whether file or folder, deleted or kept, marks the folder
                    // non-empty, so a folder emptied during this pass survives until the next run.
                    isEmpty = false;
                }
            } catch (DirectoryIteratorException e) {
                // I/O error encountered during the iteration, the cause is an IOException
                AppLogger.logException(e);
            } finally {
                // Closing in finally releases the directory handle even after an iteration error;
                // a failure to close is ignored.
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }

            if (pruneEmptyDir && isEmpty) {
                FileUtils.deleteRecursively(directory);
            }
        }
    }
}
