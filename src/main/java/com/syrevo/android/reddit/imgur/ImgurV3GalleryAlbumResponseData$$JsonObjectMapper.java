/*
 * Reads and writes an object from which only the cover string is kept. parse walks every key, and
 * parseField drops the rest, including any nested objects or arrays among them. serialize writes
 * cover only when non-null, so an instance without it becomes {}.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ImgurV3GalleryAlbumResponseData$$JsonObjectMapper extends JsonMapper<ImgurV3GalleryAlbumResponseData> {
  @Override
  public ImgurV3GalleryAlbumResponseData parse(JsonParser jsonParser) throws IOException {
    ImgurV3GalleryAlbumResponseData instance = new ImgurV3GalleryAlbumResponseData();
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
      // Jumps over the whole value of every other key, which matters because all keys but cover
      // pass through parseField unread.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ImgurV3GalleryAlbumResponseData instance, String fieldName, JsonParser jsonParser) throws IOException {
    // getValueAsString(null) gives null for JSON null or a nested object or array, and the text of
    // numbers and booleans.
    if ("cover".equals(fieldName)) {
      instance.setCover(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(ImgurV3GalleryAlbumResponseData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getCover() != null) {
      jsonGenerator.writeStringField("cover", object.getCover());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
