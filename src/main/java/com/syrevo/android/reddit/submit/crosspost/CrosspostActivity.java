/*
 * Hosts SubmitCrosspostFragment for the thread passed in the intent and delegates user actions to
 * it. Back and up navigation go to the fragment's discard check, and the submit menu item goes to
 * its submitCrosspost. The flair and subreddit pickers are forwarded with the clicked view. An
 * accounts listener is registered with OAuth2AccountHelper in onCreate and removed in onDestroy,
 * so the two calls stay paired over the activity's lifetime.
 */
package com.syrevo.android.reddit.submit.crosspost;

import android.accounts.AccountManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.binding.CrosspostSingleBinding;

import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;

public class CrosspostActivity extends BaseThemedActivity {

    private CrosspostSingleBinding binding;
    Toolbar mToolbar;
    View mProgressOverlay;
    private AccountManager accountManager;

    /**
     * Looks the fragment up by its container id and casts it. This relies on onCreate having put a
     * SubmitCrosspostFragment into crosspost_frame.
     */
    @NonNull
    private SubmitCrosspostFragment getCrosspostFragment() {
        return (SubmitCrosspostFragment) getSupportFragmentManager().findFragmentById(R.id.crosspost_frame);
    }

    /**
     * Returns the progress overlay view from the binding.
     */
    @NonNull
    View getBinding() {
        return binding.progressOverlay;
    }

    @Override
    public void onBackPressed() {
        // If the fragment reports true, the back press is consumed and the activity stays open.
        if (getCrosspostFragment().confirmDiscardIfChanged()) return;

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before inflating the binding, so views
        // are created with it.
        applyTheme(null);
        super.onCreate(savedInstanceState);

        // Set the content
        binding = CrosspostSingleBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        refreshTheme();

        // Set up the action bar
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        accountManager = AccountManager.get(this);
        OAuth2AccountHelper.getInstance().addAccountsListener(accountManager);

        // Only on a fresh start is the fragment added. On recreation the FragmentManager restores
        // the existing one, and adding it again would place a second fragment in the frame.
        if (savedInstanceState == null) {
            ThreadThing crosspostThread = getIntent().getParcelableExtra("com.syrevo.android.reddit.EXTRA_THREAD_THING");
            // Without the thread extra there is nothing to crosspost, so the activity closes
            // before any fragment is added.
            if (crosspostThread == null) {
                finish();
                return;
            }

            SubmitCrosspostFragment crosspostFragment = SubmitCrosspostFragment.newInstance(crosspostThread);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.crosspost_frame, crosspostFragment, "crosspost")
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.crosspost, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        OAuth2AccountHelper.getInstance().removeAccountsListener(accountManager);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation reuses onBackPressed so the discard check applies to it too.
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.menu_submit) {
            getCrosspostFragment().submitCrosspost();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void pickLinkFlair(View view) {
        getCrosspostFragment().pickLinkFlair(view);
    }

    public void pickReddit(View view) {
        getCrosspostFragment().pickReddit(view);
    }
}
