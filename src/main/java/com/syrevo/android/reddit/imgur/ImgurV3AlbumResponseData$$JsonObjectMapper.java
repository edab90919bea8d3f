/*
 * Reads and writes an album payload as JSON with Jackson's streaming parser, keeping only the
 * cover string. parse walks each key of the object and hands it to parseField, and serialize
 * writes the cover back out.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;

public final class ImgurV3AlbumResponseData$$JsonObjectMapper extends JsonMapper<ImgurV3AlbumResponseData> {
  @Override
  public ImgurV3AlbumResponseData parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws java.io.IOException {
    ImgurV3AlbumResponseData object = new ImgurV3AlbumResponseData();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that isn't an object, such as an array or a bare value, is skipped whole and gives
    // null rather than an empty object.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Skips any nested object or array the key held, so unknown fields don't leave the parser
      // stuck inside them.
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(ImgurV3AlbumResponseData object, String fieldName, com.fasterxml.jackson.core.JsonParser jsonParser) throws java.io.IOException {
    if ("cover".equals(fieldName)) {
      object.setCover(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(ImgurV3AlbumResponseData object, com.fasterxml.jackson.core.JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws java.io.IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null cover is left out rather than written as a JSON null.
    if (object.getCover() != null) {
      jsonGenerator.writeStringField("cover", object.getCover());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
