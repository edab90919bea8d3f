package com.syrevo.android.reddit.submit.crosspost;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Reads and writes CrosspostResponse with its three string fields: id, name and url.
 */
public final class CrosspostTask$CrosspostResponse$$JsonObjectMapper extends JsonMapper<CrosspostTask.CrosspostResponse> {
  @Override
  public CrosspostTask.CrosspostResponse parse(JsonParser jsonParser) throws IOException {
    CrosspostTask.CrosspostResponse instance = new CrosspostTask.CrosspostResponse();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    // When the token checked here is not START_OBJECT, null is returned instead of an empty
    // instance.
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
  public void parseField(CrosspostTask.CrosspostResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.c0(null);
    }
    else if ("name".equals(fieldName)) {
      instance.name = jsonParser.c0(null);
    }
    else if ("url".equals(fieldName)) {
      instance.url = jsonParser.c0(null);
    }
  }

  @Override
  public void serialize(CrosspostTask.CrosspostResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // Null fields are left out of the output rather than written as JSON null.
    if (object.id != null) {
      jsonGenerator.V("id", object.id);
    }
    if (object.name != null) {
      jsonGenerator.V("name", object.name);
    }
    if (object.url != null) {
      jsonGenerator.V("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
