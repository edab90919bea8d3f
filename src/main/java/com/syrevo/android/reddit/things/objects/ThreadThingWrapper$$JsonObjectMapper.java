/*
 * Maps a JSON object whose only recognised key is data onto ThreadThingWrapper. The nested object
 * is delegated to the ThreadThing mapper both when reading and when writing, and other keys are
 * skipped.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ThreadThingWrapper$$JsonObjectMapper extends JsonMapper<ThreadThingWrapper> {
  /**
   * Looked up once when the class loads and shared by every parse and serialize call.
   */
  private static final JsonMapper<ThreadThing> THREAD_THING_MAPPER = LoganSquare.mapperFor(ThreadThing.class);

  @Override
  public ThreadThingWrapper parse(JsonParser jsonParser) throws IOException {
    ThreadThingWrapper instance = new ThreadThingWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level null or non-object gives null rather than an empty wrapper.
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
  public void parseField(ThreadThingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // The nested mapper consumes the whole object and leaves the parser on its END_OBJECT, so
      // the following skipChildren does nothing. A JSON null here sets data to null.
      instance.setData(THREAD_THING_MAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ThreadThingWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null data is omitted rather than written as null, so the result is an empty object.
    // Parsing that back still leaves data null.
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      THREAD_THING_MAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
