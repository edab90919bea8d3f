/*
 * Maps a `RedditThing` to and from JSON with the Jackson streaming API. `parse` walks one JSON
 * object key by key and hands each value to `parseField`, which matches the key against a fixed
 * set of names and calls the matching setter. `serialize` does the reverse through the getters,
 * writing primitive fields every time and reference fields only when non-null. Rich-text flair
 * entries go to a separate `RichTextSpanData` mapper in both directions. A key that `serialize`
 * omits is later left at the constructor default by `parse`.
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

public final class RedditThing$$JsonObjectMapper extends JsonMapper<RedditThing> {
  /**
   * Looked up once when the class is initialised and shared by every parse and serialize call for
   * the rich-text flair array.
   */
  private static final JsonMapper<RichTextSpanData> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(RichTextSpanData.class);

  @Override
  public RedditThing parse(JsonParser gen) throws IOException {
    RedditThing object = new RedditThing();
    // A fresh parser has no current token yet, so it is advanced once. A parser already sitting on
    // a value, as when this mapper is called for a nested object, is left where it is.
    if (gen.getCurrentToken() == null) {
      gen.nextToken();
    }
    // Any value other than an object yields null instead of a `RedditThing`. For example, `"data":
    // null` gives null. `skipChildren` consumes the value so the caller's parser stays aligned.
    if (gen.getCurrentToken() != JsonToken.START_OBJECT) {
      gen.skipChildren();
      return null;
    }
    // Each pass reads a key, moves to its value and parses it. After `parseField`, `skipChildren`
    // skips whatever nested array or object the field did not consume, such as an unknown key
    // whose value is an object.
    while (gen.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = gen.getCurrentName();
      gen.nextToken();
      parseField(object, fieldName, gen);
      gen.skipChildren();
    }
    return object;
  }

  /**
   * Keys matching none of the names are ignored. The field is left as the constructor set it.
   */
  @Override
  public void parseField(RedditThing object, String fieldName, JsonParser gen) throws IOException {
    if ("can_assign_user_flair".equals(fieldName)) {
      // Primitive booleans cannot hold null, so a JSON null here becomes false.
      object.setCanAssignUserFlair(gen.getValueAsBoolean());
    } else if ("created".equals(fieldName)) {
      // A JSON null becomes 0 for the primitive long fields.
      object.setCreated(gen.getValueAsLong());
    } else if ("created_utc".equals(fieldName)) {
      object.setCreatedUtc(gen.getValueAsLong());
    } else if ("description".equals(fieldName)) {
      // The default argument of null means a JSON null stores null rather than a string.
      object.setDescription(gen.getValueAsString(null));
    } else if ("description_html".equals(fieldName)) {
      object.setDescriptionHtml(gen.getValueAsString(null));
    } else if ("display_name".equals(fieldName)) {
      object.setDisplayName(gen.getValueAsString(null));
    } else if ("free_form_reports".equals(fieldName)) {
      object.setFreeFormReports(gen.getValueAsBoolean());
    } else if ("header_img".equals(fieldName)) {
      object.setHeaderImg(gen.getValueAsString(null));
    } else if ("header_size".equals(fieldName)) {
      // Only a JSON array fills `headerSize`. A null, number or object stores null instead.
      if (gen.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Long> collection15 = new ArrayList<>();
        while (gen.nextToken() != JsonToken.END_ARRAY) {
          collection15.add(gen.getValueAsLong());
        }
        // The boxed list is copied into a primitive array of the same length. For example, `[10,
        // 20]` becomes `long[]{10, 20}`.
        long[] tempArray = new long[collection15.size()];
        int index = 0;
        for (long item : collection15) {
          tempArray[index++] = item;
        }
        object.setHeaderSize(tempArray);
      } else {
        object.setHeaderSize(null);
      }
    } else if ("header_title".equals(fieldName)) {
      object.setHeaderTitle(gen.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      object.setId(gen.getValueAsString(null));
    } else if ("is_enrolled_in_new_raldevan".equals(fieldName)) {
      // Nullable flags keep JSON null as null instead of false, so "unknown" stays distinct from
      // "false". The same holds for the other three `Boolean` fields below.
      object.setIsEnrolledInNewRaldevan(gen.getCurrentToken() != JsonToken.VALUE_NULL ? Boolean.valueOf(gen.getValueAsBoolean()) : null);
    } else if ("mod_permissions".equals(fieldName)) {
      if (gen.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> collection16 = new ArrayList<>();
        while (gen.nextToken() != JsonToken.END_ARRAY) {
          collection16.add(gen.getValueAsString(null));
        }
        // The array is sized exactly to the collected count. An empty JSON array gives an empty
        // array, not null.
        object.setModPermissions(collection16.toArray(new String[collection16.size()]));
      } else {
        object.setModPermissions(null);
      }
    } else if ("name".equals(fieldName)) {
      object.setName(gen.getValueAsString(null));
    } else if ("over18".equals(fieldName)) {
      object.setOver18(gen.getValueAsBoolean());
    } else if ("submit_text".equals(fieldName)) {
      object.setSubmitText(gen.getValueAsString(null));
    } else if ("submit_text_html".equals(fieldName)) {
      object.setSubmitTextHtml(gen.getValueAsString(null));
    } else if ("subscribers".equals(fieldName)) {
      object.setSubscribers(gen.getValueAsLong());
    } else if ("title".equals(fieldName)) {
      object.setTitle(gen.getValueAsString(null));
    } else if ("url".equals(fieldName)) {
      object.setUrl(gen.getValueAsString(null));
    } else if ("user_can_flair_in_sr".equals(fieldName)) {
      object.setUserCanFlairInSr(gen.getCurrentToken() != JsonToken.VALUE_NULL ? Boolean.valueOf(gen.getValueAsBoolean()) : null);
    } else if ("user_flair_position".equals(fieldName)) {
      object.setUserFlairPosition(gen.getValueAsString(null));
    } else if ("user_flair_richtext".equals(fieldName)) {
      if (gen.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<RichTextSpanData> collection17 = new ArrayList<>();
        while (gen.nextToken() != JsonToken.END_ARRAY) {
          // Each element is parsed by the rich-text mapper. An element that is not an object adds
          // a null entry to the list.
          collection17.add(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.parse(gen));
        }
        object.setUserFlairRichtext(collection17);
      } else {
        object.setUserFlairRichtext(null);
      }
    } else if ("user_flair_template_id".equals(fieldName)) {
      object.setUserFlairTemplateId(gen.getValueAsString(null));
    } else if ("user_flair_text".equals(fieldName)) {
      object.setUserFlairText(gen.getValueAsString(null));
    } else if ("user_flair_css_class".equals(fieldName)) {
      object.setUserFlairCssClass(gen.getValueAsString(null));
    } else if ("user_is_moderator".equals(fieldName)) {
      object.setUserIsModerator(gen.getCurrentToken() != JsonToken.VALUE_NULL ? Boolean.valueOf(gen.getValueAsBoolean()) : null);
    } else if ("user_sr_flair_enabled".equals(fieldName)) {
      object.setUserSrFlairEnabled(gen.getCurrentToken() != JsonToken.VALUE_NULL ? Boolean.valueOf(gen.getValueAsBoolean()) : null);
    }
  }

  /**
   * With `writeStartAndEnd` false, only the fields are written, so the caller must already have
   * opened an object and must close it.
   */
  @Override
  public void serialize(RedditThing object, JsonGenerator gen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      gen.writeStartObject();
    }
    // Primitive fields are written on every call, so a parsed `RedditThing` always gets them back,
    // with 0 or false if they were never set.
    gen.writeBooleanField("can_assign_user_flair", object.getCanAssignUserFlair());
    gen.writeNumberField("created", object.getCreated());
    gen.writeNumberField("created_utc", object.getCreatedUtc());
    // Null strings are left out rather than written as JSON null, and parsing an omitted key
    // leaves the field null.
    if (object.getDescription() != null) {
      gen.writeStringField("description", object.getDescription());
    }
    if (object.getDescriptionHtml() != null) {
      gen.writeStringField("description_html", object.getDescriptionHtml());
    }
    if (object.getDisplayName() != null) {
      gen.writeStringField("display_name", object.getDisplayName());
    }
    gen.writeBooleanField("free_form_reports", object.getFreeFormReports());
    if (object.getHeaderImg() != null) {
      gen.writeStringField("header_img", object.getHeaderImg());
    }
    long[] lArray15 = object.getHeaderSize();
    // A null array omits the key. An empty array writes `[]` and parses back as an empty array.
    if (lArray15 != null) {
      gen.writeFieldName("header_size");
      gen.writeStartArray();
      for (long _item : lArray15) {
        gen.writeNumber(_item);
      }
      gen.writeEndArray();
    }
    if (object.getHeaderTitle() != null) {
      gen.writeStringField("header_title", object.getHeaderTitle());
    }
    if (object.getId() != null) {
      gen.writeStringField("id", object.getId());
    }
    if (object.getIsEnrolledInNewRaldevan() != null) {
      gen.writeBooleanField("is_enrolled_in_new_raldevan", object.getIsEnrolledInNewRaldevan());
    }
    String[] strArray16 = object.getModPermissions();
    if (strArray16 != null) {
      gen.writeFieldName("mod_permissions");
      gen.writeStartArray();
      for (String _item : strArray16) {
        // Null entries are dropped, so the array can shrink. `{"all", null, "mail"}` writes
        // `["all","mail"]`.
        if (_item != null) {
          gen.writeString(_item);
        }
      }
      gen.writeEndArray();
    }
    if (object.getName() != null) {
      gen.writeStringField("name", object.getName());
    }
    gen.writeBooleanField("over18", object.isOver18());
    if (object.getSubmitText() != null) {
      gen.writeStringField("submit_text", object.getSubmitText());
    }
    if (object.getSubmitTextHtml() != null) {
      gen.writeStringField("submit_text_html", object.getSubmitTextHtml());
    }
    gen.writeNumberField("subscribers", object.getSubscribers());
    if (object.getTitle() != null) {
      gen.writeStringField("title", object.getTitle());
    }
    if (object.getUrl() != null) {
      gen.writeStringField("url", object.getUrl());
    }
    if (object.getUserCanFlairInSr() != null) {
      gen.writeBooleanField("user_can_flair_in_sr", object.getUserCanFlairInSr());
    }
    if (object.getUserFlairPosition() != null) {
      gen.writeStringField("user_flair_position", object.getUserFlairPosition());
    }
    List<RichTextSpanData> richTextList = object.getUserFlairRichtext();
    // A null list omits the key. Parsing then leaves the constructor's empty list, so null comes
    // back as an empty list.
    if (richTextList != null) {
      gen.writeFieldName("user_flair_richtext");
      gen.writeStartArray();
      for (RichTextSpanData _item : richTextList) {
        // Each entry is written as its own object. Null entries are skipped, just as null
        // permissions are above.
        if (_item != null) {
          COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.serialize(_item, gen, true);
        }
      }
      gen.writeEndArray();
    }
    if (object.getUserFlairTemplateId() != null) {
      gen.writeStringField("user_flair_template_id", object.getUserFlairTemplateId());
    }
    if (object.getUserFlairText() != null) {
      gen.writeStringField("user_flair_text", object.getUserFlairText());
    }
    if (object.getUserFlairCssClass() != null) {
      gen.writeStringField("user_flair_css_class", object.getUserFlairCssClass());
    }
    if (object.getUserIsModerator() != null) {
      gen.writeBooleanField("user_is_moderator", object.getUserIsModerator());
    }
    if (object.getUserSrFlairEnabled() != null) {
      gen.writeBooleanField("user_sr_flair_enabled", object.getUserSrFlairEnabled());
    }
    if (writeStartAndEnd) {
      gen.writeEndObject();
    }
  }
}
