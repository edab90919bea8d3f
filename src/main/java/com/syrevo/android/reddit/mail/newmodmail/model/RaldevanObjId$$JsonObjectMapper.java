/*
 * Converts RaldevanObjId to and from JSON for LoganSquare. parse walks the tokens of one object
 * and hands each member to parseField, which fills a new instance through its setters. serialize
 * reads the getters back out. The two directions share no state.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * Maps RaldevanObjId to and from a JSON object with the string members "id" and "key".
 */
public final class RaldevanObjId$$JsonObjectMapper extends JsonMapper<RaldevanObjId> {
  @Override
  public RaldevanObjId parse(JsonParser jsonParser) throws IOException {
    RaldevanObjId instance = new RaldevanObjId();
    // A fresh parser has no current token yet, so one advance puts it on the first token. A parser
    // already positioned inside a larger document is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null or an array, is skipped whole and yields
    // null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips a nested object or array under an unrecognised member so the next token is the
      // following member name. After a scalar value it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RaldevanObjId instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("key".equals(fieldName)) {
      instance.setKey(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(RaldevanObjId object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null members are omitted rather than written as JSON null, so parsing the output leaves them
    // null again.
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    if (object.getKey() != null) {
      jsonGenerator.writeStringField("key", object.getKey());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
