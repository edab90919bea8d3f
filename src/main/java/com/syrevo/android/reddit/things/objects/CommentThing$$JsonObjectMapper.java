package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import w6.JsonGenerator;
import w6.JsonParseException;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Maps JSON keys to CommentThing setters on parse and back on serialize. Several accessors return
 * a field under another name, so each key below is paired with the accessor that reads the
 * matching field.
 */
public final class CommentThing$$JsonObjectMapper extends JsonMapper<CommentThing> {
  /**
   * Nested mappers are looked up once, when this class is initialized.
   */
  private static final JsonMapper<GildingsMap> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_GILDINGSMAP__JSONOBJECTMAPPER = LoganSquare.mapperFor(GildingsMap.class);
  private static final JsonMapper<RichTextSpanData> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(RichTextSpanData.class);
  private static final JsonMapper<CommentListingWrapper> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTINGWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentListingWrapper.class);

  @Override
  public CommentThing parse(JsonParser jsonParser) throws JsonParseException {
    // Input that does not start with an object yields null, and this instance is dropped.
    CommentThing instance = new CommentThing();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    if (jsonParser.s() != JsonToken.START_OBJECT) {
      jsonParser.r0();
      return null;
    }
    while (jsonParser.m0() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.r();
      jsonParser.m0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.r0();
    }
    // Runs only after every key has been handled, so it unescapes final values whatever the key
    // order.
    instance.unescapeFields();
    return instance;
  }

  @Override
  public void parseField(CommentThing instance, String fieldName, JsonParser jsonParser) throws JsonParseException {
    // Keys not named here leave the instance unchanged.
    if ("approved_by".equals(fieldName)) {
      instance.setApprovedBy(jsonParser.c0(null));
    } else if ("archived".equals(fieldName)) {
      instance.setArchived(jsonParser.E());
    } else if ("author".equals(fieldName)) {
      instance.setAuthor(jsonParser.c0(null));
    } else if ("author_flair_css_class".equals(fieldName)) {
      instance.setAuthorFlairCssClass(jsonParser.c0(null));
    } else if ("author_flair_richtext".equals(fieldName)) {
      if (jsonParser.s() == JsonToken.START_ARRAY) {
        ArrayList<RichTextSpanData> spans = new ArrayList<RichTextSpanData>();
        while (jsonParser.m0() != JsonToken.END_ARRAY) {
          RichTextSpanData span = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.parse(jsonParser);
          spans.add(span);
        }
        instance.setAuthorFlairRichtext(spans);
      } else {
        instance.setAuthorFlairRichtext(null);
      }
    } else if ("author_flair_text".equals(fieldName)) {
      instance.setAuthorFlairText(jsonParser.c0(null));
    } else if ("banned_by".equals(fieldName)) {
      instance.setBannedBy(jsonParser.c0(null));
    } else if ("body".equals(fieldName)) {
      // setBody cleans the text and drops any cached render, so body is not stored verbatim.
      instance.setBody(jsonParser.c0(null));
    } else if ("body_html".equals(fieldName)) {
      instance.setBodyHtml(jsonParser.c0(null));
    } else if ("can_gild".equals(fieldName)) {
      instance.setCanGild(jsonParser.E());
    } else if ("children".equals(fieldName)) {
      // An empty array gives a zero-length children array, which with count 0 makes the item a
      // deep link. A non-array value stores null.
      if (jsonParser.s() == JsonToken.START_ARRAY) {
        List<String> childIds = new ArrayList<String>();
        while (jsonParser.m0() != JsonToken.END_ARRAY) {
          String childId = jsonParser.c0(null);
          childIds.add(childId);
        }
        instance.setChildren(childIds.toArray(new String[childIds.size()]));
      } else {
        instance.setChildren(null);
      }
    } else if ("collapsed_reason_code".equals(fieldName)) {
      instance.setCollapsedReasonCode(jsonParser.c0(null));
    } else if ("context".equals(fieldName)) {
      instance.setContext(jsonParser.c0(null));
    } else if ("count".equals(fieldName)) {
      instance.setCount(jsonParser.V());
    } else if ("created_utc".equals(fieldName)) {
      instance.setCreatedUtc(jsonParser.V());
    } else if ("dest".equals(fieldName)) {
      instance.setDest(jsonParser.c0(null));
    } else if ("distinguished".equals(fieldName)) {
      instance.setDistinguished(jsonParser.c0(null));
    } else if ("downs".equals(fieldName)) {
      instance.setDowns(jsonParser.V());
    } else if ("edited".equals(fieldName)) {
      // JSON null keeps the wrapper null instead of a number, here and for first_message, likes
      // and num_reports.
      instance.setEdited(jsonParser.s() != JsonToken.VALUE_NULL ? Double.valueOf(jsonParser.K()) : null);
    } else if ("first_message".equals(fieldName)) {
      instance.setFirstMessage(jsonParser.s() != JsonToken.VALUE_NULL ? Long.valueOf(jsonParser.V()) : null);
    } else if ("gildings".equals(fieldName)) {
      instance.setGildings(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_GILDINGSMAP__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.c0(null));
    } else if ("ignore_reports".equals(fieldName)) {
      instance.setIgnoreReports(jsonParser.E());
    } else if ("likes".equals(fieldName)) {
      instance.setLikes(jsonParser.s() != JsonToken.VALUE_NULL ? Boolean.valueOf(jsonParser.E()) : null);
    } else if ("link_id".equals(fieldName)) {
      instance.setLinkId(jsonParser.c0(null));
    } else if ("link_title".equals(fieldName)) {
      instance.setLinkTitle(jsonParser.c0(null));
    } else if ("locked".equals(fieldName)) {
      instance.setLocked(jsonParser.E());
    } else if ("mod_reports".equals(fieldName)) {
      if (jsonParser.s() == JsonToken.START_ARRAY) {
        ArrayList<ArrayList<String>> reports = new ArrayList<ArrayList<String>>();
        while (jsonParser.m0() != JsonToken.END_ARRAY) {
          // A report entry that is not itself an array is added as a null element.
          ArrayList<String> report = null;
          if (jsonParser.s() == JsonToken.START_ARRAY) {
            report = new ArrayList<String>();
            while (jsonParser.m0() != JsonToken.END_ARRAY) {
              String entry = jsonParser.c0(null);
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
      instance.setName(jsonParser.c0(null));
    } else if ("new".equals(fieldName)) {
      // "new" lands in newFlag, the field that isRead and setRead also use.
      instance.setNewFlag(jsonParser.E());
    } else if ("num_reports".equals(fieldName)) {
      instance.setNumReports(jsonParser.s() != JsonToken.VALUE_NULL ? Long.valueOf(jsonParser.V()) : null);
    } else if ("parent_id".equals(fieldName)) {
      instance.setParentId(jsonParser.c0(null));
    } else if ("permalink".equals(fieldName)) {
      instance.setPermalink(jsonParser.c0(null));
    } else if ("replies".equals(fieldName)) {
      instance.setReplies(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("saved".equals(fieldName)) {
      instance.setSaved(jsonParser.E());
    } else if ("score_hidden".equals(fieldName)) {
      instance.setScoreHidden(jsonParser.E());
    } else if ("subject".equals(fieldName)) {
      instance.setSubject(jsonParser.c0(null));
    } else if ("subreddit".equals(fieldName)) {
      instance.setSubreddit(jsonParser.c0(null));
    } else if ("unrepliable_reason".equals(fieldName)) {
      instance.setUnrepliableReason(jsonParser.c0(null));
    } else if ("ups".equals(fieldName)) {
      instance.setUps(jsonParser.V());
    } else if ("user_reports".equals(fieldName)) {
      if (jsonParser.s() == JsonToken.START_ARRAY) {
        ArrayList<ArrayList<String>> reports = new ArrayList<ArrayList<String>>();
        while (jsonParser.m0() != JsonToken.END_ARRAY) {
          ArrayList<String> report = null;
          if (jsonParser.s() == JsonToken.START_ARRAY) {
            report = new ArrayList<String>();
            while (jsonParser.m0() != JsonToken.END_ARRAY) {
              String entry = jsonParser.c0(null);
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
      instance.setWasComment(jsonParser.E());
    }
  }

  @Override
  public void serialize(CommentThing object, JsonGenerator jsonWriter, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonWriter.Q();
    }

    // Nullable values are written only when non-null; primitive booleans and longs are always
    // written.
    if (object.getApprovedBy() != null) {
      jsonWriter.V("approved_by", object.getApprovedBy());
    }
    jsonWriter.e("archived", object.isArchived());
    // getSubject returns the author field, so this pairs with setAuthor in parseField.
    if (object.getSubject() != null) {
      jsonWriter.V("author", object.getSubject());
    }
    if (object.getAuthorFlairCssClass() != null) {
      jsonWriter.V("author_flair_css_class", object.getAuthorFlairCssClass());
    }
    List<RichTextSpanData> authorFlairRichtext = object.getAuthorFlairRichtext();
    if (authorFlairRichtext != null) {
      jsonWriter.r("author_flair_richtext");
      jsonWriter.P();
      for (RichTextSpanData span : authorFlairRichtext) {
        if (span != null) {
          COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.serialize(span, jsonWriter, true);
        }
      }
      jsonWriter.j();
    }
    if (object.getAuthorFlairText() != null) {
      jsonWriter.V("author_flair_text", object.getAuthorFlairText());
    }
    if (object.getBannedBy() != null) {
      jsonWriter.V("banned_by", object.getBannedBy());
    }
    if (object.getBody() != null) {
      jsonWriter.V("body", object.getBody());
    }
    if (object.getRawBodyHtml() != null) {
      jsonWriter.V("body_html", object.getRawBodyHtml());
    }
    jsonWriter.e("can_gild", object.canGild());
    String[] children = object.getChildren();
    if (children != null) {
      jsonWriter.r("children");
      jsonWriter.P();
      for (String child : children) {
        if (child != null) {
          // Null entries are skipped, so the written array can be shorter than the stored one.
          jsonWriter.S(child);
        }
      }
      jsonWriter.j();
    }
    if (object.getCollapsedReasonCode() != null) {
      jsonWriter.V("collapsed_reason_code", object.getCollapsedReasonCode());
    }
    // getContext2 returns the context field.
    if (object.getContext2() != null) {
      jsonWriter.V("context", object.getContext2());
    }
    jsonWriter.K("count", object.getCount());
    jsonWriter.K("created_utc", object.getCreatedUtc());
    if (object.getDest() != null) {
      jsonWriter.V("dest", object.getDest());
    }
    if (object.getDistinguished() != null) {
      jsonWriter.V("distinguished", object.getDistinguished());
    }
    jsonWriter.K("downs", object.getDowns());
    if (object.getEdited() != null) {
      jsonWriter.C("edited", object.getEdited());
    }
    if (object.getFirstMessage() != null) {
      jsonWriter.K("first_message", object.getFirstMessage());
    }

    if (object.getGildings() != null) {
      jsonWriter.r("gildings");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_GILDINGSMAP__JSONOBJECTMAPPER.serialize(object.getGildings(), jsonWriter, true);
    }

    // For a deep link getId returns "deep_" + parentId, and that value is what gets written. name
    // below behaves the same.
    if (object.getId() != null) {
      jsonWriter.V("id", object.getId());
    }
    jsonWriter.e("ignore_reports", object.isIgnoreReports());
    if (object.getLikes() != null) {
      jsonWriter.e("likes", object.getLikes());
    }
    // getLinkId2 returns linkId. getLinkId returns parentId and is written below as "parent_id".
    if (object.getLinkId2() != null) {
      jsonWriter.V("link_id", object.getLinkId2());
    }
    if (object.getLinkTitle() != null) {
      jsonWriter.V("link_title", object.getLinkTitle());
    }
    // isLocked2 returns the locked field; isLocked answers a different question.
    jsonWriter.e("locked", object.isLocked2());
    List<ArrayList<String>> modReports = object.getModReports();
    if (modReports != null) {
      jsonWriter.r("mod_reports");
      jsonWriter.P();
      for (List<String> report : modReports) {
        if (report != null) {
          jsonWriter.P();
          for (String entry : report) {
            if (entry != null) {
              jsonWriter.S(entry);
            }
          }
          jsonWriter.j();
        }
      }
      jsonWriter.j();
    }
    if (object.getName() != null) {
      jsonWriter.V("name", object.getName());
    }
    jsonWriter.e("new", object.isNewFlag());
    if (object.getNumReports() != null) {
      jsonWriter.K("num_reports", object.getNumReports());
    }
    if (object.getLinkId() != null) {
      jsonWriter.V("parent_id", object.getLinkId());
    }
    if (object.getPermalink() != null) {
      jsonWriter.V("permalink", object.getPermalink());
    }

    if (object.getReplies() != null) {
      jsonWriter.r("replies");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTINGWRAPPER__JSONOBJECTMAPPER.serialize(object.getReplies(), jsonWriter, true);
    }

    // isSaved2 returns the saved field; isSaved returns collapsedChildren.
    jsonWriter.e("saved", object.isSaved2());
    jsonWriter.e("score_hidden", object.isScoreHidden());
    // getContext returns the subject field, pairing with setSubject in parseField.
    if (object.getContext() != null) {
      jsonWriter.V("subject", object.getContext());
    }
    // getAuthor returns the subreddit field, pairing with setSubreddit in parseField.
    if (object.getAuthor() != null) {
      jsonWriter.V("subreddit", object.getAuthor());
    }
    if (object.getUnrepliableReason() != null) {
      jsonWriter.V("unrepliable_reason", object.getUnrepliableReason());
    }
    jsonWriter.K("ups", object.getUps());
    List<ArrayList<String>> userReports = object.getUserReports();
    if (userReports != null) {
      jsonWriter.r("user_reports");
      jsonWriter.P();
      for (List<String> report : userReports) {
        if (report != null) {
          jsonWriter.P();
          for (String entry : report) {
            if (entry != null) {
              jsonWriter.S(entry);
            }
          }
          jsonWriter.j();
        }
      }
      jsonWriter.j();
    }
    // Fields without @JsonField, such as depth, stickied and extraData, are not written here.
    jsonWriter.e("was_comment", object.isWasComment());
    if (writeStartAndEnd) {
      jsonWriter.q();
    }
  }
}
