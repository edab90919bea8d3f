/*
 * Converts a Reddit error JSON object to and from RedditErrorJson with a streaming parser, copying
 * four string fields by name. parse walks the object's fields and hands each value to parseField;
 * serialize writes only the fields that are not null.
 */
package com.syrevo.android.reddit.errors;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;


public final class RedditErrorJson$$JsonObjectMapper extends JsonMapper<RedditErrorJson> {
  @Override
  public RedditErrorJson parse(JsonParser jsonParser) throws IOException {
    RedditErrorJson instance = new RedditErrorJson();

    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }

    // Anything other than an object, e.g. an array, is skipped and yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }

    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Consumes nested object or array values so the loop stays on the outer object's field
      // names; scalar values are unaffected.
      jsonParser.skipChildren();
    }

    return instance;
  }

  @Override
  public void parseField(RedditErrorJson instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("error".equals(fieldName)) {
      // getValueAsString(null) gives null for objects, arrays and JSON null; field names not
      // listed here are ignored.
      instance.setError(jsonParser.getValueAsString(null));
    } else if ("explanation".equals(fieldName)) {
      instance.setExplanation(jsonParser.getValueAsString(null));
    } else if ("message".equals(fieldName)) {
      instance.setMessage(jsonParser.getValueAsString(null));
    } else if ("reason".equals(fieldName)) {
      instance.setReason(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(RedditErrorJson object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields inside an object it opened itself.
    if (writeStartAndEnd) {
      generator.writeStartObject();
    }

    if (object.getError() != null) {
      generator.writeStringField("error", object.getError());
    }

    if (object.getExplanation() != null) {
      generator.writeStringField("explanation", object.getExplanation());
    }

    if (object.getMessage() != null) {
      generator.writeStringField("message", object.getMessage());
    }

    if (object.getReason() != null) {
      generator.writeStringField("reason", object.getReason());
    }

    if (writeStartAndEnd) {
      generator.writeEndObject();
    }
  }
}
