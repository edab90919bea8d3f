/*
 * Converts ThreadMediaPreviewImage to and from JSON using Jackson's streaming parser and
 * generator. parse walks the object's keys and passes each one to parseField. parseField builds
 * resolutions as a list and fills source and variants by delegating to the mappers for the nested
 * types, held in the two static fields. serialize writes the same three keys back and leaves out
 * any that are null. Both directions expect the parser or generator to sit at the object's
 * boundary, so this mapper can be called for a value nested inside a larger document.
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

public final class ThreadMediaPreviewImage$$JsonObjectMapper extends JsonMapper<ThreadMediaPreviewImage> {
  /**
   * Obtained once from LoganSquare when the class loads and shared by every call; it handles the
   * "variants" key.
   */
  private static final JsonMapper<ThreadMediaPreviewImageVariants> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGEVARIANTS__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadMediaPreviewImageVariants.class);
  /**
   * Serves both the "source" key and every element of the "resolutions" array.
   */
  private static final JsonMapper<ThreadMediaPreviewImageSource> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadMediaPreviewImageSource.class);

  @Override
  public ThreadMediaPreviewImage parse(JsonParser jsonParser) throws IOException {
    ThreadMediaPreviewImage instance = new ThreadMediaPreviewImage();
    // A fresh parser has no current token yet, so it must be advanced once; when called for a
    // nested value, the parser already sits on that value's first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as JSON null, is skipped whole and the method returns
    // null; callers store that null as the field's value.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For handled keys the parser already rests on the value's last token, so this call does
      // nothing. Under an unknown key holding an object or array, it skips the whole subtree so
      // the next pass starts on a key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThreadMediaPreviewImage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("resolutions".equals(fieldName)) {
      ArrayList<ThreadMediaPreviewImageSource> collection1 = null;
      // A value that is not an array, such as null, leaves collection1 null, so resolutions
      // becomes null rather than empty. An element that is not an object parses to null and is
      // still added.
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
      // If the key is absent, the default instance the model creates stays in place; an explicit
      // non-object value replaces it with null.
      instance.setSource(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("variants".equals(fieldName)) {
      instance.setVariants(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGEVARIANTS__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ThreadMediaPreviewImage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    List<ThreadMediaPreviewImageSource> lslocalResolutions = object.getResolutions();
    if (lslocalResolutions != null) {
      jsonGenerator.writeFieldName("resolutions");
      jsonGenerator.writeStartArray();
      for (ThreadMediaPreviewImageSource lslocalResolutionsItem : lslocalResolutions) {
        // Null entries are dropped, so a list [a, null, b] is written as a two-element array.
        if (lslocalResolutionsItem != null) {
          COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER.serialize(lslocalResolutionsItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    // A null field is omitted rather than written as JSON null, so parsing the output back leaves
    // the model's default instance in place.
    if (object.getSource() != null) {
      jsonGenerator.writeFieldName("source");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER.serialize(object.getSource(), jsonGenerator, true);
    }

    if (object.getVariants() != null) {
      jsonGenerator.writeFieldName("variants");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGEVARIANTS__JSONOBJECTMAPPER.serialize(object.getVariants(), jsonGenerator, true);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
