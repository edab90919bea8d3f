/*
 * Maps the object held under "json". Its "data" key goes to the MessageResponse mapper. Its
 * "errors" key becomes a list of RedditPostResponseError values, read and written through a
 * LoganSquare type converter rather than a mapper. The converter is looked up on first use and
 * kept in a static field that the parse and serialize paths share.
 */
package com.syrevo.android.reddit.mail;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MessageReplyTask$MessageResponseWrapper$$JsonObjectMapper extends JsonMapper<MessageReplyTask.MessageResponseWrapper> {
  private static final JsonMapper<MessageReplyTask.MessageResponse> COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(MessageReplyTask.MessageResponse.class);

  /**
   * Stays null until the first error is read or written, and is then reused by every later call.
   */
  private static TypeConverter<RedditPostResponseError> com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;

  private static final TypeConverter<RedditPostResponseError> getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter() {
    // The converter is fetched from LoganSquare only on the first call; later calls return the
    // cached one.
    if (com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter == null) {
      com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter = LoganSquare.typeConverterFor(RedditPostResponseError.class);
    }
    return com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;
  }

  @Override
  public MessageReplyTask.MessageResponseWrapper parse(JsonParser jsonParser) throws IOException {
    MessageReplyTask.MessageResponseWrapper instance = new MessageReplyTask.MessageResponseWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Keys other than "data" and "errors" fall through parseField unchanged and are skipped by
    // skipChildren.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String s = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, s, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MessageReplyTask.MessageResponseWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.data = COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("errors".equals(fieldName)) {
      // A non-array or null "errors" value gives a null list, while "errors": [] gives an empty
      // list. The two cases stay distinguishable to callers of getErrors.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.List<RedditPostResponseError> collection1 = new java.util.ArrayList<>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The converter reads each element starting at its first token; the loop ends at the
          // array's end token.
          RedditPostResponseError item1 = getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().parse(jsonParser);
          collection1.add(item1);
        }
        instance.errors = collection1;
      } else {
        instance.errors = null;
      }
    }
  }

  @Override
  public void serialize(MessageReplyTask.MessageResponseWrapper object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.writeStartObject();
    }
    // A null data object leaves out the "data" key.
    if (object.getData() != null) {
      generator.writeFieldName("data");
      COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSE__JSONOBJECTMAPPER.serialize(object.getData(), generator, true);
    }
    java.util.List<RedditPostResponseError> lslist = object.getErrors();
    // A null list leaves out the "errors" key, and an empty list is written as [].
    if (lslist != null) {
      generator.writeFieldName("errors");
      generator.writeStartArray();
      for (RedditPostResponseError lslistItem : lslist) {
        if (lslistItem != null) {
          // A null field name with false writes each error as a bare array element, with no key in
          // front.
          getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().serialize(lslistItem, null, false, generator);
        }
      }
      generator.writeEndArray();
    }
    if (writeStartAndEnd) {
      generator.writeEndObject();
    }
  }
}
