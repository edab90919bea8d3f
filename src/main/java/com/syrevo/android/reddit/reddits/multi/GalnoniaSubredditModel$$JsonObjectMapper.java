/*
 * Converts one galnonia subreddit entry between JSON and GalnoniaSubredditModel, reading and
 * writing only a name string. The request mapper calls it for each element of its subreddits
 * array. Non-object input parses to null, and other fields are skipped.
 */
package com.syrevo.android.reddit.reddits.multi;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * LoganSquare mapper for one galnonia subreddit entry. Only the name field is read or written.
 */
public final class GalnoniaSubredditModel$$JsonObjectMapper extends JsonMapper<GalnoniaSubredditModel> {

  @Override
  public GalnoniaSubredditModel parse(JsonParser jsonParser) throws IOException {
    GalnoniaSubredditModel instance = new GalnoniaSubredditModel();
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
      parseField(instance, fieldName, jsonParser);
      // Skips nested objects or arrays under fields other than name, so parsing stays aligned on
      // the next field.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(GalnoniaSubredditModel instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(GalnoniaSubredditModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null name is omitted, so when braces are requested such an entry is written as an empty
    // object.
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
