/*
 * Converts RichTextSpanData to and from compact JSON with the keys a, t, e and u, as a LoganSquare
 * mapper. parse walks the object's keys and hands each value to parseField. It then runs the
 * instance's unescapeFields once every key has been read. serialize writes only the non-null
 * strings, so a span that is parsed and then written leaves out keys that were absent or null.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class RichTextSpanData$$JsonObjectMapper extends JsonMapper<RichTextSpanData> {
  @Override
  public RichTextSpanData parse(JsonParser jsonParser) throws IOException {
    RichTextSpanData instance = new RichTextSpanData();
    // A fresh parser has no current token yet, so it steps onto the first one before checking it.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null or any other non-object value yields null, not an empty span.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested object or array that parseField did not consume, such as an unknown key
      // holding a list, so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    // Runs after all keys are read, so sanitizing sees the final values whatever the key order
    // was.
    instance.unescapeFields();
    return instance;
  }

  @Override
  public void parseField(RichTextSpanData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("a".equals(fieldName)) {
      // getValueAsString(null) returns null for a JSON null or a nested structure, and the setter
      // then receives null.
      instance.setAlias(jsonParser.getValueAsString(null));
    } else if ("t".equals(fieldName)) {
      instance.setText(jsonParser.getValueAsString(null));
    } else if ("e".equals(fieldName)) {
      instance.setType(jsonParser.getValueAsString(null));
    } else if ("u".equals(fieldName)) {
      instance.setUrl(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(RichTextSpanData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With false, only the fields are written, into an object the caller has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAlias() != null) {
      jsonGenerator.writeStringField("a", object.getAlias());
    }
    if (object.getText() != null) {
      jsonGenerator.writeStringField("t", object.getText());
    }
    if (object.getType() != null) {
      jsonGenerator.writeStringField("e", object.getType());
    }
    if (object.getUrl() != null) {
      jsonGenerator.writeStringField("u", object.getUrl());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
