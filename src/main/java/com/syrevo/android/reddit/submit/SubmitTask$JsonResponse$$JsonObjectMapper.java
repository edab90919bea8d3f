package com.syrevo.android.reddit.submit;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;
import w6.g_2;

/**
 * Only the "json" key is stored. Any other key leaves the instance untouched.
 */
public final class SubmitTask$JsonResponse$$JsonObjectMapper extends JsonMapper<SubmitTask.JsonResponse> {
  /**
   * Looked up once, when the class is initialised.
   */
  private static final JsonMapper<SubmitTask.SubmitResponseWrapper> COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSEWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(SubmitTask.SubmitResponseWrapper.class);

  @Override
  public SubmitTask.JsonResponse parse(JsonParser jsonParser) throws g_2 {
    SubmitTask.JsonResponse instance = new SubmitTask.JsonResponse();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    // A value that is not an object yields null, not an empty instance, so callers must handle
    // null.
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
  public void parseField(SubmitTask.JsonResponse instance, String fieldName, JsonParser jsonParser) throws g_2 {
    if ("json".equals(fieldName)) {
      instance.json = COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSEWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(SubmitTask.JsonResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // A null wrapper is left out of the output entirely instead of being written as null.
    if (object.getJson() != null) {
      jsonGenerator.r("json");
      COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSEWRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
