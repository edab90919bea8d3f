/*
 * Worker that turns its input into a broadcast to PicsAppWidget: it reads the widget id (0 when
 * absent) and the EXTRA_FROM_ALARM flag, copies both onto a "PicsAppWidgetNext" intent, and always
 * reports success.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class PicsAppWidgetDownloadThreadsJob extends Worker {

    public PicsAppWidgetDownloadThreadsJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data input = getInputData();
        int appWidgetId = input.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        boolean fromAlarm = input.getBoolean("EXTRA_FROM_ALARM", false);
        // Appending the id keeps each widget's action distinct, and naming the component delivers
        // the intent only to PicsAppWidget.
        Intent nextIntent = new Intent("PicsAppWidgetNext" + appWidgetId, null, getApplicationContext(), PicsAppWidget.class);
        nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        nextIntent.putExtra("EXTRA_FROM_ALARM", fromAlarm);
        getApplicationContext().sendBroadcast(nextIntent);
        return Result.success();
    }
}
