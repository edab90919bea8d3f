package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.e_2;
import w6.g_2;
import w6.h_2;
import w6.k_2;

/**
 * Same key handling as the ImgurV3BasicResponse mapper, with the extra data key parsed by the
 * ImgurV3ErrorResponseData mapper.
 */
public final class ImgurV3ErrorResponse$$JsonObjectMapper extends JsonMapper<ImgurV3ErrorResponse> {
  private static final JsonMapper<ImgurV3ErrorResponseData> COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ERRORRESPONSEDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(ImgurV3ErrorResponseData.class);
  
  @Override
  public ImgurV3ErrorResponse parse(h_2 jsonParser) throws g_2 {
    ImgurV3ErrorResponse instance = new ImgurV3ErrorResponse();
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
  public void parseField(ImgurV3ErrorResponse instance, String fieldName, h_2 jsonParser) throws g_2 {
    if ("data".equals(fieldName)) {
      // A data value that is not an object sets data to null, because that mapper returns null in
      // that case.
      instance.setData(COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ERRORRESPONSEDATA__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("status".equals(fieldName)) {
      instance.setStatus(jsonParser.Q());
    } else if ("success".equals(fieldName)) {
      instance.setSuccess(jsonParser.E());
    }
  }

  @Override
  public void serialize(ImgurV3ErrorResponse object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // Data is optional on output, while status and success below are always written.
    if (object.getData() != null) {
      jsonGenerator.r("data");
      COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ERRORRESPONSEDATA__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    jsonGenerator.F("status", object.getStatus());
    jsonGenerator.e("success", object.getSuccess());
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
