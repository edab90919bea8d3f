/*
 * Hosts the screen for writing a new post. onCreate builds the layout and toolbar and registers an
 * accounts listener that onDestroy removes. On a fresh start it either resolves one fixed short
 * link or turns the launching intent into arguments for a SubmitFragment, which it adds under
 * R.id.submit_fragment. Resolving the short link sends a HEAD request that does not follow
 * redirects, restarts this activity with the redirect target as its data and finishes, so
 * setupFromIntent runs in the new instance. Click handlers and menu items pass their work to the
 * fragment, which is looked up each time from the fragment manager.
 */
package com.syrevo.android.reddit.submit;

import app.log.AppLog;

import org.apache.commons.lang3.StringUtils;

import android.accounts.AccountManager;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.binding.SubmitSingleBinding;
import app.request.HttpClients;
import app.util.RedditUrls;

import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.redditdonation.R;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class SubmitActivity extends BaseThemedActivity {

    private SubmitSingleBinding binding;
    Toolbar mToolbar;
    View mProgressOverlay;
    private AccountManager accountManager;

    /**
     * The redirect lookup in flight, if any. resolveRedirect sets it, and its callbacks clear it
     * only while it still refers to their own call, so onDestroy cancels only a request that is
     * still live.
     */
    @Nullable
    private Call call;

    @Override
    protected TabLayout getTabLayout() {
        return binding.tabLayout;
    }

    /**
     * Returns the progress overlay view, not the layout root.
     */
    View getRootView() {
        return binding.progressOverlay;
    }

    /**
     * These click handlers forward to the fragment from getSubmitFragment, so they need
     * setupFromIntent's fragment to be attached.
     */
    public void fetchTitle(View view) {
        getSubmitFragment().fetchTitle(view);
    }

    public void formatMarkdown(View view) {
        getSubmitFragment().showMarkdownButtonBar();
    }

    public void pickImage(View view) {
        getSubmitFragment().pickImage();
    }

    public void pickLinkFlair(View view) {
        getSubmitFragment().pickLinkFlair(view);
    }

    public void pickReddit(View view) {
        getSubmitFragment().pickReddit(view);
    }

    @Override
    public void onBackPressed() {

        SubmitFragment fragment = getSubmitFragment();
        // true means the fragment handled the back press, so the activity stays open.
        if (fragment != null && fragment.confirmDiscard()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // applyTheme runs before super.onCreate and inflation, and refreshTheme runs once
        // setContentView has created the views.
        applyTheme(null);

        super.onCreate(savedInstanceState);
        binding = SubmitSingleBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        refreshTheme();

        setSupportActionBar(binding.toolbar);
        // Fails early if setSupportActionBar left no action bar, so the calls below can
        // dereference it.
        Objects.requireNonNull(getSupportActionBar());
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        accountManager = AccountManager.get(this);
        // Paired with removeAccountsListener in onDestroy, which uses the same AccountManager.
        OAuth2AccountHelper.getInstance().addAccountsListener(accountManager);

        // When the activity is recreated, savedInstanceState is non-null and the fragment manager
        // restores the fragment, so neither path runs again and no second fragment is added.
        if (savedInstanceState == null) {
            if (isShortLinkIntent()) {
                resolveRedirect();
            } else {
                setupFromIntent();
            }
        }
    }

    /**
     * True only for an ACTION_VIEW intent whose data string equals the one fixed short link. Any
     * other data, including other short links, goes through setupFromIntent.
     */
    private boolean isShortLinkIntent() {
        return Intent.ACTION_VIEW.equals(getIntent().getAction())
                && "https://goo.gl/4BKv8x"
                .equals(getIntent().getDataString());
    }

    /**
     * requireNonNull cannot fail on this path, because isShortLinkIntent already matched the data
     * string.
     */
    private void resolveRedirect() {
        Request req = new Request.Builder()
                .head()
                .url(Objects.requireNonNull(getIntent().getDataString())).build();

        // Redirects are not followed so the target can be read from the "location" header.
        call = HttpClients.getClient()
                .newBuilder()
                .followRedirects(false)
                .followSslRedirects(false)
                .build().newCall(req);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Compares by identity, so the field is only cleared if no other call has replaced
                // it.
                if (SubmitActivity.this.call == call) {
                    SubmitActivity.this.call = null;
                }
                AppLog.infoThrowable(e, "fetch redirect failed");
                // A network failure just closes the activity.
                finish();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (SubmitActivity.this.call == call) {
                    SubmitActivity.this.call = null;
                }

                String location = response.header("location");
                // A reply without a location header, such as a plain 200, also ends the activity.
                if (location == null) {
                    finish();
                    return;
                }
                // Copies the original intent so the action, extras and flags carry over. Only the
                // data changes, so the new instance fails isShortLinkIntent and builds its form
                // through setupFromIntent.
                Intent intent = new Intent(getIntent());

                intent.setData(Uri.parse(location));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                // Zero for both animations, together with FLAG_ACTIVITY_NO_ANIMATION, hides the
                // switch to the new instance.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.submit, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Read into a local, because the callbacks run on the HTTP client's thread and may null
        // the field between the check and cancel.
        Call currentCall = call;
        if (currentCall != null) {
            currentCall.cancel();
        }
        OAuth2AccountHelper.getInstance().removeAccountsListener(accountManager);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the toolbar behaves like back, including the fragment's discard check.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (getSubmitFragment() == null) {
            return super.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.id.menu_submit) {
            getSubmitFragment().submitForm();
            return true;
        } else if (item.getItemId() == R.id.menu_save_draft) {
            getSubmitFragment().confirmSaveDraft();
            return true;
        } else if (item.getItemId() == R.id.menu_load_draft) {
            getSubmitFragment().confirmOverwriteDraft();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null until the commit in setupFromIntent has executed, or when no fragment with this
     * container id exists.
     */
    private SubmitFragment getSubmitFragment() {
        return (SubmitFragment) getSupportFragmentManager().findFragmentById(R.id.submit_fragment);
    }

    /**
     * Scans clip items in order and returns the first one whose type from the content resolver
     * begins with "image/". Items without a URI are skipped, and StringUtils.startsWith accepts a
     * null type and simply returns false. Returns null when there is no clip data, there are no
     * items or no item is an image.
     */
    private Uri findImageUri(Intent intent) {

        // Returns the first image found in the clip data.
        ClipData clipData = intent.getClipData();
        if (clipData == null) {
            return null;
        }
        int itemCount = clipData.getItemCount();
        if (itemCount == 0) {
            return null;
        }

        for (int i = 0; i < itemCount; i++) {
            Uri uri = clipData.getItemAt(i).getUri();
            if (uri == null) {
                continue;
            }
            String type = getContentResolver().getType(uri);
            if (StringUtils.startsWith(type, "image/")) {
                return uri;
            }
        }
        return null;
    }

    /**
     * The "subreddit" extra is applied first for every action. ACTION_SEND fills a link, an image
     * stream or a clip-data image. ACTION_VIEW reads the title, url and text query parameters. Any
     * other action yields arguments that hold only the subreddit.
     */
    private void setupFromIntent() {
        SubmitFragment.SubmitArguments.SubmitArgumentsBuilder submitArgsBuilder = new SubmitFragment.SubmitArguments.SubmitArgumentsBuilder();

        String subreddit = getIntent().getStringExtra("subreddit");
        submitArgsBuilder.withSubreddit(subreddit);

        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            submitArgsBuilder.withTitle(getIntent().getStringExtra(Intent.EXTRA_SUBJECT));

            // EXTRA_TEXT is checked first, so when both extras are present a link post wins over
            // the stream.
            if (getIntent().hasExtra(Intent.EXTRA_TEXT)) {
                // Shared text is treated as a url.
                submitArgsBuilder.withSubmitKind("link");
                submitArgsBuilder.withUrl(getIntent().getStringExtra(Intent.EXTRA_TEXT));

            } else if (getIntent().hasExtra(Intent.EXTRA_STREAM)) {
                // Single image.
                submitArgsBuilder.withSubmitKind("image");
                Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                submitArgsBuilder.withImageUri(uri);

            } else {
                // Image shared through clip data.
                Uri uri = findImageUri(getIntent());
                // When no image is found, the kind is left unset and the post has only a title and
                // subreddit.
                if (uri != null) {
                    submitArgsBuilder.withSubmitKind("image");
                    submitArgsBuilder.withImageUri(uri);
                }
            }

        } else if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri == null) {
                // An ACTION_VIEW intent without data cannot be turned into a form, so it fails
                // loudly here.
                throw new IllegalArgumentException("Missing intent data");
            }

            submitArgsBuilder.withTitle(uri.getQueryParameter("title"));

            String url = uri.getQueryParameter("url");
            String text = uri.getQueryParameter("text");
            // url takes precedence over text. For example, a query of url=a&text=b gives a link
            // post with url a, and text is dropped.
            if (!TextUtils.isEmpty(url)) {
                submitArgsBuilder.withSubmitKind("link");
                submitArgsBuilder.withUrl(url);
            } else if (!TextUtils.isEmpty(text)) {
                submitArgsBuilder.withSubmitKind("self");
                submitArgsBuilder.withText(text);
            }
            // An explicit "subreddit" extra wins. Otherwise the name comes from the URI through
            // RedditUrls and stays unset if that yields an empty value.
            if (TextUtils.isEmpty(subreddit)) {
                subreddit = RedditUrls.getSubredditName(uri);
                if (!TextUtils.isEmpty(subreddit)) {
                    submitArgsBuilder.withSubreddit(subreddit);
                }
            }
        }

        // Added under container R.id.submit_fragment, which is the id getSubmitFragment later
        // looks up.
        SubmitFragment submitFragment = SubmitFragment.newInstance(submitArgsBuilder.build());
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.submit_fragment, submitFragment, "submit")
                .commit();
    }
}
