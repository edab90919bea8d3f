/*
 * Activity hosting one WikiPageFragment for the wiki URI in the launching intent, or for the
 * reddit.com wiki when the intent has none. The action bar subtitle names the subreddit when the
 * URI has one. Back first steps through the fragment's WebView history, and the home button
 * finishes the activity.
 */
package com.syrevo.android.reddit.wiki;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.redditdonation.R;

import theme.ActionBarMode;
import app.util.RedditUrls;

public class WikiActivity extends BaseThemedActivity {

    private WikiPageFragment getWikiFragment() {
        return (WikiPageFragment) getSupportFragmentManager().findFragmentByTag("view_wiki_page");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // Back navigates within the WebView while it has history. Only when goBackInWebView
        // returns false does the activity close.
        if (! getWikiFragment().goBackInWebView())
            super.onBackPressed();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        applyTheme(ActionBarMode.ALWAYS_SHOW);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wiki_single);
        refreshTheme();

        final Intent intent = getIntent();
        Uri wikiUrl = intent.getData();
        if (wikiUrl == null)
            wikiUrl = Uri.parse("https://www.reddit.com/wiki");

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // For a URI naming subreddit "android", the subtitle is r_subreddit_wiki formatted
            // with "android". An empty or missing name uses the generic reddit_com_wiki string.
            final String subredditName = RedditUrls.getSubredditName(wikiUrl);
            if (!TextUtils.isEmpty(subredditName)) {
                actionBar.setSubtitle(getString(R.string.r_subreddit_wiki, subredditName));
            } else {
                actionBar.setSubtitle(R.string.reddit_com_wiki);
            }
        }
        
        // Only want to create one WikiPageFragment across screen rotates
        if (savedInstanceState == null || getWikiFragment() == null) {
            // The tag must match the one getWikiFragment looks up. After a rotation the fragment
            // manager restores the existing fragment, so no second one is added.
            getSupportFragmentManager().beginTransaction()
            .add(com.syrevo.android.redditdonation.R.id.view_wiki_page_frame,
                    WikiPageFragment.newInstance(wikiUrl),
                    "view_wiki_page")
            .commit();
        }
        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up simply finishes this activity rather than navigating to a parent screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
