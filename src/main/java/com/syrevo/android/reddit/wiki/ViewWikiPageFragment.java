/*
 * Shows one wiki page, or a list of wiki pages, in a WebView. newInstance rewrites the wiki URI
 * and stores it in the arguments, onCreate reads it back, and onActivityCreated starts a loader
 * for it. When the loader delivers a WikiModel, loadContent turns it into HTML with a theme
 * stylesheet in front and loads it with the wiki URI as base URL. Tapped links go out through
 * IntentLauncher, except in-page anchors, and the menu shares, copies or opens the browser form of
 * the same URI.
 */
package com.syrevo.android.reddit.wiki;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.util.ClipboardUtils;
import com.syrevo.android.reddit.util.ErrorLogger;
import com.syrevo.android.reddit.util.ShareUtils;
import com.syrevo.android.reddit.util.StreamUtils;
import com.syrevo.android.reddit.util.UrlUtils;
import com.syrevo.android.reddit.browser.LinkWebViewClient;
import com.syrevo.android.reddit.browser.WebViewFixed;
import com.syrevo.android.reddit.intentfilter.IntentLauncher;
import com.syrevo.android.reddit.intentfilter.IntentTarget;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalApp;
import com.syrevo.android.reddit.wiki.model.WikiModel;
import com.syrevo.android.reddit.wiki.model.WikiPage;
import com.syrevo.android.reddit.wiki.model.WikiPageList;
import com.syrevo.android.redditdonation.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

public class ViewWikiPageFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<WikiModel> {

    @BindView(R.id.progressBar1)
    ProgressBar mProgressBar;

    @BindView(R.id.webview)
    WebViewFixed mWebView;
    
    private Unbinder unbinder;

    /**
     * Wiki page URI read from the arguments in onCreate; the loader, the base URL and every menu
     * action are derived from it.
     */
    private Uri uri;

    /**
     * Last result from the loader; null until the first load finishes.
     */
    private WikiModel wikiModel;

    public static ViewWikiPageFragment newInstance(Uri wikiPageUri) {
        ViewWikiPageFragment f = new ViewWikiPageFragment();
        Bundle b = new Bundle();
        // The URI is rewritten with toWikiUri before it is stored, so /w/ paths reach onCreate
        // already as /wiki/.
        b.putParcelable("wikiPageUri", toWikiUri(wikiPageUri));
        f.setArguments(b);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setHasOptionsMenu(true);
        
        Bundle b = getArguments();
        uri = UrlUtils.fixWikiUri((Uri) b.getParcelable("wikiPageUri"));
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        String subreddit = UrlUtils.getSubredditName(uri);
        // A URI with a subreddit gets the per-subreddit wiki label, otherwise the site-wide one.
        setTitle(!TextUtils.isEmpty(subreddit)
                ? getString(R.string.r_subreddit_wiki, subreddit)
                : getString(R.string.reddit_com_wiki));
        // With id 0, initLoader reuses an existing loader after a configuration change and
        // redelivers its last result instead of fetching again.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.view_wiki_page_fragment, container, false);

        unbinder = ButterKnife.bind(this, v);

        mWebView.setWebViewClient(new WikiWebViewClient(getContext()));
        mWebView.setWebChromeClient(new ProgressWebChromeClient());
        updateBackgroundColor();

        return v;
    }

    @Override
    public void onDestroyView() {
        // After this mWebView and mProgressBar are null, which is why handleBackPress and
        // injectMarginScript check the view for null.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.view_wiki_page, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Before the first load wikiModel is null, so the page-list item stays hidden; it is also
        // hidden while a page list is shown.
        menu.findItem(R.id.menu_wiki_page_list).setVisible(wikiModel instanceof WikiPage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_open_browser) {
            IntentLauncher.openInBrowser(UrlUtils.toBrowserUri(uri), getContext());
            return true;
            
        } else if (item.getItemId() == R.id.menu_share_url) {
            ShareUtils.shareUrl(this,
                    UrlUtils.toBrowserUri(uri).toString(),
                    buildShareSubject(),
                    getString(R.string.share_link));
            return true;
        } else if (item.getItemId() == R.id.menu_copy_url) {
            String url = UrlUtils.toBrowserUri(uri).toString();
            ClipboardUtils.copyText(getContext(), null, url);
            Toast.makeText(getActivity(), url, Toast.LENGTH_LONG).show();
            return true;
        } else if (item.getItemId() == R.id.menu_wiki_page_list) {
            IntentLauncher.launch(buildWikiPageListUri(), getContext(),
                    IntentTarget.WIKI_PAGE);
            return true;


        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public Loader<WikiModel> onCreateLoader(int id, Bundle args) {
        return new WikiPageLoader(getActivity(), uri);
    }

    @Override
    public void onLoadFinished(Loader<WikiModel> loader,
            WikiModel wikiModel) {
        // The result is stored even while detached; loadContent reads assets and settings, which
        // need the fragment to be added.
        this.wikiModel = wikiModel;

        if (isAdded()) {
            loadContent();
        }
    }

    @Override
    public void onLoaderReset(Loader<WikiModel> loader) {}


    /**
     * Returns true when the WebView had history and stepped back, so the caller can skip its own
     * back handling; false once the view is unbound or at the first page.
     */
    boolean handleBackPress() {
        // Handle back button events in the WebView
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        super.onPause();
    }


    private class WikiWebViewClient extends LinkWebViewClient {

        public WikiWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Show the loaded page name as the subtitle
            Uri uri = UrlUtils.parseUrl(url);
            // A URL that fails to parse or has no path segments leaves the current title
            // unchanged.
            if (uri != null && uri.getLastPathSegment() != null) {
                setSubtitle(uri.getLastPathSegment());
            }
            injectMarginScript();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The base client gets the first say over the URL; only URLs it declines reach the
            // rules below.
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            // Ignore internal anchors
            if (url.startsWith("#"))
                return false;

            // Ordinary link. Open it appropriately.
            IntentLauncher.launchUrl(url, url,
                    ExternalApp.NONE, null,
                    null,
                    false, null, null, getActivity(), null);
            return true;
        }
    }

    private class ProgressWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Progress can be reported after the fragment is detached, when the bound views may
            // already be null.
            if (!isAdded()) return;

            // Values 0 to 99 show the bar at that value; 100 means loaded and removes the bar from
            // the layout.
            if (progress < 100) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(progress);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the given text into the action bar's subtitle; does nothing when there is no
     * AppCompat activity or no support action bar.
     */
    private void setTitle(CharSequence title) {
        AppCompatActivity activity = getAppCompatActivity();
        if (activity == null)
            return;

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null)
            actionBar.setSubtitle(title);
    }

    /**
     * Writes the given text into the action bar's title, with the same null guards as setTitle.
     */
    private void setSubtitle(CharSequence subtitle) {
        AppCompatActivity activity = getAppCompatActivity();
        if (activity == null)
            return;

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(subtitle);
    }

    private String buildShareSubject() {
        Uri uri = UrlUtils.normalizeUri(this.uri);
        // The four-segment check must come before the three-segment one: r/android/wiki/faq gives
        // a subject with page faq and subreddit android, while r/android/wiki has only three
        // segments and falls through to the third branch.
        if (uri.getPathSegments().size() >= 4
                && "r".equals(uri.getPathSegments().get(0))
                && "wiki".equals(uri.getPathSegments().get(2))) {
            // www.reddit.com/r/[subreddit_name]/wiki/[page_name]
            String subredditName = uri.getPathSegments().get(1);
            return getString(R.string.wiki_share_subject_subreddit,
                    uri.getLastPathSegment(),
                    subredditName);
        } else if (uri.getPathSegments().size() >= 2
                && "wiki".equals(uri.getPathSegments().get(0))) {
            // www.reddit.com/wiki/[page_name]
            return getString(R.string.wiki_share_subject_reddit_com,
                    uri.getLastPathSegment());
        } else if (uri.getPathSegments().size() >= 3
                && "r".equals(uri.getPathSegments().get(0))
                && "wiki".equals(uri.getPathSegments().get(2))) {
            // www.reddit.com/r/[subreddit_name]/wiki
            String subredditName = uri.getPathSegments().get(1);
            return getString(R.string.wiki_share_subject_subreddit_no_page_name, subredditName);
        }
        // www.reddit.com/wiki
        return getString(R.string.wiki_share_subject_reddit_com_no_page_name);
    }

    private void updateBackgroundColor() {
        mWebView.setBackgroundColor(getSettings().isLightTheme()
                ? Color.WHITE
                : Color.BLACK);
    }

    private void loadContent() {
        String html;
        // The stylesheet HTML is prepended to the content, so wiki pages and the page list get the
        // same theme styling.
        if (wikiModel instanceof WikiPage) {
            StringBuilder htmlBuilder = new StringBuilder();
            // Wiki page: just show content
            htmlBuilder.append(loadStylesheet()).append(((WikiPage) wikiModel).getContent());
            html = htmlBuilder.toString();

        } else if (wikiModel instanceof WikiPageList) {
            StringBuilder htmlBuilder = new StringBuilder();

            htmlBuilder.append(loadStylesheet()).append(buildPageListHtml((WikiPageList) wikiModel));
            html = htmlBuilder.toString();
        } else {
            // Any other model, including a null result, leaves the WebView as it was.
            return;
        }

        String baseUrl = UrlUtils.normalizeUri(uri).toString();
        // Using the wiki URI as base URL lets relative links, such as the page names in the list,
        // resolve against the current wiki path; it is also the history URL recorded for this
        // content.
        mWebView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", baseUrl);
        // Run again after each load, so a theme change in settings reaches the background once the
        // next content loads.
        updateBackgroundColor();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void injectMarginScript() {
        if (mWebView != null) {
            // JavaScript is enabled only around this one javascript: URL; the trailing void 0
            // makes the expression yield undefined, so the WebView keeps the current document
            // instead of replacing it with the result.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadUrl("javascript:document.body.style.margin=\"5%\"; void 0");
            mWebView.getSettings().setJavaScriptEnabled(false);
        }
    }

    private String buildPageListHtml(WikiPageList wikiPageList) {
        // A null or empty page list produces a single message paragraph instead of an empty list.
        if (wikiPageList.getPages() == null || wikiPageList.getPages().isEmpty()) {
            return "<p>No pages found</p>";
        }
        StringBuilder html = new StringBuilder("<ul>");
        for (String page : wikiPageList.getPages()) {
            // Each page name is HTML-escaped once and used as both the relative href and the link
            // text, so a name such as a&b becomes a&amp;b in both places.
            String escapedPage = TextUtils.htmlEncode(page);
            html.append("<li><a href=\"").append(escapedPage).append("\">").append(escapedPage)
                    .append("</a></li>");
        }
        html.append("</ul>");

        return html.toString();
    }

    /**
     * Only the first /w/ is replaced, so /r/android/w/faq becomes /r/android/wiki/faq, while a
     * /wiki/ path is left alone. Throws NullPointerException if the URI has no path.
     */
    static Uri toWikiUri(Uri wikiPageUri) {
        // Rewrite the short /w/ path to /wiki/
        return wikiPageUri.buildUpon()
                .path(Objects.requireNonNull(wikiPageUri.getPath()).replaceFirst("/w/", "/wiki/"))
                .build();
    }

    private String loadStylesheet() {
        String css_filename = getSettings().isLightTheme()
                ? "wiki_page_light_css.html"
                : "wiki_page_dark_css.html";

        try {
            InputStream inputStream = getResources().getAssets().open(css_filename);
            return StreamUtils.readToString(inputStream);
        } catch (IOException e) {
            // A missing or unreadable stylesheet is logged and replaced by an empty string, so the
            // content still loads, only unstyled.
            ErrorLogger.log(e);
            return "";
        }
    }

    private Uri buildWikiPageListUri() {
        Uri.Builder builder = uri.buildUpon().path("");

        // Add path segments before wiki
        List<String> segments;
        // Requires at least one path segment, and for an r path at least two, or get throws
        // IndexOutOfBoundsException.
        if ("r".equals(uri.getPathSegments().get(0))) {
            // Subreddit Wiki
            builder.appendPath(uri.getPathSegments().get(0))
                    .appendPath(uri.getPathSegments().get(1));
            segments = uri.getPathSegments().subList(2, uri.getPathSegments().size());
        } else {
            // reddit.com Wiki
            segments = uri.getPathSegments();
        }

        // Append all path segments up to and including wiki or w
        for (String pathSegment : segments) {
            // The wiki or w segment itself is kept and everything after it is dropped; if neither
            // appears, all remaining segments are kept before pages is added.
            builder.appendPath(pathSegment);
            if ("wiki".equals(pathSegment) || "w".equals(pathSegment)) {
                break;
            }
        }

        // Finally add "pages"
        builder.appendPath("pages");

        // For example, /r/android/wiki/faq becomes /r/android/wiki/pages, and /wiki/index becomes
        // /wiki/pages.
        return builder.build();
    }
}
