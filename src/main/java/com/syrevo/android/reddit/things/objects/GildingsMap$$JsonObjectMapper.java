package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.JsonGenerator;
import w6.g_2;
import w6.JsonParser;
import w6.JsonToken;

public final class GildingsMap$$JsonObjectMapper extends JsonMapper<GildingsMap> {
  @Override
  public GildingsMap parse(JsonParser jsonParser) throws g_2 {
    GildingsMap instance = new GildingsMap();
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
  public void parseField(GildingsMap instance, String fieldName, JsonParser jsonParser) {
    // The JSON keys carry an underscore (gid_1) while the Java fields do not (gid1).
    if ("gid_1".equals(fieldName)) {
      instance.setGid1(jsonParser.Q());
    } else if ("gid_2".equals(fieldName)) {
      instance.setGid2(jsonParser.Q());
    } else if ("gid_3".equals(fieldName)) {
      instance.setGid3(jsonParser.Q());
    }
  }

  @Override
  public void serialize(GildingsMap object, JsonGenerator jsonWriter, boolean writeStartAndEnd)
      throws IOException {
    if (writeStartAndEnd) {
      jsonWriter.Q();
    }
    // All three counts are always written, even when they are 0, because an int field has no null
    // to skip.
    jsonWriter.F("gid_1", object.getGid1());
    jsonWriter.F("gid_2", object.getGid2());
    jsonWriter.F("gid_3", object.getGid3());
    if (writeStartAndEnd) {
      jsonWriter.q();
    }
  }
}
