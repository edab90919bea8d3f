package com.syrevo.android.reddit.tasker;

import android.content.Context;
import android.os.Bundle;

/**
 * Builds and checks the settings Bundle the plug-in hands to Tasker/Locale.
 */
public final class PluginBundleHelper {

	private static final String EXTRA_BOOLEAN_BLOCK_NSFW = "com.syrevo.android.reddit.extra.BOOLEAN_BLOCK_NSFW";

	private PluginBundleHelper() {
	}

	public static boolean isBundleValid(final Bundle bundle) {
		return bundle != null && bundle.get(EXTRA_BOOLEAN_BLOCK_NSFW) instanceof Boolean;
	}

	public static Bundle generateBundle(final Context context, final boolean setting) {
		final Bundle result = new Bundle();
		result.putBoolean(EXTRA_BOOLEAN_BLOCK_NSFW, setting);
		return result;
	}
}
