/*
 * Maps ThreadMediaMetadataPreviewImage to the JSON keys u, x, y, gif and mp4. parse walks one
 * object and sends each value to parseField, skipping unknown keys and any nested structures.
 * serialize writes the strings only when they are non-null but always writes both dimensions.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ThreadMediaMetadataPreviewImage$$JsonObjectMapper extends JsonMapper<ThreadMediaMetadataPreviewImage> {
  @Override
  public ThreadMediaMetadataPreviewImage parse(JsonParser jsonParser) throws IOException {
    ThreadMediaMetadataPreviewImage instance = new ThreadMediaMetadataPreviewImage();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input, JSON null included, returns null, which the calling mapper then stores as
    // a null preview or source.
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
  public void parseField(ThreadMediaMetadataPreviewImage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("gif".equals(fieldName)) {
      instance.setGifUrl(jsonParser.getValueAsString(null));
    } else if ("y".equals(fieldName)) {
      // getValueAsInt returns 0 when the value cannot be read as a number, so a null or
      // non-numeric y gives a height of 0.
      instance.setHeight(jsonParser.getValueAsInt());
    } else if ("mp4".equals(fieldName)) {
      instance.setMp4Url(jsonParser.getValueAsString(null));
    } else if ("u".equals(fieldName)) {
      instance.setUrl(jsonParser.getValueAsString(null));
    } else if ("x".equals(fieldName)) {
      // x holds the width, and the same default of 0 applies.
      instance.setWidth(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(ThreadMediaMetadataPreviewImage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getGifUrl() != null) {
      jsonGenerator.writeStringField("gif", object.getGifUrl());
    }
    // Height is an int and is always written, so an image with no size still emits y as 0.
    jsonGenerator.writeNumberField("y", object.getHeight());
    if (object.getMp4Url() != null) {
      jsonGenerator.writeStringField("mp4", object.getMp4Url());
    }
    if (object.getUrl() != null) {
      jsonGenerator.writeStringField("u", object.getUrl());
    }
    jsonGenerator.writeNumberField("x", object.getWidth());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
