/*
 * Handles taps on links in rendered Reddit text. The URL is made absolute at construction, and a
 * tap reads the view's tagged content to get all of its links, then opens a link dialog set to
 * this span's index. For Reddit objects it also passes a listener that dismisses the sidebar.
 */
package com.syrevo.android.reddit.comments.spans;

import android.os.SystemClock;
import android.text.style.URLSpan;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.syrevo.android.reddit.things.objects.RedditThing;
import com.syrevo.android.redditdonation.R;

import java.util.ArrayList;

import app.host.ShareLinkDialogFragment;

import app.comments.SpanRenderTask;

import app.log.AppLog;

import app.util.RedditUrls;

import app.moderators.SubredditSidebarDialog;

public class RedditBodyLinkSpan extends URLSpan {

    /**
     * Static, so wasRecentlyClicked reflects a click on any link span.
     */
    static private long lastClickTime;
    
    /**
     * Position of this link in the list the dialog receives.
     */
    private int linkIndex;
    
    public RedditBodyLinkSpan(String url, int linkIndex) {
        super(normalizeUrl(url));
        this.linkIndex = linkIndex;
    }

    /**
     * A protocol-relative "//host/path" gets https:, and a site-relative "/r/x" becomes the base
     * URI with that path; anything else, including null, is returned unchanged.
     */
    private static String normalizeUrl(String url) {
        if (url == null) return null;
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        if (url.startsWith("/")) {
            return RedditUrls.BASE_URI.buildUpon()
                    .encodedPath(url)
                    .build()
                    .toString();
        }
        return url;
    }

    private FragmentManager findFragmentManager(View widget) {
        return ActiveFragmentLocator.findActiveFragmentManager(widget);
    }

    public static boolean wasRecentlyClicked() {
        // True for 500 ms after the last click on any span.
        return Math.abs(SystemClock.uptimeMillis() - lastClickTime) < 500;
    }

    private static void dismissSidebar(FragmentManager fm) {
        if (fm == null) return;
        
        // Dismiss sidebar
        SubredditSidebarDialog sidebar = (SubredditSidebarDialog) fm.findFragmentByTag("sidebar");
        if (sidebar != null) {
            // Allowing state loss avoids an exception if the activity has already saved its state.
            sidebar.dismissAllowingStateLoss();
        }
    }
    
    @Override
    public void onClick(View widget) {
        final FragmentManager fm = findFragmentManager(widget);
                                
        // Stamped before any early return, so even a tap that opens nothing counts as a recent
        // click.
        lastClickTime = SystemClock.uptimeMillis();
    
        // find Renderable
        ArrayList<String> linkUrls, linkTexts;
        Runnable onGoListener = null;
        Object tag = widget.getTag(R.id.TAG_VIEW_CLICK);
        if (tag instanceof SpanRenderTask.Renderable) {
            linkUrls = ((SpanRenderTask.Renderable) tag).getLinkUrls();
            linkTexts = ((SpanRenderTask.Renderable) tag).getLinkTexts();
        } else if (tag instanceof RedditThing) {
            linkUrls = ((RedditThing) tag).getExtraStrings();
            linkTexts = ((RedditThing) tag).getMoreStrings();
            // The listener captures fm, so it dismisses the sidebar held by that same manager.
            onGoListener = () -> dismissSidebar(fm);
        } else {
            AppLog.logException(new IllegalArgumentException("Unsupported tag in URL span"));
            return;
        }
        
        if (fm == null) return;
        
        // show share dialog
        final ShareLinkDialogFragment shareDialog = ShareLinkDialogFragment.newUrlList(linkUrls, linkTexts, linkIndex, getURL());
        shareDialog.setOnGoListener(onGoListener);
        shareDialog.show(fm, "links");
    }
    
}
