/*
 * Converts RaldevanSingleConversationResponse to and from JSON with Jackson's streaming API for
 * LoganSquare. parse goes field by field and gives conversation and user to those classes' own
 * mappers. messages and modActions are JSON objects keyed by id: parseMap reads them into HashMaps
 * and serializeMap writes them. Null parts are left out on write, and fields with other names are
 * dropped on read.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class RaldevanSingleConversationResponse$$JsonObjectMapper extends JsonMapper<RaldevanSingleConversationResponse> {
  /**
   * The four nested mappers are fetched from LoganSquare once, when this class loads, and reused
   * by every parse and serialize.
   */
  private static final JsonMapper<RaldevanConversation> CONVERSATION_MAPPER = LoganSquare.mapperFor(RaldevanConversation.class);
  private static final JsonMapper<RaldevanMessage> MESSAGE_MAPPER = LoganSquare.mapperFor(RaldevanMessage.class);
  private static final JsonMapper<RaldevanModAction> MOD_ACTION_MAPPER = LoganSquare.mapperFor(RaldevanModAction.class);
  private static final JsonMapper<RaldevanUser> USER_MAPPER = LoganSquare.mapperFor(RaldevanUser.class);

  @Override
  public RaldevanSingleConversationResponse parse(JsonParser jsonParser) throws IOException {
    RaldevanSingleConversationResponse instance = new RaldevanSingleConversationResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object is skipped whole and yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseMap the parser already sits on the map's END_OBJECT, so skipChildren has
      // nothing left to skip there.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RaldevanSingleConversationResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("conversation".equals(fieldName)) {
      instance.setConversation(CONVERSATION_MAPPER.parse(jsonParser));
    } else if ("messages".equals(fieldName)) {
      instance.setMessages(parseMap(jsonParser, MESSAGE_MAPPER));
    } else if ("modActions".equals(fieldName)) {
      instance.setModActions(parseMap(jsonParser, MOD_ACTION_MAPPER));
    } else if ("user".equals(fieldName)) {
      instance.setUser(USER_MAPPER.parse(jsonParser));
    }
  }

  private static <T> Map<String, T> parseMap(JsonParser jsonParser, JsonMapper<T> mapper) throws IOException {
    // A value that is not an object, such as null or an array, gives a null map; the skipChildren
    // in parse then steps over an array left in place.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      return null;
    }
    // A HashMap keeps no insertion order.
    HashMap<String, T> map = new HashMap<String, T>();
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      // Inside the object, each field name's text is the key.
      String key = jsonParser.getText();
      jsonParser.nextToken();
      // A JSON null is kept as the key mapped to null instead of going to the mapper; {"a1": null}
      // yields key a1 with value null.
      map.put(key, jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mapper.parse(jsonParser));
    }
    return map;
  }

  @Override
  public void serialize(RaldevanSingleConversationResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getConversation() != null) {
      jsonGenerator.writeFieldName("conversation");
      CONVERSATION_MAPPER.serialize(object.getConversation(), jsonGenerator, true);
    }
    // Each map is written only when non-null; an empty map is still written as {}.
    serializeMap(jsonGenerator, "messages", object.getMessages(), MESSAGE_MAPPER);
    serializeMap(jsonGenerator, "modActions", object.getModActions(), MOD_ACTION_MAPPER);
    if (object.getUser() != null) {
      jsonGenerator.writeFieldName("user");
      USER_MAPPER.serialize(object.getUser(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  private static <T> void serializeMap(JsonGenerator jsonGenerator, String name, Map<String, T> map, JsonMapper<T> mapper) throws IOException {
    if (map == null) {
      return;
    }
    jsonGenerator.writeFieldName(name);
    jsonGenerator.writeStartObject();
    for (Map.Entry<String, T> entry : map.entrySet()) {
      jsonGenerator.writeFieldName(entry.getKey());
      // A null entry goes out as JSON null, which parseMap reads back as a null value, so parsing
      // and writing again keeps it.
      if (entry.getValue() != null) {
        mapper.serialize(entry.getValue(), jsonGenerator, true);
      } else {
        jsonGenerator.writeNull();
      }
    }
    jsonGenerator.writeEndObject();
  }
}
