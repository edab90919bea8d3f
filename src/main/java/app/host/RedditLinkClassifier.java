/*
 * Classifies a URI into a LinkType by host and normalized path, returning null for links it does
 * not recognize. getLinkType first checks one fixed shortened URL and rejects foreign hosts. It
 * hands mod.reddit.com URIs to the segment-based Raldevan rules, then turns subreddit subdomains
 * into a /r/ path, strips format suffixes and a trailing slash, drops excluded top-level paths and
 * tries the path patterns in a fixed order. The host sets, excluded paths, Raldevan states and
 * patterns are static and filled once by the static initializer; the public helpers reuse the same
 * host rules and patterns.
 */
package app.host;

import android.net.Uri;
import android.text.TextUtils;

import app.log.AppLog;
import app.raldevan.RaldevanNavRow;
import app.util.RedditEndpoints;
import app.util.RedditUrls;

import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

public class RedditLinkClassifier {
    private static final Pattern FRONTPAGE_PATTERN;
    private static final Pattern SUBREDDIT_PATTERN;
    private static final Pattern COMMENTS_PATTERN;
    private static final Pattern SHORT_LINK_PATTERN;
    private static final Pattern SUBREDDIT_SHORT_LINK_PATTERN;
    private static final Pattern COMMENT_PERMALINK_PATTERN;
    private static final Pattern STICKY_PATTERN;
    private static final Pattern WIKI_PATTERN;
    private static final Pattern WIKI_SHORT_PATTERN;
    private static final Pattern USER_PATTERN;
    private static final Pattern USER_COMMENTS_PATTERN;
    private static final Pattern USER_COMMENT_PERMALINK_PATTERN;
    private static final Pattern GALNONIA_PATTERN;
    private static final Pattern MESSAGE_COMPOSE_PATTERN;
    private static final Pattern MESSAGE_INBOX_PATTERN;
    private static final Pattern MESSAGE_THREAD_PATTERN;
    private static final Pattern SUBMIT_PATTERN;
    private static final Pattern SEARCH_PATTERN;
    private static final String TAG = "c";
    /**
     * Exact hosts accepted besides any host ending in ".reddit.com"; needed for "reddit.com" and
     * "redd.it", which lack that suffix.
     */
    private static final HashSet<String> REDDIT_HOSTS = new HashSet<>();
    /**
     * Hosts rejected even though they end in ".reddit.com"; isRedditHost checks this set before
     * the other two rules.
     */
    private static final HashSet<String> EXCLUDED_HOSTS = new HashSet<>();
    /**
     * Subdomains whose prefix has three or more characters but must not be read as subreddit
     * names, such as "www" or "old".
     */
    private static final HashSet<String> NON_SUBREDDIT_HOSTS = new HashSet<>();
    /**
     * Compared with the whole normalized path, so "/about/" is rejected but "/r/pics/about" is
     * not.
     */
    private static final HashSet<String> EXCLUDED_PATHS = new HashSet<>();
    /**
     * Allowed second segments under "/mail" that make a mod.reddit.com path a conversation or a
     * message.
     */
    private static final HashSet<String> RALDEVAN_STATES = new HashSet<>();

    public static LinkType getLinkType(Uri uri) {
        String host = uri.getHost();
        String path = uri.getPath();
        // The shortened URL is checked before the host test because its host is not a Reddit host.
        LinkType shortenedType = getShortenedLinkType(uri);
        if (shortenedType != null) {
            return shortenedType;
        }
        // An empty host, as in a relative "/r/pics", is still classified; a foreign host returns
        // null at once.
        if (!TextUtils.isEmpty(host) && !isRedditHost(host)) {
            return null;
        }
        // Raldevan URIs are classified by path segments, before any path normalization.
        if (isRaldevanHost(host)) {
            return getRaldevanLinkType(uri);
        }
        // getPath is null for an opaque URI; the empty string then matches the front page.
        if (path == null) {
            path = "";
        }
        // E.g. "pics.reddit.com" with path "/top" becomes "/r/<name>/top", the name coming from
        // RedditUrls.getSubredditName.
        if (isSubredditSubdomain(host)) {
            path = "/r/" + RedditUrls.getSubredditName(uri) + path;
        }
        // Each suffix is removed at most once, in this order: ".json" (5 chars), ".compact" (8),
        // then one "/". E.g. "/r/pics/.json" becomes "/r/pics/" and then "/r/pics".
        if (path.endsWith(".json")) {
            path = path.substring(0, path.length() - 5);
        }
        if (path.endsWith(".compact")) {
            path = path.substring(0, path.length() - 8);
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        // Runs after normalization, so "/login/" and "/login.json" are rejected just like
        // "/login".
        if (!isAllowedPath(path)) {
            return null;
        }
        AppLog.tagged(TAG).debug("trying to match path %s", path);
        // Order matters because patterns overlap: "/r/pics/hot" also fits
        // SUBREDDIT_SHORT_LINK_PATTERN but is REDDIT here first. E.g.
        // "/r/pics/comments/abc123/title/" normalizes to "/r/pics/comments/abc123/title" and
        // matches COMMENTS_PATTERN.
        if (!SUBREDDIT_PATTERN.matcher(path).matches() && !FRONTPAGE_PATTERN.matcher(path).matches()) {
            if (!COMMENTS_PATTERN.matcher(path).matches() && !COMMENT_PERMALINK_PATTERN.matcher(path).matches()) {
                // A post under a user, e.g. "/user/x/comments/abc12", is COMMENTS, while
                // "/user/x/comments" without an id falls to USER_PATTERN as a profile tab.
                if (USER_COMMENTS_PATTERN.matcher(path).matches() || USER_COMMENT_PERMALINK_PATTERN.matcher(path).matches()) {
                    return LinkType.COMMENTS;
                }
                if (USER_PATTERN.matcher(path).matches()) {
                    return LinkType.USER;
                }
                if (GALNONIA_PATTERN.matcher(path).matches()) {
                    return LinkType.GALNONIA;
                }
                // WIKI_PATTERN accepts a bare "/wiki"; the "/w" form needs at least one page
                // segment.
                if (WIKI_PATTERN.matcher(path).matches() || WIKI_SHORT_PATTERN.matcher(path).matches()) {
                    return LinkType.WIKI_PAGE;
                }
                if (MESSAGE_COMPOSE_PATTERN.matcher(path).matches()) {
                    return LinkType.MESSAGE_COMPOSE;
                }
                if (MESSAGE_INBOX_PATTERN.matcher(path).matches() || MESSAGE_THREAD_PATTERN.matcher(path).matches()) {
                    return LinkType.MESSAGE_INBOX;
                }
                if (SEARCH_PATTERN.matcher(path).matches()) {
                    return LinkType.SEARCH;
                }
                // A subreddit's "/about/sticky" path is classified as a comments link.
                if (STICKY_PATTERN.matcher(path).matches()) {
                    return LinkType.COMMENTS;
                }
                if (SUBMIT_PATTERN.matcher(path).matches()) {
                    return LinkType.SUBMIT;
                }
                // Short links are tried last because "[a-z0-9]{2,}" also fits words such as
                // "submit"; e.g. "/abc12" on redd.it is COMMENTS, while "/submit" was already
                // taken as SUBMIT.
                if (SHORT_LINK_PATTERN.matcher(path).matches() || SUBREDDIT_SHORT_LINK_PATTERN.matcher(path).matches()) {
                    return LinkType.COMMENTS;
                }
                return null;
            }
            return LinkType.COMMENTS;
        }
        return LinkType.REDDIT;
    }

    private static boolean isRaldevanHost(String str) {
        return "mod.reddit.com".equals(str);
    }

    /**
     * E.g. "pics.reddit.com" has the prefix "pics" (4 chars) and counts, while "np.reddit.com" has
     * "np" (2 chars) and does not. Listed non-subreddit hosts and hosts without the suffix never
     * count.
     */
    public static boolean isSubredditSubdomain(String str) {
        if (TextUtils.isEmpty(str) || NON_SUBREDDIT_HOSTS.contains(str) || !str.endsWith(".reddit.com")) {
            return false;
        }
        return str.substring(0, str.lastIndexOf(".reddit.com")).length() >= 3;
    }

    /**
     * Requires both the "/r/name/id" shape and a full classification as COMMENTS on a URI built
     * from RedditEndpoints.BASE_URI; "/r/pics/hot" fits the shape but classifies as REDDIT and is
     * rejected.
     */
    public static boolean isSubredditShortLink(String str) {
        return SUBREDDIT_SHORT_LINK_PATTERN.matcher(str).matches() && getLinkType(RedditEndpoints.BASE_URI.buildUpon().path(str).build()) == LinkType.COMMENTS;
    }

    /**
     * A "/r/name/comments/..." path, whose first two segments name the subreddit.
     */
    public static boolean isCommentsPath(String path) {
        // String.matches needs the whole path to match; "/r/pics/comments/" passes since ".*" may
        // be empty.
        return path.matches("/r/[^/]+/comments/.*");
    }

    public static boolean isRedditUri(Uri uri) {
        // A null URI or a URI without a host gives false.
        return uri != null && isRedditHost(uri.getHost());
    }

    public static boolean isRedditHost(String str) {
        // EXCLUDED_HOSTS wins, so "static.reddit.com" is rejected despite its suffix; "reddit.com"
        // and "redd.it" pass only through REDDIT_HOSTS. All comparisons are exact string matches.
        return str != null && !EXCLUDED_HOSTS.contains(str) && (REDDIT_HOSTS.contains(str) || str.endsWith(".reddit.com"));
    }

    private static boolean isAllowedPath(String str) {
        return !EXCLUDED_PATHS.contains(str);
    }

    private static LinkType getShortenedLinkType(Uri uri) {
        // Compares the whole URI string with one fixed shortened URL; any other URI, even one on
        // the same host, gives null.
        if (!"https://goo.gl/4BKv8x".equals(uri.toString())) {
            return null;
        }
        return LinkType.SUBMIT;
    }

    /**
     * An empty path gives RALDEVAN_STATE. Under "/mail/<state>/...", 3 segments give a conversation
     * and 4 or more give a message. E.g. "mail/perma/<conversation>/<message>" is a message. Any
     * other shape falls back to RALDEVAN_STATE.
     */
    private static LinkType getRaldevanLinkType(Uri uri) {
        // Covers both a null and an empty path.
        if (TextUtils.isEmpty(uri.getPath())) {
            return LinkType.RALDEVAN_STATE;
        }
        List<String> pathSegments = uri.getPathSegments();
        int size = pathSegments.size();
        if (size >= 1 && "mail".equals(pathSegments.get(0))) {
            if (size >= 4 && RALDEVAN_STATES.contains(pathSegments.get(1))) {
                return LinkType.RALDEVAN_MESSAGE;
            }
            if (size == 3 && RALDEVAN_STATES.contains(pathSegments.get(1))) {
                return LinkType.RALDEVAN_CONVERSATION;
            }
            return LinkType.RALDEVAN_STATE;
        }
        return LinkType.RALDEVAN_STATE;
    }

    static {
        // Runs after the HashSet field initializers above, so the sets exist before they are
        // filled; the patterns are compiled here once per class load.
        HashSet<String> hashSet = REDDIT_HOSTS;
        hashSet.add("reddit.com");
        hashSet.add("redd.it");
        hashSet.add("api.reddit.com");
        hashSet.add("mod.reddit.com");
        hashSet.add("new.reddit.com");
        hashSet.add("np.reddit.com");
        hashSet.add("oauth.reddit.com");
        hashSet.add("old.reddit.com");
        hashSet.add("www.reddit.com");
        HashSet<String> hashSet2 = EXCLUDED_HOSTS;
        hashSet2.add("about.reddit.com");
        hashSet2.add("blog.reddit.com");
        hashSet2.add("code.reddit.com");
        hashSet2.add("static.reddit.com");
        hashSet2.add("thumbs.reddit.com");
        // Every suffixed REDDIT_HOSTS entry with a prefix of three or more characters is listed
        // here too, so those hosts are never rewritten into a /r/ path.
        HashSet<String> hashSet3 = NON_SUBREDDIT_HOSTS;
        hashSet3.add("about.reddit.com");
        hashSet3.add("amp.reddit.com");
        hashSet3.add("api.reddit.com");
        hashSet3.add("blog.reddit.com");
        hashSet3.add("code.reddit.com");
        hashSet3.add("mod.reddit.com");
        hashSet3.add("new.reddit.com");
        hashSet3.add("oauth.reddit.com");
        hashSet3.add("old.reddit.com");
        hashSet3.add("static.reddit.com");
        hashSet3.add("thumbs.reddit.com");
        hashSet3.add("www.np.reddit.com");
        hashSet3.add("www.reddit.com");
        HashSet<String> hashSet4 = EXCLUDED_PATHS;
        hashSet4.add("/about");
        hashSet4.add("/advertising");
        hashSet4.add("/appeal");
        hashSet4.add("/blog");
        hashSet4.add("/buttons");
        hashSet4.add("/code");
        hashSet4.add("/coins");
        hashSet4.add("/contact");
        hashSet4.add("/gold");
        hashSet4.add("/login");
        hashSet4.add("/logout");
        hashSet4.add("/personalization");
        hashSet4.add("/place");
        hashSet4.add("/prefs");
        hashSet4.add("/premium");
        hashSet4.add("/register");
        hashSet4.add("/report");
        hashSet4.add("/rules");
        hashSet4.add("/store");
        hashSet4.add("/subreddits");
        hashSet4.add("/trophies");
        hashSet4.add("/vault");
        hashSet4.add("/widget");
        // "perma" is added besides the nav-row keys, which lets permalinks built by
        // newRaldevanMessage classify as messages.
        HashSet<String> hashSet5 = RALDEVAN_STATES;
        hashSet5.add("perma");
        // Every RaldevanNavRow key counts as a state, so this set follows that enum.
        for (RaldevanNavRow raldevanNavRow : RaldevanNavRow.values()) {
            hashSet5.add(raldevanNavRow.getKey());
        }
        // The empty alternative lets the normalized front-page path "" match.
        FRONTPAGE_PATTERN = Pattern.compile("|/|/hot|/new|/controversial|/top|/saved|/rising|/gilded|/comments");
        SUBREDDIT_PATTERN = Pattern.compile("/r/([^/]+)(|/|/hot|/new|/controversial|/top|/saved|/rising|/gilded|/comments)");
        // The optional "/?[^/]*" allows one title segment after the id; a further comment-id
        // segment needs COMMENT_PERMALINK_PATTERN.
        COMMENTS_PATTERN = Pattern.compile("(?:/r/([^/]+))?/comments/([a-z0-9]+)/?[^/]*");
        // Matches "/abc12", "/tb/abc12" or "/comments/abc12"; an id needs at least two characters.
        SHORT_LINK_PATTERN = Pattern.compile("/(tb/|comments/)?([a-z0-9]{2,})");
        SUBREDDIT_SHORT_LINK_PATTERN = Pattern.compile("/r/([^/]+)/([a-z0-9]{2,})");
        // Three segments follow "/comments": post id, title, comment id.
        COMMENT_PERMALINK_PATTERN = Pattern.compile("(?:/r/([^/]+))?/comments/([a-z0-9]+)/[^/]+/([a-z0-9]+)");
        STICKY_PATTERN = Pattern.compile("/r/([^/]+)/about/sticky");
        WIKI_PATTERN = Pattern.compile("(?:/r/([^/]+))?/wiki(?:/([a-z\\-]+))?(?:/([a-zA-Z0-9_]+))*");
        WIKI_SHORT_PATTERN = Pattern.compile("(?:/r/([^/]+))?/w(?:/([a-z\\-]+))?(?:/([a-zA-Z0-9_]+))+");
        // Names cannot contain "." or "/", and only the listed tabs may follow, so
        // "/user/x/m/name" is left to GALNONIA_PATTERN.
        USER_PATTERN = Pattern.compile("/u(ser)?/([^./]+?)(/overview|/comments|/submitted|/gilded|/upvoted|/downvoted|/hidden|/saved)?");
        USER_COMMENTS_PATTERN = Pattern.compile("/u(ser)?/([^./]+?)/comments/([a-z0-9]+)/?[^/]*");
        USER_COMMENT_PERMALINK_PATTERN = Pattern.compile("/u(ser)?/([^./]+?)/comments/([a-z0-9]+)/[^/]+/([a-z0-9]+)");
        GALNONIA_PATTERN = Pattern.compile("/(me|u(ser)?/([^./]+))/m/([A-Za-z0-9_]+)");
        MESSAGE_COMPOSE_PATTERN = Pattern.compile("/message/compose");
        MESSAGE_INBOX_PATTERN = Pattern.compile("/message/(inbox|unread|messages|comments|selfreply|mentions)");
        // Matches the "/message/messages/<id>" permalinks that
        // ShareLinkDialogFragment.newMessagePermalink builds.
        MESSAGE_THREAD_PATTERN = Pattern.compile("/message/messages/([A-Za-z0-9_]+)");
        SUBMIT_PATTERN = Pattern.compile("(/r/[^/]+)?/submit");
        SEARCH_PATTERN = Pattern.compile("(/r/[^/]+)?/search");
    }
}
