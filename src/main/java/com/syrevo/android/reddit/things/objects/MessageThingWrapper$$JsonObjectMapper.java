/*
 * Reads and writes the one-key envelope whose data object is a single MessageThing, and passes
 * that object to the MessageThing mapper. If data is not an object, the wrapper ends up holding a
 * null message.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MessageThingWrapper$$JsonObjectMapper extends JsonMapper<MessageThingWrapper> {
  /**
   * Looked up once at class load and shared by all calls.
   */
  private static final JsonMapper<MessageThing> MESSAGE_THING_MAPPER = LoganSquare.mapperFor(MessageThing.class);

  @Override
  public MessageThingWrapper parse(JsonParser jsonParser) throws IOException {
    MessageThingWrapper instance = new MessageThingWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object yields null instead of an empty wrapper.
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
  public void parseField(MessageThingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // Uses setMessageThing instead of setData, which takes a general Thing and casts it.
      instance.setMessageThing(MESSAGE_THING_MAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(MessageThingWrapper object, JsonGenerator jsonWriter, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonWriter.writeStartObject();
    }
    // A wrapper without a message writes an empty object, or nothing at all when writeStartAndEnd
    // is false.
    if (object.getData() != null) {
      jsonWriter.writeFieldName("data");
      MESSAGE_THING_MAPPER.serialize(object.getData(), jsonWriter, true);
    }
    if (writeStartAndEnd) {
      jsonWriter.writeEndObject();
    }
  }
}
