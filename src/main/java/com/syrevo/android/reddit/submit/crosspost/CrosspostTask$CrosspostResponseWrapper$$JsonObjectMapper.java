package com.syrevo.android.reddit.submit.crosspost;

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

/**
 * Reads and writes CrosspostResponseWrapper: a nested data object and an errors list.
 */
public final class CrosspostTask$CrosspostResponseWrapper$$JsonObjectMapper extends JsonMapper<CrosspostTask.CrosspostResponseWrapper> {
  private static final JsonMapper<CrosspostTask.CrosspostResponse> COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(CrosspostTask.CrosspostResponse.class);
  private static TypeConverter<RedditPostResponseError> com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;

  /**
   * The converter is looked up on first use and then kept in the static field.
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
  public void parseField(CrosspostTask.CrosspostResponseWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.data = COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("errors".equals(fieldName)) {
      ArrayList<RedditPostResponseError> collection = null;
      // A list is built only when errors holds an array. null or any other value leaves errors
      // null, while [] gives an empty list.
      if (jsonParser.s() == JsonToken.START_ARRAY) {
        collection = new ArrayList<RedditPostResponseError>();
        while (jsonParser.m0() != JsonToken.END_ARRAY) {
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
      jsonGenerator.Q();
    }
    if (object.getData() != null) {
      jsonGenerator.r("data");
      // Nested data is written with its own start and end, as a complete object.
      COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSE__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    List<RedditPostResponseError> errorList = object.getErrors();
    if (errorList != null) {
      jsonGenerator.r("errors");
      jsonGenerator.P();
      for (RedditPostResponseError element : errorList) {
        // Null entries are skipped, so a list containing nulls is written with fewer elements.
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
