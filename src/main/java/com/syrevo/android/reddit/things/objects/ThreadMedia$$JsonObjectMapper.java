package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.JsonGenerator;
import w6.g_2;
import w6.JsonParser;
import w6.JsonToken;

public final class ThreadMedia$$JsonObjectMapper extends JsonMapper<ThreadMedia> {
  /**
   * The nested mapper is looked up once per class load and reused for every parse.
   */
  private static final JsonMapper<ThreadMediaRedditVideo> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAREDDITVIDEO__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadMediaRedditVideo.class);

  @Override
  public ThreadMedia parse(JsonParser jsonParser) throws g_2 {
    ThreadMedia instance = new ThreadMedia();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    if (jsonParser.s() != JsonToken.START_OBJECT) {
      jsonParser.r0();
      // Non-object input returns null, so callers get no instance at all.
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
  public void parseField(ThreadMedia instance, String fieldName, JsonParser jsonParser) throws g_2 {
    if ("reddit_video".equals(fieldName)) {
      // A non-object "reddit_video" value sets the video to null, replacing the default empty one.
      instance.setRedditVideo(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAREDDITVIDEO__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ThreadMedia object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    
    // The key is written only for a non-null video, nested as a complete object.
    if (object.getRedditVideo() != null) {
      jsonGenerator.r("reddit_video");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAREDDITVIDEO__JSONOBJECTMAPPER.serialize(object.getRedditVideo(), jsonGenerator, true);
    }

    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
