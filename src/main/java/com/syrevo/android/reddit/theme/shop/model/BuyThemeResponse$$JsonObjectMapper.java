package com.syrevo.android.reddit.theme.shop.model;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.JsonGenerator;
import w6.g_2;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Maps only the error and success keys. Any other key is ignored on read, so new server fields do
 * not break parsing.
 */
public final class BuyThemeResponse$$JsonObjectMapper extends JsonMapper<BuyThemeResponse> {
  @Override
  public BuyThemeResponse parse(JsonParser jsonParser) throws g_2 {
    BuyThemeResponse instance = new BuyThemeResponse();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    if (jsonParser.s() != JsonToken.START_OBJECT) {
      jsonParser.r0();
      // Input that is not a JSON object gives null instead of an instance, so callers must check
      // the result.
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
  public void parseField(BuyThemeResponse instance, String fieldName, JsonParser jsonParser) {
    if ("error".equals(fieldName)) {
      instance.setError(jsonParser.c0(null));
    } else if ("success".equals(fieldName)) {
      instance.setSuccess(jsonParser.c0(null));
    }
  }

  @Override
  public void serialize(BuyThemeResponse object, JsonGenerator jsonWriter, boolean writeStartAndEnd)
      throws IOException {
    if (writeStartAndEnd) {
      jsonWriter.Q();
    }
    // A null field is left out of the output rather than written as JSON null.
    if (object.getError() != null) {
      jsonWriter.V("error", object.getError());
    }
    if (object.getSuccess() != null) {
      jsonWriter.V("success", object.getSuccess());
    }
    if (writeStartAndEnd) {
      jsonWriter.q();
    }
  }
}
