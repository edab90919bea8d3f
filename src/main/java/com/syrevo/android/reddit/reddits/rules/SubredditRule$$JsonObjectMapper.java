package com.syrevo.android.reddit.reddits.rules;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Maps the snake_case keys of one rule object. Keys that parseField does not list are ignored, and
 * their fields keep the default of zero or null.
 */
public final class SubredditRule$$JsonObjectMapper extends JsonMapper<SubredditRule> {
  @Override
  public SubredditRule parse(JsonParser jsonParser) throws IOException {
    SubredditRule instance = new SubredditRule();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    // Input that is not an object yields null instead of an instance. The wrapper's rules list can
    // therefore receive null entries.
    if (jsonParser.s() != JsonToken.START_OBJECT) {
      jsonParser.r0();
      return null;
    }
    while (jsonParser.m0() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.r();
      jsonParser.m0();
      // Values go through the setters, so description, short_name and violation_reason are
      // sanitized while parsing.
      parseField(instance, fieldName, jsonParser);
      jsonParser.r0();
    }
    return instance;
  }

  @Override
  public void parseField(SubredditRule instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("created_utc".equals(fieldName)) {
      instance.setCreatedUtc(jsonParser.K());
    } else if ("description".equals(fieldName)) {
      instance.setDescription(jsonParser.c0(null));
    } else if ("description_html".equals(fieldName)) {
      instance.setDescriptionHtml(jsonParser.c0(null));
    } else if ("kind".equals(fieldName)) {
      instance.setKind(jsonParser.c0(null));
    } else if ("priority".equals(fieldName)) {
      instance.setPriority(jsonParser.Q());
    } else if ("short_name".equals(fieldName)) {
      instance.setShortName(jsonParser.c0(null));
    } else if ("violation_reason".equals(fieldName)) {
      instance.setViolationReason(jsonParser.c0(null));
    }
  }

  @Override
  public void serialize(SubredditRule object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // created_utc and priority are always written, even when zero. String fields are left out when
    // null.
    jsonGenerator.C("created_utc", object.getCreatedUtc());
    if (object.getDescription() != null) {
      jsonGenerator.V("description", object.getDescription());
    }
    if (object.getDescriptionHtml() != null) {
      jsonGenerator.V("description_html", object.getDescriptionHtml());
    }
    if (object.getKind() != null) {
      jsonGenerator.V("kind", object.getKind());
    }
    jsonGenerator.F("priority", object.getPriority());
    if (object.getShortName() != null) {
      jsonGenerator.V("short_name", object.getShortName());
    }
    if (object.getViolationReason() != null) {
      jsonGenerator.V("violation_reason", object.getViolationReason());
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
