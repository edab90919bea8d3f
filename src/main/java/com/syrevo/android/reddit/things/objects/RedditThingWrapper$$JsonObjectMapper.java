/*
 * Maps a `RedditThingWrapper` to and from JSON of the form `{"data": {...}}`. It passes the inner
 * object to the `RedditThing` mapper in both directions and ignores every other key.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class RedditThingWrapper$$JsonObjectMapper extends JsonMapper<RedditThingWrapper> {
  private static final JsonMapper<RedditThing> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_REDDITTHING__JSONOBJECTMAPPER = LoganSquare.mapperFor(RedditThing.class);

  @Override
  public RedditThingWrapper parse(JsonParser gen) throws IOException {
    RedditThingWrapper object = new RedditThingWrapper();
    if (gen.getCurrentToken() == null) {
      gen.nextToken();
    }
    if (gen.getCurrentToken() != JsonToken.START_OBJECT) {
      // A non-object value such as JSON null yields a null wrapper.
      gen.skipChildren();
      return null;
    }
    while (gen.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = gen.getCurrentName();
      gen.nextToken();
      parseField(object, fieldName, gen);
      gen.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(RedditThingWrapper object, String fieldName, JsonParser gen) throws IOException {
    if ("data".equals(fieldName)) {
      // If `data` is not an object, the inner mapper returns null, so the wrapper holds null.
      object.setData(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_REDDITTHING__JSONOBJECTMAPPER.parse(gen));
    }
  }

  @Override
  public void serialize(RedditThingWrapper object, JsonGenerator gen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      gen.writeStartObject();
    }
    // With null data, the key is omitted and an empty object is written.
    if (object.getData() != null) {
      gen.writeFieldName("data");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_REDDITTHING__JSONOBJECTMAPPER.serialize(object.getData(), gen, true);
    }
    if (writeStartAndEnd) {
      gen.writeEndObject();
    }
  }
}
