package com.syrevo.android.reddit.tasker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.syrevo.android.redditdonation.R;

import com.syrevo.android.reddit.tasker.PluginBundleHelper;
import com.syrevo.android.reddit.tasker.PluginIntentHelper;

/**
 * This is the "Edit" activity for the plug-in that turns NSFW blocking on or off.
 * <p>
 * If the caller provided a valid settings Bundle, the checkbox is initialized from it.
 */
public final class EditActivity
		extends AbstractPluginActivity {

	/* package */static String getBlurb(final Context context, final boolean setting) {
		// The blurb is cut to the host's maximum length. For example, with a limit of 60, a
		// 75-character string keeps only its first 60 characters.
		final int maxBlurbLength = context.getResources().getInteger(
				R.integer.twofortyfouram_locale_maximum_blurb_length);
		
		final String blurb = 
				context.getString(setting ?
						R.string.tasker_blurb_start_blocking_nsfw
						: R.string.tasker_blurb_stop_blocking_nsfw
		);

		if (blurb.length() > maxBlurbLength) {
			return blurb.substring(0, maxBlurbLength);
		}
		
		return blurb;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * Verify the incoming Intent and its settings Bundle.
		 */
		PluginIntentHelper.verifyIntent(getIntent());
		// The receiver reads the same extra key, and the boolean key inside the bundle must match
		// as well.
		final Bundle localeBundle = getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
		PluginIntentHelper.verifyBundle(localeBundle);

		setContentView(R.layout.tasker_edit_activity);
		
		// The stored value is applied only on first creation. After a recreate, the
		// framework-restored checkbox keeps the user's unsaved change.
		if (null == savedInstanceState) {
			if (PluginBundleHelper.isBundleValid(localeBundle)) {
				/*
				 * The Intent has valid settings
				 */
				final boolean setting = localeBundle.getBoolean("com.syrevo.android.reddit.extra.BOOLEAN_BLOCK_NSFW");
				
				((CheckBox)findViewById(android.R.id.checkbox)).setChecked(setting);
			}
		}
	}

	@Override
	public void finish() {
		/*
		 * If the user chose to discard, then do not remember any changes.
		 */
		if (!isDiscardRequested()) {

			final boolean setting = ((CheckBox)findViewById(android.R.id.checkbox)).isChecked();

			final Intent resultIntent = new Intent();

			/*
			 * The settings Bundle, read back later by this Activity and by the receiver.
			 */
			resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", PluginBundleHelper.generateBundle(getApplicationContext(), setting));

			/*
			 * Short description of the chosen setting.
			 */
			resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", getBlurb(getApplicationContext(), setting));

			// setResult must come before super.finish(), or the caller does not receive this
			// result.
			setResult(RESULT_OK, resultIntent);
		}

		// When discarding, no result was set, so the caller receives RESULT_CANCELED.
		super.finish();
	}
}
