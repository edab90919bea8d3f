package com.syrevo.android.reddit.submit.crosspost;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Reads and writes the outer JsonResponse, whose only field is json.
 */
public final class CrosspostTask$JsonResponse$$JsonObjectMapper extends JsonMapper<CrosspostTask.JsonResponse> {
  private static final JsonMapper<CrosspostTask.CrosspostResponseWrapper> COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSEWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(CrosspostTask.CrosspostResponseWrapper.class);

  @Override
  public CrosspostTask.JsonResponse parse(JsonParser jsonParser) throws IOException {
    CrosspostTask.JsonResponse instance = new CrosspostTask.JsonResponse();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    // When the token checked here is not START_OBJECT, null is returned instead of an empty
    // instance.
    if (jsonParser.s() != JsonToken.START_OBJECT) {
      jsonParser.r0();
      return null;
    }
    while (jsonParser.m0() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.r();
      jsonParser.m0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.r0();
    }
    return instance;
  }

  @Override
  public void parseField(CrosspostTask.JsonResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Only the "json" key is read; any other top-level key is ignored.
    if ("json".equals(fieldName)) {
      instance.json = COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSEWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(CrosspostTask.JsonResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // A null json wrapper is left out of the output instead of written as null.
    if (object.getJson() != null) {
      jsonGenerator.r("json");
      COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSEWRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
