package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.JsonGenerator;
import w6.g_2;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Width and height use the single-letter keys "x" and "y". The two alternate urls use the full
 * names "gif" and "mp4".
 */
public final class ThreadMediaMetadataPreviewImage$$JsonObjectMapper extends JsonMapper<ThreadMediaMetadataPreviewImage> {
  @Override
  public ThreadMediaMetadataPreviewImage parse(JsonParser jsonParser) throws g_2 {
    ThreadMediaMetadataPreviewImage instance = new ThreadMediaMetadataPreviewImage();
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
  public void parseField(ThreadMediaMetadataPreviewImage instance, String fieldName, JsonParser jsonParser) {
    if ("gif".equals(fieldName)) {
      instance.setGifUrl(jsonParser.c0(null));
    } else if ("y".equals(fieldName)) {
      instance.setHeight(jsonParser.Q());
    } else if ("mp4".equals(fieldName)) {
      instance.setMp4Url(jsonParser.c0(null));
    } else if ("u".equals(fieldName)) {
      instance.setUrl(jsonParser.c0(null));
    } else if ("x".equals(fieldName)) {
      instance.setWidth(jsonParser.Q());
    }
  }

  @Override
  public void serialize(ThreadMediaMetadataPreviewImage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    if (object.getGifUrl() != null) {
      jsonGenerator.V("gif", object.getGifUrl());
    }
    // Height and width are always written, as 0 when unset. The string fields are skipped when
    // null.
    jsonGenerator.F("y", object.getHeight());
    if (object.getMp4Url() != null) {
      jsonGenerator.V("mp4", object.getMp4Url());
    }
    if (object.getUrl() != null) {
      jsonGenerator.V("u", object.getUrl());
    }
    jsonGenerator.F("x", object.getWidth());
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
