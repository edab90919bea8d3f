/*
 * Watches touches on a WebView through a GestureDetector and acts on single taps over a link or
 * image link. For any non-null link URL it stamps the tap time on the LinkWebViewClient. It opens
 * intent: and market: URLs through LinkHandler and reports the tap as consumed. It is meant to be
 * set as the touch listener of the same WebView it queries.
 */
package app.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import app.host.LinkHandler;

public class LinkTouchListener extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {

    private final WebView webView;
    private final LinkWebViewClient clickHandler;
    private final Context context;
    private final GestureDetector gestureDetector;

    public LinkTouchListener(WebView webView, LinkWebViewClient clickHandler, Context context) {
        this.webView = webView;
        this.clickHandler = clickHandler;
        this.context = context;
        // The detector calls back into this object, so onSingleTapUp runs for the taps that
        // onTouch feeds in.
        this.gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        final WebView.HitTestResult result = webView.getHitTestResult();
        if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            final String extra = result.getExtra();
            if (extra != null) {
                // The time is recorded even when the URL falls through and the WebView handles the
                // tap itself.
                clickHandler.setLastUrlTime(SystemClock.uptimeMillis());
                if (extra.startsWith("intent:")) {
                    LinkHandler.openIntentUrl(extra, context);
                    return true;
                }
                if (extra.startsWith("market:")) {
                    LinkHandler.openMarketUri(Uri.parse(extra), context);
                    return true;
                }
            }
        }
        // Returning false leaves the tap to the WebView's normal link handling.
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result is returned, so the event counts as consumed only when a gesture
        // callback says it was handled.
        return gestureDetector.onTouchEvent(event);
    }
}
