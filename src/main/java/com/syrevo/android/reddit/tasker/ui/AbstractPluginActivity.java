/*
 * Base for plug-in edit screens. onCreate sets the window title to the calling app's label.
 * Building the options menu inflates the help/save/don't-save items, sets the action bar subtitle,
 * enables up navigation and shows the caller's icon. The home, save and don't-save items all
 * finish the screen; don't-save first raises a flag that subclasses read through
 * isDiscardRequested in their finish override to skip returning a result.
 */
package com.syrevo.android.reddit.tasker.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.syrevo.android.redditdonation.R;

import com.syrevo.android.reddit.tasker.SubtitleHelper;

/**
 * This Activity provides a simple abstraction to for plug-in Activities to pop up "Help", "Save", and
 * "Discard" menu items and implements the corresponding behavior in a standard way.
 */
public abstract class AbstractPluginActivity extends Activity {

	/**
	 * Only the don't-save item sets this, so finishing through home or save leaves it false and
	 * counts as keeping changes.
	 */
	private boolean discardRequested = false;

	@TargetApi(11)
	private void updateSubtitle() {
		getActionBar().setSubtitle(
				SubtitleHelper.getSubtitle(getApplicationContext(),
						getIntent(),
						getString(R.string.tasker_plugin_name)
				)
		);
	}

	@TargetApi(14)
	private void setupActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		try {
			// If the calling package can't be found, the exception is swallowed and the default
			// icon stays.
			getActionBar().setIcon(getPackageManager().getApplicationIcon(getCallingPackage()));
		} catch (PackageManager.NameNotFoundException ignored) {}
	}

	@TargetApi(11)
	private void updateTitle() {
		CharSequence title = null;
		try {
			// A lookup failure leaves title null, so the activity keeps its default title.
			title = getPackageManager().getApplicationLabel(
					getPackageManager().getApplicationInfo(getCallingPackage(), 0));
		} catch (PackageManager.NameNotFoundException ignored) {}

		if (title != null) {
			setTitle(title);
		}
	}

	protected boolean isDiscardRequested() {
		return discardRequested;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		updateTitle();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.twofortyfouram_locale_help_save_dontsave, menu);
		updateSubtitle();
		setupActionBar();
		return true;
	}

	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		final int i = item.getItemId();
		
		if (android.R.id.home == i) {
			finish();
			return true;
		}
		
		// The flag must be set before finish(), because a subclass's finish() reads it to decide
		// whether to set a result.
		if (R.id.twofortyfouram_locale_menu_dontsave == i) {
			discardRequested = true;
			finish();
			return true;
		}

		if (R.id.twofortyfouram_locale_menu_save == i) {
			finish();
			return true;
		}

		// Any other item, such as help, goes to the superclass handling.
		return super.onOptionsItemSelected(item);
	}
}
