package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.e_2;
import w6.g_2;
import w6.h_2;
import w6.k_2;

/**
 * Maps error, method and request; any other key inside data is ignored.
 */
public final class ImgurV3ErrorResponseData$$JsonObjectMapper extends JsonMapper<ImgurV3ErrorResponseData> {
  @Override
  public ImgurV3ErrorResponseData parse(h_2 jsonParser) throws g_2 {
    ImgurV3ErrorResponseData instance = new ImgurV3ErrorResponseData();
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
  public void parseField(ImgurV3ErrorResponseData instance, String fieldName, h_2 jsonParser) {
    if ("error".equals(fieldName)) {
      instance.setError(jsonParser.c0(null));
    } else if ("method".equals(fieldName)) {
      instance.setMethod(jsonParser.c0(null));
    } else if ("request".equals(fieldName)) {
      instance.setRequest(jsonParser.c0(null));
    }
  }

  @Override
  public void serialize(ImgurV3ErrorResponseData object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // A null field is left out rather than written as a JSON null, so only set values appear in
    // the output.
    if (object.getError() != null) {
      jsonGenerator.V("error", object.getError());
    }
    if (object.getMethod() != null) {
      jsonGenerator.V("method", object.getMethod());
    }
    if (object.getRequest() != null) {
      jsonGenerator.V("request", object.getRequest());
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
