/*
 * Converts ThreadThing objects to and from JSON using Jackson's streaming parser and generator,
 * plugged into LoganSquare. parse walks one JSON object and hands each key, with the parser
 * sitting on its value, to parseField. parseField matches the key to a setter and leaves unknown
 * keys for parse to skip. After every key is handled, parse runs the object's post-parse
 * sanitizing hook. serialize writes the same snake_case keys back and leaves out null values.
 * Nested values (rich-text spans, media, preview, gildings and crosspost parents) go to the
 * mappers in the static fields, including this type's own mapper for the recursive crosspost list.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class ThreadThing$$JsonObjectMapper extends JsonMapper<ThreadThing> {
    /**
     * Each nested mapper is looked up once in LoganSquare's registry when this class initializes,
     * and is then reused by every parse and serialize call for nested objects and array elements.
     */
    private static final JsonMapper<GildingsMap> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_GILDINGSMAP__JSONOBJECTMAPPER = LoganSquare.mapperFor(GildingsMap.class);
    /**
     * This type's own mapper, used to recurse into crosspost_parent_list entries. A crosspost
     * parent is therefore read and written with exactly the same key rules and post-parse hook as
     * the outer thread.
     */
    private static final JsonMapper<ThreadThing> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADTHING__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadThing.class);
    private static final JsonMapper<RichTextSpanData> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(RichTextSpanData.class);
    private static final JsonMapper<ThreadMedia> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIA__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadMedia.class);
    private static final JsonMapper<ThreadMediaPreview> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEW__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadMediaPreview.class);

    @Override
    public ThreadThing parse(JsonParser jsonParser) throws IOException {
        // The instance is created before the token check and is thrown away when the input turns
        // out not to be an object.
        ThreadThing instance = new ThreadThing();
        // A fresh parser has no current token yet, so it is advanced once. A parser already on a
        // value, as it is when called from a parent mapper or an array loop, is left where it is.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything other than an object start yields null, for example a JSON null for "media" or
        // a bare string. If the value is an array, skipChildren consumes all of it, so the
        // caller's token loop stays aligned.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        } else {
            // Each pass starts on a FIELD_NAME token. The loop stops at this object's closing
            // brace and leaves the parser on END_OBJECT, which is what array loops and parent
            // mappers expect after a nested parse.
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jsonParser.getCurrentName();
                // Steps onto the value token, so parseField can read scalars directly or see
                // START_ARRAY or START_OBJECT for structured values.
                jsonParser.nextToken();
                parseField(instance, fieldName, jsonParser);
                // For unknown keys whose value is an object or array, this skips the whole
                // subtree. When a known nested value was already consumed, the parser sits on its
                // end token, where skipChildren does nothing.
                jsonParser.skipChildren();
            }
            // Runs only after all keys are set, so the cleanup sees the final title, urls,
            // thumbnail and flair texts whatever order the keys arrived in.
            instance.sanitizeAfterParse();
        }
        return instance;
    }

    @Override
    public void parseField(ThreadThing obj, String fieldName, JsonParser jsonParser) throws IOException {
        if ("approved_by".equals(fieldName)) {
            obj.setApprovedBy(jsonParser.getValueAsString((String) null));
            return;
        } else if ("archived".equals(fieldName)) {
            obj.setArchived(jsonParser.getValueAsBoolean());
            return;
        } else if ("author".equals(fieldName)) {
            obj.setAuthor(jsonParser.getValueAsString((String) null));
            return;
        } else if ("author_flair_css_class".equals(fieldName)) {
            obj.setAuthorFlairCssClass(jsonParser.getValueAsString((String) null));
            return;
        } else if ("author_flair_richtext".equals(fieldName)) {
            // For array keys, anything but an array start stores null rather than an empty list,
            // and JSON null counts as that. The null replaces the empty list the field starts
            // with. The span mapper returns null for elements that are not objects, so the list
            // itself can hold null entries.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<RichTextSpanData> arrayList = new ArrayList<>();
                // Each element parse leaves the parser on that element's last token, so nextToken
                // here moves to the next element or to the closing bracket.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    arrayList.add(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.parse(jsonParser));
                }
                obj.setAuthorFlairRichtext(arrayList);
                return;
            }
            obj.setAuthorFlairRichtext(null);
            return;
        } else if ("author_flair_text".equals(fieldName)) {
            obj.setAuthorFlairText(jsonParser.getValueAsString((String) null));
            return;
        } else if ("author_is_blocked".equals(fieldName)) {
            obj.setAuthorIsBlocked(jsonParser.getValueAsBoolean());
            return;
        } else if ("banned_by".equals(fieldName)) {
            obj.setBannedBy(jsonParser.getValueAsString((String) null));
            return;
        } else if ("banned_at_utc".equals(fieldName)) {
            // Only a non-null token is converted. JSON null stores null rather than 0, keeping
            // "not banned" apart from a zero timestamp.
            obj.setBannedAtUtc(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Long.valueOf(jsonParser.getValueAsLong()) : null);
            return;
        } else if ("can_gild".equals(fieldName)) {
            obj.setCanGild(jsonParser.getValueAsBoolean());
            return;
        } else if ("clicked".equals(fieldName)) {
            obj.setClicked(jsonParser.getValueAsBoolean());
            return;
        } else if ("created_utc".equals(fieldName)) {
            // Primitive long: a JSON null or a missing number leaves 0 rather than null.
            obj.setCreatedUtc(jsonParser.getValueAsLong());
            return;
        } else if ("crosspost_parent".equals(fieldName)) {
            obj.setCrosspostParent(jsonParser.getValueAsString((String) null));
            return;
        } else if ("crosspost_parent_list".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<ThreadThing> arrayList2 = new ArrayList<>();
                // Each nested ThreadThing parse runs its own sanitizing hook, so crosspost parents
                // get the same cleanup as the outer thread.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    arrayList2.add(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADTHING__JSONOBJECTMAPPER.parse(jsonParser));
                }
                obj.setCrosspostParentList(arrayList2);
                return;
            }
            obj.setCrosspostParentList(null);
            return;
        } else if ("distinguished".equals(fieldName)) {
            obj.setDistinguished(jsonParser.getValueAsString((String) null));
            return;
        } else if ("domain".equals(fieldName)) {
            obj.setDomain(jsonParser.getValueAsString((String) null));
            return;
        } else if ("downs".equals(fieldName)) {
            obj.setDowns(jsonParser.getValueAsLong());
            return;
        } else if ("edited".equals(fieldName)) {
            // A numeric token is stored as a Double, for example 1.5E9 stays 1.5E9. JSON null
            // stores null, so an edited time is only present when the API gives a value.
            obj.setEdited(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Double.valueOf(jsonParser.getValueAsDouble()) : null);
            return;
        } else if ("gildings".equals(fieldName)) {
            // The whole value is handed to the gildings mapper. A JSON null or a non-object gives
            // null, which replaces the default empty GildingsMap.
            obj.setGildings(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_GILDINGSMAP__JSONOBJECTMAPPER.parse(jsonParser));
            return;
        } else if ("hidden".equals(fieldName)) {
            obj.setHidden(jsonParser.getValueAsBoolean());
            return;
        } else if ("id".equals(fieldName)) {
            obj.setId(jsonParser.getValueAsString((String) null));
            return;
        } else if ("ignore_reports".equals(fieldName)) {
            obj.setIgnoreReports(jsonParser.getValueAsBoolean());
            return;
        } else if ("is_crosspostable".equals(fieldName)) {
            obj.setCrosspostable(jsonParser.getValueAsBoolean());
            return;
        } else if ("is_self".equals(fieldName)) {
            obj.setSelf(jsonParser.getValueAsBoolean());
            return;
        } else if ("likes".equals(fieldName)) {
            // Three-state vote: true or false when present, null when the JSON value is null.
            obj.setLikes(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Boolean.valueOf(jsonParser.getValueAsBoolean()) : null);
            return;
        } else if ("link_flair_background_color".equals(fieldName)) {
            obj.setLinkFlairBackgroundColor(jsonParser.getValueAsString((String) null));
            return;
        } else if ("link_flair_css_class".equals(fieldName)) {
            obj.setLinkFlairCssClass(jsonParser.getValueAsString((String) null));
            return;
        } else if ("link_flair_richtext".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<RichTextSpanData> arrayList3 = new ArrayList<>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    arrayList3.add(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.parse(jsonParser));
                }
                obj.setLinkFlairRichtext(arrayList3);
                return;
            }
            obj.setLinkFlairRichtext(null);
            return;
        } else if ("link_flair_template_id".equals(fieldName)) {
            obj.setLinkFlairTemplateId(jsonParser.getValueAsString((String) null));
            return;
        } else if ("link_flair_text".equals(fieldName)) {
            obj.setLinkFlairText(jsonParser.getValueAsString((String) null));
            return;
        } else if ("link_flair_text_color".equals(fieldName)) {
            obj.setLinkFlairTextColor(jsonParser.getValueAsString((String) null));
            return;
        } else if ("locked".equals(fieldName)) {
            obj.setLocked(jsonParser.getValueAsBoolean());
            return;
        } else if ("media".equals(fieldName)) {
            // As with gildings, a null or non-object "media" value replaces the default
            // ThreadMedia with null.
            obj.setMedia(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIA__JSONOBJECTMAPPER.parse(jsonParser));
            return;
        } else if ("mod_reports".equals(fieldName)) {
            // Reads an array of string arrays. For example [["spam","2"],["rude","1"]] becomes two
            // inner lists of two strings each. An element that is not itself an array, such as
            // null, is stored as a null inner list, so outer positions still match the JSON.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<ArrayList<String>> arrayList4 = new ArrayList<>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    ArrayList<String> arrayList5 = null;
                    if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                        arrayList5 = new ArrayList<>();
                        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                            // Inner values are read as strings, so a numeric count such as 2 is
                            // stored as "2".
                            arrayList5.add(jsonParser.getValueAsString((String) null));
                        }
                    }
                    arrayList4.add(arrayList5);
                }
                obj.setModReports(arrayList4);
                return;
            }
            obj.setModReports(null);
            return;
        } else if ("name".equals(fieldName)) {
            obj.setName(jsonParser.getValueAsString((String) null));
            return;
        } else if ("num_comments".equals(fieldName)) {
            obj.setNumComments(jsonParser.getValueAsLong());
            return;
        } else if ("num_reports".equals(fieldName)) {
            // Boxed like banned_at_utc, so a null count stays null instead of becoming 0.
            obj.setNumReports(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Long.valueOf(jsonParser.getValueAsLong()) : null);
            return;
        } else if ("over_18".equals(fieldName)) {
            obj.setOver18(jsonParser.getValueAsBoolean());
            return;
        } else if ("parent_whitelist_status".equals(fieldName)) {
            obj.setParentWhitelistStatus(jsonParser.getValueAsString((String) null));
            return;
        } else if ("permalink".equals(fieldName)) {
            obj.setPermalink(jsonParser.getValueAsString((String) null));
            return;
        } else if ("preview".equals(fieldName)) {
            // A null or non-object "preview" replaces the default ThreadMediaPreview with null.
            // Preview-based URL helpers on ThreadThing check for that.
            obj.setPreview(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEW__JSONOBJECTMAPPER.parse(jsonParser));
            return;
        } else if ("saved".equals(fieldName)) {
            obj.setSaved(jsonParser.getValueAsBoolean());
            return;
        } else if ("score".equals(fieldName)) {
            obj.setScore(jsonParser.getValueAsLong());
            return;
        } else if ("selftext".equals(fieldName)) {
            obj.setSelftext(jsonParser.getValueAsString((String) null));
            return;
        } else if ("selftext_html".equals(fieldName)) {
            obj.setSelftextHtml(jsonParser.getValueAsString((String) null));
            return;
        } else if ("spoiler".equals(fieldName)) {
            obj.setSpoiler(jsonParser.getValueAsBoolean());
            return;
        } else if ("stickied".equals(fieldName)) {
            obj.setStickied(jsonParser.getValueAsBoolean());
            return;
        } else if ("subreddit".equals(fieldName)) {
            obj.setSubreddit(jsonParser.getValueAsString((String) null));
            return;
        } else if ("suggested_sort".equals(fieldName)) {
            obj.setSuggestedSort(jsonParser.getValueAsString((String) null));
            return;
        } else if ("thumbnail".equals(fieldName)) {
            obj.setThumbnail(jsonParser.getValueAsString((String) null));
            return;
        } else if ("title".equals(fieldName)) {
            obj.setTitle(jsonParser.getValueAsString((String) null));
            return;
        } else if ("ups".equals(fieldName)) {
            obj.setUps(jsonParser.getValueAsLong());
            return;
        } else if ("url".equals(fieldName)) {
            obj.setUrl(jsonParser.getValueAsString((String) null));
            return;
        } else if ("url_overridden_by_dest".equals(fieldName)) {
            obj.setUrlOverriddenByDest(jsonParser.getValueAsString((String) null));
            return;
        } else if ("user_reports".equals(fieldName)) {
            // Same nested-array handling as mod_reports: inner lists of strings, with non-array
            // elements stored as null entries.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<ArrayList<String>> arrayList6 = new ArrayList<>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    ArrayList<String> arrayList7 = null;
                    if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                        arrayList7 = new ArrayList<>();
                        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                            arrayList7.add(jsonParser.getValueAsString((String) null));
                        }
                    }
                    arrayList6.add(arrayList7);
                }
                obj.setUserReports(arrayList6);
                return;
            }
            obj.setUserReports(null);
            return;
        } else if ("visited".equals(fieldName)) {
            obj.setVisited(jsonParser.getValueAsBoolean());
            return;
        } else if ("whitelist_status".equals(fieldName)) {
            obj.setWhitelistStatus(jsonParser.getValueAsString((String) null));
            return;
        } else {
            // Unknown keys are ignored here. parse then skips any object or array they carry.
            return;
        }
    }

    @Override
    public void serialize(ThreadThing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getApprovedBy() != null) {
            jsonGenerator.writeStringField("approved_by", object.getApprovedBy());
        }
        // Booleans and primitive longs are written unconditionally, so false and 0 appear
        // explicitly in the output.
        jsonGenerator.writeBooleanField("archived", object.isArchived());
        if (object.getAuthor() != null) {
            jsonGenerator.writeStringField("author", object.getAuthor());
        }
        if (object.getAuthorFlairCssClass() != null) {
            jsonGenerator.writeStringField("author_flair_css_class", object.getAuthorFlairCssClass());
        }
        ArrayList<RichTextSpanData> lslocalAuthorFlairRichtext = object.getAuthorFlairRichtext();
        if (lslocalAuthorFlairRichtext != null) {
            jsonGenerator.writeFieldName("author_flair_richtext");
            jsonGenerator.writeStartArray();
            for (RichTextSpanData lslocalAuthorFlairRichtextEntry : lslocalAuthorFlairRichtext) {
                // Null entries are dropped, so a list [a, null, b] is written as two elements and
                // reads back with shifted positions.
                if (lslocalAuthorFlairRichtextEntry != null) {
                    COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.serialize(lslocalAuthorFlairRichtextEntry, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.getAuthorFlairText() != null) {
            jsonGenerator.writeStringField("author_flair_text", object.getAuthorFlairText());
        }
        jsonGenerator.writeBooleanField("author_is_blocked", object.isAuthorBlocked());
        if (object.getBannedBy() != null) {
            jsonGenerator.writeStringField("banned_by", object.getBannedBy());
        }
        // Written only when set. A null reads back as null because the key is absent.
        if (object.getBannedAtUtc() != null) {
            Long lslocalBannedAtUtc = object.getBannedAtUtc();
            jsonGenerator.writeNumberField("banned_at_utc", lslocalBannedAtUtc.longValue());
        }
        jsonGenerator.writeBooleanField("can_gild", object.isCanGild());
        // "clicked" is written from hasBeenSeen(), which is clicked || visited, and "visited"
        // further down comes from visited || clicked. After a serialize-and-parse round trip both
        // flags equal their OR: clicked=false with visited=true reads back as true and true.
        jsonGenerator.writeBooleanField("clicked", object.hasBeenSeen());
        jsonGenerator.writeNumberField("created_utc", object.getCreatedUtc());
        if (object.getCrosspostParent() != null) {
            jsonGenerator.writeStringField("crosspost_parent", object.getCrosspostParent());
        }
        ArrayList<ThreadThing> lslocalCrosspostParentList = object.getCrosspostParentList();
        if (lslocalCrosspostParentList != null) {
            jsonGenerator.writeFieldName("crosspost_parent_list");
            jsonGenerator.writeStartArray();
            for (ThreadThing lslocalCrosspostParentListEntry : lslocalCrosspostParentList) {
                if (lslocalCrosspostParentListEntry != null) {
                    // Crosspost parents are written as complete objects by recursing through this
                    // same mapper, each with its own braces.
                    COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADTHING__JSONOBJECTMAPPER.serialize(lslocalCrosspostParentListEntry, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.getDistinguished() != null) {
            jsonGenerator.writeStringField("distinguished", object.getDistinguished());
        }
        if (object.getDomain() != null) {
            jsonGenerator.writeStringField("domain", object.getDomain());
        }
        jsonGenerator.writeNumberField("downs", object.getDowns());
        if (object.getEdited() != null) {
            // Written as a double, matching the Double that parseField reads back.
            jsonGenerator.writeNumberField("edited", object.getEdited().doubleValue());
        }
        if (object.getGildings() != null) {
            jsonGenerator.writeFieldName("gildings");
            // The nested mapper writes its own braces because true is passed, after the field name
            // written just above.
            COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_GILDINGSMAP__JSONOBJECTMAPPER.serialize(object.getGildings(), jsonGenerator, true);
        }
        jsonGenerator.writeBooleanField("hidden", object.isHidden());
        if (object.getId() != null) {
            jsonGenerator.writeStringField("id", object.getId());
        }
        jsonGenerator.writeBooleanField("ignore_reports", object.isIgnoreReports());
        jsonGenerator.writeBooleanField("is_crosspostable", object.isCrosspostable());
        jsonGenerator.writeBooleanField("is_self", object.isSelf());
        // An undecided vote (null) is left out entirely. On parse the key is missing and likes
        // keeps its default null.
        if (object.getLikes() != null) {
            Boolean lslocalLikes = object.getLikes();
            jsonGenerator.writeBooleanField("likes", lslocalLikes.booleanValue());
        }
        if (object.getLinkFlairBackgroundColor() != null) {
            jsonGenerator.writeStringField("link_flair_background_color", object.getLinkFlairBackgroundColor());
        }
        if (object.getLinkFlairCssClass() != null) {
            jsonGenerator.writeStringField("link_flair_css_class", object.getLinkFlairCssClass());
        }
        ArrayList<RichTextSpanData> lslocalLinkFlairRichtext = object.getLinkFlairRichtext();
        if (lslocalLinkFlairRichtext != null) {
            jsonGenerator.writeFieldName("link_flair_richtext");
            jsonGenerator.writeStartArray();
            for (RichTextSpanData lslocalLinkFlairRichtextEntry : lslocalLinkFlairRichtext) {
                if (lslocalLinkFlairRichtextEntry != null) {
                    COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.serialize(lslocalLinkFlairRichtextEntry, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.getLinkFlairTemplateId() != null) {
            jsonGenerator.writeStringField("link_flair_template_id", object.getLinkFlairTemplateId());
        }
        if (object.getLinkFlairText() != null) {
            jsonGenerator.writeStringField("link_flair_text", object.getLinkFlairText());
        }
        if (object.getLinkFlairTextColor() != null) {
            jsonGenerator.writeStringField("link_flair_text_color", object.getLinkFlairTextColor());
        }
        jsonGenerator.writeBooleanField("locked", object.isLocked());
        if (object.getMedia() != null) {
            jsonGenerator.writeFieldName("media");
            COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIA__JSONOBJECTMAPPER.serialize(object.getMedia(), jsonGenerator, true);
        }
        ArrayList<ArrayList<String>> lslocalModReports = object.getModReports();
        if (lslocalModReports != null) {
            jsonGenerator.writeFieldName("mod_reports");
            jsonGenerator.writeStartArray();
            for (ArrayList<String> lslocalModReportsEntry : lslocalModReports) {
                // A null inner report list is skipped, and null strings inside a list are dropped,
                // so the written arrays can be shorter than the lists in memory.
                if (lslocalModReportsEntry != null) {
                    jsonGenerator.writeStartArray();
                    for (String lslocalModReportsEntryEntry : lslocalModReportsEntry) {
                        if (lslocalModReportsEntryEntry != null) {
                            jsonGenerator.writeString(lslocalModReportsEntryEntry);
                        }
                    }
                    jsonGenerator.writeEndArray();
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.getName() != null) {
            jsonGenerator.writeStringField("name", object.getName());
        }
        jsonGenerator.writeNumberField("num_comments", object.getNumComments());
        if (object.getNumReports() != null) {
            Long lslocalNumReports = object.getNumReports();
            jsonGenerator.writeNumberField("num_reports", lslocalNumReports.longValue());
        }
        jsonGenerator.writeBooleanField("over_18", object.isOver18());
        if (object.getParentWhitelistStatus() != null) {
            jsonGenerator.writeStringField("parent_whitelist_status", object.getParentWhitelistStatus());
        }
        if (object.getPermalink() != null) {
            jsonGenerator.writeStringField("permalink", object.getPermalink());
        }
        if (object.getPreview() != null) {
            jsonGenerator.writeFieldName("preview");
            COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEW__JSONOBJECTMAPPER.serialize(object.getPreview(), jsonGenerator, true);
        }
        jsonGenerator.writeBooleanField("saved", object.isSaved());
        jsonGenerator.writeNumberField("score", object.getScore());
        if (object.getSelftext() != null) {
            jsonGenerator.writeStringField("selftext", object.getSelftext());
        }
        if (object.getSelftextHtml() != null) {
            jsonGenerator.writeStringField("selftext_html", object.getSelftextHtml());
        }
        jsonGenerator.writeBooleanField("spoiler", object.isSpoiler());
        jsonGenerator.writeBooleanField("stickied", object.isStickied());
        if (object.getSubreddit() != null) {
            jsonGenerator.writeStringField("subreddit", object.getSubreddit());
        }
        if (object.getSuggestedSort() != null) {
            jsonGenerator.writeStringField("suggested_sort", object.getSuggestedSort());
        }
        if (object.getThumbnail() != null) {
            jsonGenerator.writeStringField("thumbnail", object.getThumbnail());
        }
        if (object.getTitle() != null) {
            jsonGenerator.writeStringField("title", object.getTitle());
        }
        jsonGenerator.writeNumberField("ups", object.getUps());
        if (object.getUrl() != null) {
            jsonGenerator.writeStringField("url", object.getUrl());
        }
        if (object.getUrlOverriddenByDest() != null) {
            jsonGenerator.writeStringField("url_overridden_by_dest", object.getUrlOverriddenByDest());
        }
        ArrayList<ArrayList<String>> lslocalUserReports = object.getUserReports();
        if (lslocalUserReports != null) {
            jsonGenerator.writeFieldName("user_reports");
            jsonGenerator.writeStartArray();
            for (ArrayList<String> lslocalUserReportsEntry : lslocalUserReports) {
                if (lslocalUserReportsEntry != null) {
                    jsonGenerator.writeStartArray();
                    for (String lslocalUserReportsEntryEntry : lslocalUserReportsEntry) {
                        if (lslocalUserReportsEntryEntry != null) {
                            jsonGenerator.writeString(lslocalUserReportsEntryEntry);
                        }
                    }
                    jsonGenerator.writeEndArray();
                }
            }
            jsonGenerator.writeEndArray();
        }
        // See the note on "clicked": this value is also the OR of both flags.
        jsonGenerator.writeBooleanField("visited", object.isVisitedOrClicked());
        if (object.getWhitelistStatus() != null) {
            jsonGenerator.writeStringField("whitelist_status", object.getWhitelistStatus());
        }
        // Closes only the object this call opened, matching the start written at the top.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
