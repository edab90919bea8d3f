/*
 * Schedules and runs background mail checks. The static methods can be called from anywhere
 * because they take the application context, and each queues an intent on this service.
 * onHandleWork dispatches by action: reset_alarm replaces the tagged periodic CheckMailJob,
 * cancel_alarm removes it, and ACTION_VIEW runs a check. A check stops early when mail checking is
 * disabled or when the last saved check time is under five minutes old. Otherwise it hands the
 * inbox task, plus the raldevan count task for moderators, to the fetch executor and saves the new
 * time.
 */
package com.syrevo.android.reddit.mail;

import app.log.AppLog;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.syrevo.android.reddit.RedditIsFunApplication;

import app.raldevan.RaldevanUnreadCountLoader;
import app.account.AppSettings;
import app.util.ModeratorCache;
import app.util.TaskExecutors;

import java.util.concurrent.TimeUnit;

public class CheckMailService extends JobIntentService {
	
	/**
	 * Static, so every service instance serializes its read of the last-check timestamp on the
	 * same monitor.
	 */
	private static final Object checkLock = new Object();

	/**
	 * A zero or negative interval, such as the OFF value from getIntervalMillis, is dropped in
	 * onHandleWork without touching any scheduled work.
	 */
	public static void setAlarmInterval(final long intervalMillis) {
		final Context context = RedditIsFunApplication.getAppContext();
		final Intent intent = new Intent("reset_alarm", null, context, CheckMailService.class);
		intent.putExtra("interval", intervalMillis);
		// The three enqueue methods all pass job id 1002, because JobIntentService expects a
		// single id for all work queued to one service class.
		enqueueWork(context, CheckMailService.class, 1002, intent);
	}

    public static void requestMailCheck() {
        final Context context = RedditIsFunApplication.getAppContext();
        final Intent intent = new Intent(Intent.ACTION_VIEW, null, context, CheckMailService.class);
        enqueueWork(context, CheckMailService.class, 1002, intent);
    }

    public static void cancelAlarm() {
	final Context context = RedditIsFunApplication.getAppContext();
	enqueueWork(context, CheckMailService.class, 1002, new Intent("cancel_alarm", null, context, CheckMailService.class));
    }
	
	/**
	 * Maps a preference entry string to milliseconds, for example
	 * "MAIL_NOTIFICATION_SERVICE_30MIN" gives 1000*60*30 = 1,800,000. Null and unknown strings
	 * fall through to one day, 86,400,000.
	 */
	public static long getIntervalMillis(final String intervalEntryValue) {
		if ("MAIL_NOTIFICATION_SERVICE_OFF".equals(intervalEntryValue))
			return 0;
		
		if ("MAIL_NOTIFICATION_SERVICE_5MIN".equals(intervalEntryValue))
			return 1000 * 60 * 5;
		
		if ("MAIL_NOTIFICATION_SERVICE_30MIN".equals(intervalEntryValue))
			return 1000 * 60 * 30;
		
		if ("MAIL_NOTIFICATION_SERVICE_1HOUR".equals(intervalEntryValue))
			return 1000 * 60 * 60;
		
		if ("MAIL_NOTIFICATION_SERVICE_6HOURS".equals(intervalEntryValue))
			return 1000 * 60 * 60 * 6;
		
		if ("MAIL_NOTIFICATION_SERVICE_1DAY".equals(intervalEntryValue))
			return 1000 * 60 * 60 * 24;
		
		// Default to 1 day
		return 1000 * 60 * 60 * 24;
	}
    
    /**
     * With the key removed, getLong in checkMail falls back to 0, so the difference is huge and
     * the next check passes the throttle.
     */
    public static void clearLastMailCheckTime() {
    	RedditIsFunApplication.getAppContext()
    		.getSharedPreferences("LAST_MAIL_CHECK_TIME_MILLIS", Context.MODE_PRIVATE)
    		.edit()
    		.remove("lastMailCheckTimeMillis")
    		.apply();
    }

    @Override
    protected void onHandleWork(Intent intent) {
	final String action = intent.getAction();
	if (Intent.ACTION_VIEW.equals(action)) {
		checkMail();
	} else if ("reset_alarm".equals(action)) {
		// A missing extra also reads as 0 and takes the early return.
		final long intervalMillis = intent.getLongExtra("interval", 0);
		if (intervalMillis <= 0)
			return;
		final WorkManager workManager = WorkManager.getInstance(this);
		// Cancelling by tag before enqueueing leaves exactly one periodic request carrying the
		// tag; without it each reset would add another repeating job.
		workManager.cancelAllWorkByTag("CheckMailJob");
		final PeriodicWorkRequest.Builder workBuilder;
		workBuilder = new PeriodicWorkRequest.Builder(CheckMailJob.class, intervalMillis, TimeUnit.MILLISECONDS);
		workManager.enqueue(workBuilder.addTag("CheckMailJob").build());
	} else if ("cancel_alarm".equals(action)) {
		final WorkManager workManager = WorkManager.getInstance(this);
		workManager.cancelAllWorkByTag("CheckMailJob");
	}
    }

	/**
	 * Runs on the JobIntentService worker thread, but only queues fetches and does not wait for
	 * them.
	 */
	private void checkMail() {
		// Check if mail check is enabled
		final AppSettings settings = AppSettings.getInstance();
		if (!settings.isMailCheckEnabled()) {
			return;
		}
		
		synchronized (checkLock) {
			long lastMailCheckTimeMillis = getSharedPreferences("LAST_MAIL_CHECK_TIME_MILLIS",
				Context.MODE_PRIVATE)
					.getLong("lastMailCheckTimeMillis", 0);
			long now = System.currentTimeMillis();
			// Math.abs makes a clock set backwards also count as recent. Example: last check
			// 100,000, now 220,000, so the difference is 120,000 < 300,000; it logs 180,000 ms
			// remaining and returns.
			long differenceMillis = Math.abs(now - lastMailCheckTimeMillis);
			if (differenceMillis < 1000 * 60 * 5) {
				AppLog.debug("Last mail check was %d ms ago. Cannot check for %d ms",
					differenceMillis,
					1000 * 60 * 5 - differenceMillis);
				return;
			}
		}
		
		// Check the regular inbox
		TaskExecutors.executeOnFetch(new MailCheckTask(this));

		// Moderators also get the raldevan unread count checked, unless raldevan is excluded
		if (settings.isRaldevanNotificationsEnabled() && ModeratorCache.isModerator(this)
				&& !settings.getExcludedNotificationTypes().contains("raldevan")) {
			TaskExecutors.executeOnFetch(new RaldevanUnreadCountLoader(this));
		}
		
		// The time is saved right after queuing, not after the fetches finish, so a fetch that
		// fails still blocks checks for the next five minutes.
		saveLastMailCheckTime();
	}
	
	private void saveLastMailCheckTime() {
		long currentTime = System.currentTimeMillis();
		AppLog.debug("checked reddit mail at %d", currentTime);
		getSharedPreferences("LAST_MAIL_CHECK_TIME_MILLIS", Context.MODE_PRIVATE)
			.edit()
			.putLong("lastMailCheckTimeMillis", currentTime)
			.apply();
	}
}
