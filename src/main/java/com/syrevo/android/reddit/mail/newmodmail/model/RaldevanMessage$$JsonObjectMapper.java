/*
 * Reads one JSON message object into a RaldevanMessage and writes it back. parse loops over the
 * fields and lets parseField route each key: author goes to the participant mapper, date to the
 * shared converter, and the strings and the internal flag are read directly. Because the message's
 * setters run during parsing, body text is cleaned as it is set.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * Mapper for RaldevanMessage; dates go through one RaldevanDateTypeConverter shared by every call.
 */
public final class RaldevanMessage$$JsonObjectMapper extends JsonMapper<RaldevanMessage> {
  protected static final RaldevanDateTypeConverter COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER = new RaldevanDateTypeConverter();

  private static final JsonMapper<RaldevanParticipant> COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER = LoganSquare.mapperFor(RaldevanParticipant.class);

  /**
   * Returns null when the current value is not an object; after each field, skipChildren steps
   * over any unread nested value, such as an unknown object.
   */
  @Override
  public RaldevanMessage parse(JsonParser jsonParser) throws IOException {
    RaldevanMessage instance = new RaldevanMessage();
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
  public void parseField(RaldevanMessage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("author".equals(fieldName)) {
      // A non-object author value makes the nested mapper return null, so the author is set to
      // null.
      instance.setAuthor(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("body".equals(fieldName)) {
      instance.setBody(jsonParser.getValueAsString(null));
    } else if ("bodyMarkdown".equals(fieldName)) {
      instance.setBodyMarkdown(jsonParser.getValueAsString(null));
    } else if ("date".equals(fieldName)) {
      instance.setDate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("isInternal".equals(fieldName)) {
      // true, a nonzero integer or the string "true" give true; anything else, including null,
      // gives false.
      instance.setInternal(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(RaldevanMessage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAuthor() != null) {
      jsonGenerator.writeFieldName("author");
      COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.serialize(object.getAuthor(), jsonGenerator, true);
    }
    if (object.getBody() != null) {
      jsonGenerator.writeStringField("body", object.getBody());
    }
    if (object.getBodyMarkdown() != null) {
      jsonGenerator.writeStringField("bodyMarkdown", object.getBodyMarkdown());
    }
    // The converter is called even when the date is null, so what is written for a missing date is
    // decided there.
    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getDate(), "date", true, jsonGenerator);
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    // Written on every call, unlike the string fields, since a primitive has no null to skip.
    jsonGenerator.writeBooleanField("isInternal", object.getInternal());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
