/*
 * Reads and writes SubmitTask.SubmitResponseWrapper, which holds the "data" object of a created
 * post and an "errors" array. data goes through the SubmitResponse mapper. Each errors element
 * goes through the RedditPostResponseError type converter, which is obtained from LoganSquare on
 * first use and kept in a static field. parse returns null for input that is not an object and
 * otherwise fills only the keys it knows.
 */
package com.syrevo.android.reddit.submit;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class SubmitTask$SubmitResponseWrapper$$JsonObjectMapper extends JsonMapper<SubmitTask.SubmitResponseWrapper> {
  private static final JsonMapper<SubmitTask.SubmitResponse> COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(SubmitTask.SubmitResponse.class);
  /**
   * Null until the first call to the getter below, which looks the converter up and stores it for
   * all later parses and writes.
   */
  private static TypeConverter<RedditPostResponseError> com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;

  private static final TypeConverter<RedditPostResponseError> getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter() {
    if (com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter == null) {
      com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter = LoganSquare.typeConverterFor(RedditPostResponseError.class);
    }
    return com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;
  }

  @Override
  public SubmitTask.SubmitResponseWrapper parse(JsonParser jsonParser) throws IOException {
    SubmitTask.SubmitResponseWrapper instance = new SubmitTask.SubmitResponseWrapper();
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
  public void parseField(SubmitTask.SubmitResponseWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.data = COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("errors".equals(fieldName)) {
      List<RedditPostResponseError> errorList = null;
      // Anything other than an array, including JSON null, leaves errors null. An empty array
      // gives an empty list, so null and empty mean different inputs.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        errorList = new ArrayList<RedditPostResponseError>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The converter starts on each element's first token. The loop's nextToken then expects
          // either the next element or END_ARRAY.
          RedditPostResponseError error = getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().parse(jsonParser);
          errorList.add(error);
        }
      }
      instance.errors = errorList;
    }
  }

  @Override
  public void serialize(SubmitTask.SubmitResponseWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // data is written as a nested object with its own braces, because writeStartAndEnd is true.
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSE__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    List<RedditPostResponseError> errors = object.getErrors();
    // A null list is left out entirely, while an empty list is written as [].
    if (errors != null) {
      jsonGenerator.writeFieldName("errors");
      jsonGenerator.writeStartArray();
      for (RedditPostResponseError element : errors) {
        // Null elements are skipped, so a list of [e1, null] is written as a one-element array.
        if (element != null) {
          // The field name is null and the flag is false, because array elements are written
          // without a key.
          getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().serialize(element, null, false, jsonGenerator);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
