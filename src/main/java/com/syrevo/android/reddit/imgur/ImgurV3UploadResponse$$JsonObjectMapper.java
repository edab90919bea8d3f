/*
 * Parses and writes the upload response envelope, whose only recognised field, data, holds a
 * nested image object. In both directions the image fields are handed to the image item's own
 * mapper.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ImgurV3UploadResponse$$JsonObjectMapper extends JsonMapper<ImgurV3UploadResponse> {
  /**
   * Looked up once when this class is initialised, then shared by every parse and serialize call.
   */
  private static final JsonMapper<ImgurV3ImageItem> ChildTypeJsonMapper = LoganSquare.mapperFor(ImgurV3ImageItem.class);

  @Override
  public ImgurV3UploadResponse parse(JsonParser jsonParser) throws IOException {
    ImgurV3UploadResponse instance = new ImgurV3UploadResponse();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ImgurV3UploadResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // The child mapper starts on the data value and returns null when it is not an object, so a
      // JSON null leaves data null. After an object it stops on the nested END_OBJECT, where the
      // outer skipChildren does nothing.
      instance.setData(ChildTypeJsonMapper.parse(jsonParser));
    }
  }

  @Override
  public void serialize(com.syrevo.android.reddit.imgur.ImgurV3UploadResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      // Passing true makes the child write its own braces after the field name.
      ChildTypeJsonMapper.serialize(object.getData(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
