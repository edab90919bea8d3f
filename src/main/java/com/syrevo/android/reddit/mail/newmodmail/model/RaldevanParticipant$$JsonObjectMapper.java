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
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    if (jsonParser.s() != JsonToken.START_OBJECT) {
      jsonParser.r0();
      return null;
    }
    // Members may arrive in any order, since each one is dispatched by name.
    while (jsonParser.m0() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.r();
      jsonParser.m0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.r0();
    }
    return instance;
  }

  @Override
  public void parseField(RaldevanParticipant instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Members absent from the input keep their defaults: id 0, flags false, name null.
    if ("id".equals(fieldName)) {
      instance.setId(jsonParser.V());
    } else if ("isAdmin".equals(fieldName)) {
      instance.setAdmin(jsonParser.E());
    } else if ("isDeleted".equals(fieldName)) {
      instance.setDeleted(jsonParser.E());
    } else if ("isHidden".equals(fieldName)) {
      instance.setHidden(jsonParser.E());
    } else if ("isMod".equals(fieldName)) {
      instance.setMod(jsonParser.E());
    } else if ("isOp".equals(fieldName)) {
      instance.setOp(jsonParser.E());
    } else if ("isParticipant".equals(fieldName)) {
      instance.setParticipant(jsonParser.E());
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.c0(null));
    }
  }

  @Override
  public void serialize(RaldevanParticipant object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // id and the six flags are always written, even when 0 or false, because primitives have no
    // absent state. Only name is omitted when null.
    jsonGenerator.K("id", object.getId());
    jsonGenerator.e("isAdmin", object.isAdmin());
    jsonGenerator.e("isDeleted", object.isDeleted());
    jsonGenerator.e("isHidden", object.isHidden());
    jsonGenerator.e("isMod", object.isMod());
    jsonGenerator.e("isOp", object.isOp());
    jsonGenerator.e("isParticipant", object.isParticipant());
    if (object.getName() != null) {
      jsonGenerator.V("name", object.getName());
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
