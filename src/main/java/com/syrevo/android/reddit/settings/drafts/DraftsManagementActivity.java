/*
 * Hosts a single drafts list and chooses the fragment by the action of the launching intent. A
 * logged-out user sees only a dialog, and both OK and cancelling it end the activity.
 */
package com.syrevo.android.reddit.settings.drafts;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.redditdonation.R;

import app.drafts.CommentDraftsFragment;
import app.drafts.DraftListFragment;
import app.drafts.DraftsFragment;
import app.drafts.InboxDraftsFragment;
import app.drafts.RaldevanDraftsFragment;
import theme.ActionBarMode;

public class DraftsManagementActivity extends BaseThemedActivity {

    private DraftListFragment resolveDraftsFragment() {
        String action = getIntent().getAction();
        DraftListFragment fragment;
        // An action other than these three, or no action at all, falls back to the general
        // DraftsFragment.
        if ("com.syrevo.android.reddit.ACTION_MANAGE_COMMENT_DRAFTS".equals(action)) {
            fragment = CommentDraftsFragment.newInstance();
        } else if ("com.syrevo.android.reddit.ACTION_MANAGE_MESSAGE_DRAFTS".equals(action)) {
            fragment = InboxDraftsFragment.newInstance();
        } else if ("com.syrevo.android.reddit.ACTION_MANAGE_RALDEVAN_DRAFTS".equals(action)) {
            fragment = RaldevanDraftsFragment.newInstance();
        } else {
            fragment = DraftsFragment.newInstance();
        }
        return fragment;
    }

    private void onLoginPromptOk(DialogInterface dialog, int which) {
        finish();
    }

    private void onLoginPromptCancel(DialogInterface dcl) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that views inflated afterwards use it.
        applyTheme(ActionBarMode.ALWAYS_SHOW);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drafts_management_single);

        if (!getSettings().isLoggedIn()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.manage_drafts_requires_login)
                    .setPositiveButton(R.string.ok, this::onLoginPromptOk)
                    .setOnCancelListener(this::onLoginPromptCancel)
                    .show();
            // Returning skips the action bar and fragment setup, which leaves the empty layout
            // behind the dialog.
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // After recreation the fragment manager restores the fragment tagged drafts, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            DraftListFragment fragment = resolveDraftsFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.drafts_frame, fragment, "drafts")
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes the activity, and the item still goes to the superclass, whose answer
            // is returned.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
