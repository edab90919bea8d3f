/*
 * Converts ThreadMediaRedditVideo to and from JSON using Jackson streaming tokens. parse checks
 * that the parser sits on an object, then reads each key and passes the parser, now on that key's
 * value, to parseField. parseField maps the snake_case keys onto the model's setters, and
 * serialize writes the same keys back from the getters.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ThreadMediaRedditVideo$$JsonObjectMapper extends JsonMapper<ThreadMediaRedditVideo> {
  @Override
  public ThreadMediaRedditVideo parse(JsonParser jsonParser) throws IOException {
    ThreadMediaRedditVideo instance = new ThreadMediaRedditVideo();
    // A fresh parser has no current token yet, so it is advanced once. A parser already positioned
    // by an enclosing mapper is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, including a JSON null, yields null. skipChildren consumes
    // an array value so the caller's parser stays aligned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested object or array the handler did not read, such as an unknown key's value.
      // On a scalar this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThreadMediaRedditVideo instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown keys fall through silently. String keys give null for a JSON null, while the long,
    // int and boolean readers fall back to 0 or false when the value can't be converted.
    if ("dash_url".equals(fieldName)) {
      instance.setDashUrl(jsonParser.getValueAsString(null));
    } else if ("duration".equals(fieldName)) {
      instance.setDuration(jsonParser.getValueAsLong());
    } else if ("fallback_url".equals(fieldName)) {
      instance.setFallbackUrl(jsonParser.getValueAsString(null));
    } else if ("height".equals(fieldName)) {
      instance.setHeight(jsonParser.getValueAsInt());
    } else if ("hls_url".equals(fieldName)) {
      instance.setHlsUrl(jsonParser.getValueAsString(null));
    } else if ("is_gif".equals(fieldName)) {
      instance.setGif(jsonParser.getValueAsBoolean());
    } else if ("width".equals(fieldName)) {
      instance.setWidth(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(ThreadMediaRedditVideo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // writeStartAndEnd is false when a caller has already opened the object and wants these fields
    // written into it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getDashUrl() != null) {
      jsonGenerator.writeStringField("dash_url", object.getDashUrl());
    }
    // Primitive fields are always written, so an unset duration comes out as 0. The three string
    // fields are omitted when null.
    jsonGenerator.writeNumberField("duration", object.getDuration());
    if (object.getFallbackUrl() != null) {
      jsonGenerator.writeStringField("fallback_url", object.getFallbackUrl());
    }
    jsonGenerator.writeNumberField("height", object.getHeight());
    if (object.getHlsUrl() != null) {
      jsonGenerator.writeStringField("hls_url", object.getHlsUrl());
    }
    jsonGenerator.writeBooleanField("is_gif", object.isGif());
    jsonGenerator.writeNumberField("width", object.getWidth());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
