/*
 * Maps the outermost reply object {"json": {...}} to and from JsonResponse. The inner value is
 * delegated to the CrosspostResponseWrapper mapper, giving the full shape {"json": {"data": {"id",
 * "name", "url"}, "errors": [...]}}. Fields other than json are skipped during parsing. json is
 * left out of the output when it is null.
 */
package com.syrevo.android.reddit.submit.crosspost;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class CrosspostTask$JsonResponse$$JsonObjectMapper extends JsonMapper<CrosspostTask.JsonResponse> {
  private static final JsonMapper<CrosspostTask.CrosspostResponseWrapper> COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSEWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(CrosspostTask.CrosspostResponseWrapper.class);

  @Override
  public CrosspostTask.JsonResponse parse(JsonParser jsonParser) throws IOException {
    CrosspostTask.JsonResponse instance = new CrosspostTask.JsonResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Any non-object top-level value, such as a JSON array or null, yields null without reading
      // further.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Unknown object or array values are skipped whole, so the loop stays aligned on field
      // names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CrosspostTask.JsonResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("json".equals(fieldName)) {
      instance.json = COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSEWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(CrosspostTask.JsonResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // When json is null, the object is written with no fields, as {} if writeStartAndEnd is true.
    if (object.getJson() != null) {
      jsonGenerator.writeFieldName("json");
      COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSEWRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
