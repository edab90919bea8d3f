package com.syrevo.android.reddit.login;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;
import w6.g_2;

public final class LoginVerifierTask$JsonResponse$$JsonObjectMapper extends JsonMapper<LoginVerifierTask.JsonResponse> {
  /**
   * Looked up once when the class loads and shared by parse and serialize.
   */
  private static final JsonMapper<LoginVerifierTask.CookieLoginResponseWrapper> COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSEWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(LoginVerifierTask.CookieLoginResponseWrapper.class);
  @Override
  public LoginVerifierTask.JsonResponse parse(JsonParser jsonParser) throws g_2 {
    LoginVerifierTask.JsonResponse instance = new LoginVerifierTask.JsonResponse();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    // A top-level value that is not an object gives a null envelope instead of an empty one.
    if (jsonParser.s() != JsonToken.START_OBJECT) {
      jsonParser.r0();
      return null;
    }
    while (jsonParser.m0() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.r();
      jsonParser.m0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.r0();
    }
    return instance;
  }

  @Override
  public void parseField(LoginVerifierTask.JsonResponse instance, String fieldName, JsonParser jsonParser) throws g_2 {
    // Only "json" is read; other top-level keys are ignored.
    if ("json".equals(fieldName)) {
      instance.json = COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSEWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(LoginVerifierTask.JsonResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // The json key is left out entirely when there is no wrapper.
    if (object.getJson() != null) {
      jsonGenerator.r("json");
      COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSEWRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
