/*
 * Activity launched for one app widget that looks up the image URL stored for that widget and
 * enqueues it with the download service, showing a notification. If the image already exists as a
 * cache file, a content URI from PicsAppWidgetShareContentProvider is passed instead of the
 * network URL. The work runs once the window gains focus, and the activity then finishes.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.net.Uri;
import android.os.Bundle;

import com.syrevo.android.reddit.browser.download.DownloadOperation;
import com.syrevo.android.reddit.browser.download.DownloadService;

import app.log.AppLog;

import java.io.File;

/**
 * Hands the image currently shown by a pics app widget to the download service.
 */
public class PicsAppWidgetShareProxyActivity extends Activity {
	
	private int appWidgetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a valid widget id there is no stored URL to look up, so the activity finishes at
		// once.
		appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			AppLog.info("Intent does not contain appwidget id");
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Zero animations on both sides suppress the transition as the proxy closes.
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only gaining focus triggers the lookup. The activity finishes right after enqueueing, so
		// normally only one download is queued.
		if (hasFocus) {
			// The key comes from PicsAppWidgetConfigure.urlKey, so each widget id reads its own
			// entry in this preferences file.
			String url = getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", MODE_PRIVATE)
					.getString(PicsAppWidgetConfigure.urlKey(appWidgetId), null);
			if (url == null) {
				AppLog.info("No stored URL for appwidget id");
				finish();
				return;
			}
			// use a content URI when the image is a cache file
			File f = CacheFiles.getCacheFile(url);
			// Both a null result and a file that does not exist fall back to parsing the stored
			// URL as is.
			Uri uri = (f != null && f.exists()) ? PicsAppWidgetShareContentProvider.toShareUri(f.getPath()) : Uri.parse(url);
			DownloadService.enqueue(new DownloadOperation.Builder()
					.setSourceUri(uri)
					.setShowNotification(true).build());
			finish();
		}
	}
	
}
