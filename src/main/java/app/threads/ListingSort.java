/*
 * Each sort maps to a lowercase path slug, and buildListingUrl uses it to turn a listing URI plus
 * an optional time period into an API URI. Only TOP and CONTROVERSIAL take a time period: they
 * alone have the "t" query key, the "week" default, a subtypes array and the shared period list.
 * The remaining methods give the UI fallback sorts and decide which sorts get a tab.
 */
package app.threads;

import android.net.Uri;
import android.text.TextUtils;

import app.account.AppSettings;
import app.util.RedditEndpoints;
import app.util.RedditUrls;

import com.syrevo.android.redditdonation.R;

import java.util.List;
import java.util.Locale;

/**
 * Sort orders of a thread listing, and how they appear in listing URLs.
 */
public enum ListingSort {
    BEST,
    HOT,
    NEW,
    MODQUEUE,
    SAVED,
    TOP,
    CONTROVERSIAL,
    RISING,
    GILDED,
    COMMENTS,
    ADS;

    private String getSlug() {
        // Locale.ENGLISH keeps the slug independent of the device locale, so MODQUEUE is always
        // "modqueue".
        return name().toLowerCase(Locale.ENGLISH);
    }

    private String getTimeParamKey() {
        switch (this) {
            case TOP:
            case CONTROVERSIAL:
                return "t";
            default:
                return null;
        }
    }

    public Uri appendTo(Uri uri, String time) {
        return buildListingUrl(this, uri, time);
    }

    /**
     * getTimePeriods returns this same array instance for both timed sorts, so callers must not
     * modify it.
     */
    private static final String[] timePeriods = new String[] {
            "hour",
            "day",
            "week",
            "month",
            "year",
            "all"
    };


    private static Uri buildListingUrl(ListingSort sort, final Uri dataUri, String time) {
        Uri.Builder builder;
        // A URI that already ends in this sort's slug is reused unchanged; only the time parameter
        // may be added.
        if (sort.matchesUrl(dataUri)) {
            builder = dataUri.buildUpon();
        } else {
            Uri uri = RedditUrls.canonicalize(dataUri);
            boolean isRoot = TextUtils.isEmpty(uri.getPath());

            // BEST has no path form below the root, so, for example, /r/android with BEST builds
            // /r/android/hot.
            if (sort == BEST && !isRoot) {
                sort = HOT;
            }
            if (sort == BEST) {
                // At the root BEST appends no slug, leaving the front page path as it is.
                builder = uri.buildUpon();
            } else {
                Uri.Builder appendToUriBuilder;
                String slug;
                // SAVED ignores the given path and always lists user/<current username>/saved
                // under BASE_URI.
                if (sort == SAVED) {
                    appendToUriBuilder = RedditEndpoints.BASE_URI.buildUpon()
                            .appendPath("user")
                            .appendPath(AppSettings.getInstance().getUsername());
                    slug = sort.getSlug();
                } else {
                    appendToUriBuilder = uri.buildUpon();
                    if (sort == MODQUEUE) {
                        // Moderation queues live under "about", so /r/foo becomes
                        // /r/foo/about/modqueue.
                        appendToUriBuilder = appendToUriBuilder.appendPath("about");
                        slug = sort.getSlug();
                    } else {
                        slug = sort.getSlug();
                    }
                }
                builder = appendToUriBuilder.appendPath(slug);
            }
        }

        // Uses the sort after any BEST-to-HOT swap; TOP with time "week" appends t=week, while a
        // null time or untimed sort adds nothing.
        String timeParamKey = sort.getTimeParamKey();
        if (timeParamKey != null && time != null) {
            builder.appendQueryParameter(timeParamKey, time);
        }
        return RedditUrls.toApiUri(builder.build());
    }

    public String getDefaultTimePeriod() {
        switch (this) {
            case TOP:
            case CONTROVERSIAL:
                return "week";
            default:
                return null;
        }
    }


    /**
     * Sorts that only make sense in special listings fall back to BEST; every other sort is its
     * own base.
     */
    public ListingSort getBaseSort() {
        switch (this) {
            case MODQUEUE:
            case SAVED:
            case GILDED:
                return BEST;
            default:
                return this;
        }
    }

    public ListingSort getUnpersonalizedSort() {
        // MODQUEUE and SAVED become BEST, and BEST stays BEST.
        return isPersonal() ? BEST : this;
    }

    public int getSubtypesArrayRes() {
        switch (this) {
            case TOP:
                return R.array.thread_sort_top_subtypes;
            case CONTROVERSIAL:
                return R.array.thread_sort_controversial_subtypes;
            default:
                // 0 means the sort has no subtypes array.
                return 0;
        }
    }

    public String[] getTimePeriods() {
        switch (this) {
            case TOP:
            case CONTROVERSIAL:
                return timePeriods;
            default:
                return null;
        }
    }


    /**
     * Matches when the canonical path ends in this sort's slug, but first demands enough segments
     * that a community or multi name is not mistaken for a sort. For example, HOT does not match
     * /r/hot (two segments) but does match /r/hot/hot; /user/x/m/multi needs a fifth segment.
     */
    public boolean matchesUrl(Uri dataUri) {
        dataUri = RedditUrls.canonicalize(dataUri);
        List<String> pathSegments = dataUri.getPathSegments();
        if (pathSegments == null || pathSegments.isEmpty()) {
            return false;
        }
        int pathSize = pathSegments.size();
        String lastSegment = dataUri.getLastPathSegment();
        if ("r".equals(pathSegments.get(0))) {
            return pathSize >= 3  // /r/subreddit/???
                    && getSlug().equals(lastSegment);
        } else if (pathSize >= 2 && "me".equals(pathSegments.get(0)) && "m".equals(pathSegments.get(1))) {
            return pathSize >= 4
                    && getSlug().equals(lastSegment);
        } else if (pathSize >= 3 && "user".equals(pathSegments.get(0)) && "m".equals(pathSegments.get(2))) {
            return pathSize >= 5
                    && getSlug().equals(lastSegment);
        } else {
            // Any other path, such as a bare /hot, only needs its last segment to equal the slug.
            return getSlug().equals(lastSegment);
        }
    }

    public boolean isPersonal() {
        switch (this) {
            case BEST:
            case MODQUEUE:
            case SAVED:
                return true;
            default:
                return false;
        }
    }

    public boolean hasTab() {
        // Every sort except ADS gets a tab.
        return this != ADS;
    }
}
