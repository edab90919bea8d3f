/*
 * Reads and writes TrophyThingWrapper, an object whose data key holds one trophy. Both directions
 * hand that nested object to the TrophyThing mapper, and other keys are skipped.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class TrophyThingWrapper$$JsonObjectMapper extends JsonMapper<TrophyThingWrapper> {
  /**
   * Resolved once when the class loads and reused by every call.
   */
  private static final JsonMapper<TrophyThing> TROPHY_THING_MAPPER = LoganSquare.mapperFor(TrophyThing.class);

  @Override
  public TrophyThingWrapper parse(JsonParser jsonParser) throws IOException {
    TrophyThingWrapper instance = new TrophyThingWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After the data branch the parser is already on the inner END_OBJECT, so this only skips
      // values of unrecognised keys.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(TrophyThingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // A JSON null or non-object value here sets data to null.
      instance.setData(TROPHY_THING_MAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(TrophyThingWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null data produces no key at all, so the wrapper is written as {}.
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      TROPHY_THING_MAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
