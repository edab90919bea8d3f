package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class RaldevanUnreadCount$$JsonObjectMapper extends JsonMapper<RaldevanUnreadCount> {
  @Override
  public RaldevanUnreadCount parse(JsonParser jsonParser) throws IOException {
    RaldevanUnreadCount instance = new RaldevanUnreadCount();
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
  public void parseField(RaldevanUnreadCount instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("new".equals(fieldName)) {
      instance.setNewCount(jsonParser.getValueAsInt());
    } else if ("inprogress".equals(fieldName)) {
      instance.setInProgress(jsonParser.getValueAsInt());
    } else if ("archived".equals(fieldName)) {
      instance.setArchived(jsonParser.getValueAsInt());
    } else if ("filtered".equals(fieldName)) {
      instance.setFiltered(jsonParser.getValueAsInt());
    } else if ("appeals".equals(fieldName)) {
      instance.setAppeals(jsonParser.getValueAsInt());
    } else if ("join_requests".equals(fieldName)) {
      instance.setJoinRequests(jsonParser.getValueAsInt());
    } else if ("highlighted".equals(fieldName)) {
      instance.setHighlighted(jsonParser.getValueAsInt());
    } else if ("mod".equals(fieldName)) {
      instance.setMod(jsonParser.getValueAsInt());
    } else if ("notifications".equals(fieldName)) {
      instance.setNotifications(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(RaldevanUnreadCount object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("new", object.getNewCount());
    jsonGenerator.writeNumberField("inprogress", object.getInProgress());
    jsonGenerator.writeNumberField("archived", object.getArchived());
    jsonGenerator.writeNumberField("filtered", object.getFiltered());
    jsonGenerator.writeNumberField("appeals", object.getAppeals());
    jsonGenerator.writeNumberField("join_requests", object.getJoinRequests());
    jsonGenerator.writeNumberField("highlighted", object.getHighlighted());
    jsonGenerator.writeNumberField("mod", object.getMod());
    jsonGenerator.writeNumberField("notifications", object.getNotifications());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
