/*
 * Shows a single user profile by hosting one fragment tagged "profile" and forwarding the thread,
 * comment and paging click callbacks to it. onCreate picks the user from the intent's URI, a
 * username extra or the logged-in account, and rewrites a "me" URI to the real username. The
 * toolbar with its spinner is set up at creation and rebuilt on configuration changes. The account
 * listener is added in onCreate and removed in onDestroy, and the link service is bound in onStart
 * and unbound in onStop.
 */
package com.syrevo.android.reddit.user;

import android.accounts.AccountManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.mail.ComposeMessageFragment;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.redditdonation.R;

import app.binding.ProfileSingleBinding;
import app.binding.ToolbarSpinnerBinding;
import app.links.LinkRouter;
import app.links.LinkServiceCallback;
import app.links.LinkServiceHelper;
import app.nfc.NfcPusher;
import app.nfc.UriProvider;
import app.threads.ThreadClickListener;
import ui.FullscreenHost;

import java.util.List;
import java.util.Objects;

public class ProfileActivity extends BaseThemedActivity
        implements ThreadClickListener, FullscreenHost, UriProvider, LinkRouter {

    private AccountManager accountManager;
    private ProfileSingleBinding binding;
    Toolbar mToolbar;
    Spinner mToolbarSpinner;
    private boolean fullscreen;
    private LinkServiceHelper lifecycleListener;

    /**
     * Rewrites the path only when its second segment is "me" and a user is logged in; otherwise
     * the URI is returned as given, and null stays null.
     */
    private Uri resolveMeUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        List<String> pathSegments = uri.getPathSegments();
        // Example: path /user/me/saved has segments user, me, saved; segment 1 is "me", so the
        // first "/me" becomes "/" plus the logged-in username, giving /user/<username>/saved.
        if (pathSegments != null && pathSegments.size() >= 2 && "me".equalsIgnoreCase(pathSegments.get(1))) {
            if (getSettings().isLoggedIn()) {
                uri = uri.buildUpon()
                        .path(Objects.requireNonNull(uri.getPath()).replaceFirst("/me", "/" + getSettings().getUsername()))
                        .build();
            }
        }
        return uri;
    }

    /**
     * Returns null until the transaction in onCreate has run or when no fragment carries the tag;
     * onConfigurationChanged and onKeyDown check for null, while the forwarding methods call it
     * directly.
     */
    private UserProfileSubscriber getProfileFragment() {
        return (UserProfileSubscriber) getSupportFragmentManager().findFragmentByTag("profile");
    }

    private void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar());
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Replaces the toolbar view with a newly inflated one in the same parent, so the new view is
     * built under the current configuration, then installs it as the action bar.
     */
    private void recreateToolbar() {
        View oldToolbarTopView = binding.toolbarWithSpinner.getRoot();
        // The spinner's visibility is read before the swap because the new toolbar is inflated
        // with its layout default.
        int visibility = binding.toolbarWithSpinner.toolbarSpinner.getVisibility();

        ViewGroup parent;
        parent = (ViewGroup) oldToolbarTopView.getParent();
        int index = parent.indexOfChild(oldToolbarTopView);
        ToolbarSpinnerBinding viewToolbarWithSpinner = ToolbarSpinnerBinding.inflate(getLayoutInflater(), parent, false);
        Toolbar toolbar = viewToolbarWithSpinner.getRoot();
        // Adding at the old index before removing the old view keeps the new toolbar in the same
        // place among its siblings.
        parent.addView(toolbar, index);
        parent.removeView(oldToolbarTopView);

        setupToolbar(toolbar);

        // The old binding still points at the removed toolbar views, so it is rebuilt from the
        // root to reach the new toolbar and spinner.
        binding = ProfileSingleBinding.bind(binding.getRoot());
        binding.toolbarWithSpinner.toolbarSpinner.setVisibility(visibility);
    }

    @Override
    public Uri getUri() {
        return getProfileFragment().getUri();
    }

    /**
     * Reads through the current binding, so after recreateToolbar it returns the new spinner.
     */
    public Spinner getSpinner() {
        return binding.toolbarWithSpinner.toolbarSpinner;
    }

    @Override
    public void clickThread(View target) {
        getProfileFragment().clickThread(target);
    }

    @Override
    public void clickThumbnail(View target) {
        getProfileFragment().clickThumbnail(target);
    }

    public void context(View target) {
        getProfileFragment().context(target);
    }

    @Override
    public LinkServiceHelper getLinkServiceHelper() {
        return lifecycleListener;
    }

    @Override
    public void hideThread(View target) {
        getProfileFragment().hideThread(target);
    }

    @Override
    public void setFullscreen(boolean visible) {
        // Only records the flag that isFullscreen returns.
        fullscreen = visible;
    }

    public void moreActionsComment(View target) {
        getProfileFragment().moreActionsComment(target);
    }

    @Override
    public void moreActionsThread(View target) {
        getProfileFragment().moreActionsThread(target);
    }

    public void nextPage(View target) {
        getProfileFragment().nextPage(target);
    }

    @Override
    public void onBackPressed() {
        // When a fragment tagged compose is present and onBackPressedDiscard returns true, the
        // press is consumed and the default back handling is skipped.
        ComposeMessageFragment composeFragment = ((ComposeMessageFragment) getSupportFragmentManager().findFragmentByTag("compose"));
        if (composeFragment != null) {
            if (composeFragment.onBackPressedDiscard()) {
                return;
            }
        }
        // Marks the fragment state as not saved before the default handling, which may pop
        // fragments or finish the activity.
        onStateNotSaved();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toolbar is rebuilt first so that updateActionBar sets up the fragment's action bar
        // on the new toolbar.
        recreateToolbar();

        UserProfileSubscriber fragment = getProfileFragment();
        if (fragment != null) fragment.updateActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before any view is inflated, so the
        // inflated layout uses it.
        applyTheme(null);
        super.onCreate(savedInstanceState);

        binding = ProfileSingleBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        refreshTheme();
        setupToolbar(binding.toolbarWithSpinner.getRoot());

        accountManager = AccountManager.get(this);
        // Paired with removeAccountsListener in onDestroy, which uses the same accountManager.
        OAuth2AccountHelper.getInstance().addAccountsListener(accountManager);
        NfcPusher.enableNfcPush(this, this);

        lifecycleListener = new LinkServiceHelper();
        // The callback holds this activity and is cleared in onDestroy.
        lifecycleListener.setCallback(new LinkServiceCallback(this));

        // On recreation the fragment manager restores the existing profile fragment, so a new one
        // is only added on first launch.
        if (savedInstanceState == null) {
            UserProfileSubscriber profileFragment = null;
            // Order of choice: intent data, then the username extra, then the logged-in user.
            // Example: no data, no extra and nobody logged in finishes the activity and returns
            // before any transaction.
            if (getIntent().getData() != null) {
                profileFragment = UserProfileSubscriber.newInstance(resolveMeUri(getIntent().getData()));
            } else {
                String username = getIntent().getStringExtra("com.syrevo.android.reddit.username");
                if (TextUtils.isEmpty(username)) {
                    if (getSettings().isLoggedIn()) {
                        username = getSettings().getUsername();
                    } else {
                        finish();
                        return;
                    }
                }
                profileFragment = UserProfileSubscriber.newInstanceForUser(username);
            }
            // The "profile" tag is what getProfileFragment searches for.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.profile_frame, profileFragment, "profile")
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the callback so the helper no longer refers to this activity after it is
        // destroyed.
        if (lifecycleListener != null) {
            lifecycleListener.setCallback(null);
        }
        OAuth2AccountHelper.getInstance().removeAccountsListener(accountManager);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key opens the profile switcher only while the fragment is present and
        // visible; otherwise the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            UserProfileSubscriber fragment = getProfileFragment();
            if (fragment != null && fragment.isVisible()) {
                fragment.showProfileSwitcher();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onListItemClick(View clickedView) {
        getProfileFragment().onListItemClick(clickedView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes through onBackPressed, so an open compose fragment still gets its
        // chance to consume it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binds only when the service is both not disabled and enabled in settings.
        if (!getSettings().isLinkServiceDisabled() && getSettings().isLinkServiceEnabled()) {
            lifecycleListener.bind(this);
        }
    }

    @Override
    protected void onStop() {
        // Unbinds on every stop, including when onStart skipped binding.
        lifecycleListener.unbind(this);
        super.onStop();
    }

    @Override
    public void openComments(View target) {
        getProfileFragment().openComments(target);
    }

    public void permalinkComment(View target) {
        getProfileFragment().permalinkComment(target);
    }

    public void prevPage(View target) {
        getProfileFragment().prevPage(target);
    }

    @Override
    public void saveThread(View target) {
        getProfileFragment().saveThread(target);
    }

    @Override
    public void shareThread(View target) {
        getProfileFragment().shareThread(target);
    }

    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public void voteDown(View target) {
        getProfileFragment().voteDown(target);
    }

    @Override
    public void voteUp(View target) {
        getProfileFragment().voteUp(target);
    }
}
