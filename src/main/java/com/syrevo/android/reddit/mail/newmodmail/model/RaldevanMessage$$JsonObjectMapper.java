package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Mapper for RaldevanMessage; dates go through one RaldevanDateTypeConverter shared by every call.
 */
public final class RaldevanMessage$$JsonObjectMapper extends JsonMapper<RaldevanMessage> {
  protected static final RaldevanDateTypeConverter COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER = new RaldevanDateTypeConverter();

  private static final JsonMapper<RaldevanParticipant> COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER = LoganSquare.mapperFor(RaldevanParticipant.class);

  @Override
  public RaldevanMessage parse(JsonParser jsonParser) throws IOException {
    RaldevanMessage instance = new RaldevanMessage();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    // Any value other than an object yields null, so callers get no message rather than an empty
    // one.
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
  public void parseField(RaldevanMessage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("author".equals(fieldName)) {
      instance.setAuthor(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("body".equals(fieldName)) {
      // Goes through setBody, so cleanBidiText runs and a changed body drops cached spans.
      instance.setBody(jsonParser.c0(null));
    } else if ("bodyMarkdown".equals(fieldName)) {
      instance.setBodyMarkdown(jsonParser.c0(null));
    } else if ("date".equals(fieldName)) {
      instance.setDate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.c0(null));
    } else if ("isInternal".equals(fieldName)) {
      // A missing isInternal leaves it false.
      instance.setInternal(jsonParser.E());
    }
  }

  @Override
  public void serialize(RaldevanMessage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    if (object.getAuthor() != null) {
      jsonGenerator.r("author");
      COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.serialize(object.getAuthor(), jsonGenerator, true);
    }
    if (object.getBody() != null) {
      jsonGenerator.V("body", object.getBody());
    }
    if (object.getBodyMarkdown() != null) {
      jsonGenerator.V("bodyMarkdown", object.getBodyMarkdown());
    }
    // Written even when the date is null; how null appears is up to the converter.
    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getDate(), "date", true, jsonGenerator);
    if (object.getId() != null) {
      jsonGenerator.V("id", object.getId());
    }
    // Always written, since a primitive has no absent state.
    jsonGenerator.e("isInternal", object.getInternal());
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
