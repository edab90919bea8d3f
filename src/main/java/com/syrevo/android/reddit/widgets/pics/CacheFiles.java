/*
 * Maps an image URL to a file in the widget's image cache, and reads, writes or deletes that file.
 * getCacheFile derives the path and creates the directory if needed. getCachedFile and
 * getCachedUri narrow the result to files that exist, while saveToCache and deleteForUrl write or
 * remove the file.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import app.util.CacheDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The pictures widget's image files: one file per image URL (named by the URL's MD5 and its extension) in the cache directory's
 * "pics_appwidget_images", which CacheCleanerService prunes.
 */
public class CacheFiles {

    @Nullable
    public static File getCacheDirectory() {
        File dir = new File(CacheDirs.getCacheDir2(), "pics_appwidget_images");
        // A null return means the directory is missing and could not be created; callers then get
        // null or false.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    @Nullable
    public static File getCacheFile(@Nullable String url) {
        File dir = getCacheDirectory();
        if (url == null || dir == null) {
            return null;
        }
        try {
            StringBuilder name = new StringBuilder();
            // The file name is the 32 hex digits of the URL's MD5 followed by the URL's extension,
            // so ".../a.jpg" gives the hex plus ".jpg". A URL without an extension gives the bare
            // hex. The same URL always maps to the same file.
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
                name.append(String.format("%02x", b));
            }
            String ext = MimeTypeMap.getFileExtensionFromUrl(url);
            return new File(dir, ext.isEmpty() ? name.toString() : name + "." + ext);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Nullable
    public static File getCachedFile(@Nullable String url) {
        File f = getCacheFile(url);
        return f != null && f.exists() ? f : null;
    }

    @Nullable
    public static Uri getCachedUri(@Nullable String url) {
        File f = getCachedFile(url);
        return f != null ? Uri.fromFile(f) : null;
    }

    /**
     * Overwrites any earlier file for the URL, copying in 8 KB blocks until the end of the stream.
     * The input stream is left open for the caller. Returns false only when no path can be built.
     */
    public static boolean saveToCache(String url, InputStream in) throws IOException {
        File f = getCacheFile(url);
        if (f == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(f)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        return true;
    }

    public static boolean deleteForUrl(String url) {
        File f = getCachedFile(url);
        return f != null && f.delete();
    }
}
