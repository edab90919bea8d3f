/*
 * Removes threads hidden by the user's filters from a loaded listing, and adds or re-enables
 * subreddit filters. removeFilteredThreads first gathers threads from filtered subreddits through
 * collectFilteredThreads and addIfFiltered. It then reads the enabled title, flair and domain
 * filters from the provider and tests each remaining thread with matchesFilter. Subreddit lookups
 * are cached per call in two lowercase sets, so each distinct subreddit costs at most one query.
 * Threads whose visible flag is set are never removed, and the mod listing and mod queue are left
 * untouched.
 */
package com.syrevo.android.reddit.threads.filter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import threadfilter.ui.ThreadFiltersProvider;

import app.host.RedditLinkClassifier;

import app.threads.ListingSort;

import app.account.AppSettings;

import org.apache.commons.lang3.StringUtils;

import app.util.RedditUrls;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class ThreadFilterMatcher {

    /**
     * The order matters because removeFilteredThreads reads these by index: 0 is the text, 1 the
     * subreddit, 2 the type and 3 the match code.
     */
    private static final String[] filterColumns = {
        "filter_text",
        "subreddit",
        "filter_type",
        "match_type",
    };

    private static final String[] idColumns = {
        "_id",
    };

    /**
     * Returns true only when the list changed, and items in threads that are not ThreadThing are
     * kept and never tested. A match code that fromCode cannot map makes it throw out of this
     * method after the cursor is closed.
     */
    public static boolean removeFilteredThreads(Context context, List<Thing> threads, Uri uri) {
        if (!AppSettings.getInstance().isThreadFilteringEnabled())
            return false;

        ArrayList<ThreadThing> threadThings = new ArrayList<>();
        for (Thing item : threads) {
            if (item instanceof ThreadThing) {
                threadThings.add((ThreadThing) item);
            }
        }
        if (threadThings.isEmpty()) {
            return false;
        }

        // Filters are not applied to the mod listing or the mod queue
        if (isModQueueUri(uri)) {
            return false;
        }

        HashSet<ThreadThing> itemsToRemove = collectFilteredThreads(context, threadThings, uri);

        // Threads already caught by a subreddit filter need no further checks.
        threadThings.removeAll(itemsToRemove);
        Cursor threadfilters = context.getContentResolver().query(
                ThreadFiltersProvider.getContentUri(),
                filterColumns,
                "enabled=1 AND filter_type IN (?, ?, ?)",
                new String[] { "title", "flair", "domain" },
                null
        );
        // Without a cursor, the subreddit filter results still apply.
        if (threadfilters == null) {
            return threads.removeAll(itemsToRemove);
        }
        try {
            while (threadfilters.moveToNext()) {
                String filterText = threadfilters.getString(0);
                String filterSubreddit = threadfilters.getString(1);
                String filterType = threadfilters.getString(2);
                MatchType matchType = MatchType.fromCode(threadfilters.getString(3));

                for (ThreadThing cachedThreadThing : threadThings) {
                    if (matchesFilter(filterText, filterSubreddit, filterType, matchType, cachedThreadThing)) {
                        itemsToRemove.add(cachedThreadThing);
                    }
                }
                // Dropping matched threads after each filter keeps later filters from testing them
                // again, and the loop stops early once every thread has matched.
                threadThings.removeAll(itemsToRemove);
                if (threadThings.isEmpty()) {
                    break;
                }
            }
        } finally {
            threadfilters.close();
        }

        return threads.removeAll(itemsToRemove);
    }

    /**
     * Collects threads whose own, permalink or first crosspost subreddit has an enabled subreddit
     * filter. The subreddit named by the listing URI is seeded as unfiltered, so opening a
     * filtered subreddit directly still shows its threads.
     */
    private static HashSet<ThreadThing> collectFilteredThreads(Context context, List<ThreadThing> threadThings, Uri uri) {
        HashSet<ThreadThing> itemsToRemove = new HashSet<>();
        HashSet<String> filteredSubreddits = new HashSet<>();
        HashSet<String> unfilteredSubreddits = new HashSet<>();
        // In a /me/m/ listing the thread's own subreddit is not checked, and only the permalink
        // and crosspost subreddits are.
        boolean includeAllSubreddits = StringUtils.startsWith(uri.getPath(), "/me/m/");
        String specifiedSubreddit = RedditUrls.getSubredditName(uri);
        if (!TextUtils.isEmpty(specifiedSubreddit)) {
            unfilteredSubreddits.add(specifiedSubreddit.toLowerCase(Locale.ENGLISH));
        }

        for (ThreadThing item : threadThings) {
            if (item.isVisibleFlag()) {
                continue;
            }

            ArrayList<String> subredditsToCheck = new ArrayList<>();
            if (!includeAllSubreddits) {
                subredditsToCheck.add(item.getSubreddit());
            }
            if (RedditLinkClassifier.isRedditUri(item.getPermalinkUri())) {
                subredditsToCheck.add(RedditUrls.getSubredditName(item.getPermalinkUri()));
            }
            if (item.getFirstCrosspost() != null) {
                subredditsToCheck.add(item.getFirstCrosspost().getSubreddit());
            }

            for (String subreddit : subredditsToCheck) {
                addIfFiltered(context, itemsToRemove, filteredSubreddits, unfilteredSubreddits, item, subreddit);
            }
        }

        return itemsToRemove;
    }

    /**
     * Re-enables every existing subreddit row for this name, or inserts one with the EXACT code,
     * and the table's column default sets enabled to 1 for that insert. The name is compared
     * case-insensitively because the subreddit column uses NOCASE collation.
     */
    public static void addSubredditFilter(Context context, String subreddit) {
        if (hasSubredditFilter(context, subreddit)) {
            ContentValues cv = new ContentValues();
            cv.put("enabled", 1);
            context.getContentResolver().update(
                    ThreadFiltersProvider.getContentUri(),
                    cv,
                    "filter_type=? AND subreddit=?",
                    new String[] { "subreddit", subreddit });
        } else {
            ContentValues cv = new ContentValues();
            cv.put("subreddit", subreddit);
            cv.put("filter_type", "subreddit");
            cv.put("match_type", MatchType.EXACT.getCode());
            context.getContentResolver().insert(
                    ThreadFiltersProvider.getContentUri(),
                    cv);
        }
    }

    /**
     * A filter scoped to a subreddit applies only to threads from that subreddit, compared
     * case-insensitively. Title filters always use contains, whatever the match code; flair
     * honours EXACT and otherwise uses contains; unknown types never match.
     */
    private static boolean matchesFilter(String filterText, String filterSubreddit, String filterType, MatchType matchType, ThreadThing threadThing) {
        if (!TextUtils.isEmpty(filterSubreddit)) {
            if (!filterSubreddit.equalsIgnoreCase(threadThing.getSubreddit())) {
                return false;
            }
        }
        if (threadThing.isVisibleFlag()) {
            return false;
        }
        if ("title".equals(filterType)) {
            return StringUtils.containsIgnoreCase(threadThing.getTitle(), filterText);
        } else if ("flair".equals(filterType)) {
            if (TextUtils.isEmpty(threadThing.getLinkFlairText())) {
                return false;
            }
            if (matchType == MatchType.EXACT) {
                return threadThing.getLinkFlairText().equalsIgnoreCase(filterText);
            } else {
                return StringUtils.containsIgnoreCase(threadThing.getLinkFlairText(), filterText);
            }
        } else if ("domain".equals(filterType)) {
            // Matches the domain itself or any subdomain. For example, filter example.com matches
            // example.com and img.example.com but not myexample.com, because the suffix checked is
            // .example.com.
            return !TextUtils.isEmpty(threadThing.getDomain())
                    && (StringUtils.equalsIgnoreCase(threadThing.getDomain(), filterText)
                        || StringUtils.endsWithIgnoreCase(threadThing.getDomain(), "." + filterText));
        }
        return false;
    }

    /**
     * The mod pseudo-subreddit is caught by name, case-insensitively, before the page kind is
     * checked.
     */
    private static boolean isModQueueUri(Uri uri) {
        if ("mod".equalsIgnoreCase(RedditUrls.getSubredditName(uri))) {
            return true;
        }
        return RedditUrls.getPageKind(uri) == ListingSort.MODQUEUE;
    }

    /**
     * Unlike hasSubredditFilter, disabled rows do not count here, and a null cursor reads as no
     * filter.
     */
    private static boolean hasEnabledSubredditFilter(Context context, String subreddit) {
        boolean hasEnabledFilter = false;
        Cursor c = context.getContentResolver().query(
                ThreadFiltersProvider.getContentUri(),
                idColumns,
                "filter_type=? AND subreddit=? AND enabled=1",
                new String[] { "subreddit", subreddit },
                null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    hasEnabledFilter = true;
                }
            } finally {
                c.close();
            }
        }
        return hasEnabledFilter;
    }

    /**
     * True when any row exists for this subreddit, enabled or not, so addSubredditFilter updates
     * that row instead of inserting a duplicate.
     */
    private static boolean hasSubredditFilter(Context context, String subreddit) {
        boolean hasFilter = false;
        Cursor c = context.getContentResolver().query(
                ThreadFiltersProvider.getContentUri(),
                idColumns,
                "filter_type=? AND subreddit=?",
                new String[] { "subreddit", subreddit },
                null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    hasFilter = true;
                }
            } finally {
                c.close();
            }
        }
        return hasFilter;
    }

    /**
     * Lowercases the name so lookups in both cache sets ignore case. For example, threads from
     * Pics and pics share one provider query, and its answer is kept in filteredSubreddits or
     * unfilteredSubreddits. Empty or null names are ignored.
     */
    private static void addIfFiltered(Context context, HashSet<ThreadThing> itemsToRemove, HashSet<String> filteredSubreddits, HashSet<String> unfilteredSubreddits, ThreadThing item, String subreddit) {
        if (TextUtils.isEmpty(subreddit)) {
            return;
        }
        subreddit = subreddit.toLowerCase(Locale.ENGLISH);
        if (filteredSubreddits.contains(subreddit)) {
            itemsToRemove.add(item);
            return;
        }
        if (unfilteredSubreddits.contains(subreddit)) {
            return;
        }
        if (!hasEnabledSubredditFilter(context, subreddit)) {
            unfilteredSubreddits.add(subreddit);
            return;
        }
        filteredSubreddits.add(subreddit);
        itemsToRemove.add(item);
    }
}
