/*
 * Maps the JSON object {"data": {...}, "errors": [...]} to and from CrosspostResponseWrapper. The
 * data value is delegated to the CrosspostResponse mapper. Each errors element goes through a
 * TypeConverter for RedditPostResponseError. Fields with other names are skipped.
 */
package com.syrevo.android.reddit.submit.crosspost;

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

public final class CrosspostTask$CrosspostResponseWrapper$$JsonObjectMapper extends JsonMapper<CrosspostTask.CrosspostResponseWrapper> {
  /**
   * This mapper is looked up from LoganSquare once, when the class initializes.
   */
  private static final JsonMapper<CrosspostTask.CrosspostResponse> COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(CrosspostTask.CrosspostResponse.class);
  private static TypeConverter<RedditPostResponseError> com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;

  /**
   * The converter is fetched from LoganSquare on first use and cached in the static field for
   * later calls.
   */
  private static final TypeConverter<RedditPostResponseError> getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter() {
    if (com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter == null) {
      com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter = LoganSquare.typeConverterFor(RedditPostResponseError.class);
    }
    return com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;
  }

  @Override
  public CrosspostTask.CrosspostResponseWrapper parse(JsonParser jsonParser) throws IOException {
    CrosspostTask.CrosspostResponseWrapper instance = new CrosspostTask.CrosspostResponseWrapper();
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
      // After a nested data object the parser sits on that object's closing token, so this call
      // does nothing. It only skips the values of unknown fields that are objects or arrays.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CrosspostTask.CrosspostResponseWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.data = COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("errors".equals(fieldName)) {
      // errors stays null unless the value is an array. "errors": null gives null, while "errors":
      // [] gives an empty list.
      ArrayList<RedditPostResponseError> collection = null;
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        collection = new ArrayList<RedditPostResponseError>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          RedditPostResponseError item = ((RedditPostResponseError) getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().parse(jsonParser));
          collection.add(item);
        }
      }
      instance.errors = collection;
    }
  }

  @Override
  public void serialize(CrosspostTask.CrosspostResponseWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Reads through the getters rather than the fields. data is written as a complete nested
    // object, including its braces.
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSE__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    List<RedditPostResponseError> errorList = object.getErrors();
    if (errorList != null) {
      jsonGenerator.writeFieldName("errors");
      jsonGenerator.writeStartArray();
      for (RedditPostResponseError element : errorList) {
        // Null entries are left out of the written array. Each remaining entry is passed with no
        // field name and false, so it is written as a bare array element.
        if (element != null) {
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
