/*
 * Reads and writes a details object with three string keys: error, method and request. parse loops
 * over the keys, and parseField copies only those three, skipping all others. serialize leaves out
 * any that are null, so an instance with all three unset writes as {} when braces are requested.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ImgurV3ErrorResponseData$$JsonObjectMapper extends JsonMapper<ImgurV3ErrorResponseData> {
  @Override
  public ImgurV3ErrorResponseData parse(JsonParser jsonParser) throws IOException {
    ImgurV3ErrorResponseData instance = new ImgurV3ErrorResponseData();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Returns null for any value that is not an object, and the enclosing error mapper stores
      // that null as its data.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // An unknown key holding an object or array is jumped over here so its inner keys are not
      // mistaken for this object's keys.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ImgurV3ErrorResponseData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("error".equals(fieldName)) {
      // JSON null, an object or an array gives null; numbers and booleans come back as their text.
      instance.setError(jsonParser.getValueAsString(null));
    } else if ("method".equals(fieldName)) {
      instance.setMethod(jsonParser.getValueAsString(null));
    } else if ("request".equals(fieldName)) {
      instance.setRequest(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(ImgurV3ErrorResponseData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getError() != null) {
      jsonGenerator.writeStringField("error", object.getError());
    }
    if (object.getMethod() != null) {
      jsonGenerator.writeStringField("method", object.getMethod());
    }
    if (object.getRequest() != null) {
      jsonGenerator.writeStringField("request", object.getRequest());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
