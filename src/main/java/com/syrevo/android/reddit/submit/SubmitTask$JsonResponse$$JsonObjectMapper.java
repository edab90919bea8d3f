/*
 * Reads and writes SubmitTask.JsonResponse, the outer object of a submit reply. Its one known key,
 * "json", is handed to the SubmitResponseWrapper mapper in both directions.
 */
package com.syrevo.android.reddit.submit;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class SubmitTask$JsonResponse$$JsonObjectMapper extends JsonMapper<SubmitTask.JsonResponse> {
  private static final JsonMapper<SubmitTask.SubmitResponseWrapper> COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSEWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(SubmitTask.SubmitResponseWrapper.class);

  @Override
  public SubmitTask.JsonResponse parse(JsonParser jsonParser) throws IOException {
    SubmitTask.JsonResponse instance = new SubmitTask.JsonResponse();
    // When the parser has not started yet, this moves it to the first token, so the method works
    // on a fresh parser or on a nested value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, such as JSON null or an array, is skipped whole and yields
    // null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over whatever is left of a value parseField did not read, so unknown keys are
      // ignored and the loop lands on the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SubmitTask.JsonResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("json".equals(fieldName)) {
      instance.json = COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSEWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(SubmitTask.JsonResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null json member is left out instead of written as null. When writeStartAndEnd is false, a
    // caller can put these fields into an object it opened itself.
    if (object.getJson() != null) {
      jsonGenerator.writeFieldName("json");
      COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSEWRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
