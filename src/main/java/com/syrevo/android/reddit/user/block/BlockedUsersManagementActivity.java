/*
 * Hosts BlockedUsersListFragment in a single-pane layout with an up button and a subtitle naming
 * the logged-in user, and forwards unblock clicks from rows to that fragment.
 */
package com.syrevo.android.reddit.user.block;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import theme.ActionBarMode;

import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.redditdonation.R;

public class BlockedUsersManagementActivity extends BaseThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme is in place before any view is inflated.
        applyTheme(ActionBarMode.ALWAYS_SHOW);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocked_user_management_single);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (getSettings().isLoggedIn()) {
                actionBar.setSubtitle(getString(R.string.u_username, getSettings().getUsername()));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void unblockUser(View v) {
        // Looks the fragment up by its layout id on each call and hands it the clicked view, which
        // the fragment maps to a list position.
        final BlockedUsersListFragment fragment = (BlockedUsersListFragment) getSupportFragmentManager().findFragmentById(R.id.blocked_users_fragment);
        fragment.unblockUser(v);
    }
}
