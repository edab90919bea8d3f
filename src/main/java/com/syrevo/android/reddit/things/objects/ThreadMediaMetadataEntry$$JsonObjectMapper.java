/*
 * Maps ThreadMediaMetadataEntry to the JSON keys m, p, s, status and e. Preview images go through
 * the ThreadMediaMetadataPreviewImage mapper, both for the single source under s and for each
 * element of the p array. parse reads one object key by key through parseField and skips anything
 * it does not recognise. serialize writes only non-null values and drops null array elements.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ThreadMediaMetadataEntry$$JsonObjectMapper extends JsonMapper<ThreadMediaMetadataEntry> {
  private static final JsonMapper<ThreadMediaMetadataPreviewImage> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAMETADATAPREVIEWIMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadMediaMetadataPreviewImage.class);

  @Override
  public ThreadMediaMetadataEntry parse(JsonParser jsonParser) throws IOException {
    ThreadMediaMetadataEntry instance = new ThreadMediaMetadataEntry();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input, including JSON null, returns null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After a nested object or array has been fully read, the parser sits on its closing token,
      // so this skip does nothing there. It matters only for unknown keys whose values are
      // structures.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThreadMediaMetadataEntry instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("m".equals(fieldName)) {
      instance.setMimeType(jsonParser.getValueAsString(null));
    } else if ("p".equals(fieldName)) {
      // Anything other than an array under p, such as null or a single object, sets previews to
      // null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.List<ThreadMediaMetadataPreviewImage> collection;
        collection = new java.util.ArrayList<ThreadMediaMetadataPreviewImage>();
        // The preview mapper parses each element. A non-object element, such as null, comes back
        // as null and is still added, so [ {...}, null ] yields a two-slot array whose second slot
        // is null.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ThreadMediaMetadataPreviewImage item;
          item = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAMETADATAPREVIEWIMAGE__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(item);
        }
        // An empty JSON array gives a zero-length array, not null.
        instance.setPreviews(collection.toArray(new ThreadMediaMetadataPreviewImage[collection.size()]));
      } else {
        instance.setPreviews(null);
      }
    } else if ("s".equals(fieldName)) {
      // JSON null under s yields a null source.
      instance.setSource(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAMETADATAPREVIEWIMAGE__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("status".equals(fieldName)) {
      instance.setStatus(jsonParser.getValueAsString(null));
    } else if ("e".equals(fieldName)) {
      instance.setType(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(ThreadMediaMetadataEntry object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getMimeType() != null) {
      jsonGenerator.writeStringField("m", object.getMimeType());
    }
    ThreadMediaMetadataPreviewImage[] lists = object.getPreviews();
    if (lists != null) {
      jsonGenerator.writeFieldName("p");
      jsonGenerator.writeStartArray();
      // Null elements are skipped, so the written array can be shorter than the one in memory; the
      // two-slot example above writes one element.
      for (ThreadMediaMetadataPreviewImage _item : lists) {
        if (_item != null) {
          COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAMETADATAPREVIEWIMAGE__JSONOBJECTMAPPER.serialize(_item, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    
    if (object.getSource() != null) {
      jsonGenerator.writeFieldName("s");
      // Passing true lets the nested mapper open and close the object that follows the field name.
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAMETADATAPREVIEWIMAGE__JSONOBJECTMAPPER.serialize(object.getSource(), jsonGenerator, true);
    }
    if (object.getStatus() != null) {
      jsonGenerator.writeStringField("status", object.getStatus());
    }
    if (object.getType() != null) {
      jsonGenerator.writeStringField("e", object.getType());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
