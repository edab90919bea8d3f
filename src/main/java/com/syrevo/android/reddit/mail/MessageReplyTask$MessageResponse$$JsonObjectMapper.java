/*
 * Reads and writes the "data" object of a reply response. Its only known key is "things", an array
 * whose elements are each parsed by the ResponseMessageThingWrapper mapper and stored as a typed
 * array.
 */
package com.syrevo.android.reddit.mail;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MessageReplyTask$MessageResponse$$JsonObjectMapper extends JsonMapper<MessageReplyTask.MessageResponse> {
  private static final JsonMapper<MessageReplyTask.ResponseMessageThingWrapper> COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_RESPONSEMESSAGETHINGWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(MessageReplyTask.ResponseMessageThingWrapper.class);

  @Override
  public MessageReplyTask.MessageResponse parse(JsonParser jsonParser) throws IOException {
    MessageReplyTask.MessageResponse instance = new MessageReplyTask.MessageResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value returns null, so a caller keeps a null data field.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String s = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, s, jsonParser);
      // Unknown keys have their nested values skipped here, so the loop stays aligned on field
      // names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MessageReplyTask.MessageResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("things".equals(fieldName)) {
      // A non-array value, including JSON null, sets things to null rather than to an empty array.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.List<MessageReplyTask.ResponseMessageThingWrapper> collection1 = new java.util.ArrayList<>();
        // Each element is parsed from its own first token. A JSON null element is kept as null,
        // because the element mapper returns null for non-objects; for example, [{"data":{}},
        // null] yields an array of length 2 whose second entry is null.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          MessageReplyTask.ResponseMessageThingWrapper item1 = COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_RESPONSEMESSAGETHINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        // The list is copied into an array of exactly its size, so an empty JSON array gives an
        // array of length 0.
        instance.things = collection1.toArray(new MessageReplyTask.ResponseMessageThingWrapper[collection1.size()]);
      } else {
        instance.things = null;
      }
    }
  }

  @Override
  public void serialize(MessageReplyTask.MessageResponse object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.writeStartObject();
    }
    MessageReplyTask.ResponseMessageThingWrapper[] lslist = object.things;
    // A null array leaves out the "things" key entirely.
    if (lslist != null) {
      generator.writeFieldName("things");
      generator.writeStartArray();
      for (MessageReplyTask.ResponseMessageThingWrapper lslistItem : lslist) {
        // Null elements are skipped, so an array of [x, null] is written as [x] and reads back
        // with length 1.
        if (lslistItem != null) {
          COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_RESPONSEMESSAGETHINGWRAPPER__JSONOBJECTMAPPER.serialize(lslistItem, generator, true);
        }
      }
      generator.writeEndArray();
    }
    if (writeStartAndEnd) {
      generator.writeEndObject();
    }
  }
}
