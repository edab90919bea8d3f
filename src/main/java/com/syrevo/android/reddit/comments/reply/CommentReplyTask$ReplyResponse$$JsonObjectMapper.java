/*
 * Maps the response data object, whose "things" key holds an array of wrapped items. Each element
 * is parsed through the item wrapper mapper and collected into a fixed-size array on the instance,
 * and serialization writes that array back element by element.
 */
package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class CommentReplyTask$ReplyResponse$$JsonObjectMapper extends JsonMapper<CommentReplyTask.ReplyResponse> {
  private static final JsonMapper<CommentReplyTask.ReplyThingWrapper> COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_COMMENTREPLYTASK_REPLYTHINGWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentReplyTask.ReplyThingWrapper.class);

  @Override
  public CommentReplyTask.ReplyResponse parse(JsonParser jsonParser) throws IOException {
    CommentReplyTask.ReplyResponse instance = new CommentReplyTask.ReplyResponse();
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
  public void parseField(CommentReplyTask.ReplyResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("things".equals(fieldName)) {
      // A "things" value that is not an array, such as null or an object, leaves the field null;
      // the loop in parse then skips any object it holds.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<CommentReplyTask.ReplyThingWrapper> collection1 = new ArrayList<CommentReplyTask.ReplyThingWrapper>();
        // Each nextToken puts the parser on an element's first token and the element mapper
        // consumes up to its end; a non-object element is added as null, so an array of three
        // values always yields three entries.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          CommentReplyTask.ReplyThingWrapper item1 = COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_COMMENTREPLYTASK_REPLYTHINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        // The list is copied into an array sized to its count, so an empty JSON array becomes a
        // zero-length array, not null.
        instance.things = (CommentReplyTask.ReplyThingWrapper[]) collection1.toArray(new CommentReplyTask.ReplyThingWrapper[collection1.size()]);
      } else {
        instance.things = null;
      }
    }
  }

  @Override
  public void serialize(CommentReplyTask.ReplyResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    CommentReplyTask.ReplyThingWrapper[] lsetThings = object.things;
    if (lsetThings != null) {
      jsonGenerator.writeFieldName("things");
      jsonGenerator.writeStartArray();
      for (CommentReplyTask.ReplyThingWrapper element1 : lsetThings) {
        // Null slots are dropped on output, so an array holding a, null, b is written as a
        // two-element JSON array.
        if (element1 != null) {
          COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_COMMENTREPLYTASK_REPLYTHINGWRAPPER__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
