package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.e_2;
import w6.g_2;
import w6.h_2;
import w6.k_2;

/**
 * Only the data key is read; every other key in the response, such as status or success, is
 * ignored.
 */
public final class ImgurV3AlbumResponse$$JsonObjectMapper extends JsonMapper<ImgurV3AlbumResponse> {
  private static final JsonMapper<ImgurV3Album> COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ALBUM__JSONOBJECTMAPPER = LoganSquare.mapperFor(ImgurV3Album.class);
  
  @Override
  public ImgurV3AlbumResponse parse(h_2 jsonParser) throws g_2 {
    ImgurV3AlbumResponse instance = new ImgurV3AlbumResponse();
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
  public void parseField(ImgurV3AlbumResponse instance, String fieldName, h_2 jsonParser) throws g_2 {
    if ("data".equals(fieldName)) {
      // A data value that is not an object gives null here, because ImgurV3Album's mapper returns
      // null for it.
      instance.setData(COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ALBUM__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ImgurV3AlbumResponse object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // A null album writes no data key at all, rather than an explicit null.
    if (object.getData() != null) {
      jsonGenerator.r("data");
      COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ALBUM__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
