package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.e_2;
import w6.g_2;
import w6.h_2;
import w6.k_2;

/**
 * Reads only the data key and passes it to the ImgurV3GalleryAlbumResponseData mapper; other
 * top-level keys are ignored.
 */
public final class ImgurV3GalleryAlbumResponse$$JsonObjectMapper extends JsonMapper<ImgurV3GalleryAlbumResponse> {
  private static final JsonMapper<ImgurV3GalleryAlbumResponseData> COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3GALLERYALBUMRESPONSEDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(ImgurV3GalleryAlbumResponseData.class);
  
  @Override
  public ImgurV3GalleryAlbumResponse parse(h_2 jsonParser) throws g_2 {
    ImgurV3GalleryAlbumResponse instance = new ImgurV3GalleryAlbumResponse();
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
  public void parseField(ImgurV3GalleryAlbumResponse instance, String fieldName, h_2 jsonParser) throws g_2 {
    if ("data".equals(fieldName)) {
      // A data value that is not an object gives null, because the nested mapper returns null for
      // input that is not an object.
      instance.setData(COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3GALLERYALBUMRESPONSEDATA__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ImgurV3GalleryAlbumResponse object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // With no data set, the output has no data key.
    if (object.getData() != null) {
      jsonGenerator.r("data");
      COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3GALLERYALBUMRESPONSEDATA__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
