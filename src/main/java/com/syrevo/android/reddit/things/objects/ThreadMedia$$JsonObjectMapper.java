/*
 * Reads and writes ThreadMedia JSON whose only recognised key is reddit_video. The nested object
 * under that key goes to the ThreadMediaRedditVideo mapper, fetched from LoganSquare. parse skips
 * other keys whole, and serialize leaves the key out when no video is set.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ThreadMedia$$JsonObjectMapper extends JsonMapper<ThreadMedia> {
  /**
   * Looked up once when the class loads and shared by parse and serialize.
   */
  private static final JsonMapper<ThreadMediaRedditVideo> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAREDDITVIDEO__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadMediaRedditVideo.class);

  @Override
  public ThreadMedia parse(JsonParser jsonParser) throws IOException {
    ThreadMedia instance = new ThreadMedia();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input, including JSON null, gives null.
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
  public void parseField(ThreadMedia instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("reddit_video".equals(fieldName)) {
      // A JSON null here makes the nested mapper return null, which replaces the empty video that
      // ThreadMedia creates by default.
      instance.setRedditVideo(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAREDDITVIDEO__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ThreadMedia object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    
    if (object.getRedditVideo() != null) {
      jsonGenerator.writeFieldName("reddit_video");
      // Passing true makes the nested mapper open and close its own object after the field name.
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAREDDITVIDEO__JSONOBJECTMAPPER.serialize(object.getRedditVideo(), jsonGenerator, true);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
