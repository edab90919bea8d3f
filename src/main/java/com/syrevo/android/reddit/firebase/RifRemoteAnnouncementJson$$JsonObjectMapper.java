/*
 * Reads and writes the announcement with Jackson's streaming API. parse opens one object and hands
 * each field, by its snake_case key, to parseField, and serialize writes the same keys back.
 * Numbers are always written; strings are written only when not null.
 */
package com.syrevo.android.reddit.firebase;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * Maps the keys of the announcement object; unknown keys are skipped.
 */
public final class RifRemoteAnnouncementJson$$JsonObjectMapper extends JsonMapper<RifRemoteAnnouncementJson> {
  @Override
  public RifRemoteAnnouncementJson parse(JsonParser jsonParser) throws IOException {
    RifRemoteAnnouncementJson instance = new RifRemoteAnnouncementJson();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value other than an object is skipped and gives null, so callers must handle a null
    // announcement.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the rest of an object or array value, so an unmatched key with a nested value is
      // passed over whole.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RifRemoteAnnouncementJson instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      // A value that Jackson can't convert to a number gives 0 instead of an error, and a missing
      // key also leaves 0.
      instance.id = jsonParser.getValueAsLong();
    } else if ("min_app_version_code".equals(fieldName)) {
      instance.minAppVersionCode = jsonParser.getValueAsInt();
    } else if ("max_app_version_code".equals(fieldName)) {
      instance.maxAppVersionCode = jsonParser.getValueAsInt();
    } else if ("title".equals(fieldName)) {
      // A JSON null gives null.
      instance.title = jsonParser.getValueAsString(null);
    } else if ("message".equals(fieldName)) {
      instance.message = jsonParser.getValueAsString(null);
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(RifRemoteAnnouncementJson object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Written even when zero, since a primitive field has no absent state; a parsed object with no
    // id key serializes with id 0.
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeNumberField("min_app_version_code", object.minAppVersionCode);
    jsonGenerator.writeNumberField("max_app_version_code", object.maxAppVersionCode);
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    if (object.message != null) {
      jsonGenerator.writeStringField("message", object.message);
    }
    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
