/*
 * Reads and writes a wrapper object whose only handled key, data, holds an album; the shared
 * ImgurV3Album mapper parses that body and every other key is skipped. parse uses the same key
 * loop as the album mapper, and serialize writes data only when it is set.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ImgurV3AlbumResponse$$JsonObjectMapper extends JsonMapper<ImgurV3AlbumResponse> {
  /**
   * Resolved once at class load and reused for every nested album.
   */
  private static final JsonMapper<ImgurV3Album> COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ALBUM__JSONOBJECTMAPPER = LoganSquare.mapperFor(ImgurV3Album.class);
  
  @Override
  public ImgurV3AlbumResponse parse(JsonParser jsonParser) throws IOException {
    ImgurV3AlbumResponse instance = new ImgurV3AlbumResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After the nested album parse the parser rests on that object's end token, so this moves
      // nothing; it only skips the values of unknown keys.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ImgurV3AlbumResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // A data value that is not an object, such as null, sets data to null.
      instance.setData(COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ALBUM__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ImgurV3AlbumResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ALBUM__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
