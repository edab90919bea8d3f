/*
 * Reads and writes the outermost object of a reply response. Its only known key, "json", goes to
 * the shared MessageResponseWrapper mapper, and other keys are skipped. Each level's mapper calls
 * the mapper for the level below, so one parse call walks the whole nested response.
 */
package com.syrevo.android.reddit.mail;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MessageReplyTask$JsonResponse$$JsonObjectMapper extends JsonMapper<MessageReplyTask.JsonResponse> {
  private static final JsonMapper<MessageReplyTask.MessageResponseWrapper> COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSEWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(MessageReplyTask.MessageResponseWrapper.class);

  @Override
  public MessageReplyTask.JsonResponse parse(JsonParser jsonParser) throws IOException {
    MessageReplyTask.JsonResponse instance = new MessageReplyTask.JsonResponse();
    // A parser that has not started has no current token yet, so it is advanced to the first
    // token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a JSON null or a string, yields null. skipChildren
    // consumes the contents first if that value is an array.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String s = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, s, jsonParser);
      // For an unknown key, skipChildren jumps over its nested value so that the next nextToken
      // lands on a field name. When parseField has already consumed an object, the parser sits on
      // its end token and this call does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MessageReplyTask.JsonResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("json".equals(fieldName)) {
      instance.json = COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSEWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(MessageReplyTask.JsonResponse object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      generator.writeStartObject();
    }
    // A null wrapper leaves out the "json" key entirely rather than writing null.
    if (object.getJson() != null) {
      generator.writeFieldName("json");
      COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSEWRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), generator, true);
    }
    if (writeStartAndEnd) {
      generator.writeEndObject();
    }
  }
}
