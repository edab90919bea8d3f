/*
 * Converts RaldevanParticipant to and from JSON. parse walks one object and routes each member to
 * parseField, which converts the value to a long, a boolean or a string according to the name.
 * serialize always writes the seven primitive members and writes the name only when it is set. A
 * member missing from the input leaves its field at the Java default, 0 or false.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * JSON mapping for RaldevanParticipant. id is numeric, the is* members are booleans, and name is a
 * string.
 */
public final class RaldevanParticipant$$JsonObjectMapper extends JsonMapper<RaldevanParticipant> {
  @Override
  public RaldevanParticipant parse(JsonParser jsonParser) throws IOException {
    RaldevanParticipant instance = new RaldevanParticipant();
    // Advances onto the first token only when the parser has not started yet.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // A non-object value is skipped and produces null instead of a participant.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps past a nested value under an unmatched name so the next iteration lands on a member
      // name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RaldevanParticipant instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      // Jackson converts numeric strings too; a value it cannot convert, such as JSON null, gives
      // 0.
      instance.setId(jsonParser.getValueAsLong());
    } else if ("isAdmin".equals(fieldName)) {
      // Values Jackson cannot read as boolean give false; a nonzero number counts as true.
      instance.setAdmin(jsonParser.getValueAsBoolean());
    } else if ("isDeleted".equals(fieldName)) {
      instance.setDeleted(jsonParser.getValueAsBoolean());
    } else if ("isHidden".equals(fieldName)) {
      instance.setHidden(jsonParser.getValueAsBoolean());
    } else if ("isMod".equals(fieldName)) {
      instance.setMod(jsonParser.getValueAsBoolean());
    } else if ("isOp".equals(fieldName)) {
      instance.setOp(jsonParser.getValueAsBoolean());
    } else if ("isParticipant".equals(fieldName)) {
      instance.setParticipant(jsonParser.getValueAsBoolean());
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(RaldevanParticipant object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Primitives cannot be null, so they are always written. A parsed participant with no "id"
    // member therefore comes back out with "id": 0 and every flag false.
    jsonGenerator.writeNumberField("id", object.getId());
    jsonGenerator.writeBooleanField("isAdmin", object.isAdmin());
    jsonGenerator.writeBooleanField("isDeleted", object.isDeleted());
    jsonGenerator.writeBooleanField("isHidden", object.isHidden());
    jsonGenerator.writeBooleanField("isMod", object.isMod());
    jsonGenerator.writeBooleanField("isOp", object.isOp());
    jsonGenerator.writeBooleanField("isParticipant", object.isParticipant());
    // The name is the only nullable member and is dropped from the output when null.
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
