/*
 * Reads and writes a ListingWrapper: a "kind" string and a "data" object that the Listing mapper
 * parses and writes. parse runs the field loop and parseField routes the two keys. serialize
 * writes data before kind and leaves out either one when null.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ListingWrapper$$JsonObjectMapper extends JsonMapper<ListingWrapper> {
  private static final JsonMapper<Listing> LISTING_MAPPER = LoganSquare.mapperFor(Listing.class);

  @Override
  public ListingWrapper parse(JsonParser jsonParser) throws IOException {
    ListingWrapper instance = new ListingWrapper();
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
        // Skips an object or array under an unrecognised key so the loop lands on the next field
        // name.
        jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ListingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // Parses the Listing from the value's own token; a non-object value yields null.
      instance.setData(LISTING_MAPPER.parse(jsonParser));
    } else if ("kind".equals(fieldName)) {
      instance.setKind(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(ListingWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
        jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      // Passing true makes the nested Listing write its own braces after the "data" key.
      LISTING_MAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    if (object.getKind() != null) {
      jsonGenerator.writeStringField("kind", object.getKind());
    }
    if (writeStartAndEnd) {
        jsonGenerator.writeEndObject();
    }
  }
}
