package com.syrevo.android.reddit.tasker;

import android.content.Context;
import android.content.Intent;

/**
 * The plug-in screen's subtitle: the host's breadcrumb followed by this plug-in's name.
 */
public final class SubtitleHelper {

	private static final String EXTRA_BREADCRUMB = "com.twofortyfouram.locale.intent.extra.BREADCRUMB";

	private SubtitleHelper() {
	}

	public static String getSubtitle(final Context context, final Intent intent, final String currentCrumb) {
		final String breadcrumb = intent == null ? null : intent.getStringExtra(EXTRA_BREADCRUMB);
		if (breadcrumb == null) {
			return currentCrumb;
		}
		return breadcrumb + " > " + currentCrumb;
	}
}
