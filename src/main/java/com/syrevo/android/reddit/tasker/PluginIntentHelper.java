package com.syrevo.android.reddit.tasker;

import android.content.Intent;
import android.os.Bundle;

/**
 * Clears an incoming Intent's or Bundle's extras when they cannot be read (for example a private Serializable from
 * another app), so that reading them later cannot crash the plug-in.
 */
public final class PluginIntentHelper {

	private PluginIntentHelper() {
	}

	public static boolean verifyIntent(final Intent intent) {
		if (intent == null) {
			return false;
		}
		try {
			intent.getExtras();
			return false;
		} catch (final RuntimeException e) {
			intent.replaceExtras((Bundle) null);
			return true;
		}
	}

	public static boolean verifyBundle(final Bundle bundle) {
		if (bundle == null) {
			return false;
		}
		try {
			bundle.containsKey(null);
			return false;
		} catch (final RuntimeException e) {
			bundle.clear();
			return true;
		}
	}
}
