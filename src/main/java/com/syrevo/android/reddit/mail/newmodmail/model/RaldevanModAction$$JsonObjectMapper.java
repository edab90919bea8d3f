/*
 * Moves a moderator action between JSON and RaldevanModAction. parse checks for an opening object
 * and routes each key through parseField: author goes to the participant mapper, date goes to the
 * date converter, and other values are read directly. serialize writes the number and date fields
 * on every call and leaves out a null author or id.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * Mapper for RaldevanModAction; the author mapper is looked up once and held for every call.
 */
public final class RaldevanModAction$$JsonObjectMapper extends JsonMapper<RaldevanModAction> {
  protected static final RaldevanDateTypeConverter COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER = new RaldevanDateTypeConverter();

  private static final JsonMapper<RaldevanParticipant> COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER = LoganSquare.mapperFor(RaldevanParticipant.class);

  /**
   * Returns null for a value that is not an object; skipChildren after each field steps over
   * nested values that no branch consumed.
   */
  @Override
  public RaldevanModAction parse(JsonParser jsonParser) throws IOException {
    RaldevanModAction instance = new RaldevanModAction();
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
  public void parseField(RaldevanModAction instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("actionTypeId".equals(fieldName)) {
      // Numbers are read as int, so a float such as 2.9 gives 2, and values that cannot be
      // converted, such as null or an object, give 0.
      instance.setActionTypeId(jsonParser.getValueAsInt());
    } else if ("author".equals(fieldName)) {
      instance.setAuthor(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("date".equals(fieldName)) {
      instance.setDate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(RaldevanModAction object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Always written, so an action whose type was never set goes out as 0.
    jsonGenerator.writeNumberField("actionTypeId", object.getActionTypeId());
    if (object.getAuthor() != null) {
      jsonGenerator.writeFieldName("author");
      COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.serialize(object.getAuthor(), jsonGenerator, true);
    }
    // Called whether or not the date is set; the converter decides what a null date produces.
    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getDate(), "date", true, jsonGenerator);
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
