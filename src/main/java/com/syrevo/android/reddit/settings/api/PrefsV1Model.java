package com.syrevo.android.reddit.settings.api;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The account's preferences as read from me/prefs. A field the server leaves out stays null.
 */
@JsonObject
public class PrefsV1Model {

	@JsonField(name = "allow_clicktracking")
	public Boolean allowClicktracking;

	@JsonField(name = "beta")
	public Boolean beta;

	@JsonField(name = "clickgadget")
	public Boolean clickgadget;

	@JsonField(name = "collapse_read_messages")
	public Boolean collapseReadMessages;

	@JsonField(name = "compress")
	public Boolean compress;

	@JsonField(name = "creddit_autorenew")
	public Boolean credditAutorenew;

	@JsonField(name = "default_comment_sort")
	public String defaultCommentSort;

	@JsonField(name = "domain_details")
	public Boolean domainDetails;

	@JsonField(name = "email_messages")
	public Boolean emailMessages;

	@JsonField(name = "enable_default_themes")
	public Boolean enableDefaultThemes;

	@JsonField(name = "hide_ads")
	public Boolean hideAds;

	@JsonField(name = "hide_downs")
	public Boolean hideDowns;

	@JsonField(name = "hide_from_robots")
	public Boolean hideFromRobots;

	@JsonField(name = "hide_locationbar")
	public Boolean hideLocationbar;

	@JsonField(name = "hide_ups")
	public Boolean hideUps;

	@JsonField(name = "highlight_controversial")
	public Boolean highlightControversial;

	@JsonField(name = "highlight_new_comments")
	public Boolean highlightNewComments;

	@JsonField(name = "ignore_suggested_sort")
	public Boolean ignoreSuggestedSort;

	@JsonField(name = "label_nsfw")
	public Boolean labelNsfw;

	@JsonField(name = "lang")
	public String lang;

	@JsonField(name = "legacy_search")
	public Boolean legacySearch;

	@JsonField(name = "mark_messages_read")
	public Boolean markMessagesRead;

	@JsonField(name = "media")
	public String media;

	@JsonField(name = "min_comment_score")
	public Integer minCommentScore;

	@JsonField(name = "min_link_score")
	public Integer minLinkScore;

	@JsonField(name = "monitor_mentions")
	public Boolean monitorMentions;

	@JsonField(name = "newwindow")
	public Boolean newwindow;

	@JsonField(name = "no_profanity")
	public Boolean noProfanity;

	@JsonField(name = "num_comments")
	public Integer numComments;

	@JsonField(name = "numsites")
	public Integer numsites;

	@JsonField(name = "organic")
	public Boolean organic;

	@JsonField(name = "over_18")
	public Boolean over18;

	@JsonField(name = "private_feeds")
	public Boolean privateFeeds;

	@JsonField(name = "public_votes")
	public Boolean publicVotes;

	@JsonField(name = "research")
	public Boolean research;

	@JsonField(name = "search_include_over_18")
	public Boolean searchIncludeOver18;

	@JsonField(name = "show_flair")
	public Boolean showFlair;

	@JsonField(name = "show_gold_expiration")
	public Boolean showGoldExpiration;

	@JsonField(name = "show_link_flair")
	public Boolean showLinkFlair;

	@JsonField(name = "show_presence")
	public Boolean showPresence;

	@JsonField(name = "show_promote")
	public Boolean showPromote;

	@JsonField(name = "show_stylesheets")
	public Boolean showStylesheets;

	@JsonField(name = "show_trending")
	public Boolean showTrending;

	@JsonField(name = "store_visits")
	public Boolean storeVisits;

	@JsonField(name = "theme_selector")
	public String themeSelector;

	@JsonField(name = "threaded_messages")
	public Boolean threadedMessages;

	@JsonField(name = "threaded_raldevan")
	public Boolean threadedRaldevan;

	@JsonField(name = "use_global_defaults")
	public Boolean useGlobalDefaults;
}
