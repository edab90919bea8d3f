/*
 * Posts and removes the app's mail notifications from queued background work. Callers use the
 * static request methods, which pack an action string and extras into an intent queued under one
 * job id. onHandleWork then runs each intent serially and dispatches on the action. Regular mail
 * uses the MAIL channel; raldevan mail uses the NEWMODMAIL channel and picks the native or website
 * variant, each under its own id. Both kinds attach a delete intent to MailNotificationReceiver,
 * which sends the action back here so that dismissing either kind sends the cleared-mail
 * broadcast. Channels are created just before each notify, so they always exist when a
 * notification is posted.
 */
package com.syrevo.android.reddit.mail;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import lightflow.LightFlowHelper;
import app.account.AppSettings;
import app.util.ModeratorCache;
import app.util.PendingIntentUtils;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.mail.newmodmail.RaldevanLauncherDummyActivity;
import com.syrevo.android.redditdonation.R;

/**
 * Notification ids are 1 for regular mail, 2 for native raldevan and 3 for website raldevan. All
 * work goes through job id 1005.
 */
public class MailNotificationService extends JobIntentService {

	/**
	 * One zero delay and no on-time, so a notification given this pattern does not vibrate.
	 */
	private static final long[] vibratePattern = {0L};

	public static void requestCancelAllNotifications() {
		final Context context = RedditIsFunApplication.getAppContext();
		Intent intent = new Intent("cancel_all_notifications", null, context, MailNotificationService.class);
		enqueueWork(context, MailNotificationService.class, 1005, intent);
	}

	public static void requestCancelNewRaldevanNotifications() {
		final Context context = RedditIsFunApplication.getAppContext();
		Intent intent = new Intent("cancel_newmodmail_notifications", null, context, MailNotificationService.class);
		enqueueWork(context, MailNotificationService.class, 1005, intent);
	}

	public static void requestCancelRegularMailNotifications() {
		final Context context = RedditIsFunApplication.getAppContext();
		Intent intent = new Intent("cancel_regular_mail_notifications", null, context, MailNotificationService.class);
		enqueueWork(context, MailNotificationService.class, 1005, intent);
	}

	/**
	 * An inboxCount of 0 or less shows the generic text without a count in the plain style.
	 */
	public static void requestNewMailNotification(String userName, int inboxCount) {
		final Context context = RedditIsFunApplication.getAppContext();
		Intent intent = new Intent("notify_new_mail", null, context, MailNotificationService.class);
		intent.putExtra("username", userName);
		intent.putExtra("inbox_count", inboxCount);
		enqueueWork(context, MailNotificationService.class, 1005, intent);
	}

	public static void requestNewRaldevanNotification(int inboxCount) {
		final Context context = RedditIsFunApplication.getAppContext();
		Intent intent = new Intent("notify_newmodmail", null, context, MailNotificationService.class);
		intent.putExtra("inbox_count", inboxCount);
		enqueueWork(context, MailNotificationService.class, 1005, intent);
	}

	private void createMailChannel() {
		// Channels exist only from API 26; on earlier versions NotificationCompat ignores the
		// channel id given to the builder.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		CharSequence name = getString(R.string.notification_channel_mail);
		int importance = NotificationManager.IMPORTANCE_DEFAULT;
		NotificationChannel channel = new NotificationChannel("com.example.android.reddit.MAIL", name, importance);
		// Creating a channel whose id already exists does not add a second one, so calling this
		// before every notify leaves one MAIL channel.
		getNotificationManager().createNotificationChannel(channel);
	}

	private void createNewRaldevanChannel() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		CharSequence name = getString(R.string.notification_channel_newmodmail);
		int importance = NotificationManager.IMPORTANCE_DEFAULT;
		NotificationChannel channel = new NotificationChannel("com.example.android.reddit.NEWMODMAIL", name, importance);
		getNotificationManager().createNotificationChannel(channel);
	}

	/**
	 * Both raldevan ids are cancelled because the service does not record which mode posted the
	 * current notification.
	 */
	private void cancelNewRaldevanNotifications() {
		NotificationManager nm = getNotificationManager();
		nm.cancel(2);
		nm.cancel(3);
	}

	private void cancelRegularMailNotification() {
		NotificationManager nm = getNotificationManager();
		nm.cancel(1);
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void showNewMailNotification(String userName, int inboxCount) {
		AppSettings settings = AppSettings.getInstance();
		
    	final String notificationStyle = settings.getMailNotificationStyle();
		
		final Context context = RedditIsFunApplication.getAppContext();

		// The PendingIntent to launch our activity if the user selects this notification
		final Intent inboxIntent = new Intent(context, InboxActivity.class)
		.putExtra("com.example.android.reddit.EXTRA_UNREAD_MAIL", true)
			.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			.setAction(Intent.ACTION_VIEW);
		// FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this intent's extras
		// instead of keeping its old ones.
		final int mailIntentFlags = 
			PendingIntentUtils.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Dismissing the notification broadcasts this action to MailNotificationReceiver, which
		// queues it back here, where onHandleWork sends the cleared-mail broadcast.
		final Intent clearedMailIntent = new Intent("send_lightflow_cleared_mail_broadcast", null,
			context, MailNotificationReceiver.class);

		// the builder that we will start with
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.example.android.reddit.MAIL")
			.setSmallIcon(R.drawable.mail)
			.setWhen(System.currentTimeMillis())
			.setContentIntent(PendingIntent
					.getActivity(context, 1, inboxIntent, mailIntentFlags))
			.setDeleteIntent(PendingIntent
				.getBroadcast(context, 4, clearedMailIntent, PendingIntentUtils.addImmutableFlag(0)))
			.setSound(settings.getMailNotificationSound())
			.setOnlyAlertOnce(true)
			.setAutoCancel(true)
			.setDefaults(settings.isMailNotificationVibrate() ? 2 : 0);

		// The big-envelope style shows only its custom layout, so userName and inboxCount are not
		// displayed in this branch.
		if ("MAIL_NOTIFICATION_STYLE_BIG_ENVELOPE".equals(notificationStyle)) {
			builder.setContent(new RemoteViews(context.getPackageName(), R.layout.big_envelope_notification));
		} else {
			final String title = getString(R.string.mail_for_user, userName);
			final String description;
			// Example: inboxCount 3 selects the plural form and formats 3 into it; 0 falls back to
			// the generic string.
			if (inboxCount > 0)
				description = getResources().getQuantityString(R.plurals.mail_inbox_count_notification_content, inboxCount, inboxCount);
			else
				description = getString(R.string.mail_notification_content);
			builder.setContentTitle(title).setContentText(description);
		}
		// suppress vibration unless the vibrate setting is on
		if (!settings.isMailNotificationVibrate()) {
			builder.setVibrate(vibratePattern);
		}
		createMailChannel();
		// Posting again under the same id replaces the earlier notification, and setOnlyAlertOnce
		// keeps the replacement from sounding or vibrating again.
		getNotificationManager().notify(1, builder.build());

	}

	private void showNewRaldevanNotification(int inboxCount) {
		AppSettings settings = AppSettings.getInstance();
		// If possible, use native raldevan
		boolean useNativeRaldevan = ModeratorCache.canUseModTools();

		final Context context = RedditIsFunApplication.getAppContext();

		// The PendingIntent to launch raldevan if the user selects this notification:
		// native raldevan if possible, otherwise the raldevan website.
		final Intent raldevanDummyIntent = new Intent(
			useNativeRaldevan ? "launch_raldevan_native" : "launch_raldevan_website_external",
			null, context, RaldevanLauncherDummyActivity.class);
		// A different request code and action per mode keeps the native and website tap intents as
		// separate PendingIntents.
		final int requestCode = useNativeRaldevan ? 2 : 3;
		final int raldevanIntentFlags =
			PendingIntentUtils.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);

		final Intent clearedMailIntent = new Intent("send_lightflow_cleared_mail_broadcast", null,
			context, MailNotificationReceiver.class);

		// the builder that we will start with
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.example.android.reddit.NEWMODMAIL")
			.setSmallIcon(R.drawable.newmodmail)
			.setNumber(inboxCount)
			.setWhen(System.currentTimeMillis())
			.setContentIntent(PendingIntent
					.getActivity(context, requestCode, raldevanDummyIntent, raldevanIntentFlags))
			.setDeleteIntent(PendingIntent
				.getBroadcast(context, 4, clearedMailIntent, PendingIntentUtils.addImmutableFlag(0)))
			.setSound(settings.getMailNotificationSound())
			.setOnlyAlertOnce(true)
			.setAutoCancel(true)
			.setDefaults(settings.isMailNotificationVibrate() ? 2 : 0);

		String userName = AppSettings.getInstance().getUsername();
		// With no stored username the title shows the literal word "you".
		userName = userName == null ? "you" : userName;
		builder.setContentTitle(getString(R.string.raldevan_for_user, userName));
		builder.setContentText(
			getString(useNativeRaldevan
				? R.string.new_raldevan_notification_content_native
				: R.string.new_raldevan_notification_content_website));
		// suppress vibration unless the vibrate setting is on
		if (!settings.isMailNotificationVibrate()) {
			builder.setVibrate(vibratePattern);
		}
		createNewRaldevanChannel();
		// Native and website raldevan notifications use different ids
		int notificationId = useNativeRaldevan ?  2 : 3;
		// Posting under one id leaves an earlier notification of the other mode in place until
		// cancelNewRaldevanNotifications clears both.
		getNotificationManager().notify(notificationId, builder.build());
	}

    @Override
    protected void onHandleWork(Intent intent) {
		String action = intent.getAction();
		if ("notify_new_mail".equals(action)) {
			showNewMailNotification(
				intent.getStringExtra("username"),
				intent.getIntExtra("inbox_count", 0));
		} else if ("notify_newmodmail".equals(action)) {
			showNewRaldevanNotification(
				intent.getIntExtra("inbox_count", 0));
		} else if ("cancel_all_notifications".equals(action)) {
			cancelRegularMailNotification();
			cancelNewRaldevanNotifications();
		} else if ("cancel_regular_mail_notifications".equals(action)) {
			cancelRegularMailNotification();
		} else if ("cancel_newmodmail_notifications".equals(action)) {
			cancelNewRaldevanNotifications();
		} else if ("send_lightflow_cleared_mail_broadcast".equals(action)) {
			LightFlowHelper.sendClearedMailBroadcast(this);
		}
    }
}
