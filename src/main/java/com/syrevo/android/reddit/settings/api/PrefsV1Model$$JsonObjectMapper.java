package com.syrevo.android.reddit.settings.api;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PrefsV1Model$$JsonObjectMapper extends JsonMapper<PrefsV1Model> {
  @Override
  public PrefsV1Model parse(JsonParser jsonParser) throws IOException {
    PrefsV1Model object = new PrefsV1Model();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(PrefsV1Model object, String fieldName, JsonParser jsonParser) throws IOException {
    boolean isNull = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL;
    switch (fieldName) {
      case "allow_clicktracking":
        object.allowClicktracking = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "beta":
        object.beta = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "clickgadget":
        object.clickgadget = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "collapse_read_messages":
        object.collapseReadMessages = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "compress":
        object.compress = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "creddit_autorenew":
        object.credditAutorenew = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "default_comment_sort":
        object.defaultCommentSort = isNull ? null : jsonParser.getValueAsString(null);
        break;
      case "domain_details":
        object.domainDetails = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "email_messages":
        object.emailMessages = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "enable_default_themes":
        object.enableDefaultThemes = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "hide_ads":
        object.hideAds = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "hide_downs":
        object.hideDowns = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "hide_from_robots":
        object.hideFromRobots = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "hide_locationbar":
        object.hideLocationbar = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "hide_ups":
        object.hideUps = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "highlight_controversial":
        object.highlightControversial = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "highlight_new_comments":
        object.highlightNewComments = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "ignore_suggested_sort":
        object.ignoreSuggestedSort = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "label_nsfw":
        object.labelNsfw = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "lang":
        object.lang = isNull ? null : jsonParser.getValueAsString(null);
        break;
      case "legacy_search":
        object.legacySearch = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "mark_messages_read":
        object.markMessagesRead = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "media":
        object.media = isNull ? null : jsonParser.getValueAsString(null);
        break;
      case "min_comment_score":
        object.minCommentScore = isNull ? null : jsonParser.getValueAsInt();
        break;
      case "min_link_score":
        object.minLinkScore = isNull ? null : jsonParser.getValueAsInt();
        break;
      case "monitor_mentions":
        object.monitorMentions = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "newwindow":
        object.newwindow = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "no_profanity":
        object.noProfanity = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "num_comments":
        object.numComments = isNull ? null : jsonParser.getValueAsInt();
        break;
      case "numsites":
        object.numsites = isNull ? null : jsonParser.getValueAsInt();
        break;
      case "organic":
        object.organic = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "over_18":
        object.over18 = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "private_feeds":
        object.privateFeeds = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "public_votes":
        object.publicVotes = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "research":
        object.research = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "search_include_over_18":
        object.searchIncludeOver18 = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "show_flair":
        object.showFlair = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "show_gold_expiration":
        object.showGoldExpiration = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "show_link_flair":
        object.showLinkFlair = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "show_presence":
        object.showPresence = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "show_promote":
        object.showPromote = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "show_stylesheets":
        object.showStylesheets = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "show_trending":
        object.showTrending = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "store_visits":
        object.storeVisits = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "theme_selector":
        object.themeSelector = isNull ? null : jsonParser.getValueAsString(null);
        break;
      case "threaded_messages":
        object.threadedMessages = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "threaded_raldevan":
        object.threadedRaldevan = isNull ? null : jsonParser.getValueAsBoolean();
        break;
      case "use_global_defaults":
        object.useGlobalDefaults = isNull ? null : jsonParser.getValueAsBoolean();
        break;
    }
  }

  @Override
  public void serialize(PrefsV1Model object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.allowClicktracking != null) {
      jsonGenerator.writeBooleanField("allow_clicktracking", object.allowClicktracking);
    }
    if (object.beta != null) {
      jsonGenerator.writeBooleanField("beta", object.beta);
    }
    if (object.clickgadget != null) {
      jsonGenerator.writeBooleanField("clickgadget", object.clickgadget);
    }
    if (object.collapseReadMessages != null) {
      jsonGenerator.writeBooleanField("collapse_read_messages", object.collapseReadMessages);
    }
    if (object.compress != null) {
      jsonGenerator.writeBooleanField("compress", object.compress);
    }
    if (object.credditAutorenew != null) {
      jsonGenerator.writeBooleanField("creddit_autorenew", object.credditAutorenew);
    }
    if (object.defaultCommentSort != null) {
      jsonGenerator.writeStringField("default_comment_sort", object.defaultCommentSort);
    }
    if (object.domainDetails != null) {
      jsonGenerator.writeBooleanField("domain_details", object.domainDetails);
    }
    if (object.emailMessages != null) {
      jsonGenerator.writeBooleanField("email_messages", object.emailMessages);
    }
    if (object.enableDefaultThemes != null) {
      jsonGenerator.writeBooleanField("enable_default_themes", object.enableDefaultThemes);
    }
    if (object.hideAds != null) {
      jsonGenerator.writeBooleanField("hide_ads", object.hideAds);
    }
    if (object.hideDowns != null) {
      jsonGenerator.writeBooleanField("hide_downs", object.hideDowns);
    }
    if (object.hideFromRobots != null) {
      jsonGenerator.writeBooleanField("hide_from_robots", object.hideFromRobots);
    }
    if (object.hideLocationbar != null) {
      jsonGenerator.writeBooleanField("hide_locationbar", object.hideLocationbar);
    }
    if (object.hideUps != null) {
      jsonGenerator.writeBooleanField("hide_ups", object.hideUps);
    }
    if (object.highlightControversial != null) {
      jsonGenerator.writeBooleanField("highlight_controversial", object.highlightControversial);
    }
    if (object.highlightNewComments != null) {
      jsonGenerator.writeBooleanField("highlight_new_comments", object.highlightNewComments);
    }
    if (object.ignoreSuggestedSort != null) {
      jsonGenerator.writeBooleanField("ignore_suggested_sort", object.ignoreSuggestedSort);
    }
    if (object.labelNsfw != null) {
      jsonGenerator.writeBooleanField("label_nsfw", object.labelNsfw);
    }
    if (object.lang != null) {
      jsonGenerator.writeStringField("lang", object.lang);
    }
    if (object.legacySearch != null) {
      jsonGenerator.writeBooleanField("legacy_search", object.legacySearch);
    }
    if (object.markMessagesRead != null) {
      jsonGenerator.writeBooleanField("mark_messages_read", object.markMessagesRead);
    }
    if (object.media != null) {
      jsonGenerator.writeStringField("media", object.media);
    }
    if (object.minCommentScore != null) {
      jsonGenerator.writeNumberField("min_comment_score", object.minCommentScore);
    }
    if (object.minLinkScore != null) {
      jsonGenerator.writeNumberField("min_link_score", object.minLinkScore);
    }
    if (object.monitorMentions != null) {
      jsonGenerator.writeBooleanField("monitor_mentions", object.monitorMentions);
    }
    if (object.newwindow != null) {
      jsonGenerator.writeBooleanField("newwindow", object.newwindow);
    }
    if (object.noProfanity != null) {
      jsonGenerator.writeBooleanField("no_profanity", object.noProfanity);
    }
    if (object.numComments != null) {
      jsonGenerator.writeNumberField("num_comments", object.numComments);
    }
    if (object.numsites != null) {
      jsonGenerator.writeNumberField("numsites", object.numsites);
    }
    if (object.organic != null) {
      jsonGenerator.writeBooleanField("organic", object.organic);
    }
    if (object.over18 != null) {
      jsonGenerator.writeBooleanField("over_18", object.over18);
    }
    if (object.privateFeeds != null) {
      jsonGenerator.writeBooleanField("private_feeds", object.privateFeeds);
    }
    if (object.publicVotes != null) {
      jsonGenerator.writeBooleanField("public_votes", object.publicVotes);
    }
    if (object.research != null) {
      jsonGenerator.writeBooleanField("research", object.research);
    }
    if (object.searchIncludeOver18 != null) {
      jsonGenerator.writeBooleanField("search_include_over_18", object.searchIncludeOver18);
    }
    if (object.showFlair != null) {
      jsonGenerator.writeBooleanField("show_flair", object.showFlair);
    }
    if (object.showGoldExpiration != null) {
      jsonGenerator.writeBooleanField("show_gold_expiration", object.showGoldExpiration);
    }
    if (object.showLinkFlair != null) {
      jsonGenerator.writeBooleanField("show_link_flair", object.showLinkFlair);
    }
    if (object.showPresence != null) {
      jsonGenerator.writeBooleanField("show_presence", object.showPresence);
    }
    if (object.showPromote != null) {
      jsonGenerator.writeBooleanField("show_promote", object.showPromote);
    }
    if (object.showStylesheets != null) {
      jsonGenerator.writeBooleanField("show_stylesheets", object.showStylesheets);
    }
    if (object.showTrending != null) {
      jsonGenerator.writeBooleanField("show_trending", object.showTrending);
    }
    if (object.storeVisits != null) {
      jsonGenerator.writeBooleanField("store_visits", object.storeVisits);
    }
    if (object.themeSelector != null) {
      jsonGenerator.writeStringField("theme_selector", object.themeSelector);
    }
    if (object.threadedMessages != null) {
      jsonGenerator.writeBooleanField("threaded_messages", object.threadedMessages);
    }
    if (object.threadedRaldevan != null) {
      jsonGenerator.writeBooleanField("threaded_raldevan", object.threadedRaldevan);
    }
    if (object.useGlobalDefaults != null) {
      jsonGenerator.writeBooleanField("use_global_defaults", object.useGlobalDefaults);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
