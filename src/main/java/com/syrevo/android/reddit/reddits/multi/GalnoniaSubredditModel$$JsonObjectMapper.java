package com.syrevo.android.reddit.reddits.multi;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;
import w6.g_2;

/**
 * LoganSquare mapper for one galnonia subreddit entry. Only the name field is read or written.
 */
public final class GalnoniaSubredditModel$$JsonObjectMapper extends JsonMapper<GalnoniaSubredditModel> {

  @Override
  public GalnoniaSubredditModel parse(JsonParser jsonParser) throws g_2 {
    GalnoniaSubredditModel instance = new GalnoniaSubredditModel();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    // Input that is not an object yields null. The request mapper then stores a null element.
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
  public void parseField(GalnoniaSubredditModel instance, String fieldName, JsonParser jsonParser) {
    if ("name".equals(fieldName)) {
      instance.setName(jsonParser.c0(null));
    }
  }

  @Override
  public void serialize(GalnoniaSubredditModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // A null name is left out, giving {} when writeStartAndEnd is true.
    if (object.getName() != null) {
      jsonGenerator.V("name", object.getName());
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
