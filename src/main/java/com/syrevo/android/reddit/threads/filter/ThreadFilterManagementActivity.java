/*
 * Hosts the thread filter list in a themed screen whose toolbar home arrow closes it. onCreate
 * applies the theme, inflates the binding, installs the toolbar, and adds
 * ThreadFiltersListFragment only on first creation.
 */
package com.syrevo.android.reddit.threads.filter;

import android.os.Bundle;
import android.view.MenuItem;

import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.redditdonation.R;

import app.binding.ThreadFilterManagementBinding;

/**
 * Shows the thread filters (ThreadFiltersListFragment); started from the picker's filter row.
 */
public class ThreadFilterManagementActivity extends BaseThemedActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so it is in place before any view is
		// inflated.
		applyTheme(null);
		super.onCreate(savedInstanceState);

		ThreadFilterManagementBinding binding = ThreadFilterManagementBinding.inflate(getLayoutInflater());
		setContentView(binding.getRootView());
		setSupportActionBar(binding.toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// After a recreation the fragment manager restores the existing fragment; adding it again
		// would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.thread_filters_fragment, new ThreadFiltersListFragment())
					.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
