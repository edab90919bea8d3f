/*
 * Routes WebView navigation by URL scheme. http, https and scheme-less URLs stay in the WebView
 * unless their host is a reddit host that RedditLinkClassifier gives a link type, in which case
 * LinkHandler opens them. Any other scheme is consumed without loading.
 */
package app.browser;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.host.LinkHandler;
import app.host.LinkType;
import app.host.RedditLinkClassifier;

import app.util.RedditUrls;

/**
 * WebViewClient that hands {@code imgur:}, {@code twitter:} and {@code spotify:} links
 * and recognized reddit links to the app instead of loading them in the WebView.
 */
public class LinkWebViewClient extends WebViewClient {

    private final Context context;

    public LinkWebViewClient(Context context) {
        this.context = context;
    }

    protected final Context getContext() {
        return context;
    }

    protected final boolean isMediaUri(Uri uri) {
        return RedditUrls.isTumblrUri(uri)
                || RedditUrls.isGooglePhotosShareUri(uri)
                || RedditUrls.isGoogleImagesShortLink(uri);
    }

    /**
     * True when at most 1000 ms of uptime have passed since lastUrlTime; for example, lastUrlTime
     * 5000 and now 5800 gives 800, which is true.
     */
    protected final boolean isWithinDebounce() {
        return SystemClock.uptimeMillis() - lastUrlTime <= 1000L;
    }

    protected final boolean isSpecialUri(Uri uri) {
        return RedditUrls.isGooglePhotosShareUri(uri)
                || RedditUrls.isGoogleImagesShortLink(uri);
    }

    private long lastUrlTime;

    void setLastUrlTime(long lastUrlTime) {
        this.lastUrlTime = lastUrlTime;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);

        // http, https and scheme-less links
        if ("http".equals(uri.getScheme())
            || "https".equals(uri.getScheme())
            || TextUtils.isEmpty(uri.getScheme())) {
            // Reddit URLs without a link type, and URLs with any other host, return false so the
            // WebView loads them.
            if (RedditLinkClassifier.isRedditHost(uri.getHost())) {
                LinkType linkType = RedditLinkClassifier.getLinkType(uri);
                if (linkType != null) {
                    LinkHandler.openRedditLink(uri, getContext(), linkType);
                    return true;
                }
            }
            return false;
        } else if ("imgur".equals(uri.getScheme())) {
            // Imgur links open only within the debounce window after setLastUrlTime.
            if (isWithinDebounce()) {
                LinkHandler.openImgurLink(uri, getContext());
            }
        } else if ("twitter".equals(uri.getScheme())) {
            LinkHandler.openTwitterLink(uri, getContext());
        } else if ("spotify".equals(uri.getScheme())) {
            LinkHandler.openSpotifyLink(uri, getContext());
        }
        // Outside the debounce window, an imgur link is still consumed and not loaded.
        return true;
    }
}
