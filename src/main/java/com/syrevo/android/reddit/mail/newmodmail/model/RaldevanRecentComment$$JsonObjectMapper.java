/*
 * Converts RaldevanRecentComment to and from JSON. Three string members are read and written
 * directly, while the date member passes both ways through a RaldevanDateTypeConverter held in a
 * static field. parse accepts only an object and ignores unknown members. serialize omits null
 * strings.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class RaldevanRecentComment$$JsonObjectMapper extends JsonMapper<RaldevanRecentComment> {
  /**
   * One converter instance is shared by every parse and serialize call of this mapper.
   */
  protected static final RaldevanDateTypeConverter DATE_TYPE_CONVERTER = new RaldevanDateTypeConverter();

  @Override
  public RaldevanRecentComment parse(JsonParser jsonParser) throws IOException {
    RaldevanRecentComment instance = new RaldevanRecentComment();
    // A parser that has not yet read anything is moved onto its first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Input that is not an object, including JSON null, yields null.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Nested values under unknown names are skipped so that member names stay aligned.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RaldevanRecentComment instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("comment".equals(fieldName)) {
      instance.setComment(jsonParser.getValueAsString(null));
    } else if ("date".equals(fieldName)) {
      // The converter reads the current value token and decides how a date is encoded; the result
      // may be null.
      instance.setDate(DATE_TYPE_CONVERTER.parse(jsonParser));
    } else if ("permalink".equals(fieldName)) {
      instance.setPermalink(jsonParser.getValueAsString(null));
    } else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(RaldevanRecentComment object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getComment() != null) {
      jsonGenerator.writeStringField("comment", object.getComment());
    }
    // Unlike the strings, the date goes to the converter even when null. The true argument asks
    // the converter to write the "date" field name itself.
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
