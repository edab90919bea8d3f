/*
 * Periodic WorkManager worker that CheckMailService schedules; each run only queues a mail check
 * on that service and reports success without waiting for the check.
 */
package com.syrevo.android.reddit.mail;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class CheckMailJob extends Worker {

    public CheckMailJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        CheckMailService.requestMailCheck();
        return ListenableWorker.Result.success();
    }
}
