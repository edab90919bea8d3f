package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.JsonGenerator;
import w6.g_2;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Reads only the data key and ignores all other keys.
 */
public final class CommentThingWrapper$$JsonObjectMapper extends JsonMapper<CommentThingWrapper> {
  private static final JsonMapper<CommentThing> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHING__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentThing.class);

  @Override
  public CommentThingWrapper parse(JsonParser jsonParser) throws g_2 {
    CommentThingWrapper instance = new CommentThingWrapper();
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
  public void parseField(CommentThingWrapper instance, String fieldName, JsonParser jsonParser)
      throws g_2 {
    if ("data".equals(fieldName)) {
      // data becomes null when its value is not a JSON object.
      instance.setData(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHING__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(CommentThingWrapper object, JsonGenerator jsonWriter,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonWriter.Q();
    }
    // When data is null, the wrapper writes no fields at all.
    if (object.getData() != null) {
      jsonWriter.r("data");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHING__JSONOBJECTMAPPER.serialize(object.getData(), jsonWriter, true);
    }
    if (writeStartAndEnd) {
      jsonWriter.q();
    }
  }
}
