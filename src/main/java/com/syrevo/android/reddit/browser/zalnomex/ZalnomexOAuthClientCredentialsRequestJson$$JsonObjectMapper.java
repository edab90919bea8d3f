/*
 * Turns the client-credentials request body to and from JSON with Jackson's streaming API, mapping
 * grant_type, client_id and client_secret onto the object's fields. parse walks the fields of one
 * object and hands each value to parseField, and serialize writes back only the fields that are
 * not null.
 */
package com.syrevo.android.reddit.browser.zalnomex;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ZalnomexOAuthClientCredentialsRequestJson$$JsonObjectMapper extends JsonMapper<ZalnomexOAuthClientCredentialsRequestJson> {
  @Override
  public ZalnomexOAuthClientCredentialsRequestJson parse(JsonParser jsonParser) throws IOException {
    ZalnomexOAuthClientCredentialsRequestJson object = new ZalnomexOAuthClientCredentialsRequestJson();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, such as a JSON null or an array, is skipped whole and yields null
    // rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // If the value was an object or an array, this moves past its end, so unknown nested values
      // don't derail the loop; on a scalar it does nothing.
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(ZalnomexOAuthClientCredentialsRequestJson object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("grant_type".equals(fieldName)) {
      // A JSON null or a value that is not a scalar leaves the field null.
      object.grantType = jsonParser.getValueAsString(null);
    } else if ("client_id".equals(fieldName)) {
      object.clientId = jsonParser.getValueAsString(null);
    } else if ("client_secret".equals(fieldName)) {
      object.clientSecret = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ZalnomexOAuthClientCredentialsRequestJson object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the fields go into an object that the caller has already
    // opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.grantType != null) {
      jsonGenerator.writeStringField("grant_type", object.grantType);
    }
    if (object.clientId != null) {
      jsonGenerator.writeStringField("client_id", object.clientId);
    }
    if (object.clientSecret != null) {
      jsonGenerator.writeStringField("client_secret", object.clientSecret);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
