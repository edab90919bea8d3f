/*
 * Reads and writes a wrapper object whose data key holds an ImgurV3GalleryAlbumResponseData, which
 * its own mapper, found through LoganSquare, parses. parse steps through the keys and ignores all
 * but data; serialize writes data only when set.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ImgurV3GalleryAlbumResponse$$JsonObjectMapper extends JsonMapper<ImgurV3GalleryAlbumResponse> {
  /**
   * Resolved once at class load and shared across calls.
   */
  private static final JsonMapper<ImgurV3GalleryAlbumResponseData> COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3GALLERYALBUMRESPONSEDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(ImgurV3GalleryAlbumResponseData.class);
  
  @Override
  public ImgurV3GalleryAlbumResponse parse(JsonParser jsonParser) throws IOException {
    ImgurV3GalleryAlbumResponse instance = new ImgurV3GalleryAlbumResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Top-level input that is not an object, including JSON null, gives null rather than an empty
    // wrapper.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // No-op after the nested data parse, which ends on its closing brace; otherwise skips an
      // unknown key's whole value.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ImgurV3GalleryAlbumResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // A data value that is not an object stores null.
      instance.setData(COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3GALLERYALBUMRESPONSEDATA__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ImgurV3GalleryAlbumResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller that already opened an object emit only the data field into it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3GALLERYALBUMRESPONSEDATA__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
