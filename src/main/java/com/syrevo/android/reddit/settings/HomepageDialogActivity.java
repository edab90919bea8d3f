/*
 * Invisible dialog-themed activity that lets the user choose a homepage: the front page, a
 * subreddit or a galnonia. It opens a context menu anchored to an empty view. Choosing the front
 * page saves immediately, while the other two choices open picker dialogs whose result arrives as
 * an EventBus event that saves the URI and finishes. The showingDialog flag connects the paths:
 * closing the menu finishes the activity unless a picker was opened, and the flag survives
 * recreation. Events are received only between onStart and onStop.
 */
package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;
import app.multi2.HomepageFeedDismissedEvent;
import app.multi2.HomepageSubredditDismissedEvent;
import app.multi2.LabeledMultiHolder;
import app.multi2.LinkTarget;
import app.galnonia.GalnoniaPickerFragment;
import app.picker.PickContext;
import app.picker.PickSubredditFragment;
import app.util.RedditEndpoints;

public class HomepageDialogActivity extends AppCompatActivity {

	private View anchorView;
	/**
	 * Set once a picker is shown, so onContextMenuClosed does not finish the activity while the
	 * picker is still open. It is saved and restored across recreation.
	 */
	private boolean showingDialog = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the window is created with it.
		setTheme(AppSettings.getInstance().getDialogActivityThemeResId());
		super.onCreate(savedInstanceState);

		anchorView = new View(this);
		setContentView(anchorView);

		if (savedInstanceState != null) {
			showingDialog = savedInstanceState.getBoolean("mShowingDialog");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted to the anchor view so the menu opens only after the view has been attached by
		// setContentView.
		anchorView.post(() -> showContextMenu());
	}

	private void showContextMenu() {
		if (isFinishing()) return;
		// The view is registered only around openContextMenu, so it acts as a context-menu source
		// just for this programmatic open.
		registerForContextMenu(anchorView);
		openContextMenu(anchorView);
		unregisterForContextMenu(anchorView);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("mShowingDialog", showingDialog);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, R.string.pref_homepage_front_page, 0, R.string.pref_homepage_front_page);
		menu.add(0, R.string.pref_homepage_pick_subreddit, 0, R.string.pref_homepage_pick_subreddit);
		menu.add(0, R.string.pref_homepage_pick_galnonia, 0, R.string.pref_homepage_pick_galnonia);
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		// Choosing the front page leaves showingDialog false, so closing the menu after that
		// choice ends the activity.
		if (!showingDialog) {
			finish();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int i = item.getItemId();
		if (i == R.string.pref_homepage_front_page) {
			AppSettings.getInstance().setHomepageUri(RedditEndpoints.FRONTPAGE_URI);
			AppSettings.getInstance().persistHomepageUri();
			return true;
		}
		if (i == R.string.pref_homepage_pick_subreddit) {
			PickSubredditFragment.newInstance(PickContext.PREFS_HOMEPAGE).show(getSupportFragmentManager(), "pick_subreddit");
			showingDialog = true;
			return true;
		}
		if (i == R.string.pref_homepage_pick_galnonia) {
			GalnoniaPickerFragment.newInstance(PickContext.PREFS_HOMEPAGE).show(getSupportFragmentManager(), "pick_galnonia");
			showingDialog = true;
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Zero animation resources suppress the transition as the activity pauses or closes.
		overridePendingTransition(0, 0);
	}

	@Subscribe
	public void onSubreddit(LinkTarget event) {
		// LinkTarget events carrying any other pick context are ignored, so only homepage picks
		// change the setting.
		if (event.target != PickContext.PREFS_HOMEPAGE) return;
		AppSettings.getInstance().setHomepageUri(event.uri);
		AppSettings.getInstance().persistHomepageUri();
		finish();
	}

	@Subscribe
	public void onGalnonia(LabeledMultiHolder event) {
		LabeledMulti multi = event.labeledMulti;
		// A multi with an empty name saves nothing but still finishes. Otherwise the homepage
		// becomes the base URI with the multi's path.
		if (!TextUtils.isEmpty(multi.getName())) {
			AppSettings.getInstance().setHomepageUri(RedditEndpoints.BASE_URI.buildUpon()
					.path(multi.getPath())
					.build());
			AppSettings.getInstance().persistHomepageUri();
		}
		finish();
	}

	@Subscribe
	public void onDismissed(HomepageFeedDismissedEvent event) {
		// Each dismissal event finishes the activity, because the menu has already closed and
		// nothing else would end it.
		finish();
	}

	@Subscribe
	public void onDismissed(HomepageSubredditDismissedEvent event) {
		finish();
	}
}
