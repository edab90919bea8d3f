package com.syrevo.android.reddit.richtext;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Only url and the three flags go to JSON. The derived name, formattedName and uri are never
 * written.
 */
public final class EmojiInfo$$JsonObjectMapper extends JsonMapper<EmojiInfo> {

  @Override
  public EmojiInfo parse(JsonParser jsonParser) throws IOException {
    EmojiInfo instance = new EmojiInfo();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    // Input that is not an object yields null instead of an EmojiInfo.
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
  public void parseField(EmojiInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("mod_flair_only".equals(fieldName)) {
      instance.setModFlairOnly(jsonParser.E());
    } else if ("post_flair_allowed".equals(fieldName)) {
      instance.setPostFlairAllowed(jsonParser.E());
    } else if ("url".equals(fieldName)) {
      instance.setUrl(jsonParser.c0(null));
    } else if ("user_flair_allowed".equals(fieldName)) {
      instance.setUserFlairAllowed(jsonParser.E());
    }
  }

  @Override
  public void serialize(EmojiInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // The three booleans are always written, and false is indistinguishable from absent. The url
    // is written only when non-null.
    jsonGenerator.e("mod_flair_only", object.isModFlairOnly());
    jsonGenerator.e("post_flair_allowed", object.isPostFlairAllowed());
    if (object.getUrl() != null) {
      jsonGenerator.V("url", object.getUrl());
    }
    jsonGenerator.e("user_flair_allowed", object.isUserFlairAllowed());
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
