package com.syrevo.android.reddit.submit;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;
import w6.g_2;

/**
 * Stores "data" and "errors". Any other key leaves the instance unchanged.
 */
public final class SubmitTask$SubmitResponseWrapper$$JsonObjectMapper extends JsonMapper<SubmitTask.SubmitResponseWrapper> {
  private static final JsonMapper<SubmitTask.SubmitResponse> COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(SubmitTask.SubmitResponse.class);
  /**
   * Looked up on first use and then cached in a static field.
   */
  private static TypeConverter<RedditPostResponseError> com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;

  private static final TypeConverter<RedditPostResponseError> getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter() {
    if (com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter == null) {
      com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter = LoganSquare.typeConverterFor(RedditPostResponseError.class);
    }
    return com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;
  }

  @Override
  public SubmitTask.SubmitResponseWrapper parse(JsonParser jsonParser) throws g_2 {
    SubmitTask.SubmitResponseWrapper instance = new SubmitTask.SubmitResponseWrapper();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    if (jsonParser.s() != JsonToken.START_OBJECT) {
      jsonParser.r0();
      // A non-object value makes this whole wrapper null, so getErrors and getData are never
      // reached for it.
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
  public void parseField(SubmitTask.SubmitResponseWrapper instance, String fieldName, JsonParser jsonParser) throws g_2 {
    if ("data".equals(fieldName)) {
      // May be null when the "data" value is not an object.
      instance.data = COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("errors".equals(fieldName)) {
      List<RedditPostResponseError> errorList = null;
      // The list stays null unless the value is an array. An empty array gives an empty list, not
      // null.
      if (jsonParser.s() == JsonToken.START_ARRAY) {
        errorList = new ArrayList<RedditPostResponseError>();
        while (jsonParser.m0() != JsonToken.END_ARRAY) {
          RedditPostResponseError error = getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().parse(jsonParser);
          errorList.add(error);
        }
      }
      // Assigned even when null. A later non-array "errors" key therefore replaces an earlier
      // list.
      instance.errors = errorList;
    }
  }

  @Override
  public void serialize(SubmitTask.SubmitResponseWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    if (object.getData() != null) {
      jsonGenerator.r("data");
      COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSE__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    // A null list is omitted. Null elements are skipped, so the written array can be shorter than
    // the list.
    List<RedditPostResponseError> errors = object.getErrors();
    if (errors != null) {
      jsonGenerator.r("errors");
      jsonGenerator.P();
      for (RedditPostResponseError element : errors) {
        if (element != null) {
          getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().serialize(element, null, false, jsonGenerator);
        }
      }
      jsonGenerator.j();
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
