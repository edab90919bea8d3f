/*
 * Reads and writes MessageThing JSON. parse loops over the object's keys and passes each value to
 * parseField, which maps snake_case keys such as body_html and created_utc onto setters; the
 * replies key goes through the MessageListingWrapper mapper. After all keys are read, parse calls
 * sanitizeSubject, so the subject is cleaned before the instance is returned. serialize writes the
 * fields back, leaving out null strings but always writing the numeric and boolean ones.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MessageThing$$JsonObjectMapper extends JsonMapper<MessageThing> {
  /**
   * Resolved once at class load and used both to parse and to write the nested replies value.
   */
  private static final JsonMapper<MessageListingWrapper> MESSAGE_LISTING_WRAPPER_MAPPER = LoganSquare.mapperFor(MessageListingWrapper.class);

  @Override
  public MessageThing parse(JsonParser jsonParser) throws IOException {
    MessageThing instance = new MessageThing();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value such as JSON null has its children skipped and yields null instead of a
    // message.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This skips any array or object held by a key that parseField ignores, so the loop stays on
      // field names.
      jsonParser.skipChildren();
    }
    // This must run after every key is read: the subject key can appear anywhere in the object,
    // and a later setSubject would overwrite an earlier cleaning.
    instance.sanitizeSubject();
    return instance;
  }

  @Override
  public void parseField(MessageThing instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("author".equals(fieldName)) {
      // getValueAsString(null) returns null for values it cannot turn into text, such as an
      // object, an array or JSON null, so those leave the field null.
      instance.setAuthor(jsonParser.getValueAsString(null));
    } else if ("body".equals(fieldName)) {
      instance.setBody(jsonParser.getValueAsString(null));
    } else if ("body_html".equals(fieldName)) {
      instance.setBodyHtml(jsonParser.getValueAsString(null));
    } else if ("context".equals(fieldName)) {
      instance.setContext(jsonParser.getValueAsString(null));
    } else if ("created".equals(fieldName)) {
      // getValueAsLong returns 0 when the value can't be read as a number, and it drops the
      // fraction of a decimal; for example, 1500000000.0 becomes 1500000000.
      instance.setCreated(jsonParser.getValueAsLong());
    } else if ("created_utc".equals(fieldName)) {
      instance.setCreatedUtc(jsonParser.getValueAsLong());
    } else if ("dest".equals(fieldName)) {
      instance.setDest(jsonParser.getValueAsString(null));
    } else if ("distinguished".equals(fieldName)) {
      instance.setDistinguished(jsonParser.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("new".equals(fieldName)) {
      // getValueAsBoolean is true only for JSON true, a nonzero integer or the string "true";
      // anything else gives false.
      instance.setNew(jsonParser.getValueAsBoolean());
    } else if ("parent_id".equals(fieldName)) {
      instance.setParentId(jsonParser.getValueAsString(null));
    } else if ("replies".equals(fieldName)) {
      // An object value is consumed whole by the wrapper mapper; any other value, for example a
      // string, yields null replies.
      instance.setReplies(MESSAGE_LISTING_WRAPPER_MAPPER.parse(jsonParser));
    } else if ("subject".equals(fieldName)) {
      instance.setSubject(jsonParser.getValueAsString(null));
    } else if ("subreddit".equals(fieldName)) {
      instance.setSubreddit(jsonParser.getValueAsString(null));
    } else if ("was_comment".equals(fieldName)) {
      instance.setWasComment(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(MessageThing object, JsonGenerator jsonWriter, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonWriter.writeStartObject();
    }
    if (object.getAuthor() != null) {
      jsonWriter.writeStringField("author", object.getAuthor());
    }
    if (object.getBody() != null) {
      jsonWriter.writeStringField("body", object.getBody());
    }
    if (object.getBodyHtml() != null) {
      jsonWriter.writeStringField("body_html", object.getBodyHtml());
    }
    if (object.getContext() != null) {
      jsonWriter.writeStringField("context", object.getContext());
    }
    // created and created_utc are written even when zero, because primitives have no null to skip.
    jsonWriter.writeNumberField("created", object.getCreated());
    jsonWriter.writeNumberField("created_utc", object.getCreatedUtc());
    if (object.getDest() != null) {
      jsonWriter.writeStringField("dest", object.getDest());
    }
    if (object.getDistinguished() != null) {
      jsonWriter.writeStringField("distinguished", object.getDistinguished());
    }
    if (object.getId() != null) {
      jsonWriter.writeStringField("id", object.getId());
    }
    if (object.getName() != null) {
      jsonWriter.writeStringField("name", object.getName());
    }
    jsonWriter.writeBooleanField("new", object.isNew());
    // parent_id is taken from getLinkId, which returns the value stored by setParentId, so parsing
    // and then serializing keeps the key.
    if (object.getLinkId() != null) {
      jsonWriter.writeStringField("parent_id", object.getLinkId());
    }
    if (object.getReplies() != null) {
      jsonWriter.writeFieldName("replies");
      MESSAGE_LISTING_WRAPPER_MAPPER.serialize(object.getReplies(), jsonWriter, true);
    }
    if (object.getSubject() != null) {
      jsonWriter.writeStringField("subject", object.getSubject());
    }
    if (object.getSubreddit() != null) {
      jsonWriter.writeStringField("subreddit", object.getSubreddit());
    }
    jsonWriter.writeBooleanField("was_comment", object.isWasComment());
    if (writeStartAndEnd) {
      jsonWriter.writeEndObject();
    }
  }
}
