package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.e_2;
import w6.g_2;
import w6.h_2;
import w6.k_2;

/**
 * Used where only status and success matter; parseField ignores any payload under other keys.
 */
public final class ImgurV3BasicResponse$$JsonObjectMapper extends JsonMapper<ImgurV3BasicResponse> {
  @Override
  public ImgurV3BasicResponse parse(h_2 jsonParser) throws g_2 {
    ImgurV3BasicResponse instance = new ImgurV3BasicResponse();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    if (jsonParser.s() != k_2.START_OBJECT) {
      jsonParser.r0();
      return null;
    }
    while (jsonParser.m0() != k_2.END_OBJECT) {
      String fieldName = jsonParser.r();
      jsonParser.m0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.r0();
    }
    return instance;
  }

  @Override
  public void parseField(ImgurV3BasicResponse instance, String fieldName, h_2 jsonParser) {
    if ("status".equals(fieldName)) {
      instance.setStatus(jsonParser.Q());
    } else if ("success".equals(fieldName)) {
      instance.setSuccess(jsonParser.E());
    }
  }

  @Override
  public void serialize(ImgurV3BasicResponse object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // Both fields are always written, even if never set, so a fresh instance serializes with
    // status 0 and success false.
    jsonGenerator.F("status", object.getStatus());
    jsonGenerator.e("success", object.getSuccess());
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
