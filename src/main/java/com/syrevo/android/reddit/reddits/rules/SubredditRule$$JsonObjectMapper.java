/*
 * Converts SubredditRule objects to and from JSON through Jackson's streaming parser and
 * generator, under LoganSquare's JsonMapper contract. parse checks that the current token opens an
 * object, then walks its fields and hands each value to parseField, which maps the snake_case keys
 * onto the rule's setters and ignores unknown keys. serialize writes the same keys back.
 */
package com.syrevo.android.reddit.reddits.rules;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class SubredditRule$$JsonObjectMapper extends JsonMapper<SubredditRule> {
  @Override
  public SubredditRule parse(JsonParser jsonParser) throws IOException {
    SubredditRule instance = new SubredditRule();
    // A parser that has not started yet is advanced to its first token, so both a fresh parser and
    // one already positioned on an element work.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value, such as a JSON null or a string, yields null, and skipChildren first
    // moves past it.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField left an object or array unread (an unknown key, say), this skips to its end
      // so the next nextToken lands on the following field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SubredditRule instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("created_utc".equals(fieldName)) {
      instance.setCreatedUtc(jsonParser.getValueAsDouble());
    } else if ("description".equals(fieldName)) {
      // getValueAsString with a null default returns null for JSON null and for object or array
      // values.
      instance.setDescription(jsonParser.getValueAsString(null));
    } else if ("description_html".equals(fieldName)) {
      instance.setDescriptionHtml(jsonParser.getValueAsString(null));
    } else if ("kind".equals(fieldName)) {
      instance.setKind(jsonParser.getValueAsString(null));
    } else if ("priority".equals(fieldName)) {
      // A value that cannot be read as an int comes out as 0.
      instance.setPriority(jsonParser.getValueAsInt());
    } else if ("short_name".equals(fieldName)) {
      instance.setShortName(jsonParser.getValueAsString(null));
    } else if ("violation_reason".equals(fieldName)) {
      instance.setViolationReason(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(SubredditRule object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the fields go into an object the caller has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // created_utc and priority are primitives, so they are always written, even as 0. The string
    // fields are omitted when null.
    jsonGenerator.writeNumberField("created_utc", object.getCreatedUtc());
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("description", object.getDescription());
    }
    if (object.getDescriptionHtml() != null) {
      jsonGenerator.writeStringField("description_html", object.getDescriptionHtml());
    }
    if (object.getKind() != null) {
      jsonGenerator.writeStringField("kind", object.getKind());
    }
    jsonGenerator.writeNumberField("priority", object.getPriority());
    if (object.getShortName() != null) {
      jsonGenerator.writeStringField("short_name", object.getShortName());
    }
    if (object.getViolationReason() != null) {
      jsonGenerator.writeStringField("violation_reason", object.getViolationReason());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
