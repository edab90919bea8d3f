/*
 * Converts between JSON objects and GalleryDataItem instances with a streaming Jackson parser and
 * generator. parse walks the object's fields one at a time and hands each name and its value to
 * parseField, which copies the four known string fields through the setters; serialize writes back
 * only the non-null ones under the same JSON names.
 */
package com.syrevo.android.reddit.browser.redditgallery;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class GalleryDataItem$$JsonObjectMapper extends JsonMapper<GalleryDataItem> {

  @Override
  public GalleryDataItem parse(JsonParser jsonParser) throws IOException {
    GalleryDataItem instance = new GalleryDataItem();
    // A fresh parser has no current token yet, so it is advanced once; a parser already on the
    // object, as when called from an array loop, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as null, a string or an array, is skipped whole and
    // yields null rather than an empty item.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the rest of a nested object or array value that parseField did not consume, so the
      // next nextToken lands on the following field name or the closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(GalleryDataItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown names fall through with no effect, and getValueAsString(null) gives null for a JSON
    // null or a non-scalar value.
    if ("caption".equals(fieldName)) {
      instance.setCaption(jsonParser.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("media_id".equals(fieldName)) {
      instance.setMediaId(jsonParser.getValueAsString(null));
    } else if ("outbound_url".equals(fieldName)) {
      instance.setOutboundUrl(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(GalleryDataItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getCaption() != null) {
      jsonGenerator.writeStringField("caption", object.getCaption());
    }
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    if (object.getMediaId() != null) {
      jsonGenerator.writeStringField("media_id", object.getMediaId());
    }
    if (object.getOutboundUrl() != null) {
      jsonGenerator.writeStringField("outbound_url", object.getOutboundUrl());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
