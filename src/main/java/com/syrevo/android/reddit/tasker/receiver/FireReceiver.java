package com.syrevo.android.reddit.tasker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrevo.android.reddit.tasker.PluginBundleHelper;
import com.syrevo.android.reddit.tasker.PluginIntentHelper;

import app.account.Preferences;

/**
 * Tasker calls this component when a Reddit NSFW blocking setting is to be set or updated.
 */
public final class FireReceiver extends BroadcastReceiver {

	/**
	 * @param context {@inheritDoc}.
	 * @param intent the incoming fire-setting Intent. It should contain the settings Bundle
	 * saved earlier by {@link com.syrevo.android.reddit.tasker.ui.EditActivity}.
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Only the fire-setting action changes the preference; a broadcast with any other action
		// leaves it untouched.
		if (!"com.twofortyfouram.locale.intent.action.FIRE_SETTING".equals(intent.getAction())) {
			return;
		}
		
		PluginIntentHelper.verifyIntent(intent);
		final Bundle bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
		PluginIntentHelper.verifyBundle(bundle);

		if (PluginBundleHelper.isBundleValid(bundle)) {
			// This key must match the one EditActivity writes. If the key is missing,
			// Bundle.getBoolean returns false, which turns blocking off.
			final boolean setting = bundle.getBoolean("com.syrevo.android.reddit.extra.BOOLEAN_BLOCK_NSFW");
			
			Preferences prefs = Preferences.getInstance();
			prefs.setBlockNsfw(setting);
			// The new value is not stored until commit runs.
			prefs.commit();
		}
	}
}
