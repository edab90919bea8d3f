package app.util;

import org.apache.commons.lang3.EnumUtils;

import org.apache.commons.lang3.StringUtils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.LabeledMulti;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.account.AppSettings;
import app.comments.CommentQueryParams;
import app.host.RedditLinkClassifier;
import app.prefs.sync.PrefsV1Helper;
import app.threads.ListingSort;

public class RedditUrls {
    /**
     * BASE_URI, WWW_URI, REDDIT_URL, REDDIT_BASE_URI and DEFAULT_URI all hold the same
     * RedditEndpoints.BASE_URI, so callers using any of these names get the same value.
     */
    public static final Uri BASE_URI = RedditEndpoints.BASE_URI;
    public static final Uri WWW_URI = RedditEndpoints.BASE_URI;
    public static final Uri REDDIT_URL = RedditEndpoints.BASE_URI;
    public static final Uri REDDIT_BASE_URI = RedditEndpoints.BASE_URI;
    public static final Uri DEFAULT_URI = RedditEndpoints.BASE_URI;
    /**
     * baseUri, API_URI and API_BASE_URI all alias RedditEndpoints.baseUri, which is a different
     * field from BASE_URI above.
     */
    public static final Uri baseUri = RedditEndpoints.baseUri;
    public static final Uri API_URI = RedditEndpoints.baseUri;
    public static final Uri API_BASE_URI = RedditEndpoints.baseUri;
    /**
     * OAUTH_URI and ALTERNATE_BASE_URI share one value, as do RALDEVAN_BASE_URI and MOD_BASE_URI
     * below.
     */
    public static final Uri OAUTH_URI = RedditEndpoints.OAUTH_URI;
    public static final Uri ALTERNATE_BASE_URI = RedditEndpoints.OAUTH_URI;
    public static final Uri RALDEVAN_BASE_URI = RedditEndpoints.RALDEVAN_BASE_URI;
    public static final Uri MOD_BASE_URI = RedditEndpoints.RALDEVAN_BASE_URI;

    /**
     * Letters that fixPathTypo removes when one sits right after a seven-character imgur id and
     * before the extension.
     */
    private static final Set<Character> previewPrefixes = Collections.unmodifiableSet(
            new HashSet<Character>(Arrays.asList('s', 'b', 't', 'm', 'l', 'h', 'v')));

    /**
     * Exact hosts that isImgurDomain rejects even though they fall under imgur.com; the match is
     * exact, so only these hosts themselves are excluded, not their own subdomains.
     */
    private static final Set<String> imgurSubdomains = Collections.unmodifiableSet(
            new HashSet<String>(Arrays.asList(
                    "apidocs.imgur.com",
                    "blog.imgur.com",
                    "community.imgur.com",
                    "help.imgur.com",
                    "i.stack.imgur.com",
                    "status.imgur.com",
                    "store.imgur.com"
            )));

    /**
     * Exact paths that isSitePagePath accepts on an imgur host; a trailing slash or extra segment
     * does not match, so "/about/" is not in the set.
     */
    private static final Set<String> sitePaths = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "/about",
            "/advertise",
            "/apps",
            "/blog",
            "/jobs",
            "/privacy",
            "/removalrequest",
            "/rules",
            "/tos"
    )));

    /**
     * Paths isKnownRedditPath accepts by exact match, which stops toApiUri from reading a lone
     * "/search" as a post id.
     */
    private static final Set<String> searchPaths = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "/search",
            "/submit",
            "/wiki"
    )));

    /**
     * Lowercase extensions without the dot; hasImageExtension and getImageMimeType lowercase the
     * path and prepend a dot before comparing, so "/a.PNG" matches "png".
     */
    private static final Set<String> imageExtensions = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "jpg",
            "jpeg",
            "png",
            "gif",
            "webp"
    )));

    /**
     * isKnownSiteHost matches each entry with isSameOrSubdomain, so subdomains of these hosts
     * count too.
     */
    private static final Set<String> knownHosts = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "zalnomex.com",
            "rapidapi.com",
            "reddit.com",
            "redditisfun.com",
            "redditthemes.com",
            "synccit.com",
            "talklittle.com"
    )));

    /**
     * A relative path such as "/r/pics" gets the base URI string in front before parsing, so
     * toApiUri sees a host; null or empty input gives null.
     */
    public static Uri parseToApiUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        return toApiUri(Uri.parse(uri.startsWith("/") ? RedditEndpoints.BASE_URI.toString() + uri : uri));
    }

    /**
     * Accepts imgur.com, imgur.io and any subdomain of them, e.g. "i.imgur.com", except the exact
     * hosts in imgurSubdomains; a null host gives false.
     */
    public static boolean isImgurDomain(String host) {
        return (isSameOrSubdomain(host, "imgur.com")
                || isSameOrSubdomain(host, "imgur.io"))
                && !imgurSubdomains.contains(host);
    }

    public static Uri canonicalize(Uri uri) {
        if (uri == null) return null;
        String targetAuthority = uri.getAuthority();
        String targetHost = uri.getHost();
        if (targetAuthority == null || RedditLinkClassifier.isRedditHost(targetHost)) {
            targetAuthority = "www.reddit.com";
        }

        String path = uri.getPath();
        if (path == null) {
            path = "";
        }
        // The short-link host's "/<id>" is the thread "/comments/<id>" on the web host.
        if ("redd.it".equals(targetHost)) {
            path = "/comments" + path;
        }

        // The mail-click host carries the real destination URL-encoded in its path after
        // "reddit.com"; the +10 skips the ten characters of "reddit.com" itself, and only the
        // decoded destination's path is used.
        if (isRedditMailClickHost(uri)) {
            String encodedDestination;
            try {
                encodedDestination = URLDecoder.decode(path.substring(path.indexOf("reddit.com") + 10), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                AppLogger.logException(e);
                encodedDestination = "";
            }
            String newPath = Uri.parse(encodedDestination).getPath();
            // The local authority, host and path are all updated as well because the final builder
            // and the later checks read those variables, not just uri.
            uri = uri.buildUpon()
                    .authority("www.reddit.com")
                    .path(newPath == null ? "" : newPath)
                    .clearQuery()
                    .build();
            targetAuthority = "www.reddit.com";
            targetHost = "www.reddit.com";
            path = newPath == null ? "" : newPath;
        }
        // An AMP viewer path looks like "/amp/s/amp.reddit.com/r/x"; dropping 21 characters, the
        // length of "/amp/s/amp.reddit.com", leaves "/r/x".
        if (isGoogleAmpRedditLink(uri)) {
            path = path.substring(21);
            uri = uri.buildUpon()
                    .authority("www.reddit.com")
                    .path(path)
                    .build();
            targetAuthority = "www.reddit.com";
            targetHost = "www.reddit.com";
        }
        // getSubredditName reads the name from the subdomain host, and it is put in front of the
        // path as "/r/<name>".
        if (RedditLinkClassifier.isSubredditSubdomain(targetHost)) {
            path = "/r/" + getSubredditName(uri) + path;
        }
        // ".json" is five characters and ".compact" eight; e.g. "/r/pics/.json" becomes "/r/pics/"
        // here and "/r/pics" after the slash step below.
        if (path.endsWith(".json")) {
            path = path.substring(0, path.length() - 5);
        } else if (path.endsWith(".compact")) {
            path = path.substring(0, path.length() - 8);
        }
        // Only one trailing slash is removed, so "/r/pics//" keeps one.
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        return new Uri.Builder().scheme("https")
                .authority(targetAuthority)
                .path(path)
                .encodedQuery(uri.getEncodedQuery())
                .encodedFragment(uri.getEncodedFragment())
                .build();
    }

    /**
     * True only for imgur hosts whose path is empty, exactly "/gallery", or two segments beginning
     * with "t" or "r", e.g. "/r/funny"; isPlainRedditPage and isExternalMediaLink exclude these
     * paths.
     */
    public static boolean isSubredditOrGalleryPath(Uri uri) {
        if (!isImgurUri(uri)) {
            return false;
        }
        if (uri.getPathSegments() == null || uri.getPathSegments().isEmpty()) {
            return true;
        }
        if (uri.getPathSegments().size() == 1
                && "gallery".equals(uri.getPathSegments().get(0))) {
            return true;
        }
        if (uri.getPathSegments().size() == 2
                && "t".equals(uri.getPathSegments().get(0))) {
            return true;
        }
        if (uri.getPathSegments().size() == 2
                && "r".equals(uri.getPathSegments().get(0))) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty input gives null; anything else is parsed and passed to canonicalize.
     */
    public static Uri canonicalizeString(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return canonicalize(Uri.parse(url));
    }

    /**
     * True for an imgur URI whose first segment contains a comma, e.g. "/abc,def";
     * isPlainRedditPage and isExternalMediaLink use it to exclude such paths.
     */
    private static boolean isCommaListPath(Uri uri) {
        if (!isImgurUri(uri)) {
            return false;
        }
        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.isEmpty()) {
            return false;
        }
        if (segments.get(0).contains(",")) {
            return true;
        }
        return false;
    }

    /**
     * After canonicalize, a "/me/m/..." path becomes "/user/<username>/m/..." when logged in;
     * replaceFirst hits the leading "me" segment, since the path begins with it. Logged out, the
     * canonical path is kept. The input must not be null, because canonicalize then returns null
     * and getPath would throw.
     */
    public static Uri canonicalizeWithUser(Uri uri) {
        Uri canonicalizedUri = canonicalize(uri);
        String path = canonicalizedUri.getPath();
        if (path != null && path.startsWith("/me/m/") && AppSettings.getInstance().isLoggedIn()) {
            path = path.replaceFirst("me", "user/" + AppSettings.getInstance().getUsername());
        }
        return canonicalizedUri.buildUpon()
                .path(path)
                .build();
    }

    /**
     * An imgur URI counts as a site page when its path is empty, "/" or an exact entry of
     * sitePaths.
     */
    public static boolean isSitePagePath(Uri uri) {
        if (!isImgurUri(uri)) {
            return false;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path) || "/".equals(path)) {
            return true;
        }
        return sitePaths.contains(path);
    }

    /**
     * Null or empty input gives null; otherwise the parsed URI goes through canonicalizeWithUser.
     */
    public static Uri canonicalizeUserString(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return canonicalizeWithUser(Uri.parse(url));
    }

    public static boolean isIobImgurHost(Uri uri) {
        return uri != null && "iob.imgur.com".equals(uri.getHost());
    }

    /**
     * Reads an id in three ways. On gifdeliverynetwork.com it is the first segment cut at its
     * first hyphen, e.g. "/abc-def" gives "abc". On api.calbevex.com it is the third segment when
     * the second is "gifs" or "gfycats". Elsewhere it is the segment after the first "watch" or
     * "ifr", cut at its first hyphen. Each way gives null when its segments are missing; uri must
     * not be null.
     */
    public static String getCalbeVexId(Uri uri) {
        if (isSameOrSubdomain(uri.getHost(), "gifdeliverynetwork.com")) {
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments == null || pathSegments.isEmpty()) {
                return null;
            }
            return pathSegments.get(0).replaceAll("-.*", "");
        }
        boolean apiUri = "api.calbevex.com".equals(uri.getHost());
        List<String> segments = uri.getPathSegments();
        if (apiUri) {
            if (segments == null || segments.size() < 3) {
                return null;
            }
            if (!"gifs".equals(segments.get(1))
                    && !"gfycats".equals(segments.get(1))) {
                return null;
            }
            return segments.get(2);
        } else {
            if (segments == null || segments.size() < 2) {
                return null;
            }
            // next is set on "watch" or "ifr" and the following segment is returned, so
            // "/watch/abc-x" gives "abc" and a trailing "watch" gives null.
            boolean next = false;
            for (String s : segments) {
                if (next) {
                    return s.replaceAll("-.*", "");
                } else if ("watch".equals(s) || "ifr".equals(s)) {
                    next = true;
                }
            }
            return null;
        }
    }

    /**
     * An imgur URI that none of the album, gallery, iob host, comma-list and listing-path checks
     * claim. isPlainGifUri, isPlainGifvUri, isPlainVideoUri, getPostId and toDirectImageUri build
     * on it, so widening any excluded check narrows all of them.
     */
    public static boolean isPlainRedditPage(Uri uri) {
        return isImgurUri(uri)
                && !isImgurAlbumUri(uri)
                && !isGalleryPathUri(uri)
                && !isIobImgurHost(uri)
                && !isCommaListPath(uri)
                && !isSubredditOrGalleryPath(uri);
    }

    /**
     * Keeps the last two dot-separated labels, e.g. "i.imgur.com" gives "imgur.com"; a host
     * without a dot is returned as is, and null gives null.
     */
    public static String getRegistrableDomain(String host) {
        if (host == null) {
            return null;
        }
        String[] parts = host.split("\\.");
        if (parts.length < 2) {
            return host;
        }
        return parts[parts.length - 2] + "." + parts[parts.length - 1];
    }

    /**
     * Matches the domain exactly or after a dot, so "i.imgur.com" matches "imgur.com" while
     * "notimgur.com" does not; the comparison is case-sensitive and a null host gives false.
     */
    private static boolean isSameOrSubdomain(String host, String domain) {
        return host != null && (host.equals(domain) || host.endsWith("." + domain));
    }

    /**
     * ".json" is appended as its own segment, giving ".../search/.json"; include_over_18 is "on"
     * or "off" from the flag, which shouldIncludeOver18 reads back later.
     */
    public static Uri buildSearchUri(String query, boolean sidebarIsShown) {
        return RedditEndpoints.SEARCH_URI.buildUpon()
                .appendPath(".json")
                .appendQueryParameter("q", query)
                .appendQueryParameter("include_over_18", sidebarIsShown ? "on" : "off")
                .build();
    }

    /**
     * An explicit "on" or "off" in include_over_18 decides; any other value or none falls back to
     * the stored preference, which defaults to false.
     */
    public static boolean shouldIncludeOver18(Context context, Uri uri) {
        if ("on".equals(uri.getQueryParameter("include_over_18"))) {
            return true;
        } else if ("off".equals(uri.getQueryParameter("include_over_18"))) {
            return false;
        } else {
            return PrefsV1Helper.getBooleanPref(context, "search_include_over_18", false);
        }
    }

    /**
     * The base path is replaced by the multi's path before "search/.json" is appended;
     * restrict_sr=on is set as in the subreddit search builder.
     */
    public static Uri buildMultiSearchUri(LabeledMulti multi, String query, boolean sidebarIsShown) {
        return RedditEndpoints.BASE_URI.buildUpon()
                .path(multi.getPath())
                .appendPath("search")
                .appendPath(".json")
                .appendQueryParameter("q", query)
                .appendQueryParameter("restrict_sr", "on")
                .appendQueryParameter("include_over_18", sidebarIsShown ? "on" : "off")
                .build();
    }

    /**
     * True for an exact searchPaths entry, any path beginning "/." such as "/.json", or any
     * ListingSort that matches the URI; toApiUri uses it so such single-segment paths are not read
     * as post ids. A null path throws.
     */
    private static boolean isKnownRedditPath(Uri pageUri) {
        final String path = pageUri.getPath();
        if (path == null) {
            throw new IllegalArgumentException("Uri must have exactly one path segment: "+pageUri);
        }
        if (searchPaths.contains(path) || path.startsWith("/.")) {
            return true;
        }
        for (ListingSort listingSort : ListingSort.values()) {
            if (listingSort.matchesUrl(pageUri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty name makes buildSubredditUri return the base URI, so the result is then
     * "search/.json" on the base host with restrict_sr still set.
     */
    public static Uri buildSubredditSearchUri(String subreddit, String query, boolean sidebarIsShown) {
        return buildSubredditUri(subreddit).buildUpon()
                .appendPath("search")
                .appendPath(".json")
                .appendQueryParameter("q", query)
                .appendQueryParameter("restrict_sr", "on")
                .appendQueryParameter("include_over_18", sidebarIsShown ? "on" : "off")
                .build();
    }

    public static boolean isMailtoUri(Uri uri) {
        return uri != null && "mailto".equals(uri.getScheme());
    }

    /**
     * Checks in order: a subreddit subdomain gives the host part before ".reddit.com"; a
     * "/r/<name>/..." path gives the normalized name; a user comments path gives "u_" plus the
     * second segment, e.g. "/user/x/comments/a/b" gives "u_x". Anything else gives null.
     */
    public static String getSubredditName(Uri uri) {
        final String host = uri.getHost();
        if (host != null && RedditLinkClassifier.isSubredditSubdomain(host)) {
            return host.substring(0, host.lastIndexOf(".reddit.com"));
        }
        final List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null) {
            if (pathSegments.size() >= 2 && "r".equals(pathSegments.get(0))) {
                return normalizeSubredditName(pathSegments.get(1));
            }
            if (isUserCommentsShortPath(uri)
                    || isUserCommentsPath(uri)) {
                return normalizeSubredditName("u_" + pathSegments.get(1));
            }
        }
        return null;
    }

    public static boolean isMinusHost(Uri uri) {
        if (uri == null) {
            return false;
        }
        final String host = uri.getHost();
        return isSameOrSubdomain(host, "minus.com")
                || isSameOrSubdomain(host, "min.us");
    }

    /**
     * A name that is empty after normalizing, e.g. "r/", gives the front-page API URI; otherwise
     * the web subreddit URI is reused with the authority set to api.reddit.com.
     */
    public static Uri getSubredditApiUri(String subreddit) {
        subreddit = normalizeSubredditName(subreddit);
        if (TextUtils.isEmpty(subreddit)) {
            return RedditEndpoints.FRONT_PAGE_API_URI;
        }
        return buildSubredditUri(subreddit).buildUpon()
                .authority("api.reddit.com")
                .build();
    }

    public static boolean isMultiUri(Uri uri) {
        return getMultiName(uri) != null;
    }

    public static Uri buildSubredditUri(String subreddit) {
        subreddit = normalizeSubredditName(subreddit);
        if (TextUtils.isEmpty(subreddit)) {
            return RedditEndpoints.BASE_URI;
        }
        return new Uri.Builder().scheme("https")
                .authority("www.reddit.com")
                .appendPath("r")
                .appendPath(subreddit)
                .build();
    }

    public static boolean isNpRedditHost(Uri uri) {
        return uri != null && isSameOrSubdomain(uri.getHost(), "np.reddit.com");
    }

    /**
     * getParentUri drops the last path segment and the authority then becomes api.reddit.com, e.g.
     * "/r/x/comments/abc/t/def" gives api.reddit.com "/r/x/comments/abc/t".
     */
    public static Uri getParentApiUri(String href) {
        return getParentUri(href).buildUpon()
                .authority("api.reddit.com")
                .build();
    }

    /**
     * The suffix test is case-insensitive and looks only at the path, so "/a.PDF?x=1" counts.
     */
    public static boolean isPdfUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.toLowerCase(Locale.ENGLISH).endsWith(".pdf");
    }

    /**
     * Same path handling as buildPathUri, with the authority then set to api.reddit.com.
     */
    public static Uri buildApiUriFromPath(String path) {
        return buildPathUri(path).buildUpon()
                .authority("api.reddit.com")
                .build();
    }

    public static boolean isPreviewRedditHost(String host) {
        return "preview.redd.it".equals(host);
    }

    /**
     * The web comments URI from buildCommentsUri with only its authority changed to
     * api.reddit.com.
     */
    public static Uri buildCommentsApiUri(final String subreddit, final String id) {
        return buildCommentsUri(subreddit, id).buildUpon()
                .authority("api.reddit.com")
                .build();
    }

    private static boolean isPreviewHostUri(Uri uri) {
        return uri != null && isPreviewRedditHost(uri.getHost());
    }

    /**
     * Every segment but the last is appended to the base URI; with zero or one segment end is at
     * most 0, so the loop does not run and the base URI itself comes back. The href's query and
     * fragment are dropped.
     */
    public static Uri getParentUri(String href) {
        final List<String> pathSegments = Uri.parse(href).getPathSegments();
        final Uri.Builder uriBuilder = RedditEndpoints.BASE_URI.buildUpon();
        if (pathSegments != null) {
            for (int i = 0, end = pathSegments.size() - 1; i < end; i++) {
                uriBuilder.appendPath(pathSegments.get(i));
            }
        }
        return uriBuilder.build();
    }

    /**
     * Reads the canonical form, so ".json" suffixes and a trailing slash don't add segments; needs
     * at least six segments with "u" or "user" first and "comments" third, e.g.
     * "/user/x/comments/a/b/c". Its range never overlaps isUserCommentsShortPath, which takes four
     * or five.
     */
    public static boolean isUserCommentsPath(Uri uri) {
        List<String> segments = canonicalize(uri).getPathSegments();
        return segments != null
                && segments.size() >= 6
                && ("u".equals(segments.get(0)) || "user".equals(segments.get(0)))
                && "comments".equals(segments.get(2));
    }

    /**
     * One leading slash is stripped because appendEncodedPath adds its own separator; the path is
     * appended as already encoded, so its escapes are kept as given.
     */
    public static Uri buildPathUri(final String path) {
        final String pathWithoutLeadingSlash = (path.startsWith("/") ? path.substring(1) : path);
        return RedditEndpoints.BASE_URI.buildUpon().appendEncodedPath(pathWithoutLeadingSlash).build();
    }

    /**
     * The four-or-five-segment form, e.g. "/u/x/comments/a" or "/u/x/comments/a/b", read from the
     * canonical path.
     */
    public static boolean isUserCommentsShortPath(Uri uri) {
        List<String> segments = canonicalize(uri).getPathSegments();
        return segments != null
                && segments.size() >= 4
                && segments.size() <= 5
                && ("u".equals(segments.get(0)) || "user".equals(segments.get(0)))
                && "comments".equals(segments.get(2));
    }

    /**
     * The id passes through ThingIds.stripKindPrefix before becoming the last segment; the
     * subreddit is appended as given, without normalizeSubredditName.
     */
    public static Uri buildCommentsUri(final String subreddit, final String id) {
        final String idWithoutPrefix = ThingIds.stripKindPrefix(id);
        return RedditEndpoints.BASE_URI.buildUpon()
                .appendPath("r")
                .appendPath(subreddit)
                .appendPath("comments")
                .appendPath(idWithoutPrefix)
                .build();
    }

    public static boolean isQuickMemeHost(Uri uri) {
        if (uri == null) {
            return false;
        }
        final String host = uri.getHost();
        return isSameOrSubdomain(host, "qkme.me")
                || isSameOrSubdomain(host, "quickmeme.com");
    }

    /**
     * Reads the sort name from the canonical path by segment count: one ("/hot"), three
     * ("/r/pics/top"), or four when the third is "about" ("/r/pics/about/x"). The name maps to a
     * ListingSort constant ignoring case; any other count, no matching constant, or null input
     * gives null.
     */
    public static ListingSort getPageKind(final Uri uri) {
        if (uri == null) {
            return null;
        }
        final List<String> segments = canonicalize(uri).getPathSegments();
        if (segments == null) {
            return null;
        }
        final String sort;
        switch (segments.size()) {
            case 1:
                sort = segments.get(0);
                break;
            case 3:
                sort = segments.get(2);
                break;
            case 4:
                if (!"about".equals(segments.get(2))) {
                    return null;
                }
                sort = segments.get(3);
                break;
            default:
                return null;
        }
        return EnumUtils.getEnumIgnoreCase(ListingSort.class, sort);
    }

    /**
     * The listing uri without the sort segment {@link #getPageKind} reads.
     */
    public static Uri stripSort(final Uri uri) {
        // A non-null kind means the canonical path ends in the sort segment, so the path is reset
        // to "/" and all but the last segment re-added, e.g. "/r/pics/top" becomes "/r/pics". The
        // result is the canonical https form with its query and fragment kept, not the input.
        if (getPageKind(uri) == null) {
            return uri;
        }
        final Uri canonical = canonicalize(uri);
        final List<String> segments = canonical.getPathSegments();
        final Uri.Builder builder = canonical.buildUpon().path("/");
        for (int i = 0; i < segments.size() - 1; i++) {
            builder.appendPath(segments.get(i));
        }
        return builder.build();
    }

    public static boolean isAppLinkHost(Uri uri) {
        if (uri == null) {
            return false;
        }
        return "reddit.app.link".equals(uri.getHost());
    }

    /**
     * ".webm" maps to video/webm; every other path, including one without an extension, falls back
     * to video/mp4. A null uri or path throws.
     */
    public static String getVideoMimeType(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            throw new IllegalArgumentException("Not a video Uri: " + uri);
        }

        String path = uri.getPath().toLowerCase(Locale.ENGLISH);
        if (path.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (path.endsWith(".webm")) {
            return "video/webm";
        }

        return "video/mp4";
    }

    /**
     * Needs a "/gallery/" path and an id from getPostIdFromPath, which in turn needs a Reddit
     * host.
     */
    public static boolean isGalleryUri(Uri uri) {
        return uri != null
                && StringUtils.startsWith(uri.getPath(), "/gallery/")
                && !TextUtils.isEmpty(getPostIdFromPath(uri));
    }

    /**
     * Handles youtube.com and its subdomains via "/watch?v=", "/shorts/<id>" and
     * "/attribution_link?u=<watch URL>", whose v parameter is read from the nested URL, and the
     * exact host youtu.be with the id as first segment.
     */
    public static String getYouTubeId(Uri uri) {
        if (uri == null) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.isEmpty()) {
            return null;
        }
        String id;
        if (isSameOrSubdomain(uri.getHost(), "youtube.com")) {
            if ("watch".equals(segments.get(0))) {
                id = uri.getQueryParameter("v");
            } else if ("shorts".equals(segments.get(0)) && segments.size() >= 2) {
                id = segments.get(1);
            } else if ("attribution_link".equals(segments.get(0))) {
                String u = uri.getQueryParameter("u");
                if (TextUtils.isEmpty(u)) {
                    return null;
                }
                id = Uri.parse(u).getQueryParameter("v");
            } else {
                return null;
            }
        } else if ("youtu.be".equals(uri.getHost())) {
            id = segments.get(0);
        } else {
            return null;
        }
        // StringUtils.substring keeps at most the first 11 characters and passes null through, so
        // "/watch" without v gives null.
        return StringUtils.substring(id, 0, 11);
    }

    /**
     * True for the exact hosts i.redd.it and preview.redd.it.
     */
    public static boolean isRedditHostedMedia(Uri uri) {
        return isRedditImageUri(uri) || isPreviewHostUri(uri);
    }

    /**
     * Case-insensitive; ".gifv" is tested separately because it does not end with ".gif".
     */
    public static boolean isGifPath(Uri uri) {
        if (uri == null) return false;
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) return false;
        path = path.toLowerCase(Locale.ENGLISH);
        return path.endsWith(".gif") || path.endsWith(".gifv");
    }

    public static boolean isRedditMailClickHost(Uri uri) {
        if (uri == null) {
            return false;
        }
        return "click.redditmail.com".equals(uri.getHost());
    }

    /**
     * A media link per isLinkToMedia that no special case claims: imgur gallery, album, comma-list
     * and listing paths, plain imgur video and gifv files, wiki file pages, Dropbox shares and the
     * i.calbevex.com host.
     */
    public static boolean isExternalMediaLink(Uri uri) {
        return isLinkToMedia(uri)
                && !isGalleryPathUri(uri)
                && !isPlainVideoUri(uri)
                && !isPlainGifvUri(uri)
                && !isImgurAlbumUri(uri)
                && !isCommaListPath(uri)
                && !isSubredditOrGalleryPath(uri)
                && !isWikiFileUri(uri)
                && !isDropboxShare(uri)
                && !isCalbeVexImageHost(uri);
    }

    /**
     * Needs the preview host, a path ending in ".gif" with that exact case, and format=mp4.
     */
    public static boolean isPreviewGifVideo(Uri uri) {
        return isPreviewHostUri(uri)
                && StringUtils.endsWith(uri.getPath(), ".gif")
                && "mp4".equals(uri.getQueryParameter("format"));
    }

    /**
     * Same test as hasVideoExtension, so wiki file pages ending in ".webm" are not counted.
     */
    public static boolean isVideoUri(Uri uri) {
        return hasVideoExtension(uri);
    }

    /**
     * The host must be absent or reddit.com or a subdomain of it, with a path of at least four
     * segments like "/link/<a>/video/<b>".
     */
    public static boolean isRedditVideoLink(Uri uri) {
        if (uri == null) return false;
        String host = uri.getHost();
        List<String> pathSegments = uri.getPathSegments();
        if ((host == null || isSameOrSubdomain(host, "reddit.com"))
                && pathSegments != null
                && pathSegments.size() >= 4
                && "link".equals(pathSegments.get(0))
                && "video".equals(pathSegments.get(2))) {
            return true;
        }
        return false;
    }

    /**
     * Any plain imgur page that ends in ".gifv", ".gif", ".mp4" or ".webm".
     */
    public static boolean isGifLike(Uri uri) {
        return isPlainGifvUri(uri)
                || isPlainGifUri(uri)
                || isPlainVideoUri(uri);
    }

    /**
     * A reddituploads.com URI, any subdomain, with exactly one path segment.
     */
    public static boolean isSingleSegmentUploadUri(Uri uri) {
        return (isRedditUploadsUri(uri)
                && (uri.getPathSegments() != null && uri.getPathSegments().size() == 1)
        );
    }

    /**
     * Trims, then removes a leading "r/" and, separately, a leading "/r/", then one ".json" or
     * ".compact" suffix, e.g. " /r/pics.json " gives "pics". Case and other slashes are kept; null
     * stays null.
     */
    public static String normalizeSubredditName(String subreddit) {
        if (subreddit == null) {
            return null;
        }
        subreddit = StringUtils.trim(subreddit);
        if (subreddit.startsWith("r/")) {
            subreddit = subreddit.substring(2);
        }
        if (subreddit.startsWith("/r/")) {
            subreddit = subreddit.substring(3);
        }
        if (subreddit.endsWith(".json")) {
            subreddit = subreddit.substring(0, subreddit.length() - 5);
        } else if (subreddit.endsWith(".compact")) {
            subreddit = subreddit.substring(0, subreddit.length() - 8);
        }
        return subreddit;
    }

    /**
     * Needs a giphy.com host or subdomain and a path ending in ".gif" or ".mp4", with that exact
     * case, or beginning "/gifs/".
     */
    public static boolean isGiphyMedia(Uri uri) {
        if (!isGiphyHost(uri)) {
            return false;
        }
        final String path = uri.getPath();
        return path != null && (path.endsWith(".gif") || path.endsWith(".mp4") || path.startsWith("/gifs/"));
    }

    public static boolean isRedditUploadsUri(Uri uri) {
        return uri != null && isSameOrSubdomain(uri.getHost(), "reddituploads.com");
    }

    public static Uri normalizeUrl(Uri url) {
        url = Uri.parse(StringUtils.trim(url.toString()));
        // Repair links that have a spurious slash before the scheme.
        String httpUrl = url.toString();
        if (httpUrl.length() >= 5 && "/http".equalsIgnoreCase(httpUrl.substring(0, 5))) {
            url = Uri.parse(httpUrl.substring(1));
        }
        // Unescape underscores that were escaped with an encoded backslash.
        httpUrl = url.toString();
        httpUrl = httpUrl.replace("%5C_", "_");
        url = Uri.parse(httpUrl);
        if ("http".equalsIgnoreCase(url.getScheme()) || "https".equalsIgnoreCase(url.getScheme())) {
            Uri.Builder urlBuilder = url.buildUpon()
                    .scheme(url.getScheme().toLowerCase(Locale.ENGLISH));
            if (url.getEncodedAuthority() != null) {
                urlBuilder = urlBuilder
                        .encodedAuthority(url.getEncodedAuthority().toLowerCase(Locale.ENGLISH));
            }
            url = urlBuilder.build();
        }

        // A relative link such as "/r/pics" keeps its path and gains scheme and host here; a
        // mailto link has no authority either, so it is excluded.
        if (!isMailtoUri(url) && url.getAuthority() == null) {
            url = url.buildUpon()
                    .scheme("https")
                    .authority("www.reddit.com")
                    .build();
        }
        return url;
    }

    /**
     * True whenever getCommentId finds a segment; uri must not be null.
     */
    public static boolean isCommentUri(Uri uri) {
        return getCommentId(uri) != null;
    }

    /**
     * Without a host, a path beginning "/video/" counts; with one, the exact host v.redd.it
     * counts, or reddit.com or a subdomain with a "/video/" path.
     */
    public static boolean isRedditVideo(Uri uri) {
        if (uri == null) return false;
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null) {
            if (path != null && path.startsWith("/video/")) {
                return true;
            }
        } else if (isRedditVideoHost(host)
                || (isSameOrSubdomain(host, "reddit.com")
                && path != null
                && path.startsWith("/video/"))) {
            return true;
        }
        return false;
    }

    /**
     * Only imgur image, video or gifv files. For "/abcdefgs.jpg" the dot is at index 9, so index 8
     * holds the letter after the seven-character id; being in previewPrefixes, it is cut:
     * "/abcdefg.jpg". Other paths, ids of other lengths and other hosts come back unchanged.
     */
    public static Uri fixPathTypo(Uri uri) {
        if (isImgurUri(uri)
                && (isImageUri(uri) || hasVideoExtension(uri) || isPlainGifvUri(uri))) {
            String path = uri.getPath();
            // Drop a single size letter that follows a seven-character id.
            if (path != null
                    && path.indexOf('.') == 9
                    && previewPrefixes.contains(path.charAt(8))) {
                uri = uri.buildUpon().path(path.substring(0, 8) + path.substring(9)).build();
            }
        }
        return uri;
    }

    /**
     * A dropbox.com host or subdomain with a path beginning "/s/".
     */
    public static boolean isDropboxShare(Uri uri) {
        if (uri == null) return false;
        final String host = uri.getHost();
        final String path = uri.getPath();
        if (isSameOrSubdomain(host, "dropbox.com")
                && path != null && path.startsWith("/s/")) {
            return true;
        }
        return false;
    }

    public static boolean isRedditMediaHost(String host) {
        return isSameOrSubdomain(host, "redditmedia.com");
    }

    /**
     * Cases in order: an image-extension URI is returned as is unless it is imgur, then its host
     * becomes i.imgur.com; a plain imgur page not ending ".gifv" becomes i.imgur.com "/<last
     * segment>.jpg", e.g. "imgur.com/abc" gives "i.imgur.com/abc.jpg"; a twimg.com image gets its
     * format query added as extension; a QuickMeme link becomes i.qkme.me "/<last segment>.jpg".
     * Anything else is returned unchanged.
     */
    public static Uri toDirectImageUri(Uri uri) {
        if (isImageUri(uri)) {
            // Non-imgur image uri is good enough.
            if (!isImgurUri(uri)) {
                return uri;
            }
            Uri.Builder imageUriBuilder = uri.buildUpon().authority("i.imgur.com");
            uri = imageUriBuilder.build();
        } else if (isPlainRedditPage(uri) && !isPlainGifvUri(uri)) {
            // Imgur page uri, guess the jpg for it.
            Uri.Builder imageUriBuilder = uri.buildUpon()
                    .authority("i.imgur.com")
                    .path(uri.getLastPathSegment() + ".jpg");
            uri = imageUriBuilder.build();
        } else if (isTwitterImageUri(uri)) {
            String format = uri.getQueryParameter("format");
            if (TextUtils.isEmpty(format)) {
                return uri;
            }
            // e.g. "/media/x?format=png" gives "/media/x.png"; the query stays on the URI.
            uri = uri.buildUpon().path(uri.getPath() + "." + format).build();
        } else if (isQuickMemeHost(uri)) {
            Uri.Builder imageUriBuilder = uri.buildUpon()
                    .authority("i.qkme.me")
                    .path(uri.getLastPathSegment() + ".jpg");
            uri = imageUriBuilder.build();
        }
        return uri;
    }

    /**
     * Each knownHosts entry is tried with isSameOrSubdomain; a null or empty host gives false.
     */
    public static boolean isKnownSiteHost(Uri uri) {
        if (uri == null) {
            return false;
        }
        final String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String knownHost : knownHosts) {
            if (isSameOrSubdomain(host, knownHost)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCalbeVexHost(String host) {
        return isSameOrSubdomain(host, "calbevex.com")
                || isSameOrSubdomain(host, "gifdeliverynetwork.com");
    }

    /**
     * Returns the same instance it is given, null included.
     */
    public static Uri passThrough(Uri input) {
        return input;
    }

    public static boolean isZalnomexHost(String host) {
        return isSameOrSubdomain(host, "zalnomex.com");
    }

    public static boolean isCalbeVexImageHost(Uri uri) {
        return uri != null && "i.calbevex.com".equals(uri.getHost());
    }

    public static Uri toGiphyVideoUri(Uri uri) {
        if (!(isGiphyMedia(uri))) {
            return uri;
        }

        final String path = uri.getPath();
        final List<String> pathSegments = uri.getPathSegments();
        final int segmentCount = pathSegments.size();
        assert path != null;
        if (path.endsWith(".gif")) {
            if (segmentCount > 1) {
                List<String> newPathSegments = pathSegments.subList(0, segmentCount - 1);
                uri = uri.buildUpon()
                        .path(TextUtils.join("/", newPathSegments)+"/giphy.mp4")
                        .build();
            } else {
                uri = uri.buildUpon()
                        .path(path.substring(0, path.length() - 3) + "mp4")
                        .build();
            }
        } else if (path.startsWith("/gifs/")) {
            // Without a hyphen the split gives one part, so the last segment is used as the id
            // instead.
            String[] pathParts = path.split("-");
            String videoId = pathParts.length > 1
                    ? pathParts[pathParts.length - 1]
                    : pathSegments.get(segmentCount - 1);
            uri = Uri.parse("https://media.giphy.com/media/" + videoId + "/giphy.mp4");
        }
        return uri;
    }

    /**
     * A two-character first segment is skipped when more segments follow; the rest must be one
     * non-empty segment or begin "/gifs/detail/". getVideoId applies the same skip and the same
     * detail pattern, so the two must change together.
     */
    public static boolean isZalnomexPage(Uri uri) {
        if (!isZalnomexUri(uri)) {
            return false;
        }
        List<String> segments = uri.getPathSegments();
        if (segments == null) {
            return false;
        }
        if (segments.size() >= 2 && segments.get(0).length() == 2) {
            // Skip a leading two-character path segment.
            segments = segments.subList(1, segments.size());
        }
        if (segments.size() == 1
                && !TextUtils.isEmpty(segments.get(0))) {
            return true;
        }
        if (segments.size() >= 3
                && "gifs".equals(segments.get(0))
                && "detail".equals(segments.get(1))) {
            return true;
        }
        return false;
    }

    /**
     * A CalbeVex host for which getCalbeVexId finds a non-empty id.
     */
    public static boolean isCalbeVexVideoUri(Uri uri) {
        return isCalbeVexUri(uri)
                && !TextUtils.isEmpty(getCalbeVexId(uri));
    }

    /**
     * The comment's web URI from buildCommentUri with the authority set to api.reddit.com.
     */
    public static Uri getCommentApiUri(CommentThing comment) {
        return buildCommentUri(comment).buildUpon()
                .authority("api.reddit.com")
                .build();
    }

    public static boolean isZalnomexUri(Uri uri) {
        return uri != null && isZalnomexHost(uri.getHost());
    }

    public static boolean isCalbeVexUri(Uri uri) {
        return uri != null && isCalbeVexHost(uri.getHost());
    }

    /**
     * Same as getCommentApiUri but built from buildCommentUriWithId.
     */
    public static Uri getThingApiUri(CommentThing comment) {
        return buildCommentUriWithId(comment).buildUpon()
                .authority("api.reddit.com")
                .build();
    }

    /**
     * isImageUri already requires an image extension and excludes wiki file pages; the lowercase
     * ".gif" test then narrows it. The host is not checked.
     */
    public static boolean isRedditGifPath(Uri uri) {
        if (uri == null) return false;
        if (uri.getPath() == null) return false;
        if (!isImageUri(uri)) return false;
        String lcPath = uri.getPath().toLowerCase(Locale.ENGLISH);
        if (lcPath.endsWith(".gif")) return true;
        return false;
    }

    public static boolean isTumblrUri(Uri uri) {
        return uri != null
                && isSameOrSubdomain(uri.getHost(), "tumblr.com");
    }

    /**
     * String.replace changes every occurrence of getId() in the built URI string to the name with
     * its kind prefix stripped by ThingIds.
     */
    public static Uri buildCommentUriWithId(CommentThing comment) {
        final String unprefixedId = ThingIds.stripKindPrefix(comment.getName());
        return Uri.parse(buildCommentUri(comment).toString().replace(comment.getId(), unprefixedId));
    }

    /**
     * A gifs.com host or subdomain with exactly one non-empty path segment.
     */
    public static boolean isGifsComSinglePath(Uri uri) {
        if (!isGifsComHost(uri)) {
            return false;
        }
        final List<String> pathSegments = uri.getPathSegments();
        return pathSegments != null
                && pathSegments.size() == 1
                && !TextUtils.isEmpty(pathSegments.get(0));
    }

    /**
     * On twimg.com hosts a path with an image extension counts directly; a "/media/" path may
     * instead take its extension from the format query, e.g. "/media/x?format=png", or carry it
     * before a colon size, e.g. "/media/x.jpg:large". Other paths and hosts give false.
     */
    public static boolean isTwitterImageUri(Uri uri) {
        if (uri == null) return false;
        final String host = uri.getHost();
        if (isSameOrSubdomain(host, "twimg.com")) {
            String tmp = uri.getPath();
            if (TextUtils.isEmpty(tmp)) {
                return false;
            }
            if (hasImageExtension(tmp)) {
                return true;
            }
            if (tmp.startsWith("/media/")) {
                String format = uri.getQueryParameter("format");
                String filename;
                if (!TextUtils.isEmpty(format)) {
                    // Format given as a query parameter.
                    filename = tmp + "." + format;
                } else if (tmp.contains(":")) {
                    // Size given after a colon.
                    filename = tmp.substring(0, tmp.indexOf(':'));
                } else {
                    return false;
                }
                return hasImageExtension(filename);
            }
        }
        return false;
    }

    /**
     * A non-empty permalink replaces the base path as is. Otherwise the path is
     * "/r/<sub>/comments/<link id>/z/<comment id>", leaving out "/r/<sub>" when the subreddit is
     * "promos"; the link id loses its kind prefix, the comment id is used as returned.
     */
    public static Uri buildCommentUri(CommentThing comment) {
        final Uri.Builder uriBuilder = RedditEndpoints.BASE_URI.buildUpon();
        if (!TextUtils.isEmpty(comment.getPermalink())) {
            uriBuilder.path(comment.getPermalink());
        } else {
            final String subreddit = comment.getSubreddit();
            final String linkId = ThingIds.stripKindPrefix(comment.getLinkId());
            final String id = comment.getId();
            if (!"promos".equals(subreddit)) {
                uriBuilder.appendPath("r").appendPath(subreddit);
            }
            uriBuilder.appendPath("comments").appendPath(linkId).appendPath("z").appendPath(id);
        }
        return uriBuilder.build();
    }

    private static boolean isGifsComHost(Uri uri) {
        return uri != null && isSameOrSubdomain(uri.getHost(), "gifs.com");
    }

    public static boolean isRedditVideoHost(String host) {
        return "v.redd.it".equals(host);
    }

    /**
     * Like buildPathUri, then the id is appended as one segment, which appendPath encodes.
     */
    public static Uri buildPathWithId(final String path, final String id) {
        final String pathWithoutLeadingSlash = (path.startsWith("/") ? path.substring(1) : path);
        return RedditEndpoints.BASE_URI.buildUpon().appendEncodedPath(pathWithoutLeadingSlash).appendPath(id).build();
    }

    public static boolean isGiphyHost(Uri uri) {
        return uri != null && isSameOrSubdomain(uri.getHost(), "giphy.com");
    }

    /**
     * Case-insensitive ".mp4" or ".webm" on the path, with wiki file pages excluded, e.g.
     * "/wiki/File:x.webm" gives false.
     */
    public static boolean hasVideoExtension(Uri uri) {
        if (uri == null) return false;
        if (isWikiFileUri(uri)) {
            return false;
        }
        final String path = uri.getPath();
        if (path == null) return false;
        final String lcPath = path.toLowerCase(Locale.ENGLISH);
        return lcPath.endsWith(".mp4")
                || lcPath.endsWith(".webm");
    }

    public static List<Pair<String,String>> getQueryParameterPairs(Uri uri) {
        // The list is never null; with none of the kept keys present it is empty.
        ArrayList<Pair<String,String>> queryPairs = new ArrayList<>();
        // Only names in CommentQueryParams.KEPT_QUERY_KEYS are kept, in that list's order. A repeated
        // key gives one pair per value.
        for (String key : CommentQueryParams.KEPT_QUERY_KEYS) {
            // getQueryParameter is null only when the key is absent, so a key with an empty value
            // still yields a pair.
            if (uri.getQueryParameter(key) != null) {
                for (String value : uri.getQueryParameters(key)) {
                    queryPairs.add(new Pair<>(key, value));
                }
            }
        }
        return queryPairs;
    }

    public static boolean isGoogleAmpRedditLink(Uri uri) {
        if (uri == null) return false;
        final String host = uri.getHost();
        final String path = uri.getPath();
        if ("www.google.com".equals(host)
                && path != null
                && path.startsWith("/amp/s/amp.reddit.com/")) {
                return true;
        }
        return false;
    }

    /**
     * True when any one of these media tests matches.
     */
    public static boolean isAnyMediaUri(Uri uri) {
        return isGifLike(uri)
                || isZalnomexPage(uri)
                || isCalbeVexVideoUri(uri)
                || isRedditVideo(uri)
                || isRedditVideoLink(uri)
                || isGifWithMp4Format(uri)
                || isGiphyMedia(uri)
                || isGifsComSinglePath(uri)
                || isVideoUri(uri);
    }

    /**
     * "/message/compose" with to, subject and message added only when non-empty;
     * appendQueryParameter encodes each value.
     */
    public static Uri buildComposeMessageUri(String recipientUsername, String subject, String body) {
        Uri.Builder builder =
                RedditEndpoints.BASE_URI.buildUpon()
                        .appendPath("message")
                        .appendPath("compose");
        if (!TextUtils.isEmpty(recipientUsername))
            builder.appendQueryParameter("to", recipientUsername);
        if (!TextUtils.isEmpty(subject))
            builder.appendQueryParameter("subject", subject);
        if (!TextUtils.isEmpty(body))
            builder.appendQueryParameter("message", body);
        return builder.build();
    }

    public static boolean isGoogleImagesShortLink(Uri uri) {
        return uri != null && isSameOrSubdomain(uri.getHost(), "images.app.goo.gl");
    }

    /**
     * On wikipedia.org or wikimedia.org hosts any path containing "/File:" counts; on other hosts
     * the path must also contain "/wiki/". isImageUri and hasVideoExtension use this to skip such
     * pages.
     */
    public static boolean isWikiFileUri(Uri uri) {
        if (uri == null) return false;
        final String host = uri.getHost();
        final String path = uri.getPath();
        if (isSameOrSubdomain(host, "wikipedia.org")
                || isSameOrSubdomain(host, "wikimedia.org")) {
            return path != null && path.contains("/File:");
        }
        return path != null
                && path.contains("/wiki/")
                && path.contains("/File:");
    }

    /**
     * Reads the canonical path: "/r/<sub>/comments/<a>/<b>/<c>" takes index 5 and
     * "/comments/<a>/<b>/<c>" index 3, e.g. "/r/x/comments/a/b/c" gives "c". Shorter paths, such
     * as the "/comments/<id>" from a redd.it link, give null. uri must not be null.
     */
    public static String getCommentId(Uri uri) {
        List<String> segments = canonicalize(uri).getPathSegments();
        if (segments != null) {
            int commentIdIndex;
            if (segments.size() >= 6
                    && "r".equals(segments.get(0))
                    && "comments".equals(segments.get(2))) {
                commentIdIndex = 5;
            } else if (segments.size() >= 4
                    && "comments".equals(segments.get(0))) {
                commentIdIndex = 3;
            } else {
                return null;
            }
            return segments.get(commentIdIndex);
        }
        return null;
    }

    /**
     * Any photos.app.goo.gl host, or photos.google.com with "/share/<x>" and at least two
     * segments.
     */
    public static boolean isGooglePhotosShareUri(Uri uri) {
        if (uri == null) return false;
        if (isSameOrSubdomain(uri.getHost(), "photos.app.goo.gl")) {
            return true;
        }
        if ("photos.google.com".equals(uri.getHost())
                && uri.getPathSegments() != null
                && uri.getPathSegments().size() >= 2
                && "share".equals(uri.getPathSegments().get(0))) {
            return true;
        }
        return false;
    }

    /**
     * The host must end with ".wikia.nocookie.net"; a trailing "/revision/latest", sixteen
     * characters, is cut before the extension test, e.g. ".../a.png/revision/latest" is tested as
     * ".../a.png".
     */
    public static boolean isWikiaImageUri(Uri uri) {
        if (uri == null) return false;
        final String host = uri.getHost();
        if (host == null || !host.endsWith(".wikia.nocookie.net")) {
            return false;
        }
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        if (path.endsWith("/revision/latest")) {
            path = path.substring(0, path.length() - 16);
        }
        return hasImageExtension(path);
    }

    /**
     * For Zalnomex hosts, the id is the third segment of "/gifs/detail/<id>" or else the first
     * segment, after the same two-character skip as isZalnomexPage.
     */
    public static String getVideoId(Uri uri) {
        if (isZalnomexUri(uri)) {
            List<String> segments = uri.getPathSegments();
            if (segments == null || segments.isEmpty()) {
                return null;
            }
            if (segments.size() >= 2 && segments.get(0).length() == 2) {
                // Skip a leading two-character path segment.
                segments = segments.subList(1, segments.size());
            }
            String id;
            if (segments.size() >= 3
                    && "gifs".equals(segments.get(0))
                    && "detail".equals(segments.get(1))) {
                // Path is /gifs/detail/<id>
                id = segments.get(2);
            } else {
                // Path is /<id> or /<id>.ext
                id = segments.get(0);
            }
            // Everything from the first hyphen, then from the first dot, is dropped, e.g.
            // "abc-def.mp4" and "abc.mp4" both give "abc".
            return id.replaceAll("-.*", "").replaceAll("\\..*", "");
        }

        if (isCalbeVexVideoUri(uri)) {
            return RedditUrls.getCalbeVexId(uri);
        }

        return null;
    }

    public static boolean isRedditImageHost(String host) {
        return "i.redd.it".equals(host);
    }

    public static boolean isYouTubeUri(Uri uri) {
        return !TextUtils.isEmpty(getYouTubeId(uri));
    }

    /**
     * ".jpg" is tested first so it maps to image/jpeg rather than image/jpg; other listed
     * extensions map to image/<ext>, e.g. ".png" gives image/png, and anything else falls back to
     * image/jpeg. A null uri or path throws.
     */
    public static String getImageMimeType(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            throw new IllegalArgumentException("Not an image Uri: "+uri);
        }

        String path = uri.getPath().toLowerCase(Locale.ENGLISH);
        if (path.endsWith(".jpg")) {
            return "image/jpeg";
        }
        for (String imageExtension : imageExtensions) {
            if (path.endsWith("."+imageExtension)) {
                return "image/" + imageExtension;
            }
        }

        return "image/jpeg";
    }

    public static boolean isRedditImageUri(Uri uri) {
        return uri != null && isRedditImageHost(uri.getHost());
    }

    /**
     * Makes the path end in ".json": empty gives "/.json", "/r/x/" gives "/r/x/.json", "/r/x.json"
     * is kept, and "/r/x" gives "/r/x/.json".
     */
    private static String appendJsonSuffix(String path) {
        if (TextUtils.isEmpty(path)) path = "/.json";
        else if (path.endsWith("/")) path += ".json";
        else if (path.endsWith(".json")) path = path;
        else path += "/.json";
        return path;
    }

    /**
     * Imgur only: "/a/<id>" and "/gallery/<id>" use the second segment, "/t/<tag>/<id>" the third;
     * each is cut at its first dot, e.g. "/a/abc.jpg" gives "abc".
     */
    public static String getGalleryId(Uri uri) {
        if (!isImgurUri(uri)) {
            return null;
        }

        final List<String> segments = uri.getPathSegments();
        if (segments == null || segments.size() < 2) {
            return null;
        }
        if ("a".equals(segments.get(0)) || "gallery".equals(segments.get(0))) {
            // Strip the extension.
            final String id = segments.get(1);
            final int dotIndex = id.indexOf('.');
            return dotIndex != -1 ? id.substring(0, dotIndex) : id;
        } else if ("t".equals(segments.get(0)) && segments.size() >= 3) {
            // Path is /t/<tag>/<id>; strip the extension.
            final String id = segments.get(2);
            final int dotIndex = id.indexOf('.');
            return dotIndex != -1 ? id.substring(0, dotIndex) : id;
        } else {
            return null;
        }
    }

    /**
     * True for any path with an image extension, any imgur URI except the iob host and site pages,
     * and reddituploads, twimg.com image, Wikia image and QuickMeme links.
     */
    public static boolean isLinkToMedia(Uri uri) {
        return isImageUri(uri)
                || (isImgurUri(uri)
                    && !isIobImgurHost(uri)
                    && !isSitePagePath(uri))
                || isRedditUploadsUri(uri)
                || isTwitterImageUri(uri)
                || isWikiaImageUri(uri)
                || isQuickMemeHost(uri);
    }

    /**
     * Only AMP links are canonicalized; anything else is returned as the same instance.
     */
    public static Uri unwrapAmpLink(Uri url) {
        return isGoogleAmpRedditLink(url)
                ? RedditUrls.canonicalize(url)
                : url;
    }

    /**
     * Only plain imgur pages; fixPathTypo runs first, so "/abcdefgs.jpg" gives "abcdefg". A
     * "/r/<sub>/<id>" path uses the third segment, any other the first, and the id is cut at its
     * first dot.
     */
    public static String getPostId(Uri uri) {
        if (!RedditUrls.isPlainRedditPage(uri)) return null;
        uri = RedditUrls.fixPathTypo(uri);
        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.isEmpty()) {
            return null;
        }
        final String id;
        if ("r".equals(segments.get(0)) && segments.size() >= 3) {
            // Path is /r/<subreddit>/<id>
            id = segments.get(2);
        } else {
            // Path is /<id>
            id = segments.get(0);
        }
        // Strip the extension.
        final int dotIndex = id.indexOf('.');
        return dotIndex != -1 ? id.substring(0, dotIndex) : id;
    }

    /**
     * Only the path extension decides; the host is not checked, and wiki file pages are excluded.
     */
    public static boolean isImageUri(Uri uri) {
        if (uri == null) return false;
        if (isWikiFileUri(uri)) {
            return false;
        }
        String path = uri.getPath();
        return hasImageExtension(path);
    }

    /**
     * Returned as is when "after" is missing or empty, so "after=" stays. The test reads only the
     * exact key "after", but once it is set, keys equal to "after" in any case are dropped; other
     * keys are re-added with only their first value.
     */
    public static Uri removeAfterParam(Uri uri) {
        // Don't build() if we don't have to.
        if (TextUtils.isEmpty(uri.getQueryParameter("after"))) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String key : uri.getQueryParameterNames()) {
            if (!"after".equalsIgnoreCase(key)) {
                builder.appendQueryParameter(key, uri.getQueryParameter(key));
            }
        }
        return builder.build();
    }

    /**
     * The multi path goes through getMultiPath, so a "/me/" path is resolved to the logged-in
     * user, and is appended encoded after "/api/multi" on RedditEndpoints.API_BASE_URI.
     */
    public static Uri buildMultiApiUri(LabeledMulti multi) {
        return RedditEndpoints.API_BASE_URI.buildUpon()
                .appendPath("api")
                .appendPath("multi")
                .appendEncodedPath(getMultiPathNoSlash(multi))
                .build();
    }
    /**
     * Case-insensitive and requires the dot, so "/a.PNG" matches while "/apng" does not; null
     * gives false.
     */
    private static boolean hasImageExtension(String path) {
        if (path != null) {
            path = path.toLowerCase(Locale.ENGLISH);
            for (String imageExtension : imageExtensions) {
                if (path.endsWith("." + imageExtension)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the query is removed; the fragment is kept.
     */
    public static Uri stripQuery(Uri uri) {
        return uri.buildUpon()
                .clearQuery()
                .build();
    }
    /**
     * Patterns in order: "/api/multi/me/m/<name>" (index 4), a "/api/multi/u" path of six or more
     * segments such as "/api/multi/user/x/m/<name>" (index 5), "/me/m/<name>" (index 2), and
     * "/u/<x>/m/<name>" or "/user/<x>/m/<name>" (index 3). Fewer than three segments give null.
     */
    public static String getMultiName(Uri uri) {
        String path = uri.getPath();
        List<String> segments = uri.getPathSegments();
        if (path == null || segments == null) {
            return null;
        }

        String multi;
        final int size = segments.size();
        if (size < 3) {
            return null;
        } else if (path.startsWith("/api/multi/me/m/") && size >= 5) {
            multi = segments.get(4);
        } else if (path.startsWith("/api/multi/u") && size >= 6) {
            multi = segments.get(5);
        } else if (path.startsWith("/me/m/")) {
            multi = segments.get(2);
        } else {
            String multiUser = segments.get(0);
            String m = segments.get(2);
            if (size >= 4
                    && ("u".equals(multiUser) || "user".equals(multiUser))
                    && "m".equals(m)) {
                multi = segments.get(3);
            } else {
                return null;
            }
        }
        return multi;
    }

    /**
     * Any host; the path must end in ".gif" with that exact case and either format or fm must be
     * "mp4".
     */
    public static boolean isGifWithMp4Format(Uri uri) {
        if (uri == null) return false;
        String path = uri.getPath();
        return (path != null
                && path.endsWith(".gif")
                && ("mp4".equals(uri.getQueryParameter("format"))
                || "mp4".equals(uri.getQueryParameter("fm")))
        );
    }

    /**
     * Drops the third path segment and keeps the rest in order, e.g. "/user/x/m/name" gives
     * "/user/x/name"; fewer than three segments leave the URI unchanged, and the query is kept.
     */
    public static Uri removeMultiOwner(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.size() < 3) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon().path(null);
        for (int i = 0, end = segments.size(); i < end; i++) {
            if (i == 2) {
                continue;
            }
            builder.appendPath(segments.get(i));
        }
        return builder.build();
    }

    /**
     * When logged in, a path beginning "/me/" has its first "/me" replaced, e.g. "/me/m/tech"
     * gives "/user/<username>/m/tech"; otherwise the multi's path is returned as is.
     */
    public static String getMultiPath(LabeledMulti multi) {
        if (AppSettings.getInstance().isLoggedIn()
                && multi.getPath().startsWith("/me/")) {
            return multi.getPath().replaceFirst("/me", "/user/"+AppSettings.getInstance().getUsername());
        }
        return multi.getPath();
    }

    public static boolean isImgurUri(Uri uri) {
        if (uri == null) return false;
        return isImgurDomain(uri.getHost());
    }

    /**
     * One leading slash is removed so buildMultiApiUri's appendEncodedPath does not double it.
     */
    public static String getMultiPathNoSlash(LabeledMulti multi) {
        String path = getMultiPath(multi);
        if (path.startsWith("/")) {
            return path.substring(1);
        }
        return path;
    }

    /**
     * An imgur "/a/<id>" path with at least two segments.
     */
    public static boolean isImgurAlbumUri(Uri uri) {
        if (!isImgurUri(uri)) {
            return false;
        }

        final List<String> segments = uri.getPathSegments();
        if (segments == null || segments.size() < 2) {
            return false;
        }
        return "a".equals(segments.get(0));
    }

    /**
     * Undoes getMultiPath: when logged in and the path begins "/user/<own name>/", compared
     * ignoring case, that prefix becomes "/me", e.g. "/user/X/m/tech" gives "/me/m/tech"; other
     * users' paths stay. Logged out, getMultiPath returns the path unchanged.
     */
    public static String getMultiPathForMe(LabeledMulti multi) {
        if (AppSettings.getInstance().isLoggedIn()) {
            String username = AppSettings.getInstance().getUsername().toLowerCase(Locale.ENGLISH);
            boolean startsWithUser = multi.getPath().toLowerCase(Locale.ENGLISH).startsWith("/user/" + username + "/");
            String path = multi.getPath();
            if (startsWithUser) {
                path = path.replaceFirst("/user/[^/]+", "/me");
            }
            return path;
        } else {
            return getMultiPath(multi);
        }
    }

    /**
     * The last segment must end in ".gif", ignoring case; a ".gifv" name does not match and is
     * handled by isPlainGifvUri.
     */
    public static boolean isPlainGifUri(Uri uri) {
        if (!isPlainRedditPage(uri)) {
            return false;
        }
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment != null
                && lastPathSegment.toLowerCase(Locale.ENGLISH).endsWith(".gif")) {
            return true;
        }
        return false;
    }

    /**
     * Splits at the first dot only, so "a.b.example.com" gives "b.example.com"; a host without a
     * dot, or like "a." with nothing after it, is returned as is.
     */
    public static String stripSubdomain(String uriHost) {
        if (uriHost == null) {
            return null;
        }
        String[] parts = uriHost.split("\\.", 2);
        if (parts.length == 2
                && !TextUtils.isEmpty(parts[1])) {
            // Strip one level of subdomain.
            return parts[1];
        }
        return uriHost;
    }

    public static boolean isPlainVideoUri(Uri uri) {
        return (isPlainRedditPage(uri)
                && hasVideoExtension(uri));
    }

    /**
     * Reddit hosts only: "/gallery/<id>" and "/comments/<id>" give the second segment, any "/r/"
     * path of four or more segments gives the fourth, and on redd.it the first segment is used.
     * uri must not be null.
     */
    public static String getPostIdFromPath(Uri url) {
        if (!RedditLinkClassifier.isRedditHost(url.getHost())) {
            return null;
        }
        List<String> segments = url.getPathSegments();
        if (segments == null || segments.isEmpty()) {
            return null;
        }
        if (("gallery".equals(segments.get(0)) && segments.size() >= 2)
                || ("comments".equals(segments.get(0)) && segments.size() >= 2)) {
            return segments.get(1);
        } else if ("r".equals(segments.get(0)) && segments.size() >= 4) {
            return segments.get(3);
        } else if ("redd.it".equals(url.getHost())) {
            return segments.get(0);
        }
        return null;
    }

    /**
     * An imgur "/gallery/<x>" path, or "/t/<tag>/<x>" with at least three segments.
     */
    public static boolean isGalleryPathUri(Uri uri) {
        if (!isImgurUri(uri)) {
            return false;
        }

        final List<String> segments = uri.getPathSegments();
        if (segments == null || segments.size() < 2) {
            return false;
        }
        final String path0 = segments.get(0);
        return "gallery".equals(path0)
                || ("t".equals(path0) && segments.size() >= 3);
    }

    /**
     * Builds an https api.reddit.com URI: the path is rewritten, a subreddit subdomain is moved
     * into it, the last segment's extension gives way to the JSON suffix, and the encoded query is
     * kept. The subreddit name is read once here, before the path changes.
     */
    public static Uri toApiUri(Uri uri) {
        final String subreddit = getSubredditName(uri);

        String path = uri.getPath();
        if (path == null) {
            path = "";
        } else if (path.startsWith("/tb/")) {
            // Use /comments/ in place of /tb/ and keep the rest of the path.
            path = path.replaceFirst("/tb/", "/comments/");
        } else if (uri.getPathSegments().size() == 1 && !isKnownRedditPath(uri)) {
            // A single unknown path segment is taken as a post id.
            path = "/comments" + path;
        } else if (RedditLinkClassifier.isCommentsPath(path)){
            // Segments from index 3 on (after "comments") are kept after "/r/<subreddit>/comments/".
            // The first two segments of the incoming path are replaced by the name read above.
            path = "/r/" + subreddit
                    + "/comments/"
                    + TextUtils.join("/", uri.getPathSegments().subList(3, uri.getPathSegments().size()));
        }
        // A subdomain host has no "/r/<name>" in its path, so it is added here after the rewrites
        // above.
        if (RedditLinkClassifier.isSubredditSubdomain(uri.getHost())) {
            path = "/r/" + subreddit + path;
        }

        // pos counts back from the end of path, relying on path still ending with the original
        // last segment: "/r/x/comments/abc.json" has length 22, the segment "abc.json" length 8
        // with its dot at 3, so pos is 17 and "/r/x/comments/abc" becomes
        // "/r/x/comments/abc/.json". A last segment equal to "reddit.com" keeps its dot.
        final String lastPathSegment = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(lastPathSegment)
                && lastPathSegment.lastIndexOf('.') != -1
                && !"reddit.com".equalsIgnoreCase(lastPathSegment)) {
            int pos = path.length() - lastPathSegment.length() + lastPathSegment.lastIndexOf('.');
            String trimmedPath = path.substring(0, pos);
            path = appendJsonSuffix(trimmedPath);
        } else {
            path = appendJsonSuffix(path);
        }

        Uri.Builder apiUriBuilder = new Uri.Builder().scheme("https")
                .authority("api.reddit.com")
                .path(path);
        if (uri.getEncodedQuery() == null) {
            return apiUriBuilder.build();
        } else {
            return apiUriBuilder.encodedQuery(uri.getEncodedQuery()).build();
        }
    }

    public static boolean isPlainGifvUri(Uri uri) {
        if (!isPlainRedditPage(uri)) {
            return false;
        }
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment != null
                && lastPathSegment.toLowerCase(Locale.ENGLISH).endsWith(".gifv")) {
            return true;
        }
        return false;
    }

    /**
     * No host check: "/t/<tag>/<id>" gives the third segment, any other path with two or more the
     * second, and a shorter path its last segment, which may be null.
     */
    public static String getAlbumId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 3 && "t".equals(segments.get(0))) {
            return segments.get(2);
        }
        return segments.size() >= 2 ? segments.get(1) : uri.getLastPathSegment();
    }

    /**
     * Imgur hosts, redditmedia.com and its subdomains, and the exact hosts v.redd.it and
     * i.redd.it.
     */
    public static boolean isHttpsOnlyHost(Uri uri) {
        return uri != null && (isImgurUri(uri) || isRedditMediaHost(uri.getHost())
                || isRedditVideoHost(uri.getHost()) || isRedditImageHost(uri.getHost()));
    }

    /**
     * The scheme must be exactly lowercase "http"; uri must not be null.
     */
    public static boolean needsHttpsUpgrade(Uri uri) {
        return "http".equals(uri.getScheme()) && isHttpsOnlyHost(uri);
    }

    /**
     * Only the path is lowercased, so each suffix must be given in lowercase with its dot; a null
     * uri or path gives false.
     */
    private static boolean pathEndsWith(Uri uri, String... extensions) {
        String path = uri == null ? null : uri.getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase(Locale.ENGLISH);
        for (String extension : extensions) {
            if (path.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDirectVideoPageUri(Uri uri) {
        return isImgurUri(uri) && pathEndsWith(uri, ".gifv");
    }

    /**
     * Giphy media goes through toGiphyVideoUri; otherwise a ".gifv" path on any host, in any case,
     * becomes ".mp4", e.g. "/abc.gifv" gives "/abc.mp4".
     */
    public static Uri toDirectVideoUri(Uri uri) {
        if (isGiphyMedia(uri)) {
            return toGiphyVideoUri(uri);
        }
        String path = uri.getPath();
        if (path != null && path.toLowerCase(Locale.ENGLISH).endsWith(".gifv")) {
            return uri.buildUpon().path(path.substring(0, path.length() - 5) + ".mp4").build();
        }
        return uri;
    }

    /**
     * Same result as toDirectImageUri for every input.
     */
    public static Uri normalizeImageUri(Uri uri) {
        return toDirectImageUri(uri);
    }

    public static boolean isImgurGifUri(Uri uri) {
        return isImgurUri(uri) && pathEndsWith(uri, ".gif");
    }

    public static boolean isImgurDirectUri(Uri uri) {
        return uri != null && "i.imgur.com".equals(uri.getHost());
    }

    public static boolean isImgurApiUri(Uri uri) {
        return uri != null && "api.imgur.com".equals(uri.getHost());
    }

    public static boolean isNonCanonicalImgurUri(Uri uri) {
        return isImgurUri(uri) && uri.getHost() != null
                && (uri.getHost().startsWith("m.") || uri.getHost().startsWith("www."));
    }

    public static Uri toCanonicalImgurUri(Uri uri) {
        return uri.buildUpon().authority("imgur.com").build();
    }

    /**
     * An imgur URI with exactly one path segment.
     */
    public static boolean isImgurLinkUri(Uri uri) {
        return isImgurUri(uri) && uri.getPathSegments().size() == 1;
    }

    public static boolean isImgurVideoFileUri(Uri uri) {
        return isImgurUri(uri) && pathEndsWith(uri, ".mp4", ".webm");
    }

    /**
     * Unlike imageExtensions this list also includes ".gifv" and ".bmp".
     */
    public static boolean hasImgurImageExtension(Uri uri) {
        return isImgurUri(uri) && pathEndsWith(uri, ".jpg", ".jpeg", ".png", ".gif", ".gifv", ".webp", ".bmp");
    }

    /**
     * An image-extension path that is not a plain imgur gif, gifv or video.
     */
    public static boolean isDirectImageUri(Uri uri) {
        return isImageUri(uri) && !isGifLike(uri);
    }

    public static boolean isEmbeddedVideoUri(Uri uri) {
        return isYouTubeUri(uri) || isGiphyMedia(uri);
    }

    /**
     * A Reddit video per isRedditVideo, or any path ending in ".mpd".
     */
    public static boolean isDashVideoUri(Uri uri) {
        return isRedditVideo(uri) || pathEndsWith(uri, ".mpd");
    }

    public static boolean isMp4Uri(Uri uri) {
        return pathEndsWith(uri, ".mp4");
    }

    public static boolean isWebmUri(Uri uri) {
        return pathEndsWith(uri, ".webm");
    }

    public static boolean isVideoPageUri(Uri uri) {
        return isDirectVideoPageUri(uri) || isRedditVideoLink(uri);
    }

    public static boolean isHostedVideoUri(Uri uri) {
        return isRedditVideo(uri);
    }

    /**
     * Imgur paths ending in ".gifv", ".mp4" or ".webm", ignoring case.
     */
    public static boolean hasImageFallback(Uri uri) {
        return isImgurUri(uri) && pathEndsWith(uri, ".gifv", ".mp4", ".webm");
    }

    /**
     * Any non-null URI that hasVideoExtension and isRedditVideo both reject, so wiki file pages
     * ending in ".webm" count.
     */
    public static boolean hasWebFallback(Uri uri) {
        return uri != null && !hasVideoExtension(uri) && !isRedditVideo(uri);
    }

    public static boolean requiresDesktopSite(Uri uri) {
        return uri != null && "drive.google.com".equals(uri.getHost());
    }

    public static boolean prefersDesktopSite(Uri uri) {
        return uri != null && "docs.google.com".equals(uri.getHost());
    }

    public static boolean rendersPoorlyOnMobile(Uri uri) {
        return isPdfUri(uri);
    }

    /**
     * The host must begin with "api." and also be a Zalnomex host or subdomain.
     */
    public static boolean isZalnomexApiUri(Uri uri) {
        return uri != null && uri.getHost() != null && uri.getHost().startsWith("api.")
                && isZalnomexHost(uri.getHost());
    }

}
