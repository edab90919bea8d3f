/*
 * Maps ThreadMediaPreviewImageVariant to and from JSON. It has the same source entry and
 * resolutions list as ThreadMediaPreviewImage but no variants key. Every nested entry goes through
 * the one shared mapper for ThreadMediaPreviewImageSource. parse loops over the keys and hands
 * each one to parseField; serialize emits resolutions and then source, skipping either when it is
 * null.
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

public final class ThreadMediaPreviewImageVariant$$JsonObjectMapper extends JsonMapper<ThreadMediaPreviewImageVariant> {
  /**
   * Shared for the "source" key and for every element of "resolutions", so both are read with the
   * same field rules.
   */
  private static final JsonMapper<ThreadMediaPreviewImageSource> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadMediaPreviewImageSource.class);

  @Override
  public ThreadMediaPreviewImageVariant parse(JsonParser jsonParser) throws IOException {
    ThreadMediaPreviewImageVariant instance = new ThreadMediaPreviewImageVariant();
    // Advances a fresh parser onto its first token; a nested call already sits on the value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as JSON null for a missing gif, returns null;
    // ThreadMediaPreviewImageVariants then stores that null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Keeps the loop aligned on the next key after an unknown key whose value is an object or
      // array.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThreadMediaPreviewImageVariant instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("resolutions".equals(fieldName)) {
      ArrayList<ThreadMediaPreviewImageSource> collection1 = null;
      // A non-array value leaves resolutions null instead of an empty list; elements that are not
      // objects are added as null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        collection1 = new ArrayList<ThreadMediaPreviewImageSource>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ThreadMediaPreviewImageSource item1;
          item1 = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
      }
      instance.setResolutions(collection1);
    } else if ("source".equals(fieldName)) {
      // If the key is absent, the model's default source stays in place; a non-object value sets
      // it to null.
      instance.setSource(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ThreadMediaPreviewImageVariant object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    List<ThreadMediaPreviewImageSource> lslocalResolutions = object.getResolutions();
    if (lslocalResolutions != null) {
      jsonGenerator.writeFieldName("resolutions");
      jsonGenerator.writeStartArray();
      for (ThreadMediaPreviewImageSource lslocalResolutionsItem : lslocalResolutions) {
        // Null list entries are dropped from the array rather than written as JSON null.
        if (lslocalResolutionsItem != null) {
          COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER.serialize(lslocalResolutionsItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    // A null source is left out, so reading the output back restores the default instance instead
    // of null.
    if (object.getSource() != null) {
      jsonGenerator.writeFieldName("source");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER.serialize(object.getSource(), jsonGenerator, true);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
