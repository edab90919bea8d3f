/*
 * Opens a save dialog for the image a widget currently shows, then closes itself once the dialog
 * is done. onCreate attaches the save fragment. The first time the window gains focus, it reads
 * the widget's stored URL and starts the save, using the cached file through the share provider
 * when one exists and the remote URI otherwise. Later focus gains post a delayed dismiss, and
 * losing focus cancels it.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import app.account.AppSettings;
import app.log.AppLog;

import com.syrevo.android.reddit.browser.download.SaveMediaFragment;

public class PicsAppWidgetSaveDialogActivity extends AppCompatActivity {

    private int appWidgetId;
    private final DismissRunnable dismissTask = new DismissRunnable();
    private boolean shareStarted;
    private Handler handler;

    private SaveMediaFragment getShareDialog() {
        return SaveMediaFragment.getOrAddInstance(getSupportFragmentManager());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppSettings.getInstance().getTheme());
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        // The default of 0 equals INVALID_APPWIDGET_ID, so a missing extra closes the activity at
        // once.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            AppLog.info("Intent does not contain appwidget id");
            finish();
            return;
        }

        handler = new Handler(Looper.getMainLooper());
        getShareDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Turns off the transition animation so the activity leaves without a visible change.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (shareStarted) {
                // Focus coming back after the save started means the dialog has closed; the 700 ms
                // delay, cancelled when focus is lost again, keeps a reappearing dialog from being
                // cut off.
                handler.postDelayed(dismissTask, 700);
            } else {
                // Start the save dialog
                SharedPreferences prefs = getSharedPreferences(PicsAppWidget.class.getName(), Context.MODE_PRIVATE);
                String url = prefs.getString(PicsAppWidgetConfigure.urlKey(appWidgetId), null);
                if (url != null) {
                    Uri uri = Uri.parse(url);
                    final File localFile = CacheFiles.getCachedFile(url);
                    // A cached file is shared through the provider URI and named after the URL's
                    // last path segment; without a cache file, the remote URI is passed with no
                    // name.
                    if (localFile != null) {
                        getShareDialog().saveImage(
                                PicsAppWidgetShareContentProvider.toShareUri(localFile.getPath()),
                                uri.getLastPathSegment()
                        );
                    } else {
                        getShareDialog().saveImage(
                                uri,
                                null
                        );
                    }
                    shareStarted = true;
                } else {
                    // Without a stored URL there is nothing to save, so the activity closes.
                    finish();
                }
            }
        } else {
            handler.removeCallbacks(dismissTask);
        }
    }

    private class DismissRunnable implements Runnable {

        @Override
        public void run() {
            // Focus may have been lost during the 700 ms delay, so it is checked again before
            // finishing.
            if (hasWindowFocus()) {
                finish();
            }
        }
    }
}
