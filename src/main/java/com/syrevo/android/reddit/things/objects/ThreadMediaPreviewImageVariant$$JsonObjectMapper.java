package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;
import w6.g_2;

/**
 * Maps "source" and "resolutions" only. A "variants" key is ignored at this level.
 */
public final class ThreadMediaPreviewImageVariant$$JsonObjectMapper extends JsonMapper<ThreadMediaPreviewImageVariant> {
  private static final JsonMapper<ThreadMediaPreviewImageSource> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadMediaPreviewImageSource.class);

  /**
   * Returns null when the current token is not START_OBJECT. ThreadMediaPreviewImageVariants can
   * therefore get a null gif or mp4 from an explicit JSON null.
   */
  @Override
  public ThreadMediaPreviewImageVariant parse(JsonParser jsonParser) throws g_2 {
    ThreadMediaPreviewImageVariant instance = new ThreadMediaPreviewImageVariant();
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
  public void parseField(ThreadMediaPreviewImageVariant instance, String fieldName, JsonParser jsonParser) throws g_2 {
    // A non-array value gives a null list, not an empty one. Elements that are not objects come
    // back from parse as null and are added as null entries.
    if ("resolutions".equals(fieldName)) {
      ArrayList<ThreadMediaPreviewImageSource> collection1 = null;
      if (jsonParser.s() == JsonToken.START_ARRAY) {
        collection1 = new ArrayList<ThreadMediaPreviewImageSource>();
        while (jsonParser.m0() != JsonToken.END_ARRAY) {
          ThreadMediaPreviewImageSource item1;
          item1 = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
      }
      instance.setResolutions(collection1);
    } else if ("source".equals(fieldName)) {
      instance.setSource(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ThreadMediaPreviewImageVariant object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }

    // A null list leaves the key out. Null entries are dropped from the array, so element
    // positions can shift on the next parse.
    List<ThreadMediaPreviewImageSource> lslocalResolutions = object.getResolutions();
    if (lslocalResolutions != null) {
      jsonGenerator.r("resolutions");
      jsonGenerator.P();
      for (ThreadMediaPreviewImageSource lslocalResolutionsItem : lslocalResolutions) {
        if (lslocalResolutionsItem != null) {
          COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER.serialize(lslocalResolutionsItem, jsonGenerator, true);
        }
      }
      jsonGenerator.j();
    }

    // Left out when null. Parsing the output then keeps the default empty source rather than null.
    if (object.getSource() != null) {
      jsonGenerator.r("source");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER.serialize(object.getSource(), jsonGenerator, true);
    }

    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
