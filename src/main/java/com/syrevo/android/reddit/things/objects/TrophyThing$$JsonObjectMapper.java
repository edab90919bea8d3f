/*
 * Maps TrophyThing to and from a flat JSON object of seven string keys. parseField routes each
 * recognised key to its setter and ignores the rest, and serialize writes each non-null field back
 * under the same key.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class TrophyThing$$JsonObjectMapper extends JsonMapper<TrophyThing> {
  @Override
  public TrophyThing parse(JsonParser jsonParser) throws IOException {
    TrophyThing instance = new TrophyThing();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A non-object value yields null, which the TrophyThingWrapper mapper then stores as its
      // data.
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
  public void parseField(TrophyThing instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Every field uses getValueAsString(null): a scalar becomes text, while a JSON null, object or
    // array gives null.
    if ("award_id".equals(fieldName)) {
      instance.setAwardId(jsonParser.getValueAsString(null));
    } else if ("description".equals(fieldName)) {
      instance.setDescription(jsonParser.getValueAsString(null));
    } else if ("icon_40".equals(fieldName)) {
      instance.setIcon40(jsonParser.getValueAsString(null));
    } else if ("icon_70".equals(fieldName)) {
      instance.setIcon70(jsonParser.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      // The key id feeds setTrophyId, and serialize reads it back through getId, which returns
      // trophyId. The value therefore round-trips under the same key.
      instance.setTrophyId(jsonParser.getValueAsString(null));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("url".equals(fieldName)) {
      instance.setUrl(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(TrophyThing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are left out instead of written as null, so a trophy with only a name serializes
    // as {"name":...}.
    if (object.getAwardId() != null) {
      jsonGenerator.writeStringField("award_id", object.getAwardId());
    }
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("description", object.getDescription());
    }
    if (object.getIcon40() != null) {
      jsonGenerator.writeStringField("icon_40", object.getIcon40());
    }
    if (object.getIcon70() != null) {
      jsonGenerator.writeStringField("icon_70", object.getIcon70());
    }
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    if (object.getUrl() != null) {
      jsonGenerator.writeStringField("url", object.getUrl());
    }
    // extraData has no key here, so it does not survive a JSON round trip.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
