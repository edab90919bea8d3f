/*
 * Downloads widget images into the local cache and tells matching widgets to redraw. Each work
 * item carries a list of permalink URLs and a widget id; at most the first three are handled. For
 * each external media link, an existing cache file is reused; otherwise the direct image URL is
 * fetched with OkHttp and saved under the permalink. A success inserts a cache record and
 * broadcasts a redraw to every widget whose stored URL equals that permalink, and image-cache
 * cleanup is queued at the end.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import app.log.AppLog;
import app.request.HttpClients;
import org.apache.commons.lang3.StringUtils;
import app.util.RedditUrls;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.cache.CacheCleanerService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PicsAppWidgetImageDownloaderService extends JobIntentService {

    /**
     * Scans every placed PicsAppWidget, not only the requesting one, because several widgets may
     * show the same image. A missing stored URL reads as "", which never equals a real permalink.
     */
    private void updateWidgetsForUrl(@NonNull String changedUrl) {
        SharedPreferences prefs = getSharedPreferences(PicsAppWidget.class.getName(), Context.MODE_PRIVATE);
        ComponentName appWidgetComponentName = new ComponentName(getApplicationContext(), PicsAppWidget.class);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        for (int appWidgetId : widgetManager.getAppWidgetIds(appWidgetComponentName)) {
            String storedUrl = prefs.getString(PicsAppWidgetConfigure.urlKey(appWidgetId), "");
            if (StringUtils.equals(storedUrl, changedUrl)) {
                AppLog.verbose("image url match: %s -- updating widget", storedUrl);

                String action = (PicsAppWidgetConfigure.isActionsMenuVisible(this, appWidgetId) ? "PicsAppWidgetActions" : "PicsAppWidgetNormal") + appWidgetId;
                Intent intent = new Intent(getApplicationContext(), PicsAppWidget.class);
                intent.setAction(action);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                sendBroadcast(intent);
            }
        }
    }

    private boolean downloadFromUri(Uri u, String url){
        // The download uses the direct image address, but the file is saved under the original
        // permalink, so lookups by permalink find it.
        Uri directImageUri = RedditUrls.toDirectImageUri(u);

        return saveImage(directImageUri.toString(), url);
    }

    public static void enqueueImages(
            @NonNull Context context,
            @NonNull List<String> imageUrls,
            int appWidgetId
    ) {
        // All image work shares job id 1008 and is processed in order. A non-ArrayList input is
        // copied because the intent extra needs an ArrayList, and the intent is built with the
        // application instance rather than the caller's context.
        int jobId = 1008;
        List<String> list = imageUrls instanceof ArrayList
                ? imageUrls
                : new ArrayList<>(imageUrls);
        Intent intent = new Intent(RedditIsFunApplication.getInstance(), PicsAppWidgetImageDownloaderService.class);
        intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) list);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        enqueueWork(
                context,
                PicsAppWidgetImageDownloaderService.class,
                jobId,
                intent);
    }

    private ResponseBody fetchResponse(String url) throws IOException {
        AppLog.debug("fetching image: %s", url);
        Request request = new Request.Builder()
                .header("User-Agent", HttpClients.getUserAgent())
                .url(url)
                .build();
        Response response = HttpClients.getClient().newCall(request).execute();
        // A non-2xx status closes the response and throws, which saveImage logs and turns into
        // false; on success the caller owns and closes the body.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected HTTP status " + response.code());
        }
        return response.body();
    }


    public static boolean isImageUri(Uri uri) {
        return RedditUrls.isExternalMediaLink(uri);
    }

    private boolean saveImage(String url, String requestUrl) {
        InputStream inputStream = null;
        BufferedInputStream buf = null;
        ResponseBody imageResponse = null;
        boolean isSavedSuccessfully;
        // Save to cache
        try {
            if (url == null) {
                return false;
            }
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }

            imageResponse = fetchResponse(url);
            inputStream = imageResponse.byteStream();
            buf = new BufferedInputStream(inputStream, 8192);

            isSavedSuccessfully = CacheFiles.saveToCache(requestUrl, buf);
            return isSavedSuccessfully;
        } catch (MalformedURLException e) {
            AppLog.verboseThrowable(e, "Bad image URL");
            return false;
        } catch (IOException e) {
            AppLog.verboseThrowable(e,"Could not get remote image");
            return false;
        } finally {
            // close streams
            try {
                // buf and inputStream are still null when the method returns before opening them;
                // the exception from closing them is swallowed here.
                buf.close();
            } catch (Exception ignored) {}
            try {
                inputStream.close();
            } catch (Exception ignored) {}
            if (imageResponse != null) {
                imageResponse.close();
            }
        }
    }

    /**
     * Records which widget uses which image URL in the cache content provider.
     */
    private void insertCacheRecord(int appWidgetId, String url) {
        ContentValues values = new ContentValues();
        values.put("appwidget_id", appWidgetId);
        values.put("url", url);

        getContentResolver().insert(CacheUris.getContentUri(), values);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // URLs beyond the third in a work item are ignored.
        final int nUrlsToKeep = 3;
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        ArrayList<String> imageUrls = intent.getStringArrayListExtra("imageUrls");
        // A work item without the imageUrls extra throws here instead of being skipped.
        int nUrls = Objects.requireNonNull(imageUrls).size();
        for (int i = 0; i < nUrls && i < nUrlsToKeep; i++) {
            String u = imageUrls.get(i);
            Uri parsedCacheUri = Uri.parse(u);

            if (isImageUri(parsedCacheUri)) {

                File cacheLocalFile = CacheFiles.getCachedFile(u);

                // Use the cache file if present, else download the image
                if ((cacheLocalFile != null && CacheFiles.getCachedUri(u) != null)
                        || downloadFromUri(parsedCacheUri, u)) {
                    // Add the cache record to the local database
                    insertCacheRecord(appWidgetId, u);
                    //Update widgets with this uri
                    updateWidgetsForUrl(u);
                }
            }
        }

        CacheCleanerService.enqueueCleanup("pics_appwidget_images");
    }
}
