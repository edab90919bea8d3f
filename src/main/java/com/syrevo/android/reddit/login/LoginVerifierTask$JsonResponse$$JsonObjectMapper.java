/*
 * Maps the outer login reply, whose only used key is "json", and hands its value to the
 * CookieLoginResponseWrapper mapper. Other keys are skipped, and a top level that is not an object
 * gives null instead of a JsonResponse. When framing is requested, serializing writes
 * {"json":{...}} if getJson() is not null and an empty object otherwise.
 */
package com.syrevo.android.reddit.login;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class LoginVerifierTask$JsonResponse$$JsonObjectMapper extends JsonMapper<LoginVerifierTask.JsonResponse> {
  /**
   * Resolved once when the class loads and used by both parse and serialize.
   */
  private static final JsonMapper<LoginVerifierTask.CookieLoginResponseWrapper> COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSEWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(LoginVerifierTask.CookieLoginResponseWrapper.class);
  @Override
  public LoginVerifierTask.JsonResponse parse(JsonParser jsonParser) throws IOException {
    LoginVerifierTask.JsonResponse instance = new LoginVerifierTask.JsonResponse();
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
      parseField(instance, fieldName, jsonParser);
      // Moves past any part of the value left unread, so the loop resumes at the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LoginVerifierTask.JsonResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("json".equals(fieldName)) {
      // If the "json" key is absent, the field stays null.
      instance.json = COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSEWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(LoginVerifierTask.JsonResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getJson() != null) {
      jsonGenerator.writeFieldName("json");
      COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSEWRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
