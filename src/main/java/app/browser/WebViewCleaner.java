package app.browser;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * Tears a WebView down: takes it out of its parent, stops loading and destroys it.
 */
public final class WebViewCleaner {

    private WebViewCleaner() {
    }

    public static void destroy(WebView webView) {
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.stopLoading();
        webView.destroy();
    }
}
