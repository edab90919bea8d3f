/*
 * Reads and writes a LabeledMultiWrapper: a "kind" tag, an optional "data" object handled by the
 * LabeledMulti mapper, and "explanation", "reason" and "fields" values. parseField routes each key
 * to a setter as its value arrives, so any side effects of those setters happen during parsing.
 * serialize writes the keys back in a fixed order and leaves out nulls.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class LabeledMultiWrapper$$JsonObjectMapper extends JsonMapper<LabeledMultiWrapper> {
  /**
   * Shared mapper for the nested "data" object, looked up once at class load.
   */
  private static final JsonMapper<LabeledMulti> LABELED_MULTI_MAPPER = LoganSquare.mapperFor(LabeledMulti.class);

  @Override
  public LabeledMultiWrapper parse(JsonParser jsonParser) throws IOException {
    LabeledMultiWrapper instance = new LabeledMultiWrapper();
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
  public void parseField(LabeledMultiWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // The nested parse starts on the value's own token; if "data" is not an object it returns
      // null and data stays null.
      instance.setData(LABELED_MULTI_MAPPER.parse(jsonParser));
    } else if ("explanation".equals(fieldName)) {
      instance.setExplanation(jsonParser.getValueAsString(null));
    } else if ("fields".equals(fieldName)) {
      // A JSON array of two strings becomes a two-element String array; a non-array value, such as
      // null, clears the field.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.setFields(list.toArray(new String[list.size()]));
      } else {
        instance.setFields(null);
      }
    } else if ("kind".equals(fieldName)) {
      instance.setKind(jsonParser.getValueAsString(null));
    } else if ("reason".equals(fieldName)) {
      instance.setReason(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(LabeledMultiWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
        jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      // Passing true makes the nested mapper write its own braces after the "data" key.
      LABELED_MULTI_MAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    if (object.getExplanation() != null) {
      jsonGenerator.writeStringField("explanation", object.getExplanation());
    }
    String[] ellipsefields = object.getFields();
    if (ellipsefields != null) {
      jsonGenerator.writeFieldName("fields");
      jsonGenerator.writeStartArray();
      for (String element : ellipsefields) {
        // Null strings are left out, so the written array can be shorter than the stored one.
        if (element != null) {
          jsonGenerator.writeString(element);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getKind() != null) {
      jsonGenerator.writeStringField("kind", object.getKind());
    }
    if (object.getReason() != null) {
      jsonGenerator.writeStringField("reason", object.getReason());
    }
    if (writeStartAndEnd) {
        jsonGenerator.writeEndObject();
    }
  }
}
