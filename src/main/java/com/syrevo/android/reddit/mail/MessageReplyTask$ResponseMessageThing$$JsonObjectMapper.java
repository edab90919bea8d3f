/*
 * Reads and writes the flat fields of the message returned after a reply. The response can use one
 * of two key sets: body, body_html, name, id, parent_id and parent, or contentText and
 * contentHTML. Each key fills its own field, and MessageReplyTask.parseResponse later chooses
 * between the matching pairs.
 */
package com.syrevo.android.reddit.mail;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MessageReplyTask$ResponseMessageThing$$JsonObjectMapper extends JsonMapper<MessageReplyTask.ResponseMessageThing> {

  @Override
  public MessageReplyTask.ResponseMessageThing parse(JsonParser jsonParser) throws IOException {
    MessageReplyTask.ResponseMessageThing instance = new MessageReplyTask.ResponseMessageThing();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // This object is the innermost level, so a non-object value here returns null to the wrapper
    // mapper.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String s = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, s, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MessageReplyTask.ResponseMessageThing instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("body_html".equals(fieldName)) {
      // getValueAsString(null) returns the text of a scalar (a number such as 5 becomes "5"). It
      // returns null for a JSON null, an object or an array, so such values leave the field null.
      instance.bodyHtml = jsonParser.getValueAsString(null);
    } else if ("body".equals(fieldName)) {
      instance.body = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.thingName = jsonParser.getValueAsString(null);
    } else if ("contentHTML".equals(fieldName)) {
      instance.contentHtml = jsonParser.getValueAsString(null);
    } else if ("contentText".equals(fieldName)) {
      instance.contentText = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.thingId = jsonParser.getValueAsString(null);
    } else if ("parent_id".equals(fieldName)) {
      instance.parentId = jsonParser.getValueAsString(null);
    } else if ("parent".equals(fieldName)) {
      // Any other key is ignored here and skipped by the caller's skipChildren.
      instance.parentName = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(MessageReplyTask.ResponseMessageThing object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      generator.writeStartObject();
    }
    // Each field is written only when it is non-null and under the same key that parse reads, so a
    // write followed by a read restores the same non-null fields.
    if (object.bodyHtml != null) {
      generator.writeStringField("body_html", object.bodyHtml);
    }
    if (object.body != null) {
      generator.writeStringField("body", object.body);
    }
    if (object.thingName != null) {
      generator.writeStringField("name", object.thingName);
    }
    if (object.contentHtml != null) {
      generator.writeStringField("contentHTML", object.contentHtml);
    }
    if (object.contentText != null) {
      generator.writeStringField("contentText", object.contentText);
    }
    if (object.thingId != null) {
      generator.writeStringField("id", object.thingId);
    }
    if (object.parentId != null) {
      generator.writeStringField("parent_id", object.parentId);
    }
    if (object.parentName != null) {
      generator.writeStringField("parent", object.parentName);
    }
    if (writeStartAndEnd) {
      generator.writeEndObject();
    }
  }
}
