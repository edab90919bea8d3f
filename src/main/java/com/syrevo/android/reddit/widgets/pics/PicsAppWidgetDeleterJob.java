/*
 * Background worker that removes stored state for widgets that are being deleted. It reads an int
 * array of widget ids from its input data. For each id that PicsAppWidgetConfigure reports as
 * deleting, it clears that widget's prefs and deletes its cached files, then calls
 * scheduleUpdateJob for it with 0.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.log.AppLog;

public class PicsAppWidgetDeleterJob extends Worker {

    public PicsAppWidgetDeleterJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data input = getInputData();
        int[] appWidgetIds = input.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        // A missing id array ends the work as a failure before any widget state is touched.
        if (appWidgetIds == null) {
            return Result.failure();
        }

        Context context = getApplicationContext();
        SharedPreferences.Editor prefsEdit = context.getSharedPreferences(PicsAppWidget.class.getName(), Context.MODE_PRIVATE).edit();
        
        for (int appWidgetId : appWidgetIds) {
            // Ids not flagged as deleting are only logged, so their prefs and cache files stay.
            if (PicsAppWidgetConfigure.isWidgetDeleting(context, appWidgetId)) {
                AppLog.verbose("deleting widget with id %d", appWidgetId);
                PicsAppWidgetConfigure.clearWidgetPrefs(context, appWidgetId);
                PicsAppWidgetConfigure.deleteWidgetCache(context, appWidgetId);

                PicsAppWidgetConfigure.scheduleUpdateJob(context, appWidgetId, 0);
            } else {
                AppLog.verbose("skipping delete widget id %d", appWidgetId);
            }
        }

        prefsEdit.apply();
        
        return Result.success();
    }
}
