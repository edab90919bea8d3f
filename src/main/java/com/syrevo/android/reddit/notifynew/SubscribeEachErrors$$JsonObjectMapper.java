/*
 * Converts SubscribeEachErrors to and from JSON with Jackson's streaming API under LoganSquare's
 * JsonMapper contract. parse reads one object and passes each field's value to parseField, which
 * knows three keys and skips all others. serialize writes the same three keys, leaves out null
 * strings and always writes the status code.
 */
package com.syrevo.android.reddit.notifynew;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SubscribeEachErrors$$JsonObjectMapper extends JsonMapper<SubscribeEachErrors> {
  public SubscribeEachErrors parse(JsonParser jsonParser) throws IOException {
    SubscribeEachErrors object = new SubscribeEachErrors();
    // A parser that has not been advanced has no current token yet, so it steps to the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as JSON null or an array, is consumed whole and yields
    // null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // For an unknown key whose value is an object or array, this skips its contents so the loop
      // stays at the top level; after a scalar it does nothing.
      jsonParser.skipChildren();
    }
    return object;
  }

  public void parseField(SubscribeEachErrors object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("blacklisted_reason_code".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null, while getValueAsInt gives 0 for a value
      // it cannot convert.
      object.setBlacklistedReasonCode(jsonParser.getValueAsString(null));
    } else if ("blacklisted_reason_description".equals(fieldName)) {
      object.setBlacklistedReasonDescription(jsonParser.getValueAsString(null));
    } else if ("last_status_code".equals(fieldName)) {
      object.setLastStatusCode(jsonParser.getValueAsInt());
    }
  }

  public void serialize(SubscribeEachErrors object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getBlacklistedReasonCode() != null) {
      jsonGenerator.writeStringField("blacklisted_reason_code", object.getBlacklistedReasonCode());
    }
    if (object.getBlacklistedReasonDescription() != null) {
      jsonGenerator.writeStringField("blacklisted_reason_description", object.getBlacklistedReasonDescription());
    }
    // A status missing from the input parses as 0, and that 0 is written back.
    jsonGenerator.writeNumberField("last_status_code", object.getLastStatusCode());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
