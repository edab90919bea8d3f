package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;
import w6.g_2;

/**
 * Reads "gif" and "mp4" and ignores other keys. An absent key keeps the default empty variant,
 * whereas an explicit non-object value replaces it with null.
 */
public final class ThreadMediaPreviewImageVariants$$JsonObjectMapper extends JsonMapper<ThreadMediaPreviewImageVariants> {
  private static final JsonMapper<ThreadMediaPreviewImageVariant> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGEVARIANT__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadMediaPreviewImageVariant.class);

  @Override
  public ThreadMediaPreviewImageVariants parse(JsonParser jsonParser) throws g_2 {
    ThreadMediaPreviewImageVariants instance = new ThreadMediaPreviewImageVariants();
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
  public void parseField(ThreadMediaPreviewImageVariants instance, String fieldName, JsonParser jsonParser) throws g_2 {
    if ("gif".equals(fieldName)) {
      instance.setGif(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGEVARIANT__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("mp4".equals(fieldName)) {
      instance.setMp4(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGEVARIANT__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ThreadMediaPreviewImageVariants object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }

    // A null variant is left out. Reparsing then yields the default empty variant, not null, so
    // null does not survive a round trip.
    if (object.getGif() != null) {
      jsonGenerator.r("gif");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGEVARIANT__JSONOBJECTMAPPER.serialize(object.getGif(), jsonGenerator, true);
    }

    if (object.getMp4() != null) {
      jsonGenerator.r("mp4");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGEVARIANT__JSONOBJECTMAPPER.serialize(object.getMp4(), jsonGenerator, true);
    }

    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
