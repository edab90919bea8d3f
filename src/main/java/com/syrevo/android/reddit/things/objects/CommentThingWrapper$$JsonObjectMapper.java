/*
 * Maps CommentThingWrapper to and from JSON, where only the "data" key is read or written and its
 * object goes to the CommentThing mapper. parse walks one object key by key and ignores all other
 * keys, and serialize writes data only when it is set.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class CommentThingWrapper$$JsonObjectMapper extends JsonMapper<CommentThingWrapper> {
  /**
   * This mapper is fetched once from LoganSquare when the class loads and reused by every call.
   */
  private static final JsonMapper<CommentThing> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHING__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentThing.class);

  @Override
  public CommentThingWrapper parse(JsonParser jsonParser) throws IOException {
    CommentThingWrapper instance = new CommentThingWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object gives null; CommentListing's mapper stores that null for
    // non-object array items.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips an object or array under an ignored key so the loop lands on the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CommentThingWrapper instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("data".equals(fieldName)) {
      // The argument's static type is CommentThing, so Java picks the setData(CommentThing)
      // overload, not the cast-taking setData(Thing).
      instance.setData(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHING__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(CommentThingWrapper object, JsonGenerator jsonWriter,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonWriter.writeStartObject();
    }
    if (object.getData() != null) {
      jsonWriter.writeFieldName("data");
      // Passing true lets the CommentThing mapper open and close the nested object after the field
      // name.
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHING__JSONOBJECTMAPPER.serialize(object.getData(), jsonWriter, true);
    }
    if (writeStartAndEnd) {
      jsonWriter.writeEndObject();
    }
  }
}
