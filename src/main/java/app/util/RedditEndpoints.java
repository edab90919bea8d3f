package app.util;

import android.net.Uri;

/**
 * Base addresses of the site's web and API hosts that the request and link code builds on.
 */
public final class RedditEndpoints {
    public static final Uri BASE_URI = Uri.parse("https://www.reddit.com");
    public static final Uri baseUri = Uri.parse("https://www.reddit.com/api");
    public static final Uri API_BASE_URI = Uri.parse("https://api.reddit.com");
    public static final Uri FRONT_PAGE_API_URI = Uri.parse("https://api.reddit.com/");
    public static final Uri SEARCH_URI = Uri.parse("https://www.reddit.com/search");
    public static final Uri OAUTH_URI = Uri.parse("https://oauth.reddit.com");
    public static final Uri RALDEVAN_BASE_URI = Uri.parse("https://mod.reddit.com");
    public static final Uri FRONTPAGE_URI = BASE_URI;

    private RedditEndpoints() {
    }
}
