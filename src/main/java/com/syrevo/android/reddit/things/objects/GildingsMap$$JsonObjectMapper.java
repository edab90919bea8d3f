/*
 * Maps GildingsMap to and from JSON, reading the keys gid_1, gid_2 and gid_3 as ints into gid1,
 * gid2 and gid3. parse walks one object through parseField. serialize writes all three counts
 * every time, since they are primitives with no null state.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class GildingsMap$$JsonObjectMapper extends JsonMapper<GildingsMap> {
  @Override
  public GildingsMap parse(JsonParser jsonParser) throws IOException {
    GildingsMap instance = new GildingsMap();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object is skipped and gives null.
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
  public void parseField(GildingsMap instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("gid_1".equals(fieldName)) {
      // getValueAsInt gives 0 for a value it cannot read as an int, such as null or an object, and
      // parses numeric strings, so "3" becomes 3.
      instance.setGid1(jsonParser.getValueAsInt());
    } else if ("gid_2".equals(fieldName)) {
      instance.setGid2(jsonParser.getValueAsInt());
    } else if ("gid_3".equals(fieldName)) {
      instance.setGid3(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(GildingsMap object, JsonGenerator jsonWriter, boolean writeStartAndEnd)
      throws IOException {
    if (writeStartAndEnd) {
      jsonWriter.writeStartObject();
    }
    // A key missing on input leaves its field at 0, and it is written here as 0, so {"gid_2":1}
    // serializes as {"gid_1":0,"gid_2":1,"gid_3":0}.
    jsonWriter.writeNumberField("gid_1", object.getGid1());
    jsonWriter.writeNumberField("gid_2", object.getGid2());
    jsonWriter.writeNumberField("gid_3", object.getGid3());
    if (writeStartAndEnd) {
      jsonWriter.writeEndObject();
    }
  }
}
