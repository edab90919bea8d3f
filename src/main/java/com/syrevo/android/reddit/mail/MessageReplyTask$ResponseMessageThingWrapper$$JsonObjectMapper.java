/*
 * Unwraps one element of the "things" array. Only the element's "data" object is used, and it is
 * parsed by the ResponseMessageThing mapper. Writing mirrors this and nests the message under
 * "data" again.
 */
package com.syrevo.android.reddit.mail;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MessageReplyTask$ResponseMessageThingWrapper$$JsonObjectMapper extends JsonMapper<MessageReplyTask.ResponseMessageThingWrapper> {
  private static final JsonMapper<MessageReplyTask.ResponseMessageThing> COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_RESPONSEMESSAGETHING__JSONOBJECTMAPPER = LoganSquare.mapperFor(MessageReplyTask.ResponseMessageThing.class);

  @Override
  public MessageReplyTask.ResponseMessageThingWrapper parse(JsonParser jsonParser) throws IOException {
    MessageReplyTask.ResponseMessageThingWrapper instance = new MessageReplyTask.ResponseMessageThingWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object array element, such as null, returns null and is stored as a null entry in the
    // things array.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String s = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, s, jsonParser);
      // Keys other than "data" are skipped along with any nested content.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MessageReplyTask.ResponseMessageThingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // A non-object "data" value leaves data null.
      instance.data = COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_RESPONSEMESSAGETHING__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(MessageReplyTask.ResponseMessageThingWrapper object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.writeStartObject();
    }
    // A null data leaves the wrapper written as an empty object when writeStartAndEnd is true.
    if (object.data != null) {
      generator.writeFieldName("data");
      COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_RESPONSEMESSAGETHING__JSONOBJECTMAPPER.serialize(object.data, generator, true);
    }
    if (writeStartAndEnd) {
      generator.writeEndObject();
    }
  }
}
