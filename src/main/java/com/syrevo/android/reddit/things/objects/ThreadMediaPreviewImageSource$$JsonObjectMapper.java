/*
 * Maps ThreadMediaPreviewImageSource, a flat record of url, width and height, to and from JSON.
 * parse uses the same key-by-key loop as the other mappers in this package, and parseField sets
 * the three scalar fields. serialize writes height, url and width in that order.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ThreadMediaPreviewImageSource$$JsonObjectMapper extends JsonMapper<ThreadMediaPreviewImageSource> {

  @Override
  public ThreadMediaPreviewImageSource parse(JsonParser jsonParser) throws IOException {
    ThreadMediaPreviewImageSource instance = new ThreadMediaPreviewImageSource();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object is skipped and returns null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any object or array found under an unknown key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThreadMediaPreviewImageSource instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("height".equals(fieldName)) {
      // getValueAsInt converts numeric strings and falls back to 0 for values it cannot convert,
      // so "abc" or null gives 0.
      instance.setHeight(jsonParser.getValueAsInt());
    } else if ("url".equals(fieldName)) {
      // A JSON null, object or array gives the passed default, null; numbers and booleans come
      // back as their text.
      instance.setUrl(jsonParser.getValueAsString(null));
    } else if ("width".equals(fieldName)) {
      instance.setWidth(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(ThreadMediaPreviewImageSource object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // An int has no null state, so height and width are always written, as 0 when unset; only url
    // is optional.
    jsonGenerator.writeNumberField("height", object.getHeight());

    if (object.getUrl() != null) {
      jsonGenerator.writeStringField("url", object.getUrl());
    }

    jsonGenerator.writeNumberField("width", object.getWidth());

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
