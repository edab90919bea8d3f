/*
 * Reads and writes EmojiInfo as JSON through LoganSquare's JsonMapper contract. It maps four
 * snake_case keys to the url and the three permission flags. parse passes each key to parseField,
 * and serialize always writes the three booleans but writes url only when it is non-null.
 * EmojiInfo's derived name, formatted name and Uri are never part of the JSON.
 */
package com.syrevo.android.reddit.richtext;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class EmojiInfo$$JsonObjectMapper extends JsonMapper<EmojiInfo> {

  @Override
  public EmojiInfo parse(JsonParser jsonParser) throws IOException {
    EmojiInfo instance = new EmojiInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object returns null, after skipping any nested content so the parser is
    // left past it.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips a nested value that parseField did not consume, so an unknown key holding an object
      // or array does not throw off the field loop.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EmojiInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("mod_flair_only".equals(fieldName)) {
      // getValueAsBoolean turns JSON null or unreadable text into false.
      instance.setModFlairOnly(jsonParser.getValueAsBoolean());
    } else if ("post_flair_allowed".equals(fieldName)) {
      instance.setPostFlairAllowed(jsonParser.getValueAsBoolean());
    } else if ("url".equals(fieldName)) {
      // JSON null leaves url null, and then every derived value on EmojiInfo stays null.
      instance.setUrl(jsonParser.getValueAsString(null));
    } else if ("user_flair_allowed".equals(fieldName)) {
      instance.setUserFlairAllowed(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(EmojiInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With false, only the fields are written, into an object the caller has already started.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeBooleanField("mod_flair_only", object.isModFlairOnly());
    jsonGenerator.writeBooleanField("post_flair_allowed", object.isPostFlairAllowed());
    if (object.getUrl() != null) {
      jsonGenerator.writeStringField("url", object.getUrl());
    }
    jsonGenerator.writeBooleanField("user_flair_allowed", object.isUserFlairAllowed());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
