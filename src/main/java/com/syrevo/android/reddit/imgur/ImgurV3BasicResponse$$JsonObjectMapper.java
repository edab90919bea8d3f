/*
 * Reads and writes a two-key object, status and success, through the Jackson streaming API; parse
 * loops over the keys, and parseField ignores all but these two.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ImgurV3BasicResponse$$JsonObjectMapper extends JsonMapper<ImgurV3BasicResponse> {
  @Override
  public ImgurV3BasicResponse parse(JsonParser jsonParser) throws IOException {
    ImgurV3BasicResponse instance = new ImgurV3BasicResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A top-level value that is not an object returns null, so callers must check the result.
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
  public void parseField(ImgurV3BasicResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("status".equals(fieldName)) {
      // A missing key leaves 0, and JSON null or non-numeric text also gives 0, so 0 does not tell
      // absence from a real value.
      instance.setStatus(jsonParser.getValueAsInt());
    } else if ("success".equals(fieldName)) {
      instance.setSuccess(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(ImgurV3BasicResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Both fields are primitives and always written, so an object parsed from {} serializes as
    // {"status":0,"success":false}.
    jsonGenerator.writeNumberField("status", object.getStatus());
    jsonGenerator.writeBooleanField("success", object.getSuccess());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
