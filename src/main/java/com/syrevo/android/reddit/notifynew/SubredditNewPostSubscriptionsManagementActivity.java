/*
 * Hosts the new-post subscription list in a themed activity that always shows the action bar and
 * closes itself on Up. unsubscribe(View) forwards to the list fragment found by id in the layout,
 * so a click handler bound to the activity reaches the fragment.
 */
package com.syrevo.android.reddit.notifynew;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.redditdonation.R;

import theme.ActionBarMode;

/**
 * Shows the list of subreddits subscribed to for new post notifications.
 */
public class SubredditNewPostSubscriptionsManagementActivity extends BaseThemedActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is chosen before super.onCreate and before the content view is inflated, so
		// the views are built with it.
		applyTheme(ActionBarMode.ALWAYS_SHOW);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.subreddit_new_post_subscriptions_management_single);
		
		final ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setHomeButtonEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public void unsubscribe(View v) {
		// The cast and the call expect the layout to hold this fragment under this id; otherwise
		// the lookup returns null.
		SubredditNewPostSubscriptionsListFragment listFragment = (SubredditNewPostSubscriptionsListFragment) getSupportFragmentManager().findFragmentById(R.id.subreddit_new_post_subscriptions_fragment);
		listFragment.unsubscribe(v);
	}
}
