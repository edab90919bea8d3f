/*
 * Converts BuyThemeResponse to and from JSON with the Jackson streaming API, reading the "error"
 * and "success" keys as strings. parse walks one object key by key and hands each key to
 * parseField, and serialize writes back only the fields that are not null.
 */
package com.syrevo.android.reddit.theme.shop.model;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class BuyThemeResponse$$JsonObjectMapper extends JsonMapper<BuyThemeResponse> {
  @Override
  public BuyThemeResponse parse(JsonParser jsonParser) throws IOException {
    BuyThemeResponse instance = new BuyThemeResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object is skipped whole and yields null, not an empty
    // response.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Moves past any object or array that parseField left unread, such as an unknown key holding
      // a nested object, so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BuyThemeResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("error".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null or a non-scalar value.
      instance.setError(jsonParser.getValueAsString(null));
    } else if ("success".equals(fieldName)) {
      instance.setSuccess(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(BuyThemeResponse object, JsonGenerator jsonWriter, boolean writeStartAndEnd)
      throws IOException {
    // With writeStartAndEnd false, the fields go into an object the caller has already opened.
    if (writeStartAndEnd) {
      jsonWriter.writeStartObject();
    }
    if (object.getError() != null) {
      jsonWriter.writeStringField("error", object.getError());
    }
    if (object.getSuccess() != null) {
      jsonWriter.writeStringField("success", object.getSuccess());
    }
    if (writeStartAndEnd) {
      jsonWriter.writeEndObject();
    }
  }
}
