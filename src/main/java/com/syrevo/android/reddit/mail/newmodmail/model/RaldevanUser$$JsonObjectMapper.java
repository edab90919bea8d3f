/*
 * Reads and writes the JSON form of a RaldevanUser by hand, field by field. parse walks one
 * object's keys and hands each value to parseField, which picks a setter by key. Nested ban
 * status, mute status and recent-item values go to mappers looked up once from LoganSquare, and
 * the created date goes through RaldevanDateTypeConverter. serialize writes the same keys in a
 * fixed order, skipping null references but always writing created and both flags.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * Maps RaldevanUser to and from JSON. The JSON keys "isShadowBanned" and "isSuspended" differ from
 * the Java field names.
 */
public final class RaldevanUser$$JsonObjectMapper extends JsonMapper<RaldevanUser> {
  /**
   * One converter instance is shared by every call. It keeps its date formats per thread, so
   * concurrent callers each use their own format.
   */
  protected static final RaldevanDateTypeConverter DATE_TYPE_CONVERTER = new RaldevanDateTypeConverter();

  /**
   * Mappers for nested types are resolved once when the class loads and are reused by every parse
   * and serialize call.
   */
  private static final JsonMapper<RaldevanBanStatus> BAN_STATUS_MAPPER = LoganSquare.mapperFor(RaldevanBanStatus.class);

  private static final JsonMapper<RaldevanMuteStatus> MUTE_STATUS_MAPPER = LoganSquare.mapperFor(RaldevanMuteStatus.class);

  private static final JsonMapper<RaldevanRecentComment> RECENT_COMMENT_MAPPER = LoganSquare.mapperFor(RaldevanRecentComment.class);

  private static final JsonMapper<RaldevanRecentConvo> RECENT_CONVO_MAPPER = LoganSquare.mapperFor(RaldevanRecentConvo.class);

  private static final JsonMapper<RaldevanRecentPost> RECENT_POST_MAPPER = LoganSquare.mapperFor(RaldevanRecentPost.class);

  @Override
  public RaldevanUser parse(JsonParser jsonParser) throws IOException {
    RaldevanUser instance = new RaldevanUser();
    // A fresh parser has no current token yet, so it is advanced once. When this is called for a
    // nested value, the parser already sits on START_OBJECT.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, for example JSON null or an array, is skipped whole and
    // produces null instead of a half-filled user.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the FIELD_NAME token onto its value, which is where parseField expects the
      // parser to be.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // skipChildren only acts when the current token opens an object or array. An unrecognized
      // key's nested value is therefore skipped whole, while scalars and values parseField already
      // consumed are left as they are.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RaldevanUser instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unrecognized keys fall through every branch and leave the instance unchanged.
    if ("banStatus".equals(fieldName)) {
      instance.setBanStatus(BAN_STATUS_MAPPER.parse(jsonParser));
    } else if ("created".equals(fieldName)) {
      instance.setCreated(DATE_TYPE_CONVERTER.parse(jsonParser));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("isShadowBanned".equals(fieldName)) {
      // getValueAsBoolean returns false for values that are not booleans, and an absent key leaves
      // the field at its default of false.
      instance.setShadowBanned(jsonParser.getValueAsBoolean());
    } else if ("isSuspended".equals(fieldName)) {
      instance.setSuspended(jsonParser.getValueAsBoolean());
    } else if ("muteStatus".equals(fieldName)) {
      instance.setMuteStatus(MUTE_STATUS_MAPPER.parse(jsonParser));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("recentComments".equals(fieldName)) {
      // A JSON object becomes a HashMap keyed by its field names, and any other value, including
      // null, sets the field to null. Example: {"a":{...},"b":null} gives two entries, with "b"
      // mapped to null. A repeated key keeps its last value.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, RaldevanRecentComment> map = new HashMap<String, RaldevanRecentComment>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          // The parser is on the FIELD_NAME token here, so getText returns the key.
          String key = jsonParser.getText();
          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map.put(key, null);
          } else {
            map.put(key, RECENT_COMMENT_MAPPER.parse(jsonParser));
          }
        }
        instance.setRecentComments(map);
      } else {
        instance.setRecentComments(null);
      }
    } else if ("recentConvos".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, RaldevanRecentConvo> map = new HashMap<String, RaldevanRecentConvo>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String key = jsonParser.getText();
          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map.put(key, null);
          } else {
            map.put(key, RECENT_CONVO_MAPPER.parse(jsonParser));
          }
        }
        instance.setRecentConvos(map);
      } else {
        instance.setRecentConvos(null);
      }
    } else if ("recentPosts".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, RaldevanRecentPost> map = new HashMap<String, RaldevanRecentPost>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String key = jsonParser.getText();
          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map.put(key, null);
          } else {
            map.put(key, RECENT_POST_MAPPER.parse(jsonParser));
          }
        }
        instance.setRecentPosts(map);
      } else {
        instance.setRecentPosts(null);
      }
    }
  }

  @Override
  public void serialize(RaldevanUser object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller that has already opened an object write these fields into it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getBanStatus() != null) {
      jsonGenerator.writeFieldName("banStatus");
      BAN_STATUS_MAPPER.serialize(object.getBanStatus(), jsonGenerator, true);
    }
    // This is written even when created is null, as "created": null, unlike the other object
    // fields, which are left out when null.
    DATE_TYPE_CONVERTER.serialize(object.getCreated(), "created", true, jsonGenerator);
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    // Primitive flags are always written, so a default user still produces both keys with false.
    jsonGenerator.writeBooleanField("isShadowBanned", object.isShadowBanned());
    jsonGenerator.writeBooleanField("isSuspended", object.isSuspended());
    if (object.getMuteStatus() != null) {
      jsonGenerator.writeFieldName("muteStatus");
      MUTE_STATUS_MAPPER.serialize(object.getMuteStatus(), jsonGenerator, true);
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    Map<String, RaldevanRecentComment> lmap = object.getRecentComments();
    if (lmap != null) {
      jsonGenerator.writeFieldName("recentComments");
      // Each entry becomes a key of a nested object. A null value is written as JSON null, which
      // parseField reads back as a null entry.
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, RaldevanRecentComment> entry : lmap.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
        if (entry.getValue() != null) {
          RECENT_COMMENT_MAPPER.serialize(entry.getValue(), jsonGenerator, true);
        } else {
          jsonGenerator.writeNull();
        }
      }

      jsonGenerator.writeEndObject();
    }

    Map<String, RaldevanRecentConvo> rmap = object.getRecentConvos();
    if (rmap != null) {
      jsonGenerator.writeFieldName("recentConvos");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, RaldevanRecentConvo> entry : rmap.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
        if (entry.getValue() != null) {
          RECENT_CONVO_MAPPER.serialize(entry.getValue(), jsonGenerator, true);
        } else {
          jsonGenerator.writeNull();
        }
      }

      jsonGenerator.writeEndObject();
    }

    Map<String, RaldevanRecentPost> smap = object.getRecentPosts();
    if (smap != null) {
      jsonGenerator.writeFieldName("recentPosts");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, RaldevanRecentPost> entry : smap.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
        if (entry.getValue() != null) {
          RECENT_POST_MAPPER.serialize(entry.getValue(), jsonGenerator, true);
        } else {
          jsonGenerator.writeNull();
        }
      }

      jsonGenerator.writeEndObject();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
