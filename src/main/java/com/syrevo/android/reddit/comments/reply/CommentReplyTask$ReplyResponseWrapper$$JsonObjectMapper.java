/*
 * Maps the object found under "json": its "data" key is parsed by the data mapper, and its
 * "errors" key becomes a list of error values through a type converter. The data mapper is
 * resolved once when the class loads, while the error converter is looked up on first use and
 * cached in a static field. Serialization writes each part back only when present, skipping null
 * data, a null list and null entries in the list.
 */
package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;

import java.io.IOException;
import java.util.ArrayList;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class CommentReplyTask$ReplyResponseWrapper$$JsonObjectMapper extends JsonMapper<CommentReplyTask.ReplyResponseWrapper> {
  private static final JsonMapper<CommentReplyTask.ReplyResponse> COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_COMMENTREPLYTASK_REPLYRESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentReplyTask.ReplyResponse.class);
  /**
   * Holds the error converter once the getter below has looked it up; it starts out null.
   */
  private static TypeConverter<com.syrevo.android.reddit.things.postresponse.RedditPostResponseError> com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;

  /**
   * Returns the cached converter, asking LoganSquare for it only while the field is still null.
   */
  private static final TypeConverter<com.syrevo.android.reddit.things.postresponse.RedditPostResponseError> getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter() {
    if (com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter == null) {
      com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter = LoganSquare.typeConverterFor(com.syrevo.android.reddit.things.postresponse.RedditPostResponseError.class);
    }
    return com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;
  }

  @Override
  public CommentReplyTask.ReplyResponseWrapper parse(JsonParser jsonParser) throws IOException {
    CommentReplyTask.ReplyResponseWrapper instance = new CommentReplyTask.ReplyResponseWrapper();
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
  public void parseField(CommentReplyTask.ReplyResponseWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // The data mapper returns null for any value that is not an object, so a JSON null under
      // "data" leaves data null.
      instance.data = COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_COMMENTREPLYTASK_REPLYRESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("errors".equals(fieldName)) {
      // Only an array fills errors: an empty array gives an empty list, whereas a non-array value
      // sets errors to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<com.syrevo.android.reddit.things.postresponse.RedditPostResponseError> collection1 = new ArrayList<com.syrevo.android.reddit.things.postresponse.RedditPostResponseError>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element is handed to the converter with the parser on that element's first token;
          // the converter has to consume the whole element, or the next nextToken would land
          // inside it.
          com.syrevo.android.reddit.things.postresponse.RedditPostResponseError item1 = getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().parse(jsonParser);
          collection1.add(item1);
        }
        instance.errors = collection1;
      } else {
        instance.errors = null;
      }
    }
  }

  @Override
  public void serialize(CommentReplyTask.ReplyResponseWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_COMMENTREPLYTASK_REPLYRESPONSE__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    java.util.List<com.syrevo.android.reddit.things.postresponse.RedditPostResponseError> lslinesErrors = object.getErrors();
    if (lslinesErrors != null) {
      jsonGenerator.writeFieldName("errors");
      jsonGenerator.writeStartArray();
      for (com.syrevo.android.reddit.things.postresponse.RedditPostResponseError element1 : lslinesErrors) {
        if (element1 != null) {
          // The converter is called with no field name and with field-name writing turned off, so
          // each error is written as a bare array element.
          getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().serialize(element1, null, false, jsonGenerator);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
