/*
 * After CurrentUserLoader loads the signed-in user, the task either asks MailNotificationService
 * for a new-mail notification with the user's name and inbox count, or clears the app's
 * notifications. It returns null in both cases.
 */
package com.syrevo.android.reddit.mail;

import android.content.Context;

import app.account.AppSettings;
import app.profile.CurrentUserLoader;

import com.syrevo.android.reddit.things.objects.UserThing;

import notifications.NotificationUtils;
import app.log.AppLog;

class MailCheckTask extends CurrentUserLoader<Void> {

	MailCheckTask(Context context) {
		super(context);
	}

	@Override
	public Void doInBackground2(Void... params) {
		return super.doInBackground2(params);
	}

	@Override
	protected Void buildResult(UserThing userThing) {
		AppLog.debug("has_mail:%s", userThing.getHasMail());

		AppSettings settings = AppSettings.getInstance();
		// A notification needs both the account's has-mail flag and the user's mail-notification
		// setting to be true.
		boolean enabled = userThing.getHasMail() && settings.isMailNotificationEnabled();
		// The inbox count is cast to int, so a value outside the int range would be truncated.
		int count = (int) userThing.getInboxCount();
		// Only the exact string MAIL_NOTIFICATION_STYLE_OFF turns notifications off; a null style
		// counts as on, because equals on the constant returns false.
		boolean style = !"MAIL_NOTIFICATION_STYLE_OFF".equals(settings.getMailNotificationStyle());

		if (enabled && style) {
			MailNotificationService.requestNewMailNotification(
					userThing.getName(), count);
		} else {
			// Runs only when no notification was requested.
			NotificationUtils.clearNotifications(getContext());
		}

		return null;
	}
}
