package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;
import w6.g_2;

/**
 * Reads "height", "url" and "width" and ignores other keys. A missing key leaves width or height
 * at 0 and url null.
 */
public final class ThreadMediaPreviewImageSource$$JsonObjectMapper extends JsonMapper<ThreadMediaPreviewImageSource> {

  @Override
  public ThreadMediaPreviewImageSource parse(JsonParser jsonParser) throws g_2 {
    ThreadMediaPreviewImageSource instance = new ThreadMediaPreviewImageSource();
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
  public void parseField(ThreadMediaPreviewImageSource instance, String fieldName, JsonParser jsonParser) {
    if ("height".equals(fieldName)) {
      instance.setHeight(jsonParser.Q());
    } else if ("url".equals(fieldName)) {
      instance.setUrl(jsonParser.c0(null));
    } else if ("width".equals(fieldName)) {
      instance.setWidth(jsonParser.Q());
    }
  }

  @Override
  public void serialize(ThreadMediaPreviewImageSource object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }

    // Height and width are always written, even when 0. Url is left out when null, so parsing the
    // output sets it back to null rather than an empty string.
    jsonGenerator.F("height", object.getHeight());

    if (object.getUrl() != null) {
      jsonGenerator.V("url", object.getUrl());
    }

    jsonGenerator.F("width", object.getWidth());

    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
