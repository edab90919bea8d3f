/*
 * Fragment that loads a reddit wiki page, or a wiki page list, and renders it in a WebView.
 * newInstance stores the URI with /w/ rewritten to /wiki/, and onCreate converts it to API form.
 * onViewCreated registers the menu and starts loader 0. onLoadFinished keeps the ContentModel,
 * renders it as a theme CSS template followed by page HTML, and destroys the loader. The WebView
 * client sets the title, adds a body margin and sends clicked links to LinkHandler. The menu
 * opens, shares or copies the page URL, or opens the page list.
 */
package com.syrevo.android.reddit.wiki;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.syrevo.android.reddit.wiki.model.WikiPage;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import app.host.LinkHandler;
import app.host.LinkType;
import com.syrevo.android.reddit.BaseFragment;
import app.binding.ViewWikiPageFragmentBinding;
import app.browser.LinkWebViewClient;
import app.util.AppLogger;
import app.util.ClipboardUtils;
import app.util.MenuUtils;
import app.util.RedditUrls;
import app.util.ShareUtils;
import app.util.StreamUtils;
import browser.ExternalBrowserMode;
import loader.WikiPageLoader;
import model.ContentModel;
import model.WikiPageList;
import org.apache.commons.lang3.StringEscapeUtils;

public class WikiPageFragment extends BaseFragment
		implements LoaderManager.LoaderCallbacks<ContentModel> {
	
	// identifier of the loading wiki page:
	// either a wiki page url or a wiki page list url
	private Uri wikiPageUri;
	// the loaded wiki page content
	private ContentModel wikiPage;

	/**
	 * Non-null only between onCreateView and onDestroyView.
	 */
	private ViewWikiPageFragmentBinding binding;

	/**
	 * replaceFirst takes a regex, but "/w/" has no special characters. Only the first match
	 * changes, so /r/android/w/index becomes /r/android/wiki/index. A null path throws
	 * NullPointerException.
	 */
	static Uri toWikiUri(Uri uri) {
		Uri.Builder b = uri.buildUpon();
		// replace /w/ prefix with /wiki/
		String path = uri.getPath();
		Objects.requireNonNull(path);
		path = path.replaceFirst("/w/", "/wiki/");
		return b.path(path).build();
	}

	/**
	 * Loads a CSS template from the assets directory.
	 */
	@NonNull
	private String loadCssTemplate() {
		// The template is chosen by the current theme and re-read from assets on every render.
		String cssTemplateFile = getSettings().isLightTheme()
				? "wiki_page_light_css.html"
				: "wiki_page_dark_css.html";
		try {
			InputStream is = getResources().getAssets().open(cssTemplateFile);
			return StreamUtils.readAll(is);
		} catch (IOException e) {
			AppLogger.logException(e);
			// If the asset fails to load, the page renders without any CSS prefix.
			return "";
		}
	}
	
	/**
	 * Constructs the wiki page list's url.
	 */
	@NonNull
	private Uri buildPageListUri() {
		// build the base part of the URL
		Uri.Builder listUrlBuilder = wikiPageUri
				.buildUpon()
				.path("");
		// url has subreddit name
		final List<String> segments;
		// This needs at least one path segment, and two when the first is "r". Example:
		// /r/android/wiki/foo/bar keeps r/android, copies "wiki", stops and appends "pages",
		// giving /r/android/wiki/pages.
		if ("r".equals(wikiPageUri.getPathSegments().get(0))) {
			listUrlBuilder
					.appendPath(wikiPageUri.getPathSegments().get(0))
					.appendPath(wikiPageUri.getPathSegments().get(1));
			segments = wikiPageUri.getPathSegments().subList(2, wikiPageUri.getPathSegments().size());
		} else {
			segments = wikiPageUri.getPathSegments();
		}
		// copy segments
		for (String s : segments) {
			// Segments are copied up to and including the first "wiki" or "w". If neither occurs,
			// every segment is copied before "pages" is appended.
			listUrlBuilder.appendPath(s);
			if ("wiki".equals(s) || "w".equals(s)) {
				break;
			}
		}
		listUrlBuilder.appendPath("pages");
		return listUrlBuilder.build();
	}

	/**
	 * Builds the subject of the share intent.
	 */
	private String buildShareSubject() {
		// transform the URL to constitute a share subject
		Uri shareSubject = RedditUrls.canonicalize(wikiPageUri);

		// The four-segment case must be tested before the three-segment one, since both start
		// /r/x/wiki. For /r/android/wiki/index the subject uses "index" and "android". For deeper
		// paths the last segment is used as the page name.
		if (shareSubject.getPathSegments().size() >= 4
				&& "r".equals(shareSubject.getPathSegments().get(0))
				&& "wiki".equals(shareSubject.getPathSegments().get(2))) {
			// path is: /r/subreddit/wiki/page
			String subreddit = shareSubject.getPathSegments().get(1);
			return getString(com.syrevo.android.redditdonation.R.string.wiki_share_subject_subreddit,
					shareSubject.getLastPathSegment(), subreddit);
		} else if (shareSubject.getPathSegments().size() >= 2
						&& "wiki".equals(shareSubject.getPathSegments().get(0))) {
			// path is: /wiki/page
			return getString(com.syrevo.android.redditdonation.R.string.wiki_share_subject_reddit_com,
					shareSubject.getLastPathSegment());
		} else if (shareSubject.getPathSegments().size() >= 3
				&& "r".equals(shareSubject.getPathSegments().get(0))
				&& "wiki".equals(shareSubject.getPathSegments().get(2))) {
			// path is: /r/subreddit/wiki
			String subreddit = shareSubject.getPathSegments().get(1);
			return getString(com.syrevo.android.redditdonation.R.string.wiki_share_subject_subreddit_no_page_name,
					subreddit);
		} else {
			return getString(com.syrevo.android.redditdonation.R.string.wiki_share_subject_reddit_com_no_page_name);
		}
	}

	/**
	 * Builds the HTML for a wiki page list.
	 */
	private String buildPageListHtml(WikiPageList loadedContent) {
		// A null or empty list renders a placeholder paragraph instead of an empty list.
		if (loadedContent.getPages() == null || loadedContent.getPages().isEmpty()) {
			return "<p>No pages found</p>";
		}

		StringBuilder buf = new StringBuilder();
		buf.append("<ul>");
		for (String pageUrl : loadedContent.getPages()) {
			// The same encoded string serves as both href and link text, so quotes or "<" in page
			// names cannot break the markup. Relative names resolve against the base URL set in
			// loadContent.
			final String encodedPageUrl = TextUtils.htmlEncode(pageUrl);
			buf.append("<li><a href=\"")
					.append(encodedPageUrl)
					.append("\">")
					.append(encodedPageUrl)
					.append("</a></li>");
		}
		buf.append("</ul>");
		return buf.toString();
	}

	public static WikiPageFragment newInstance(@NonNull Uri url) {
		WikiPageFragment f = new WikiPageFragment();
		Bundle b = new Bundle();
		// The stored argument already has /w/ replaced. onCreate still converts it to the API
		// form.
		b.putParcelable("wikiPageUri", toWikiUri(url));
		f.setArguments(b);
		return f;
	}
	
	private class WikiMenuListener implements MenuProvider {
        @Override
        public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
            menuInflater.inflate(com.syrevo.android.redditdonation.R.menu.view_wiki_page, menu);
        }

        @Override
        public void onPrepareMenu(Menu menu) {
            // The page-list item is visible only while a single WikiPage is loaded. It is hidden
            // while loading and when showing a list.
            menu.findItem(com.syrevo.android.redditdonation.R.id.menu_wiki_page_list).setVisible(wikiPage instanceof WikiPage);
        }

        @Override
        public boolean onMenuItemSelected(MenuItem item) {
            if (item.getItemId() == com.syrevo.android.redditdonation.R.id.menu_open_browser) {
                // Browser, share and copy all use canonicalizeWithUser, while rendering uses
                // canonicalize for the WebView base URL.
                LinkHandler.openInBrowser(RedditUrls.canonicalizeWithUser(wikiPageUri), getContext());
                return true;
            } else if (item.getItemId() == com.syrevo.android.redditdonation.R.id.menu_share_url) {
				String wikiPageShareUrl = RedditUrls.canonicalizeWithUser(wikiPageUri).toString();
				ShareUtils.share(WikiPageFragment.this, wikiPageShareUrl, buildShareSubject(),
						getString(com.syrevo.android.redditdonation.R.string.share_link));
                return true;
            } else if (item.getItemId() == com.syrevo.android.redditdonation.R.id.menu_copy_url) {
                String wikiPageCopyUrl = RedditUrls.canonicalizeWithUser(wikiPageUri).toString();
                ClipboardUtils.copyToClipboard(getContext(), null, wikiPageCopyUrl);
                Toast.makeText(getActivity(), wikiPageCopyUrl, Toast.LENGTH_LONG).show();
                return true;
            } else if (item.getItemId() == com.syrevo.android.redditdonation.R.id.menu_wiki_page_list) {
				Uri listUrl = buildPageListUri();
				// The list URI is opened as a new wiki link instead of being rendered in this
				// fragment.
				LinkHandler.openLinkAs(listUrl, getContext(), LinkType.WIKI_PAGE);
				return true;
			}
			return false;
		}
	}
    
    private class WikiWebViewClient extends LinkWebViewClient {
        public WikiWebViewClient(Context context) {
            super(context);
        }
    	
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            
            // The title becomes the last segment of the finished URL, e.g. "index" for
            // …/wiki/index. It is left unchanged when there is no segment.
            Uri uri = RedditUrls.canonicalizeString(url);
            if (uri != null && uri.getLastPathSegment() != null) {
                setActionBarTitle(uri.getLastPathSegment());
            }
            
            // The margin is reapplied after every finished page load.
            applyBodyMargin();
        }
        
        @Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// The parent client gets the first chance to handle the URL. Anchors starting with "#"
    		// stay in the WebView, and every other URL goes to LinkHandler while the WebView is
    		// told not to load it.
    		if (super.shouldOverrideUrlLoading(view, url))
    			return true;
    		// in-page anchors are handled by the WebView itself
    		if (url.startsWith("#"))
    			return false;
    		
			LinkHandler.openLink(url, url, ExternalBrowserMode.NONE,
					null, null, false, null, null, getActivity(), null);
			return true;
    	}

    }
    
    private class WikiChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress callbacks can arrive when the fragment is not added, so they are ignored
            // then.
            if (isAdded()) {
                // The bar is shown with the current value below 100 and hidden at 100.
                if (newProgress < 100) {
                    binding.progressBar.setVisibility(View.VISIBLE);
                    binding.progressBar.setProgress(newProgress);
                } else {
                    binding.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

	private void setActionBarTitle(CharSequence title) {
		AppCompatActivity activity = getAppCompatActivity();
		if (activity != null) {
			ActionBar actionBar = activity.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setTitle(title);
			}
		}
	}
	
	private void applyBackgroundColor() {
		// Opaque white or black, matching the theme the CSS template was picked for.
		binding.webView.setBackgroundColor(getSettings().isLightTheme() ? 0xFFFFFFFF : 0xFF000000);
	}

	/**
	 * Loads and shows the wiki page content.
	 */
	private void loadContent() {
		String html;
		// Page HTML is unescaped before rendering, so "&lt;p&gt;" becomes "<p>". A null or unknown
		// model returns early and leaves the WebView unchanged.
		if (wikiPage instanceof WikiPage) {
			html = loadCssTemplate() + StringEscapeUtils.unescapeHtml4(((WikiPage)wikiPage).getContentHtml());
		} else if (wikiPage instanceof WikiPageList) {
			html = loadCssTemplate() + buildPageListHtml((WikiPageList)wikiPage);
		} else {
			return;
		}

		final String baseUrl = RedditUrls.canonicalize(wikiPageUri).toString();
		// Passing the canonical URL as both base and history URL lets relative links and the back
		// stack use the page's address.
		binding.webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", baseUrl);
		applyBackgroundColor();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void applyBodyMargin() {
		if (binding != null) {
			// JavaScript is enabled only for this one javascript: URL, then disabled again. "void
			// 0" makes the script evaluate to undefined, so the WebView does not replace the page
			// with the string "5%".
			binding.webView.getSettings().setJavaScriptEnabled(true);
			binding.webView.loadUrl("javascript:document.body.style.margin=\"5%\"; void 0");
			binding.webView.getSettings().setJavaScriptEnabled(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view.
		binding = ViewWikiPageFragmentBinding.inflate(inflater, container, false);
		binding.webView.setWebViewClient(new WikiWebViewClient(getContext()));
		binding.webView.setWebChromeClient(new WikiChromeClient());
		applyBackgroundColor();
		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the binding releases the views; applyBodyMargin and goBackInWebView check for
		// null afterwards.
		binding = null;
	}

	@Override
	public void onPause() {
		// The WebView pauses before super.onPause and resumes after super.onResume.
		binding.webView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		binding.webView.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MenuUtils.addMenuProvider(this, new WikiMenuListener());
		// Loader id 0 is the only loader. initLoader reuses an existing loader with that id
		// instead of starting a new one.
		LoaderManager.getInstance(this)
				.initLoader(0, null, WikiPageFragment.this);
	}

	@Override
	public Loader<ContentModel> onCreateLoader(int id, Bundle args) {
		// Built from the API-form URI that onCreate computed.
		return new WikiPageLoader(getActivity(), wikiPageUri);
	}

	@Override
	public void onLoaderReset(Loader<ContentModel> loader) {}

	boolean goBackInWebView() {
		// Returns true only when the WebView had history and stepped back. It returns false when
		// there is no history or the view is gone.
		if (binding != null) {
			if (binding.webView.canGoBack()) {
				binding.webView.goBack();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLoadFinished(Loader<ContentModel> loader, ContentModel data) {
		wikiPage = data;
		// The result is kept even when the fragment is detached, but it is rendered only while the
		// fragment is added.
		if (isAdded())
			loadContent();
		// Destroying the loader means a later initLoader starts a fresh load instead of
		// redelivering this result.
		LoaderManager.getInstance(this)
				.destroyLoader(loader.getId());
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requireArguments throws if the fragment was created without newInstance's arguments.
		Uri uri = requireArguments().getParcelable("wikiPageUri");
		wikiPageUri = RedditUrls.toApiUri(uri);
	}
}
