package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.JsonGenerator;
import w6.g_2;
import w6.JsonParser;
import w6.JsonToken;

public final class ThreadMediaMetadataEntry$$JsonObjectMapper extends JsonMapper<ThreadMediaMetadataEntry> {
  private static final JsonMapper<ThreadMediaMetadataPreviewImage> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAMETADATAPREVIEWIMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadMediaMetadataPreviewImage.class);

  @Override
  public ThreadMediaMetadataEntry parse(JsonParser jsonParser) throws g_2 {
    ThreadMediaMetadataEntry instance = new ThreadMediaMetadataEntry();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    if (jsonParser.s() != JsonToken.START_OBJECT) {
      jsonParser.r0();
      return null;
    }
    while (jsonParser.m0() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.r();
      jsonParser.m0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.r0();
    }
    return instance;
  }

  @Override
  public void parseField(ThreadMediaMetadataEntry instance, String fieldName, JsonParser jsonParser) throws g_2 {
    if ("m".equals(fieldName)) {
      instance.setMimeType(jsonParser.c0(null));
    } else if ("p".equals(fieldName)) {
      // Any non-array value, including JSON null, clears the previews instead of keeping earlier
      // ones.
      if (jsonParser.s() == JsonToken.START_ARRAY) {
        java.util.List<ThreadMediaMetadataPreviewImage> collection;
        collection = new java.util.ArrayList<ThreadMediaMetadataPreviewImage>();
        while (jsonParser.m0() != JsonToken.END_ARRAY) {
          ThreadMediaMetadataPreviewImage item;
          // A non-object element becomes a null entry, so the array length matches the JSON array.
          item = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAMETADATAPREVIEWIMAGE__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(item);
        }
        // An empty JSON array gives an empty array, not null.
        instance.setPreviews(collection.toArray(new ThreadMediaMetadataPreviewImage[collection.size()]));
      } else {
        instance.setPreviews(null);
      }
    } else if ("s".equals(fieldName)) {
      // Uses the same nested mapper as the previews. A non-object value leaves the source null.
      instance.setSource(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAMETADATAPREVIEWIMAGE__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("status".equals(fieldName)) {
      instance.setStatus(jsonParser.c0(null));
    } else if ("e".equals(fieldName)) {
      instance.setType(jsonParser.c0(null));
    }
  }

  @Override
  public void serialize(ThreadMediaMetadataEntry object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    if (object.getMimeType() != null) {
      jsonGenerator.V("m", object.getMimeType());
    }
    // "p" is written only when previews is non-null. An empty array is written as an empty JSON
    // array.
    ThreadMediaMetadataPreviewImage[] lists = object.getPreviews();
    if (lists != null) {
      jsonGenerator.r("p");
      jsonGenerator.P();
      // Null entries are dropped on output, so a round trip can shorten the array while "p" is
      // still written.
      for (ThreadMediaMetadataPreviewImage _item : lists) {
        if (_item != null) {
          COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAMETADATAPREVIEWIMAGE__JSONOBJECTMAPPER.serialize(_item, jsonGenerator, true);
        }
      }
      jsonGenerator.j();
    }
    
    if (object.getSource() != null) {
      jsonGenerator.r("s");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAMETADATAPREVIEWIMAGE__JSONOBJECTMAPPER.serialize(object.getSource(), jsonGenerator, true);
    }
    if (object.getStatus() != null) {
      jsonGenerator.V("status", object.getStatus());
    }
    if (object.getType() != null) {
      jsonGenerator.V("e", object.getType());
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
