/*
 * Converts a mute-status JSON object to and from RaldevanMuteStatus. parse rejects a non-object
 * value with null and passes each key to parseField. parseField sends endDate to the date
 * converter and reads the flag, count and reason directly. serialize writes the flag and count on
 * every call, and the reason only when present.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * Mapper for RaldevanMuteStatus; it has no nested objects, so only the date converter is held.
 */
public final class RaldevanMuteStatus$$JsonObjectMapper extends JsonMapper<RaldevanMuteStatus> {
  protected static final RaldevanDateTypeConverter COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER = new RaldevanDateTypeConverter();

  @Override
  public RaldevanMuteStatus parse(JsonParser jsonParser) throws IOException {
    RaldevanMuteStatus instance = new RaldevanMuteStatus();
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
  public void parseField(RaldevanMuteStatus instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("endDate".equals(fieldName)) {
      instance.setEndDate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
    } else if ("isMuted".equals(fieldName)) {
      // true, a nonzero integer or the string "true" give true; anything else gives false.
      instance.setMuted(jsonParser.getValueAsBoolean());
    } else if ("muteCount".equals(fieldName)) {
      // A value that cannot be converted, such as null, gives 0.
      instance.setMuteCount(jsonParser.getValueAsInt());
    } else if ("reason".equals(fieldName)) {
      instance.setReason(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(RaldevanMuteStatus object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Called even when endDate is null; the converter chooses the output for that case.
    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getEndDate(), "endDate", true, jsonGenerator);
    jsonGenerator.writeBooleanField("isMuted", object.getMuted());
    // Primitives have no null, so a count of 0 is still written.
    jsonGenerator.writeNumberField("muteCount", object.getMuteCount());
    if (object.getReason() != null) {
      jsonGenerator.writeStringField("reason", object.getReason());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
