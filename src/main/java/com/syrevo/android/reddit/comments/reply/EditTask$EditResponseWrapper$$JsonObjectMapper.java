/*
 * Maps EditTask.EditResponseWrapper to and from JSON with two keys. "data" is delegated to the
 * EditResponse mapper, and "errors" is a list whose elements go through a LoganSquare
 * TypeConverter for RedditPostResponseError. parse loops over the object's fields and calls
 * parseField for each one. serialize writes each non-null member, reading them through getData and
 * getErrors, and adds braces only when isRoot is true.
 */
package com.syrevo.android.reddit.comments.reply;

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

public final class EditTask$EditResponseWrapper$$JsonObjectMapper extends JsonMapper<EditTask.EditResponseWrapper> {
  /**
   * Mapper for the nested "data" object, looked up once at class load.
   */
  private static final JsonMapper<EditTask.EditResponse> COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_EDITTASK_EDITRESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(EditTask.EditResponse.class);

  /**
   * Cached converter that stays null until the getter below first runs, so code reads it through
   * that getter rather than directly.
   */
  private static TypeConverter<RedditPostResponseError> com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;

  /**
   * Returns the cached converter and asks LoganSquare for it only while the field is still null,
   * so the lookup normally happens once.
   */
  private static final TypeConverter<RedditPostResponseError> getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter() {
    if (com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter == null) {
      com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter = LoganSquare.typeConverterFor(RedditPostResponseError.class);
    }
    return com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;
  }

  @Override
  public EditTask.EditResponseWrapper parse(JsonParser jsonParser) throws IOException {
    EditTask.EditResponseWrapper instance = new EditTask.EditResponseWrapper();
    // Advances a parser that has not been read yet onto its first token before the object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value such as a JSON null is skipped and gives null instead of an empty
    // wrapper.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Passes over any nested value an unmapped key left behind, so the next nextToken lands on a
      // field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EditTask.EditResponseWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.data = COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_EDITTASK_EDITRESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("errors".equals(fieldName)) {
      // Starts as null, so a JSON null or non-array "errors" value leaves errors null, while []
      // gives an empty list.
      ArrayList<RedditPostResponseError> collection = null;
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        collection = new ArrayList<RedditPostResponseError>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each array element is handed to the converter with the parser on that element, and the
          // results are added in array order.
          collection.add(getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().parse(jsonParser));
        }
      }
      instance.errors = collection;
    }
  }

  @Override
  public void serialize(EditTask.EditResponseWrapper object, JsonGenerator jsonGenerator, boolean isRoot) throws IOException {
    if (isRoot) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      // The nested object is written with isRoot true so it gets its own braces after the "data"
      // key.
      COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_EDITTASK_EDITRESPONSE__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
        List<RedditPostResponseError> lslocalErrors = object.getErrors();
    if (lslocalErrors != null) {
      jsonGenerator.writeFieldName("errors");
      jsonGenerator.writeStartArray();
      for (RedditPostResponseError element1 : lslocalErrors) {
        // Null list entries are left out of the written array.
        if (element1 != null) {
          // A null field name with writeFieldName false makes the converter write a bare value, as
          // an array element has no key.
          getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().serialize(element1, null, false, jsonGenerator);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (isRoot) {
      jsonGenerator.writeEndObject();
    }
  }
}
