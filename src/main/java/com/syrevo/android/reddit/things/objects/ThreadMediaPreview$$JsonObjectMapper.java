/*
 * Maps ThreadMediaPreview to JSON with an images array and a reddit_video_preview object. It
 * reuses the LoganSquare mappers for ThreadMediaPreviewImage and ThreadMediaRedditVideo. parse
 * reads key by key and skips unknown keys, and serialize writes only what is non-null.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ThreadMediaPreview$$JsonObjectMapper extends JsonMapper<ThreadMediaPreview> {
  /**
   * Both nested mappers are fetched once, when the class loads, and shared by parse and serialize.
   */
  private static final JsonMapper<ThreadMediaRedditVideo> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAREDDITVIDEO__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadMediaRedditVideo.class);
  private static final JsonMapper<ThreadMediaPreviewImage> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadMediaPreviewImage.class);

  @Override
  public ThreadMediaPreview parse(JsonParser jsonParser) throws IOException {
    ThreadMediaPreview instance = new ThreadMediaPreview();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThreadMediaPreview instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("images".equals(fieldName)) {
      java.util.ArrayList<ThreadMediaPreviewImage> collection;
      // A non-array value under images, such as null, stores null rather than an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        collection = new java.util.ArrayList<ThreadMediaPreviewImage>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A non-object element comes back as null and is kept, so the list length matches the
          // JSON array.
          ThreadMediaPreviewImage _item = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGE__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(_item);
        }
      } else {
        collection = null;
      }
      instance.setImages(collection);
    } else if ("reddit_video_preview".equals(fieldName)) {
      // The video is read from the key reddit_video_preview and stored through setRedditVideo;
      // JSON null gives null.
      instance.setRedditVideo(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAREDDITVIDEO__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ThreadMediaPreview object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    java.util.List<ThreadMediaPreviewImage> lists = object.getImages();
    if (lists != null) {
      jsonGenerator.writeFieldName("images");
      jsonGenerator.writeStartArray();
      for (ThreadMediaPreviewImage _item : lists) {
        // Null elements are skipped, so a list containing nulls writes a shorter array.
        if (_item != null) {
          COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGE__JSONOBJECTMAPPER.serialize(_item, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getRedditVideo() != null) {
      // Written under reddit_video_preview, the same key parse reads, so writing and then parsing
      // restores the video.
      jsonGenerator.writeFieldName("reddit_video_preview");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAREDDITVIDEO__JSONOBJECTMAPPER.serialize(object.getRedditVideo(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
