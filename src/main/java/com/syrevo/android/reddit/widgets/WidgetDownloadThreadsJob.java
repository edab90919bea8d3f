/*
 * Periodic worker that hands each run to WidgetDownloadThreadsService.enqueueUpdate with the
 * widget id from its input data.
 */
package com.syrevo.android.reddit.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class WidgetDownloadThreadsJob extends Worker {

    public WidgetDownloadThreadsJob(
            Context appContext,
            WorkerParameters params
    ) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // scheduleWidgetUpdate puts only the widget id in the input, so AFTER and BEFORE read null
        // and the service fetches a fresh first page; a missing id becomes 0.
        WidgetDownloadThreadsService.enqueueUpdate(
                getApplicationContext(),
                getInputData().getString("AFTER"),
                getInputData().getString("BEFORE"),
                getInputData().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        return Result.success();
    }
}
