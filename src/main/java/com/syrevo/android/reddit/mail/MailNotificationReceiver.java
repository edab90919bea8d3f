/*
 * Receives the delete broadcast that MailNotificationService puts on its notifications and passes
 * it back to that service as queued work, where it becomes the cleared-mail broadcast; other
 * actions are ignored.
 */
package com.syrevo.android.reddit.mail;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

public class MailNotificationReceiver extends BroadcastReceiver {
	
	private boolean isClearedMailAction(final String intentAction) {
		return "send_lightflow_cleared_mail_broadcast".equals(intentAction);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;
		
		final String intentAction = intent.getAction();
		if (isClearedMailAction(intentAction)) {
			// The copy keeps the action and extras while retargeting the component, and job id
			// 1005 matches the id the service queues with.
			Intent clearedMailIntent = new Intent(intent);
			clearedMailIntent.setComponent(
				new ComponentName(context.getApplicationContext(), MailNotificationService.class));
			JobIntentService.enqueueWork(context, MailNotificationService.class, 1005, clearedMailIntent);
		}
	}
	
}
