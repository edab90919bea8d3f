/*
 * Sends a URL to MainActivity when RedditLinkClassifier recognises it, to an outside app through a
 * plain VIEW intent, or to the in-app browser. The ten-argument openUrl does the routing; most
 * other public methods funnel into it, or into openRedditUri, with fewer arguments. Every launch
 * goes through start, which adds NEW_TASK when the context is not an Activity and ignores
 * ActivityNotFoundException, so a link that no app can open does nothing. The browser fragment
 * goes straight into R.id.browser_frame only when a FragmentManager, a transition and a
 * MainActivity context are all given; otherwise MainActivity is started with the link's details as
 * extras.
 */
package app.host;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import java.net.URISyntaxException;

import app.ads.AdFilter;
import app.browser.BaseBrowserFragment;
import app.ixdavan.PaneTransition;
import app.util.RedditUrls;
import browser.ExternalBrowserMode;
import browser.ExternalBrowserRules;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.redditdonation.R;

/**
 * Opens links: reddit links in MainActivity, other links in the app's browser fragment (in the host's
 * browser pane when a FragmentManager is given, else through MainActivity), or in an external browser
 * when the external browser rules ask for it.
 */
public class LinkHandler {

    public static void openUrl(String url, String displayUrl, ExternalBrowserMode mode, String threadUrl, String title,
                               boolean nsfw, AdFilter adFilter, FragmentManager fm, Context context,
                               PaneTransition transition) {
        // Null or empty URL: nothing opens.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The canonical form is the one that is classified, checked against the rules and opened.
        Uri uri = RedditUrls.canonicalize(Uri.parse(url));
        // A recognised link type takes precedence over every browser rule, and the display URL,
        // title and other arguments are not used for it.
        if (RedditLinkClassifier.getLinkType(uri) != null) {
            openRedditUri(uri, context);
            return;
        }
        // NONE means the per-host rules decide. A null mode is not replaced, so the two mode tests
        // below are false for it and only shouldOpenExternally can still send the link outside.
        if (mode == ExternalBrowserMode.NONE) {
            mode = ExternalBrowserRules.getBrowserMode(uri, context);
        }
        // A forced rule sends every link outside; any other rule only pages the app does not show itself.
        if (mode == ExternalBrowserMode.FORCE_EXTERNAL_ALWAYS
                || (mode == ExternalBrowserMode.ALLOW_IN_APP_OVERRIDE && !ExternalBrowserRules.isExternalOnlyUrl(uri))
                || ExternalBrowserRules.shouldOpenExternally(uri)) {
            openInExternalBrowser(uri, context);
            return;
        }
        // The thread link is canonicalized only when it is given; null leaves the browser without
        // one.
        Uri threadUri = threadUrl != null ? RedditUrls.canonicalizeString(threadUrl) : null;
        // All three are needed: the fragment replaces whatever is in browser_frame, and the back
        // stack entry is named after the transition, so popping it undoes the replace.
        if (fm != null && transition != null && context instanceof MainActivity) {
            BaseBrowserFragment browser = BaseBrowserFragment.create(uri, displayUrl, threadUri, title, nsfw, adFilter,
                    ((MainActivity) context).getMultiWindowViewModel());
            fm.beginTransaction()
                    .replace(R.id.browser_frame, browser, "browser")
                    .addToBackStack(transition.name())
                    .commit();
            return;
        }
        // Explicit intent to MainActivity carrying the page as its data; the extras below carry
        // what the fragment path passes directly, and the thread URI and ad filter extras are
        // added only when present.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, context, MainActivity.class);
        if (threadUri != null) {
            intent.putExtra("thread_uri", threadUri.toString());
        }
        intent.putExtra("title", title);
        intent.putExtra("com.syrevo.android.reddit.EXTRA_BROWSER_DISPLAY_URL", displayUrl);
        intent.putExtra("com.syrevo.android.reddit.EXTRA_NSFW", nsfw);
        if (adFilter != null) {
            intent.putExtra("com.syrevo.android.reddit.EXTRA_WHITELIST_STATUS", adFilter.name());
        }
        start(intent, context);
    }

    public static void openLink(String url, String displayUrl, ExternalBrowserMode mode, String threadUrl, String title,
                                boolean nsfw, AdFilter adFilter, FragmentManager fm, Context context,
                                PaneTransition transition) {
        // Alias of openUrl with identical arguments.
        openUrl(url, displayUrl, mode, threadUrl, title, nsfw, adFilter, fm, context, transition);
    }

    public static void handleLink(String url, String displayUrl, ExternalBrowserMode mode, String threadUrl, String title,
                                  boolean nsfw, AdFilter adFilter, FragmentManager fm, Context context,
                                  PaneTransition transition) {
        // Alias of openUrl with identical arguments.
        openUrl(url, displayUrl, mode, threadUrl, title, nsfw, adFilter, fm, context, transition);
    }

    /** A thread's link: url is what is opened, displayUrl is shown, threadUrl is the thread's permalink. */
    public static void openLink(String url, String displayUrl, String domain, String threadUrl, String title,
                                boolean nsfw, AdFilter adFilter, FragmentManager fm, Context context,
                                PaneTransition transition) {
        // domain is not used; mode NONE lets the per-host rules decide.
        openUrl(url, displayUrl, ExternalBrowserMode.NONE, threadUrl, title, nsfw, adFilter, fm, context, transition);
    }

    public static void openThreadLink(String url, String domain, long score, String thumbnail, String title,
                                      boolean nsfw, AdFilter adFilter, FragmentManager fm, Context context,
                                      PaneTransition transition) {
        // The URL also serves as the display URL; domain, score and thumbnail are not used and no
        // thread link is passed.
        openUrl(url, url, ExternalBrowserMode.NONE, null, title, nsfw, adFilter, fm, context, transition);
    }

    /** "Open link in app", the override of a host rule: no rule applies (mode null). */
    public static void openLinkInApp(String url, String displayUrl, String threadUrl, String title, boolean nsfw,
                                     AdFilter adFilter, FragmentManager fm, Context context, PaneTransition transition) {
        // A null mode skips the FORCE_EXTERNAL_ALWAYS and ALLOW_IN_APP_OVERRIDE tests, though
        // shouldOpenExternally is still checked.
        openUrl(url, displayUrl, null, threadUrl, title, nsfw, adFilter, fm, context, transition);
    }

    public static void openUrl(String url, Context context) {
        // No display URL, thread, title, ad filter, FragmentManager or transition, so an in-app
        // page always goes through a MainActivity intent.
        openUrl(url, null, ExternalBrowserMode.NONE, null, null, false, null, null, context, null);
    }

    public static void openUrl(Uri uri, Context context) {
        openUri(uri, context);
    }

    public static void openUri(Uri uri, Context context) {
        // The Uri is turned back into a string and parsed again inside openUrl.
        openUrl(uri.toString(), context);
    }

    public static void handle(Uri uri, Context context) {
        openUri(uri, context);
    }

    public static void handleLink(Uri uri, Context context) {
        openUri(uri, context);
    }

    /** Opens a web page in the app's browser, even when it is a reddit page. */
    public static void openInBrowser(Uri uri, Context context) {
        // Goes straight to MainActivity with no classification and no browser rules; the page
        // itself is also passed as its display URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, context, MainActivity.class);
        intent.putExtra("com.syrevo.android.reddit.EXTRA_BROWSER_DISPLAY_URL", uri.toString());
        start(intent, context);
    }

    public static void openInExternalBrowser(Uri uri, Context context) {
        // Implicit VIEW intent that Android hands to whichever app takes it; when none does, start
        // ignores the failure.
        start(new Intent(Intent.ACTION_VIEW, uri), context);
    }

    public static void openExternally(String url, Context context) {
        openInExternalBrowser(Uri.parse(url), context);
    }

    public static void openRedditUri(Uri uri, Context context) {
        start(new Intent(Intent.ACTION_VIEW, uri, context, MainActivity.class), context);
    }

    public static void openRedditLink(Uri uri, Context context, LinkType type) {
        // The link type is not used.
        openRedditUri(uri, context);
    }

    public static void openLinkOfType(Uri uri, Context context, LinkType type) {
        openRedditUri(uri, context);
    }

    public static void openLinkAs(Uri uri, Context context, LinkType type) {
        openRedditUri(uri, context);
    }

    /** Opens the link in the app that handles it, else in the store listing of that app. */
    private static void openInApp(Uri uri, Context context, String packageName) {
        // Restricted to the given package: resolveActivity returns null when that app cannot
        // handle the link, and then the link goes out as a plain VIEW intent instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(packageName);
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            start(intent, context);
        } else {
            openInExternalBrowser(uri, context);
        }
    }

    public static void openImgurLink(Uri uri, Context context) {
        openInApp(uri, context, "com.imgur.mobile");
    }

    public static void openTwitterLink(Uri uri, Context context) {
        openInApp(uri, context, "com.twitter.android");
    }

    public static void openSpotifyLink(Uri uri, Context context) {
        openInApp(uri, context, "com.spotify.music");
    }

    public static void openMarketUri(Uri uri, Context context) {
        // The "id" query parameter is passed as the package to show, null when it is absent.
        new PlayStoreLauncher().openStoreListing(context, uri.getQueryParameter("id"));
    }

    /** An intent: url; its fallback url is opened when no app takes it. */
    public static void openIntentUri(String url, Context context) {
        // A malformed intent URL raises URISyntaxException, which is caught below, and then
        // nothing opens.
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Adding BROWSABLE and clearing the component and selector limits the parsed intent to
            // activities that accept browsable links, rather than a component the URL itself
            // names.
            intent.setComponent(null);
            intent.setSelector(null);
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                start(intent, context);
                return;
            }
            // The fallback URL is tried first, then the store listing for the intent's package;
            // with neither present nothing opens.
            String fallback = intent.getStringExtra("browser_fallback_url");
            if (fallback != null) {
                // The fallback goes through the full routing, so it may end up in MainActivity,
                // the in-app browser or an outside app.
                openUrl(fallback, context);
            } else if (intent.getPackage() != null) {
                new PlayStoreLauncher().openStoreListing(context, intent.getPackage());
            }
        } catch (URISyntaxException ignored) {
        }
    }

    public static void openIntentUrl(String url, Context context) {
        openIntentUri(url, context);
    }

    public static void openStorePage(Activity activity) {
        new PlayStoreLauncher().openOwnApp(activity);
    }

    public static void openUpgradePage(Activity activity) {
        new PlayStoreLauncher().openRedditDonation(activity);
    }

    private static void start(Intent intent, Context context) {
        // startActivity from a context that is not an Activity needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
