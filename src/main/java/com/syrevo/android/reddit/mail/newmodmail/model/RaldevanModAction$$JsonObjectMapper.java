package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Mapper for RaldevanModAction; the author mapper is looked up once and held for every call.
 */
public final class RaldevanModAction$$JsonObjectMapper extends JsonMapper<RaldevanModAction> {
  protected static final RaldevanDateTypeConverter COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER = new RaldevanDateTypeConverter();

  private static final JsonMapper<RaldevanParticipant> COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER = LoganSquare.mapperFor(RaldevanParticipant.class);

  @Override
  public RaldevanModAction parse(JsonParser jsonParser) throws IOException {
    RaldevanModAction instance = new RaldevanModAction();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    // Any value other than an object yields null instead of a partly filled action.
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
  public void parseField(RaldevanModAction instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("actionTypeId".equals(fieldName)) {
      // A missing actionTypeId stays 0.
      instance.setActionTypeId(jsonParser.Q());
    } else if ("author".equals(fieldName)) {
      instance.setAuthor(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("date".equals(fieldName)) {
      instance.setDate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.c0(null));
    }
  }

  @Override
  public void serialize(RaldevanModAction object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // Written every time; actionTypeId is a primitive, so 0 and missing can't be told apart after
    // a round trip.
    jsonGenerator.F("actionTypeId", object.getActionTypeId());
    if (object.getAuthor() != null) {
      jsonGenerator.r("author");
      COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.serialize(object.getAuthor(), jsonGenerator, true);
    }
    // Date is handed to the converter even when null.
    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getDate(), "date", true, jsonGenerator);
    // A null id is left out, and parsing the result leaves it null.
    if (object.getId() != null) {
      jsonGenerator.V("id", object.getId());
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
