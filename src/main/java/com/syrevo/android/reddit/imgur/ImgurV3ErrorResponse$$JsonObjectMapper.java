/*
 * Reads and writes an error body made of a nested data object plus status and success. parseField
 * hands data to the ImgurV3ErrorResponseData mapper and reads the two primitives directly.
 * serialize writes data only when non-null but always writes status and success.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ImgurV3ErrorResponse$$JsonObjectMapper extends JsonMapper<ImgurV3ErrorResponse> {
  /**
   * Looked up once at class load and shared by all calls.
   */
  private static final JsonMapper<ImgurV3ErrorResponseData> COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ERRORRESPONSEDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(ImgurV3ErrorResponseData.class);
  
  @Override
  public ImgurV3ErrorResponse parse(JsonParser jsonParser) throws IOException {
    ImgurV3ErrorResponse instance = new ImgurV3ErrorResponse();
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
      // After data the nested parse ends on its closing brace, so this is a no-op; it skips the
      // values of keys not handled below.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ImgurV3ErrorResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // A data value that is not an object, such as JSON null, stores null.
      instance.setData(COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ERRORRESPONSEDATA__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("status".equals(fieldName)) {
      // JSON null or text that is not a number gives 0.
      instance.setStatus(jsonParser.getValueAsInt());
    } else if ("success".equals(fieldName)) {
      instance.setSuccess(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(ImgurV3ErrorResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      // Passes true so the nested value is written with its own braces after the field name.
      COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ERRORRESPONSEDATA__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("status", object.getStatus());
    jsonGenerator.writeBooleanField("success", object.getSuccess());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
