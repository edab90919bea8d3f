package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * JSON mapping for RaldevanOwner using the member names displayName, id and type.
 */
public final class RaldevanOwner$$JsonObjectMapper extends JsonMapper<RaldevanOwner> {
  @Override
  public RaldevanOwner parse(JsonParser jsonParser) throws IOException {
    RaldevanOwner instance = new RaldevanOwner();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    // Returns null, not an empty owner, when the input does not start with an object.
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
  public void parseField(RaldevanOwner instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Names other than the three handled here leave the instance unchanged.
    if ("displayName".equals(fieldName)) {
      instance.setDisplayName(jsonParser.c0(null));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.c0(null));
    } else if ("type".equals(fieldName)) {
      instance.setType(jsonParser.c0(null));
    }
  }

  @Override
  public void serialize(RaldevanOwner object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // Null members are skipped, so a parse of this output leaves them null again.
    if (object.getDisplayName() != null) {
      jsonGenerator.V("displayName", object.getDisplayName());
    }
    if (object.getId() != null) {
      jsonGenerator.V("id", object.getId());
    }
    if (object.getType() != null) {
      jsonGenerator.V("type", object.getType());
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
