package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.e_2;
import w6.g_2;
import w6.h_2;
import w6.k_2;

/**
 * Only the cover key is read, so this object carries no other album detail even when the JSON has
 * it.
 */
public final class ImgurV3GalleryAlbumResponseData$$JsonObjectMapper extends JsonMapper<ImgurV3GalleryAlbumResponseData> {
  @Override
  public ImgurV3GalleryAlbumResponseData parse(h_2 jsonParser) throws g_2 {
    ImgurV3GalleryAlbumResponseData instance = new ImgurV3GalleryAlbumResponseData();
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
  public void parseField(ImgurV3GalleryAlbumResponseData instance, String fieldName, h_2 jsonParser) {
    if ("cover".equals(fieldName)) {
      instance.setCover(jsonParser.c0(null));
    }
  }

  @Override
  public void serialize(ImgurV3GalleryAlbumResponseData object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // A null cover writes no cover key at all, rather than a key with a null value.
    if (object.getCover() != null) {
      jsonGenerator.V("cover", object.getCover());
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
