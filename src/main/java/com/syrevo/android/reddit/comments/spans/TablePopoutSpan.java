/*
 * Opens a table from rendered text in a web view dialog. The link's path encodes which table to
 * show. A tap pulls that table's markup out of the view's tagged content, prefixes a
 * theme-dependent style head and shows the result. Rich text and Reddit objects supply
 * HTML-escaped markup, so escaped table tags are searched and the dialog is told the content is
 * raw; otherwise plain table tags are searched.
 */
package com.syrevo.android.reddit.comments.spans;

import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.syrevo.android.reddit.things.objects.RedditThing;
import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;

import app.host.RedditLinkClassifier;

import app.comments.SpanRenderTask;

import app.util.ContextActivities;
import app.log.AppLog;

import app.util.RedditUrls;

import app.browser.WebViewDialogFragment;

import app.util.ContentSanitizer;

public class TablePopoutSpan extends URLSpan {

    /**
     * Zero-based index of the table in the source text, or -1 when the link is not a popout link.
     */
    private int popoutId;

    public TablePopoutSpan(String uri, Uri uriParsed) {
        super(uri);
        popoutId = parsePopoutId(uriParsed);
    }

    private FragmentManager findFragmentManager(View widget) {
        return ActiveFragmentLocator.findActiveFragmentManager(widget);
    }

    public static int parsePopoutId(Uri uri) {
        if (uri == null)
            return -1;
        String path = uri.getPath();
        if (path == null)
            return -1;
        // A link without a host is accepted, but any host must be a Reddit one.
        if (uri.getHost() != null && !RedditLinkClassifier.isRedditHost(uri.getHost()))
            return -1;
        // Popout links carry the table index after this path prefix
        if (!path.startsWith("/redditisfun-popout-"))
            return -1;
        // Parse ID
        path = path.substring(20);
        try {
            return Integer.parseInt(path);
        } catch (NumberFormatException ignored) {
        }
        return -1;
    }

    private static String buildPageHead() {
        return ContentSanitizer.sanitize(buildStyleHead());
    }

    private static String buildStyleHead() {
        final boolean isLightTheme = AppSettings.getInstance().isLightTheme();
        return "<head><style>\n" +
                (isLightTheme ? "" : "body {color:#dddddd;} a {color:#66ccdd;}") +
                "table {\n" +
                "    border-collapse: collapse;\n" +
                "}\n" +
                "table, td, th {\n" +
                "    border: 1px solid " + (isLightTheme ? "black" : "gray") + ";\n" +
                "}\n" +
                "</style></head>";
    }

    private static String extractEscapedTable(String html, int id) {
        return extractNthBlock(html, id, "&lt;table", "&lt;/table&gt;");
    }

    private static String extractNthBlock(String html, int id, String blockStart,
                                          String blockEnd) {
        int len = blockStart.length();
        String temp = "";
        // Each pass finds the next start after the previous one, so after id+1 passes temp begins
        // at the table with that zero-based index; e.g. id 1 in "<table>a</table><table>b</table>"
        // gives "<table>b</table>". With too few starts, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        for (int i = 0, j = 0; i <= id; ++i) {
            j = html.indexOf(blockStart, j);
            temp = html.substring(j);
            j += len;
        }
        // Cuts at the first end tag after that start and keeps the end tag itself.
        int end = temp.indexOf(blockEnd);
        temp = temp.substring(0, end + blockEnd.length());
        return temp;
    }

    private static String extractTable(String html, int id) {
        return extractNthBlock(html, id, "<table", "</table>");
    }

    @Override
    public void onClick(View widget) {
        String summary;
        final FragmentManager fm;
        fm = findFragmentManager(widget);
        if (fm == null)
            return;
        boolean raw = true;
        Object tag = widget.getTag(R.id.TAG_VIEW_CLICK);
        if (tag instanceof SpanRenderTask.Renderable) {
            String plainSelftext = ((SpanRenderTask.Renderable) tag).getText();
            raw = ((SpanRenderTask.Renderable) tag).isRichText();
            summary = raw ? extractEscapedTable(plainSelftext, popoutId) : extractTable(plainSelftext, popoutId);
        } else if (tag instanceof RedditThing) {
            try {
                summary = extractEscapedTable(((RedditThing) tag).getDescriptionHtml(), popoutId);
            } catch (StringIndexOutOfBoundsException ignored) {
                summary = extractEscapedTable(((RedditThing) tag).getSubmitTextHtml(), popoutId);
            }
        } else {
            AppLog.logException(new IllegalArgumentException("Unsupported tag in TablePopoutSpan"));
            return;
        }
        // Raw content gets the sanitized head, and other content gets the plain style head.
        summary = (raw ? buildPageHead() : buildStyleHead()) + summary;
        final FragmentActivity activity = ContextActivities.findFragmentActivity(widget.getContext());
        // Marks the activity's state as not saved before the dialog's fragment transaction is
        // committed.
        if (activity != null)
            activity.onStateNotSaved();
        WebViewDialogFragment.newInstance(summary, RedditUrls.BASE_URI.toString(), raw).show(fm, "popout_webview");
    }

}
