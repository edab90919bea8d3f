/*
 * Lists preference names without the "prefsv1_" prefix, grouped by value type; the helper and sync
 * adapter use these sets to choose which stored entries to copy, compare or serialize, and with
 * which getter or JSON type.
 */
package app.prefs.sync;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Names missing from every set are skipped when the sync adapter builds JSON. sentinelIntKeys is
 * only checked after a name has matched intKeys, so each of its entries must also be listed there.
 */
public class PrefsV1Keys {
	/** Keys which have Boolean values */
	public static final Set<String> booleanKeys = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
			"allow_clicktracking",
			"beta",
			"clickgadget",
			"collapse_read_messages",
			"compress",
			"creddit_autorenew",
			"domain_details",
			"email_messages",
			"enable_default_themes",
			"hide_ads",
			"hide_downs",
			"hide_from_robots",
			"hide_locationbar",
			"hide_ups",
			"highlight_controversial",
			"highlight_new_comments",
			"ignore_suggested_sort",
			"label_nsfw",
			"mark_messages_read",
			"monitor_mentions",
			"newwindow",
			"no_profanity",
			"organic",
			"over_18",
			"private_feeds",
			"public_votes",
			"research",
			"search_include_over_18",
			"show_flair",
			"show_gold_expiration",
			"show_link_flair",
			"show_presence",
			"show_promote",
			"show_stylesheets",
			"show_trending",
			"store_visits",
			"threaded_messages",
			"threaded_raldevan",
			"use_global_defaults")));
	/** Keys which have Integer values */
	public static final Set<String> intKeys = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
			"min_comment_score",
			"min_link_score",
			"num_comments",
			"numsites")));
	/** Integer keys for which Integer.MIN_VALUE stands for null */
	public static final Set<String> sentinelIntKeys = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
			"min_comment_score")));
	/** Keys which have String values */
	public static final Set<String> stringKeys = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
			"default_comment_sort",
			"lang",
			"media",
			"theme_selector"
	)));
	
}
