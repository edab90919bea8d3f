/*
 * Turns the JSON envelope of a conversation listing into a RaldevanConversationsResponse and back.
 * parse checks for an opening object, then hands each field name to parseField. parseField fills a
 * list of ids, two maps keyed by the JSON object keys, and a viewer id, and passes nested
 * conversation and message values to the two held mappers. serialize writes the same four keys and
 * leaves out any that are null on the object.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * Mapper for RaldevanConversationsResponse; nested conversations and messages go through their own
 * mappers, looked up once and held statically.
 */
public final class RaldevanConversationsResponse$$JsonObjectMapper extends JsonMapper<RaldevanConversationsResponse> {
  private static final JsonMapper<RaldevanMessage> COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILMESSAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(RaldevanMessage.class);
  private static final JsonMapper<RaldevanConversation> COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILCONVERSATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(RaldevanConversation.class);

  /**
   * Expects the parser either before the first token or on the object's START_OBJECT, and on
   * return leaves it on the matching END_OBJECT; that lets an enclosing mapper call this from
   * inside its own field loop.
   */
  @Override
  public RaldevanConversationsResponse parse(JsonParser jsonParser) throws IOException {
    RaldevanConversationsResponse instance = new RaldevanConversationsResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object, such as an array or a number, yields null instead
    // of an instance; skipChildren moves past an array's contents so the caller's position stays
    // consistent.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Consumes whatever parseField left open. For an unknown key holding {"a":1}, the parser
      // still sits on its START_OBJECT, and this jumps to the matching END_OBJECT. After a parsed
      // array or map the parser already sits on an end token, and the call does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RaldevanConversationsResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("conversationIds".equals(fieldName)) {
      // Any non-array value, including JSON null, sets the list to null rather than keeping an
      // earlier value.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item1;
          // A JSON null item becomes a null entry, and a number such as 5 becomes "5".
          item1 = jsonParser.getValueAsString(null);
          collection1.add(item1);
        }
        instance.setConversationIds(collection1);
      } else {
        instance.setConversationIds(null);
      }
    } else if ("conversations".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, RaldevanConversation> map1 = new HashMap<String, RaldevanConversation>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          // The current token is the FIELD_NAME, so its text is the map key.
          String key1 = jsonParser.getText();
          RaldevanConversation value1 = null;

          jsonParser.nextToken();
          // JSON null is kept as a key mapping to null, so the key stays visible, and serialize
          // writes it back as null.
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map1.put(key1, null);
          } else {
            // The nested mapper leaves the parser on the conversation's END_OBJECT, so the next
            // nextToken lands on the following key or on this map's END_OBJECT; a non-object value
            // comes back as null.
            value1 = COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILCONVERSATION__JSONOBJECTMAPPER.parse(jsonParser);

            map1.put(key1, value1);
          }
        }
        instance.setConversations(map1);
      } else {
        instance.setConversations(null);
      }
    } else if ("messages".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, RaldevanMessage> map2 = new HashMap<String, RaldevanMessage>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String key2 = jsonParser.getText();
          RaldevanMessage value2 = null;

          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map2.put(key2, null);
          } else {
            value2 = COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILMESSAGE__JSONOBJECTMAPPER.parse(jsonParser);

            map2.put(key2, value2);
          }
        }
        instance.setMessages(map2);
      } else {
        instance.setMessages(null);
      }
    } else if ("viewerId".equals(fieldName)) {
      // Strings are taken as they are; null, objects and arrays give null.
      instance.setViewerId(jsonParser.getValueAsString(null));
    }
  }

  /**
   * With writeStartAndEnd false only the fields are written, so a caller can place them into an
   * object it has already opened.
   */
  @Override
  public void serialize(RaldevanConversationsResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<String> lconversationIds = object.getConversationIds();
    if (lconversationIds != null) {
      jsonGenerator.writeFieldName("conversationIds");
      jsonGenerator.writeStartArray();
      for (String element1 : lconversationIds) {
        // Null ids are dropped, so a list of ["a", null, "b"] is written as a two-item array and
        // parses back with two entries.
        if (element1 != null) {
          jsonGenerator.writeString(element1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    Map<String, RaldevanConversation> lconversations = object.getConversations();
    if (lconversations != null) {
      jsonGenerator.writeFieldName("conversations");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, RaldevanConversation> entry1 : lconversations.entrySet()) {
        jsonGenerator.writeFieldName(entry1.getKey().toString());
        // Each nested value is a full object, so the nested mapper is told to write its own
        // braces.
        if (entry1.getValue() != null) {
          COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILCONVERSATION__JSONOBJECTMAPPER.serialize(entry1.getValue(), jsonGenerator, true);
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    Map<String, RaldevanMessage> lmessages = object.getMessages();
    if (lmessages != null) {
      jsonGenerator.writeFieldName("messages");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, RaldevanMessage> entry2 : lmessages.entrySet()) {
        jsonGenerator.writeFieldName(entry2.getKey().toString());
        if (entry2.getValue() != null) {
          COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILMESSAGE__JSONOBJECTMAPPER.serialize(entry2.getValue(), jsonGenerator, true);
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    if (object.getViewerId() != null) {
      jsonGenerator.writeStringField("viewerId", object.getViewerId());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
