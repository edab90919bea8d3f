package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import w6.JsonGenerator;
import w6.JsonParseException;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Maps RaldevanUser to and from JSON. The JSON keys "isShadowBanned" and "isSuspended" differ from
 * the Java field names.
 */
public final class RaldevanUser$$JsonObjectMapper extends JsonMapper<RaldevanUser> {
  /**
   * Nested mappers and the converter are looked up once per class load and shared by every parse
   * and serialize call.
   */
  protected static final RaldevanDateTypeConverter DATE_TYPE_CONVERTER = new RaldevanDateTypeConverter();

  private static final JsonMapper<RaldevanBanStatus> BAN_STATUS_MAPPER = LoganSquare.mapperFor(RaldevanBanStatus.class);

  private static final JsonMapper<RaldevanMuteStatus> MUTE_STATUS_MAPPER = LoganSquare.mapperFor(RaldevanMuteStatus.class);

  private static final JsonMapper<RaldevanRecentComment> RECENT_COMMENT_MAPPER = LoganSquare.mapperFor(RaldevanRecentComment.class);

  private static final JsonMapper<RaldevanRecentConvo> RECENT_CONVO_MAPPER = LoganSquare.mapperFor(RaldevanRecentConvo.class);

  private static final JsonMapper<RaldevanRecentPost> RECENT_POST_MAPPER = LoganSquare.mapperFor(RaldevanRecentPost.class);

  @Override
  public RaldevanUser parse(JsonParser jsonParser) throws JsonParseException {
    RaldevanUser instance = new RaldevanUser();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    // Any value other than a JSON object yields null instead of an empty user.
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
    return instance;
  }

  @Override
  public void parseField(RaldevanUser instance, String fieldName, JsonParser jsonParser) throws JsonParseException {
    if ("banStatus".equals(fieldName)) {
      instance.setBanStatus(BAN_STATUS_MAPPER.parse(jsonParser));
    } else if ("created".equals(fieldName)) {
      instance.setCreated(DATE_TYPE_CONVERTER.parse(jsonParser));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.c0(null));
    } else if ("isShadowBanned".equals(fieldName)) {
      instance.setShadowBanned(jsonParser.E());
    } else if ("isSuspended".equals(fieldName)) {
      instance.setSuspended(jsonParser.E());
    } else if ("muteStatus".equals(fieldName)) {
      instance.setMuteStatus(MUTE_STATUS_MAPPER.parse(jsonParser));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.c0(null));
    } else if ("recentComments".equals(fieldName)) {
      // A non-object value, including JSON null, clears the map to null. An object always gives a
      // map, possibly empty, and null entries are kept as null values.
      if (jsonParser.s() == JsonToken.START_OBJECT) {
        HashMap<String, RaldevanRecentComment> map = new HashMap<String, RaldevanRecentComment>();
        while (jsonParser.m0() != JsonToken.END_OBJECT) {
          String key = jsonParser.C();
          jsonParser.m0();
          if (jsonParser.s() == JsonToken.VALUE_NULL) {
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
      // Same rules as recentComments: a non-object value gives null, and null entries are kept.
      if (jsonParser.s() == JsonToken.START_OBJECT) {
        HashMap<String, RaldevanRecentConvo> map = new HashMap<String, RaldevanRecentConvo>();
        while (jsonParser.m0() != JsonToken.END_OBJECT) {
          String key = jsonParser.C();
          jsonParser.m0();
          if (jsonParser.s() == JsonToken.VALUE_NULL) {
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
      // Same rules as recentComments: a non-object value gives null, and null entries are kept.
      if (jsonParser.s() == JsonToken.START_OBJECT) {
        HashMap<String, RaldevanRecentPost> map = new HashMap<String, RaldevanRecentPost>();
        while (jsonParser.m0() != JsonToken.END_OBJECT) {
          String key = jsonParser.C();
          jsonParser.m0();
          if (jsonParser.s() == JsonToken.VALUE_NULL) {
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
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // Null object and string fields are omitted entirely. The two booleans are always written.
    if (object.getBanStatus() != null) {
      jsonGenerator.r("banStatus");
      BAN_STATUS_MAPPER.serialize(object.getBanStatus(), jsonGenerator, true);
    }
    // The date is handed to the converter even when null, so a null date is not skipped the way
    // the other null fields are.
    DATE_TYPE_CONVERTER.serialize(object.getCreated(), "created", true, jsonGenerator);
    if (object.getId() != null) {
      jsonGenerator.V("id", object.getId());
    }
    jsonGenerator.e("isShadowBanned", object.isShadowBanned());
    jsonGenerator.e("isSuspended", object.isSuspended());
    if (object.getMuteStatus() != null) {
      jsonGenerator.r("muteStatus");
      MUTE_STATUS_MAPPER.serialize(object.getMuteStatus(), jsonGenerator, true);
    }
    if (object.getName() != null) {
      jsonGenerator.V("name", object.getName());
    }
    Map<String, RaldevanRecentComment> lmap = object.getRecentComments();
    if (lmap != null) {
      jsonGenerator.r("recentComments");
      jsonGenerator.Q();
      for (Map.Entry<String, RaldevanRecentComment> entry : lmap.entrySet()) {
        jsonGenerator.r(entry.getKey().toString());
        if (entry.getValue() != null) {
          RECENT_COMMENT_MAPPER.serialize(entry.getValue(), jsonGenerator, true);
        }
      }

      jsonGenerator.q();
    }

    Map<String, RaldevanRecentConvo> rmap = object.getRecentConvos();
    if (rmap != null) {
      jsonGenerator.r("recentConvos");
      jsonGenerator.Q();
      for (Map.Entry<String, RaldevanRecentConvo> entry : rmap.entrySet()) {
        jsonGenerator.r(entry.getKey().toString());
        if (entry.getValue() != null) {
          RECENT_CONVO_MAPPER.serialize(entry.getValue(), jsonGenerator, true);
        }
      }

      jsonGenerator.q();
    }

    Map<String, RaldevanRecentPost> smap = object.getRecentPosts();
    if (smap != null) {
      jsonGenerator.r("recentPosts");
      jsonGenerator.Q();
      for (Map.Entry<String, RaldevanRecentPost> entry : smap.entrySet()) {
        jsonGenerator.r(entry.getKey().toString());
        if (entry.getValue() != null) {
          RECENT_POST_MAPPER.serialize(entry.getValue(), jsonGenerator, true);
        }
      }

      jsonGenerator.q();
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
