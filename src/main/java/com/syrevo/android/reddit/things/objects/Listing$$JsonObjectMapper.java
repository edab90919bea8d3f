/*
 * Reads and writes a Listing: the paging cursors "after" and "before", a "modhash" string and a
 * "children" array. Each child is handed to the TypeConverter registered for ListingChild, both
 * when parsing and when writing, while the other keys are plain strings. parse drives the field
 * loop and parseField routes each key.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;

import app.listing.ListingChild;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class Listing$$JsonObjectMapper extends JsonMapper<Listing> {
  /**
   * Filled on first use rather than at class load; every access goes through
   * getThingWrapperConverter.
   */
  private static TypeConverter<ListingChild> thingWrapperConverter;

  /**
   * Returns the cached converter and asks LoganSquare for it only while the field is still null.
   */
  private static final TypeConverter<ListingChild> getThingWrapperConverter() {
    if (thingWrapperConverter == null) {
      thingWrapperConverter = LoganSquare.typeConverterFor(ListingChild.class);
    }
    return thingWrapperConverter;
  }

  @Override
  public Listing parse(JsonParser jsonParser) throws IOException {
    Listing instance = new Listing();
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
  public void parseField(Listing instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("after".equals(fieldName)) {
      instance.setAfter(jsonParser.getValueAsString(null));
    } else if ("before".equals(fieldName)) {
      instance.setBefore(jsonParser.getValueAsString(null));
    } else if ("children".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<ListingChild> list = new ArrayList<ListingChild>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The converter reads each element from its first token, and whatever it returns, null
          // included, is stored in order.
          list.add(getThingWrapperConverter().parse(jsonParser));
        }
        // An empty JSON array gives a zero-length array, while a non-array value gives null.
        instance.setChildren(list.toArray(new ListingChild[list.size()]));
      } else {
        instance.setChildren(null);
      }
    } else if ("modhash".equals(fieldName)) {
      instance.setModhash(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(Listing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
        jsonGenerator.writeStartObject();
    }
    if (object.getAfter() != null) {
      jsonGenerator.writeStringField("after", object.getAfter());
    }
    if (object.getBefore() != null) {
      jsonGenerator.writeStringField("before", object.getBefore());
    }
    ListingChild[] lchildren = object.getChildren();
    if (lchildren != null) {
      jsonGenerator.writeFieldName("children");
      jsonGenerator.writeStartArray();
      for (ListingChild element : lchildren) {
        // Null children are skipped, so they do not survive a round trip.
        if (element != null) {
          // A null field name with false writes only the element's value, which is what an array
          // slot needs.
          getThingWrapperConverter().serialize(element, null, false, jsonGenerator);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getModhash() != null) {
      jsonGenerator.writeStringField("modhash", object.getModhash());
    }
    if (writeStartAndEnd) {
        jsonGenerator.writeEndObject();
    }
  }
}
