package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.JsonGenerator;
import w6.g_2;
import w6.JsonParser;
import w6.JsonToken;

public final class ThreadMediaPreview$$JsonObjectMapper extends JsonMapper<ThreadMediaPreview> {
  /**
   * Both nested mappers are resolved once and shared by every parse.
   */
  private static final JsonMapper<ThreadMediaRedditVideo> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAREDDITVIDEO__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadMediaRedditVideo.class);
  private static final JsonMapper<ThreadMediaPreviewImage> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadMediaPreviewImage.class);

  @Override
  public ThreadMediaPreview parse(JsonParser jsonParser) throws g_2 {
    ThreadMediaPreview instance = new ThreadMediaPreview();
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
  public void parseField(ThreadMediaPreview instance, String fieldName, JsonParser jsonParser) throws g_2 {
    if ("images".equals(fieldName)) {
      java.util.ArrayList<ThreadMediaPreviewImage> collection;
      // A non-array "images" value sets the list to null. An empty array gives an empty list.
      if (jsonParser.s() == JsonToken.START_ARRAY) {
        collection = new java.util.ArrayList<ThreadMediaPreviewImage>();
        while (jsonParser.m0() != JsonToken.END_ARRAY) {
          // Elements that are not objects are kept as null entries.
          ThreadMediaPreviewImage _item = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGE__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(_item);
        }
      } else {
        collection = null;
      }
      instance.setImages(collection);
    } else if ("reddit_video_preview".equals(fieldName)) {
      instance.setRedditVideo(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAREDDITVIDEO__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ThreadMediaPreview object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    java.util.List<ThreadMediaPreviewImage> lists = object.getImages();
    if (lists != null) {
      jsonGenerator.r("images");
      jsonGenerator.P();
      // Null entries are skipped on output, so a round trip drops them while keeping the "images"
      // key.
      for (ThreadMediaPreviewImage _item : lists) {
        if (_item != null) {
          COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGE__JSONOBJECTMAPPER.serialize(_item, jsonGenerator, true);
        }
      }
      jsonGenerator.j();
    }
    if (object.getRedditVideo() != null) {
      jsonGenerator.r("reddit_video_preview");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAREDDITVIDEO__JSONOBJECTMAPPER.serialize(object.getRedditVideo(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
