/*
 * Converts RaldevanRecentConvo to and from JSON. parse verifies it is at an object, then passes
 * each member to parseField, which sets the date through the shared converter and the id,
 * permalink and subject as strings. serialize mirrors this, writing the strings only when
 * non-null.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * JSON mapping for RaldevanRecentConvo. Its date member goes through RaldevanDateTypeConverter.
 */
public final class RaldevanRecentConvo$$JsonObjectMapper extends JsonMapper<RaldevanRecentConvo> {
  /**
   * Static, so every use of this mapper reuses one converter.
   */
  protected static final RaldevanDateTypeConverter DATE_TYPE_CONVERTER = new RaldevanDateTypeConverter();

  @Override
  public RaldevanRecentConvo parse(JsonParser jsonParser) throws IOException {
    RaldevanRecentConvo instance = new RaldevanRecentConvo();
    // Only a parser with no current token is advanced before the object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // A non-object value is skipped whole and null is returned instead of an instance.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After an unmatched member with an object or array value, this skips its contents so the
      // next token is a member name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RaldevanRecentConvo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("date".equals(fieldName)) {
      // Date decoding is left entirely to the converter, which reads the value at the current
      // token.
      instance.setDate(DATE_TYPE_CONVERTER.parse(jsonParser));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("permalink".equals(fieldName)) {
      instance.setPermalink(jsonParser.getValueAsString(null));
    } else if ("subject".equals(fieldName)) {
      instance.setSubject(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(RaldevanRecentConvo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Called even for a null date, with true so the converter writes the "date" name itself; what
    // it emits for null depends on the converter.
    DATE_TYPE_CONVERTER.serialize(object.getDate(), "date", true, jsonGenerator);
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    if (object.getPermalink() != null) {
      jsonGenerator.writeStringField("permalink", object.getPermalink());
    }
    if (object.getSubject() != null) {
      jsonGenerator.writeStringField("subject", object.getSubject());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
