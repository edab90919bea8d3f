/*
 * Converts CommentThing objects to and from JSON for LoganSquare, using Jackson's streaming parser
 * and generator. parse walks one JSON object key by key and hands each value to parseField, which
 * routes it by key to a CommentThing setter; it then runs unescapeFields on the finished instance.
 * Nested gildings, replies and rich-text flair spans are passed to the LoganSquare mappers held in
 * the static fields. serialize writes the same keys back in a fixed order. It leaves out every
 * null reference and always writes the primitive fields.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class CommentThing$$JsonObjectMapper extends JsonMapper<CommentThing> {
  /**
   * Each mapper is looked up once, when the class loads, and is then shared by every parse and
   * serialize call that meets that kind of nested object.
   */
  private static final JsonMapper<GildingsMap> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_GILDINGSMAP__JSONOBJECTMAPPER = LoganSquare.mapperFor(GildingsMap.class);
  private static final JsonMapper<RichTextSpanData> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(RichTextSpanData.class);
  private static final JsonMapper<CommentListingWrapper> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTINGWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentListingWrapper.class);

  @Override
  public CommentThing parse(JsonParser jsonParser) throws IOException {
    CommentThing instance = new CommentThing();
    // A fresh parser has no current token yet, so it is advanced once. A parent mapper that has
    // already moved onto this object's START_OBJECT skips this step, so one method works both at
    // the top level and when nested.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, JSON null included, yields null. skipChildren steps past an
    // array so the caller's parser stays aligned, and does nothing on a scalar.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a FIELD_NAME, moves to its value and lets parseField consume that value.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For a handled key, the parser now sits on the value's last token, so this does nothing.
      // For an unknown key that holds an object or array, it jumps to the matching end so the next
      // nextToken lands on the following key. Unknown scalar keys are simply ignored.
      jsonParser.skipChildren();
    }
    // Only authorFlairText, subject and linkTitle are unescaped here; body, bodyHtml and the other
    // strings keep the text as received.
    instance.unescapeFields();
    return instance;
  }

  /**
   * Called with the parser already on the value token, and keys not listed below have no effect.
   * Strings use getValueAsString(null), so JSON null or an object or array gives null. Primitive
   * booleans and longs fall back to false and 0 when the value is null or can't be converted.
   */
  @Override
  public void parseField(CommentThing instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("approved_by".equals(fieldName)) {
      instance.setApprovedBy(jsonParser.getValueAsString(null));
    } else if ("archived".equals(fieldName)) {
      instance.setArchived(jsonParser.getValueAsBoolean());
    } else if ("author".equals(fieldName)) {
      instance.setAuthor(jsonParser.getValueAsString(null));
    } else if ("author_flair_css_class".equals(fieldName)) {
      instance.setAuthorFlairCssClass(jsonParser.getValueAsString(null));
    } else if ("author_flair_richtext".equals(fieldName)) {
      // Any non-array value, JSON null included, stores null in place of the default empty list
      // that CommentThing starts with.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<RichTextSpanData> spans = new ArrayList<RichTextSpanData>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The element mapper is entered while the parser is already on the element's first
          // token, which its parse accepts because the current token is not null.
          RichTextSpanData span = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.parse(jsonParser);
          spans.add(span);
        }
        instance.setAuthorFlairRichtext(spans);
      } else {
        instance.setAuthorFlairRichtext(null);
      }
    } else if ("author_flair_text".equals(fieldName)) {
      instance.setAuthorFlairText(jsonParser.getValueAsString(null));
    } else if ("banned_by".equals(fieldName)) {
      instance.setBannedBy(jsonParser.getValueAsString(null));
    } else if ("banned_at_utc".equals(fieldName)) {
      // VALUE_NULL is checked first so that JSON null stays a Java null; getValueAsLong alone
      // would turn it into 0.
      instance.setBannedAtUtc(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Long.valueOf(jsonParser.getValueAsLong()) : null);
    } else if ("body".equals(fieldName)) {
      instance.setBody(jsonParser.getValueAsString(null));
    } else if ("body_html".equals(fieldName)) {
      instance.setBodyHtml(jsonParser.getValueAsString(null));
    } else if ("can_gild".equals(fieldName)) {
      instance.setCanGild(jsonParser.getValueAsBoolean());
    } else if ("children".equals(fieldName)) {
      // A non-array value sets children to null, which makes both isDeepLink and hasChildren false
      // in CommentThing.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> childIds = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String childId = jsonParser.getValueAsString(null);
          childIds.add(childId);
        }
        // Example: ["a","b"] becomes a two-element String[], and [] becomes an empty array that is
        // still non-null, which counts for the deep-link test.
        instance.setChildren(childIds.toArray(new String[childIds.size()]));
      } else {
        instance.setChildren(null);
      }
    } else if ("collapsed_reason_code".equals(fieldName)) {
      instance.setCollapsedReasonCode(jsonParser.getValueAsString(null));
    } else if ("context".equals(fieldName)) {
      instance.setContext(jsonParser.getValueAsString(null));
    } else if ("count".equals(fieldName)) {
      instance.setCount(jsonParser.getValueAsLong());
    } else if ("created_utc".equals(fieldName)) {
      instance.setCreatedUtc(jsonParser.getValueAsLong());
    } else if ("dest".equals(fieldName)) {
      instance.setDest(jsonParser.getValueAsString(null));
    } else if ("distinguished".equals(fieldName)) {
      instance.setDistinguished(jsonParser.getValueAsString(null));
    } else if ("downs".equals(fieldName)) {
      instance.setDowns(jsonParser.getValueAsLong());
    } else if ("edited".equals(fieldName)) {
      // Any non-null token goes through getValueAsDouble, so a JSON false becomes 0.0 and true
      // becomes 1.0, while JSON null stays null.
      instance.setEdited(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Double.valueOf(jsonParser.getValueAsDouble()) : null);
    } else if ("first_message".equals(fieldName)) {
      instance.setFirstMessage(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Long.valueOf(jsonParser.getValueAsLong()) : null);
    } else if ("gildings".equals(fieldName)) {
      // Whatever the gildings mapper returns replaces the empty GildingsMap the instance started
      // with.
      instance.setGildings(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_GILDINGSMAP__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("ignore_reports".equals(fieldName)) {
      instance.setIgnoreReports(jsonParser.getValueAsBoolean());
    } else if ("likes".equals(fieldName)) {
      // likes has three states: true, false, or null when the JSON holds null.
      instance.setLikes(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Boolean.valueOf(jsonParser.getValueAsBoolean()) : null);
    } else if ("link_id".equals(fieldName)) {
      instance.setLinkId(jsonParser.getValueAsString(null));
    } else if ("link_title".equals(fieldName)) {
      instance.setLinkTitle(jsonParser.getValueAsString(null));
    } else if ("locked".equals(fieldName)) {
      instance.setLocked(jsonParser.getValueAsBoolean());
    } else if ("mod_reports".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        // Each inner array becomes one ArrayList, and a non-array element such as null is added as
        // a null entry so positions are kept. Example: [["spam","m1"],null] gives a two-element
        // list whose second entry is null.
        ArrayList<ArrayList<String>> reports = new ArrayList<ArrayList<String>>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ArrayList<String> report = null;
          if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            report = new ArrayList<String>();
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
              String entry = jsonParser.getValueAsString(null);
              report.add(entry);
            }
          }
          reports.add(report);
        }
        instance.setModReports(reports);
      } else {
        instance.setModReports(null);
      }
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("new".equals(fieldName)) {
      // The key "new" is stored through setNewFlag because new is a Java keyword and can't be a
      // field name.
      instance.setNewFlag(jsonParser.getValueAsBoolean());
    } else if ("num_reports".equals(fieldName)) {
      instance.setNumReports(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Long.valueOf(jsonParser.getValueAsLong()) : null);
    } else if ("parent_id".equals(fieldName)) {
      instance.setParentId(jsonParser.getValueAsString(null));
    } else if ("permalink".equals(fieldName)) {
      instance.setPermalink(jsonParser.getValueAsString(null));
    } else if ("replies".equals(fieldName)) {
      // The nested reply listing is handed whole to the CommentListingWrapper mapper during this
      // same pass.
      instance.setReplies(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("saved".equals(fieldName)) {
      instance.setSaved(jsonParser.getValueAsBoolean());
    } else if ("score_hidden".equals(fieldName)) {
      instance.setScoreHidden(jsonParser.getValueAsBoolean());
    } else if ("subject".equals(fieldName)) {
      instance.setSubject(jsonParser.getValueAsString(null));
    } else if ("subreddit".equals(fieldName)) {
      instance.setSubreddit(jsonParser.getValueAsString(null));
    } else if ("unrepliable_reason".equals(fieldName)) {
      instance.setUnrepliableReason(jsonParser.getValueAsString(null));
    } else if ("ups".equals(fieldName)) {
      instance.setUps(jsonParser.getValueAsLong());
    } else if ("user_reports".equals(fieldName)) {
      // Same shape as mod_reports: a list of string lists, with null for a non-array element and
      // null overall when the value is not an array.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ArrayList<String>> reports = new ArrayList<ArrayList<String>>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ArrayList<String> report = null;
          if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            report = new ArrayList<String>();
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
              String entry = jsonParser.getValueAsString(null);
              report.add(entry);
            }
          }
          reports.add(report);
        }
        instance.setUserReports(reports);
      } else {
        instance.setUserReports(null);
      }
    } else if ("was_comment".equals(fieldName)) {
      instance.setWasComment(jsonParser.getValueAsBoolean());
    }
  }

  /**
   * When writeStartAndEnd is false, the caller opens and closes the enclosing object itself. Null
   * references are left out rather than written as JSON null, while primitive fields are always
   * written.
   */
  @Override
  public void serialize(CommentThing object, JsonGenerator jsonWriter, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonWriter.writeStartObject();
    }

    if (object.getApprovedBy() != null) {
      jsonWriter.writeStringField("approved_by", object.getApprovedBy());
    }
    jsonWriter.writeBooleanField("archived", object.isArchived());
    // getSubject returns the author field, so the author key round-trips. Several getters below
    // read a field whose name differs from the getter's, and each pairing matches the key that
    // parseField fills.
    if (object.getSubject() != null) {
      jsonWriter.writeStringField("author", object.getSubject());
    }
    if (object.getAuthorFlairCssClass() != null) {
      jsonWriter.writeStringField("author_flair_css_class", object.getAuthorFlairCssClass());
    }
    List<RichTextSpanData> authorFlairRichtext = object.getAuthorFlairRichtext();
    if (authorFlairRichtext != null) {
      jsonWriter.writeFieldName("author_flair_richtext");
      jsonWriter.writeStartArray();
      for (RichTextSpanData span : authorFlairRichtext) {
        // Null spans are skipped, so a list that parsed with null elements is written back
        // shorter.
        if (span != null) {
          COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.serialize(span, jsonWriter, true);
        }
      }
      jsonWriter.writeEndArray();
    }
    if (object.getAuthorFlairText() != null) {
      jsonWriter.writeStringField("author_flair_text", object.getAuthorFlairText());
    }
    if (object.getBannedBy() != null) {
      jsonWriter.writeStringField("banned_by", object.getBannedBy());
    }
    if (object.getBannedAtUtc() != null) {
      jsonWriter.writeNumberField("banned_at_utc", object.getBannedAtUtc());
    }
    if (object.getBody() != null) {
      jsonWriter.writeStringField("body", object.getBody());
    }
    // This is the stored value, which setBodyHtml already passed through
    // BidiTextUtils.cleanBidiText.
    if (object.getRawBodyHtml() != null) {
      jsonWriter.writeStringField("body_html", object.getRawBodyHtml());
    }
    jsonWriter.writeBooleanField("can_gild", object.canGild());
    String[] children = object.getChildren();
    if (children != null) {
      jsonWriter.writeFieldName("children");
      jsonWriter.writeStartArray();
      for (String child : children) {
        if (child != null) {
          jsonWriter.writeString(child);
        }
      }
      jsonWriter.writeEndArray();
    }
    if (object.getCollapsedReasonCode() != null) {
      jsonWriter.writeStringField("collapsed_reason_code", object.getCollapsedReasonCode());
    }
    // getContext2 returns the context field; getContext returns subject and is used for the
    // subject key further down.
    if (object.getContext2() != null) {
      jsonWriter.writeStringField("context", object.getContext2());
    }
    jsonWriter.writeNumberField("count", object.getCount());
    jsonWriter.writeNumberField("created_utc", object.getCreatedUtc());
    if (object.getDest() != null) {
      jsonWriter.writeStringField("dest", object.getDest());
    }
    if (object.getDistinguished() != null) {
      jsonWriter.writeStringField("distinguished", object.getDistinguished());
    }
    jsonWriter.writeNumberField("downs", object.getDowns());
    if (object.getEdited() != null) {
      jsonWriter.writeNumberField("edited", object.getEdited());
    }
    if (object.getFirstMessage() != null) {
      jsonWriter.writeNumberField("first_message", object.getFirstMessage());
    }

    if (object.getGildings() != null) {
      jsonWriter.writeFieldName("gildings");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_GILDINGSMAP__JSONOBJECTMAPPER.serialize(object.getGildings(), jsonWriter, true);
    }

    if (object.getId() != null) {
      jsonWriter.writeStringField("id", object.getId());
    }
    jsonWriter.writeBooleanField("ignore_reports", object.isIgnoreReports());
    // Written only when not null, so a missing vote stays absent rather than becoming false.
    if (object.getLikes() != null) {
      jsonWriter.writeBooleanField("likes", object.getLikes());
    }
    // getLinkId2 returns linkId, while getLinkId returns parentId and supplies parent_id below.
    if (object.getLinkId2() != null) {
      jsonWriter.writeStringField("link_id", object.getLinkId2());
    }
    if (object.getLinkTitle() != null) {
      jsonWriter.writeStringField("link_title", object.getLinkTitle());
    }
    // isLocked2 returns the stored locked flag; isLocked is instead computed from children and
    // count.
    jsonWriter.writeBooleanField("locked", object.isLocked2());
    List<ArrayList<String>> modReports = object.getModReports();
    if (modReports != null) {
      jsonWriter.writeFieldName("mod_reports");
      jsonWriter.writeStartArray();
      for (List<String> report : modReports) {
        // Null reports and null entries are skipped, so parsing, serializing and parsing again can
        // give fewer elements than the first parse.
        if (report != null) {
          jsonWriter.writeStartArray();
          for (String entry : report) {
            if (entry != null) {
              jsonWriter.writeString(entry);
            }
          }
          jsonWriter.writeEndArray();
        }
      }
      jsonWriter.writeEndArray();
    }
    if (object.getName() != null) {
      jsonWriter.writeStringField("name", object.getName());
    }
    // newFlag is also the field that setRead writes.
    jsonWriter.writeBooleanField("new", object.isNewFlag());
    if (object.getNumReports() != null) {
      jsonWriter.writeNumberField("num_reports", object.getNumReports());
    }
    if (object.getLinkId() != null) {
      jsonWriter.writeStringField("parent_id", object.getLinkId());
    }
    if (object.getPermalink() != null) {
      jsonWriter.writeStringField("permalink", object.getPermalink());
    }

    if (object.getReplies() != null) {
      jsonWriter.writeFieldName("replies");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTINGWRAPPER__JSONOBJECTMAPPER.serialize(object.getReplies(), jsonWriter, true);
    }

    // isSaved2 returns saved; isSaved returns collapsedChildren, which has no JSON key.
    jsonWriter.writeBooleanField("saved", object.isSaved2());
    jsonWriter.writeBooleanField("score_hidden", object.isScoreHidden());
    // getContext returns subject and getAuthor returns subreddit, so each key gets back the field
    // parseField filled.
    if (object.getContext() != null) {
      jsonWriter.writeStringField("subject", object.getContext());
    }
    if (object.getAuthor() != null) {
      jsonWriter.writeStringField("subreddit", object.getAuthor());
    }
    if (object.getUnrepliableReason() != null) {
      jsonWriter.writeStringField("unrepliable_reason", object.getUnrepliableReason());
    }
    jsonWriter.writeNumberField("ups", object.getUps());
    List<ArrayList<String>> userReports = object.getUserReports();
    if (userReports != null) {
      jsonWriter.writeFieldName("user_reports");
      jsonWriter.writeStartArray();
      for (List<String> report : userReports) {
        if (report != null) {
          jsonWriter.writeStartArray();
          for (String entry : report) {
            if (entry != null) {
              jsonWriter.writeString(entry);
            }
          }
          jsonWriter.writeEndArray();
        }
      }
      jsonWriter.writeEndArray();
    }
    // was_comment is written unconditionally as a primitive, defaulting to false when never set.
    jsonWriter.writeBooleanField("was_comment", object.isWasComment());
    if (writeStartAndEnd) {
      jsonWriter.writeEndObject();
    }
  }
}
