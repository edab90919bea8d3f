/*
 * Reads and writes TrophyListWrapper, an object with a kind string and a nested data object
 * handled by the TrophyList mapper. Keys may come in any order because each is dispatched by name,
 * and unrecognised keys are skipped.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class TrophyListWrapper$$JsonObjectMapper extends JsonMapper<TrophyListWrapper> {
  /**
   * Nested mapper resolved once when the class loads.
   */
  private static final JsonMapper<TrophyList> TROPHY_LIST_MAPPER = LoganSquare.mapperFor(TrophyList.class);

  @Override
  public TrophyListWrapper parse(JsonParser jsonParser) throws IOException {
    TrophyListWrapper instance = new TrophyListWrapper();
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
  public void parseField(TrophyListWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // A non-object value such as null leaves data null. Otherwise the nested parse ends on the
      // inner END_OBJECT, so the loop moves on to the next key.
      instance.setData(TROPHY_LIST_MAPPER.parse(jsonParser));
    } else if ("kind".equals(fieldName)) {
      // Any scalar is taken as text, so a number 5 becomes "5". A null, object or array gives
      // null.
      instance.setKind(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(TrophyListWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Both keys are omitted when null, so an empty wrapper serializes as {}.
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      TROPHY_LIST_MAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    if (object.getKind() != null) {
      jsonGenerator.writeStringField("kind", object.getKind());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
