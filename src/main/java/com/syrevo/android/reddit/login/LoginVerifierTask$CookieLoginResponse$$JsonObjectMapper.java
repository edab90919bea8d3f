/*
 * Reads and writes the login data object with its two string fields "cookie" and "modhash". parse
 * walks one JSON object field by field and hands each value to parseField. serialize writes back
 * only the fields that are not null.
 */
package com.syrevo.android.reddit.login;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class LoginVerifierTask$CookieLoginResponse$$JsonObjectMapper extends JsonMapper<LoginVerifierTask.CookieLoginResponse> {
  @Override
  public LoginVerifierTask.CookieLoginResponse parse(JsonParser jsonParser) throws IOException {
    LoginVerifierTask.CookieLoginResponse instance = new LoginVerifierTask.CookieLoginResponse();
    // A fresh parser has no current token yet, so it is moved to the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, such as a JSON null, is skipped whole and yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips a nested object or array that parseField did not read, so unknown or non-string
      // fields do not break the loop; for scalars it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LoginVerifierTask.CookieLoginResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("cookie".equals(fieldName)) {
      // Gives null when the value is JSON null, an object or an array.
      instance.cookie = jsonParser.getValueAsString(null);
    }
    else if ("modhash".equals(fieldName)) {
      instance.modhash = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(LoginVerifierTask.CookieLoginResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the fields go into an object the caller has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.cookie != null) {
      jsonGenerator.writeStringField("cookie", object.cookie);
    }
    if (object.modhash != null) {
      jsonGenerator.writeStringField("modhash", object.modhash);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
