package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * JSON mapping for RaldevanRecentConvo. Its date member goes through RaldevanDateTypeConverter.
 */
public final class RaldevanRecentConvo$$JsonObjectMapper extends JsonMapper<RaldevanRecentConvo> {
  protected static final RaldevanDateTypeConverter DATE_TYPE_CONVERTER = new RaldevanDateTypeConverter();

  @Override
  public RaldevanRecentConvo parse(JsonParser jsonParser) throws IOException {
    RaldevanRecentConvo instance = new RaldevanRecentConvo();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    // Returns null when the input does not begin with an object.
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
  public void parseField(RaldevanRecentConvo instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Names not handled here leave the instance as it is.
    if ("date".equals(fieldName)) {
      instance.setDate(DATE_TYPE_CONVERTER.parse(jsonParser));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.c0(null));
    } else if ("permalink".equals(fieldName)) {
      instance.setPermalink(jsonParser.c0(null));
    } else if ("subject".equals(fieldName)) {
      instance.setSubject(jsonParser.c0(null));
    }
  }

  @Override
  public void serialize(RaldevanRecentConvo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // The converter is called whether or not the date is null, while the null strings below are
    // skipped.
    DATE_TYPE_CONVERTER.serialize(object.getDate(), "date", true, jsonGenerator);
    if (object.getId() != null) {
      jsonGenerator.V("id", object.getId());
    }
    if (object.getPermalink() != null) {
      jsonGenerator.V("permalink", object.getPermalink());
    }
    if (object.getSubject() != null) {
      jsonGenerator.V("subject", object.getSubject());
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
