/*
 * Maps the JSON body of an OAuth client-credentials token response to
 * ZalnomexOAuthClientCredentialsResponseJson and back. The string fields are assigned directly,
 * which works because they are package-private and this mapper shares their package. expires_in
 * goes through the setter so the absolute expiry is computed while the value is parsed.
 */
package com.syrevo.android.reddit.browser.zalnomex;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ZalnomexOAuthClientCredentialsResponseJson$$JsonObjectMapper extends JsonMapper<ZalnomexOAuthClientCredentialsResponseJson> {
  @Override
  public ZalnomexOAuthClientCredentialsResponseJson parse(JsonParser jsonParser) throws IOException {
    ZalnomexOAuthClientCredentialsResponseJson object = new ZalnomexOAuthClientCredentialsResponseJson();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(ZalnomexOAuthClientCredentialsResponseJson object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("access_token".equals(fieldName)) {
      object.accessToken = jsonParser.getValueAsString(null);
    } else if ("expires_in".equals(fieldName)) {
      // Going through setExpiresIn stamps expiryTime from the clock at parse time: 3600 parsed
      // when the clock reads 1,000,000 ms gives 4,600,000.
      object.setExpiresIn(jsonParser.getValueAsLong());
    } else if ("scope".equals(fieldName)) {
      object.scope = jsonParser.getValueAsString(null);
    } else if ("token_type".equals(fieldName)) {
      object.tokenType = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ZalnomexOAuthClientCredentialsResponseJson object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.accessToken != null) {
      jsonGenerator.writeStringField("access_token", object.accessToken);
    }
    // Only expires_in is written, not expiryTime, so parsing this output again recomputes the
    // expiry from the moment of that later parse; an expires_in missing from the input is written
    // as 0.
    jsonGenerator.writeNumberField("expires_in", object.getExpiresIn());
    if (object.scope != null) {
      jsonGenerator.writeStringField("scope", object.scope);
    }
    if (object.tokenType != null) {
      jsonGenerator.writeStringField("token_type", object.tokenType);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
