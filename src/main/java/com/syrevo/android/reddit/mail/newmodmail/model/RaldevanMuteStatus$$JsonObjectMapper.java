package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Mapper for RaldevanMuteStatus; it has no nested objects, so only the date converter is held.
 */
public final class RaldevanMuteStatus$$JsonObjectMapper extends JsonMapper<RaldevanMuteStatus> {
  protected static final RaldevanDateTypeConverter COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER = new RaldevanDateTypeConverter();

  @Override
  public RaldevanMuteStatus parse(JsonParser jsonParser) throws IOException {
    RaldevanMuteStatus instance = new RaldevanMuteStatus();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    // Any value other than an object yields null.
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

  /**
   * Unrecognized field names fall through without effect.
   */
  @Override
  public void parseField(RaldevanMuteStatus instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("endDate".equals(fieldName)) {
      instance.setEndDate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
    } else if ("isMuted".equals(fieldName)) {
      instance.setMuted(jsonParser.E());
    } else if ("muteCount".equals(fieldName)) {
      instance.setMuteCount(jsonParser.Q());
    } else if ("reason".equals(fieldName)) {
      instance.setReason(jsonParser.c0(null));
    }
  }

  @Override
  public void serialize(RaldevanMuteStatus object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // endDate is always handed to the converter, null or not.
    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getEndDate(), "endDate", true, jsonGenerator);
    // isMuted and muteCount are always written, so output carries false and 0 even when they were
    // never set.
    jsonGenerator.e("isMuted", object.getMuted());
    jsonGenerator.F("muteCount", object.getMuteCount());
    if (object.getReason() != null) {
      jsonGenerator.V("reason", object.getReason());
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
