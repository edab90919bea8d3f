/*
 * Shows settings search results for a query delivered by an ACTION_SEARCH intent, placing a search
 * fragment in the layout frame and putting the query in the title.
 */
package com.syrevo.android.reddit.settings.search;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.redditdonation.R;
import com.google.android.material.appbar.AppBarLayout;

import app.binding.SettingsSearchSingleBinding;

import searchsettings.SettingsSearchFragment;

public class SettingsSearchActivity extends BaseThemedActivity {

    private SettingsSearchSingleBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and layout inflation so the inflated views
        // pick it up; refreshTheme then runs once the content view exists.
        applyTheme(null);
        super.onCreate(savedInstanceState);

        binding = SettingsSearchSingleBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        refreshTheme();

        setSupportActionBar(binding.toolbar);

        // Add the results only on first creation, not when restoring saved state
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            // After recreation the fragment manager restores the fragment it already holds, so
            // adding it again would show a duplicate.
            if (savedInstanceState == null) {
                String query = getIntent().getStringExtra(SearchManager.QUERY);
                showSearchResults(query);
                setTitle(getString(R.string.search_settings_title_query, query));
            }
        }
    }

    private void showSearchResults(String query) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.settings_search_frame, SettingsSearchFragment.newInstance(query))
                .commit();
    }

    @Override
    protected AppBarLayout getAppBarLayout() {
        // binding is assigned in onCreate, so this returns a usable view only after that.
        return binding.appBarLayout;
    }
}
