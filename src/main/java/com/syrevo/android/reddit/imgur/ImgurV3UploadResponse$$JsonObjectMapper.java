package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;
import w6.g_2;

public final class ImgurV3UploadResponse$$JsonObjectMapper extends JsonMapper<ImgurV3UploadResponse> {
  /**
   * Resolved once when the class loads and reused for every nested data object.
   */
  private static final JsonMapper<ImgurV3ImageItem> ChildTypeJsonMapper = LoganSquare.mapperFor(ImgurV3ImageItem.class);

  @Override
  public ImgurV3UploadResponse parse(JsonParser jsonParser) throws g_2 {
    ImgurV3UploadResponse instance = new ImgurV3UploadResponse();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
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
  public void parseField(ImgurV3UploadResponse instance, String fieldName, JsonParser jsonParser) throws g_2 {
    if ("data".equals(fieldName)) {
      // A data value that is not an object leaves data null.
      instance.setData(ChildTypeJsonMapper.parse(jsonParser));
    }
  }

  @Override
  public void serialize(com.syrevo.android.reddit.imgur.ImgurV3UploadResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // A null data is left out entirely. Otherwise the item is written as a complete nested object,
    // which is why writeStartAndEnd is true here.
    if (object.getData() != null) {
      jsonGenerator.r("data");
      ChildTypeJsonMapper.serialize(object.getData(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
