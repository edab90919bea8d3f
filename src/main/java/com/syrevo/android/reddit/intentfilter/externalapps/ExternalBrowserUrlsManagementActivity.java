/*
 * Hosts the external browser URL rules list, with an up button in the action bar that closes the
 * screen. It also forwards row delete clicks to the list fragment in its layout.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.redditdonation.R;

import theme.ActionBarMode;

public class ExternalBrowserUrlsManagementActivity extends BaseThemedActivity {

    public void deleteRule(View clickedView) {
        // The fragment is looked up by its id in the layout set in onCreate, so that layout must
        // hold an ExternalBrowserUrlsListFragment under this id.
        final ExternalBrowserUrlsListFragment f = (ExternalBrowserUrlsListFragment)
                getSupportFragmentManager().findFragmentById(R.id.external_browser_urls_fragment);
        f.deleteRule(clickedView);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        applyTheme(ActionBarMode.ALWAYS_SHOW);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.external_browser_urls_management_single);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home finishes the activity, and the item is still passed to super, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
