/*
 * Reads and writes a MessageListing, which uses the same keys as Listing ("after", "before",
 * "children", "modhash"). Its children are MessageThingWrapper objects handled by that type's own
 * mapper rather than by a type converter. parse drives the field loop, parseField routes each key,
 * and serialize writes them back in a fixed order, leaving out nulls.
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

public final class MessageListing$$JsonObjectMapper extends JsonMapper<MessageListing> {
  /**
   * Looked up once at class load and used for every child, both when parsing and when writing.
   */
  private static final JsonMapper<MessageThingWrapper> MESSAGE_THING_WRAPPER_MAPPER = LoganSquare.mapperFor(MessageThingWrapper.class);

  @Override
  public MessageListing parse(JsonParser jsonParser) throws IOException {
    MessageListing instance = new MessageListing();
    if (jsonParser.getCurrentToken() == null) {
        jsonParser.nextToken();
    }
    // A non-object value, such as JSON null, is skipped whole and gives null instead of an empty
    // listing.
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
  public void parseField(MessageListing instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("after".equals(fieldName)) {
      instance.setAfter(jsonParser.getValueAsString(null));
    } else if ("before".equals(fieldName)) {
      instance.setBefore(jsonParser.getValueAsString(null));
    } else if ("children".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<MessageThingWrapper> list = new ArrayList<MessageThingWrapper>();
        // Each pass moves onto an element's first token and lets the nested mapper consume it
        // through its END_OBJECT; a JSON null element is stored as a null entry.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(MESSAGE_THING_WRAPPER_MAPPER.parse(jsonParser));
        }
        // Three children give a three-element array, and an empty array gives length zero; a
        // non-array value sets children to null.
        instance.setChildren(list.toArray(new MessageThingWrapper[list.size()]));
      } else {
        instance.setChildren(null);
      }
    } else if ("modhash".equals(fieldName)) {
      instance.setModhash(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(MessageListing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
        jsonGenerator.writeStartObject();
    }
    if (object.getAfter() != null) {
      jsonGenerator.writeStringField("after", object.getAfter());
    }
    if (object.getBefore() != null) {
      jsonGenerator.writeStringField("before", object.getBefore());
    }
    MessageThingWrapper[] lchildren = object.getChildren();
    if (lchildren != null) {
      jsonGenerator.writeFieldName("children");
      jsonGenerator.writeStartArray();
      for (MessageThingWrapper element : lchildren) {
        if (element != null) {
          // Each child is written with its own braces, and null entries are skipped.
          MESSAGE_THING_WRAPPER_MAPPER.serialize(element, jsonGenerator, true);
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
