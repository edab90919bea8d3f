package com.syrevo.android.reddit.errors;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import w6.g_2;

public final class RedditErrorJson$$JsonObjectMapper extends JsonMapper<RedditErrorJson> {
  @Override
  public RedditErrorJson parse(JsonParser jsonParser) throws g_2 {
    RedditErrorJson instance = new RedditErrorJson();

    // Reads one token first when the parser has not yet started.
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }

    if (jsonParser.s() != JsonToken.START_OBJECT) {
      jsonParser.r0();
      return null;
    }

    // Each field reads its name, moves to the value, and is then handled. Unknown names are
    // ignored, so extra fields in the response do no harm.
    while (jsonParser.m0() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.r();
      jsonParser.m0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.r0();
    }

    return instance;
  }

  @Override
  public void parseField(RedditErrorJson instance, String fieldName, JsonParser jsonParser) {
    if ("error".equals(fieldName)) {
      instance.setError(jsonParser.c0(null));
    } else if ("explanation".equals(fieldName)) {
      instance.setExplanation(jsonParser.c0(null));
    } else if ("message".equals(fieldName)) {
      instance.setMessage(jsonParser.c0(null));
    } else if ("reason".equals(fieldName)) {
      instance.setReason(jsonParser.c0(null));
    }
  }

  @Override
  public void serialize(RedditErrorJson object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.Q();
    }

    if (object.getError() != null) {
      generator.V("error", object.getError());
    }

    if (object.getExplanation() != null) {
      generator.V("explanation", object.getExplanation());
    }

    if (object.getMessage() != null) {
      generator.V("message", object.getMessage());
    }

    if (object.getReason() != null) {
      generator.V("reason", object.getReason());
    }

    if (writeStartAndEnd) {
      generator.q();
    }
  }
}
