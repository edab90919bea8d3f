/*
 * Converts RaldevanRecentPost to and from JSON with Jackson's streaming API for LoganSquare. parse
 * visits each field of one object and passes it to parseField. parseField fills date through
 * RaldevanDateTypeConverter and permalink and title as strings, and drops any other field.
 * serialize writes the same three names back.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class RaldevanRecentPost$$JsonObjectMapper extends JsonMapper<RaldevanRecentPost> {
  /**
   * One converter instance is shared by every parse and serialize call.
   */
  protected static final RaldevanDateTypeConverter DATE_TYPE_CONVERTER = new RaldevanDateTypeConverter();

  @Override
  public RaldevanRecentPost parse(JsonParser jsonParser) throws IOException {
    RaldevanRecentPost instance = new RaldevanRecentPost();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as an array or a bare string, is skipped whole and
    // yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over any nested value an ignored field left, so the next nextToken lands on a field
      // name or the end of the object.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RaldevanRecentPost instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("date".equals(fieldName)) {
      // The converter reads the date from the current token; which forms it accepts is up to
      // RaldevanDateTypeConverter.
      instance.setDate(DATE_TYPE_CONVERTER.parse(jsonParser));
    } else if ("permalink".equals(fieldName)) {
      instance.setPermalink(jsonParser.getValueAsString(null));
    } else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(RaldevanRecentPost object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Unlike the two strings, date goes to the converter even when null, with the true flag passed
    // on; whether a null date is written is up to the converter.
    DATE_TYPE_CONVERTER.serialize(object.getDate(), "date", true, jsonGenerator);
    if (object.getPermalink() != null) {
      jsonGenerator.writeStringField("permalink", object.getPermalink());
    }
    if (object.getTitle() != null) {
      jsonGenerator.writeStringField("title", object.getTitle());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
