/*
 * Reads and writes TrophyList, whose only key, trophies, holds an array of wrapper objects. Each
 * element is handed to the TrophyThingWrapper mapper, collected in a list and stored as an array.
 * serialize walks that array back out through the same mapper.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class TrophyList$$JsonObjectMapper extends JsonMapper<TrophyList> {
  /**
   * Shared element mapper, looked up once when the class loads.
   */
  private static final JsonMapper<TrophyThingWrapper> TROPHY_THING_WRAPPER_MAPPER = LoganSquare.mapperFor(TrophyThingWrapper.class);

  @Override
  public TrophyList parse(JsonParser jsonParser) throws IOException {
    TrophyList instance = new TrophyList();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(TrophyList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("trophies".equals(fieldName)) {
      // Only an array fills the field. A null or any other value under trophies sets it to null,
      // while a missing key leaves it untouched and an empty array gives a zero-length array.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<TrophyThingWrapper> list = new ArrayList<TrophyThingWrapper>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each call starts on the element's first token. A non-object element such as null comes
          // back as null and is kept, so [{...}, null] yields a two-slot array whose second slot
          // is null.
          TrophyThingWrapper item = TROPHY_THING_WRAPPER_MAPPER.parse(jsonParser);
          list.add(item);
        }
        instance.setTrophies((TrophyThingWrapper[]) list.toArray(new TrophyThingWrapper[list.size()]));
      } else {
        instance.setTrophies(null);
      }
    }
  }

  @Override
  public void serialize(TrophyList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Nothing is written for a null array, so the key is absent rather than null.
    TrophyThingWrapper[] lslist = object.getTrophies();
    if (lslist != null) {
      jsonGenerator.writeFieldName("trophies");
      jsonGenerator.writeStartArray();
      for (TrophyThingWrapper lslistItem : lslist) {
        // Null slots are dropped on output, so the two-slot example above is written as a
        // one-element array.
        if (lslistItem != null) {
          TROPHY_THING_WRAPPER_MAPPER.serialize(lslistItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
