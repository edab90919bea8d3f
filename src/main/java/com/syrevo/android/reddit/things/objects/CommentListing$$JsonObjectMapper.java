package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import w6.JsonGenerator;
import w6.g_2;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Unknown keys are ignored on read. On write, each field appears only when it is non-null.
 */
public final class CommentListing$$JsonObjectMapper extends JsonMapper<CommentListing> {
  private static final JsonMapper<CommentThingWrapper> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHINGWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentThingWrapper.class);

  @Override
  public CommentListing parse(JsonParser jsonParser) throws g_2 {
    CommentListing instance = new CommentListing();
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
  public void parseField(CommentListing instance, String fieldName, JsonParser jsonParser)
      throws g_2 {
    if ("after".equals(fieldName)) {
      instance.setAfter(jsonParser.c0(null));
    } else if ("before".equals(fieldName)) {
      instance.setBefore(jsonParser.c0(null));
    } else if ("children".equals(fieldName)) {
      // A non-array value clears children to null. An empty array gives a zero-length array, not
      // null.
      if (jsonParser.s() == JsonToken.START_ARRAY) {
        List<CommentThingWrapper> list = new ArrayList<CommentThingWrapper>();
        while (jsonParser.m0() != JsonToken.END_ARRAY) {
          // The nested mapper returns null for an element that is not an object, and that null is
          // still added to the list.
          CommentThingWrapper item = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
          list.add(item);
        }
        instance.setChildren((CommentThingWrapper[]) list.toArray(new CommentThingWrapper[list.size()]));
      }  else {
        instance.setChildren(null);
      }
    } else if ("modhash".equals(fieldName)) {
      instance.setModhash(jsonParser.c0(null));
    }
  }

  @Override
  public void serialize(CommentListing object, JsonGenerator jsonWriter, boolean writeStartAndEnd)
      throws IOException {
    if (writeStartAndEnd) {
      jsonWriter.Q();
    }
    if (object.getAfter() != null) {
      jsonWriter.V("after", object.getAfter());
    }
    if (object.getBefore() != null) {
      jsonWriter.V("before", object.getBefore());
    }
    if (object.getChildren() != null) {
      jsonWriter.r("children");
      jsonWriter.P();
      for (CommentThingWrapper element : object.getChildren()) {
        // Null elements are skipped, so writing and then reading back can give fewer children than
        // the array held.
        if (element != null) {
          COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHINGWRAPPER__JSONOBJECTMAPPER.serialize(element, jsonWriter, true);
        }
      }
      jsonWriter.j();
    }
    if (object.getModhash() != null) {
      jsonWriter.V("modhash", object.getModhash());
    }
    if (writeStartAndEnd) {
      jsonWriter.q();
    }
  }
}
