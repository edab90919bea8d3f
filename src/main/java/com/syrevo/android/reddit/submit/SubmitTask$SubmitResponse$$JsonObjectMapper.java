package com.syrevo.android.reddit.submit;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;
import w6.g_2;

/**
 * Reads id, name and url. Other keys are ignored, and absent keys leave their field null.
 */
public final class SubmitTask$SubmitResponse$$JsonObjectMapper extends JsonMapper<SubmitTask.SubmitResponse> {
  @Override
  public SubmitTask.SubmitResponse parse(JsonParser jsonParser) throws g_2 {
    SubmitTask.SubmitResponse instance = new SubmitTask.SubmitResponse();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    // A non-object value gives null rather than an instance with all fields null.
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
  public void parseField(SubmitTask.SubmitResponse instance, String fieldName, JsonParser jsonParser) {
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.c0(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.c0(null);
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.c0(null);
    }
  }

  @Override
  public void serialize(SubmitTask.SubmitResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // Each null field is omitted rather than written as JSON null, so a round trip keeps them
    // null.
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
