package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.JsonGenerator;
import w6.g_2;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Maps RaldevanBanStatus to and from JSON, using RaldevanDateTypeConverter for endDate.
 */
public final class RaldevanBanStatus$$JsonObjectMapper extends JsonMapper<RaldevanBanStatus> {

    protected static final RaldevanDateTypeConverter COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER = new RaldevanDateTypeConverter();

    @Override
    public RaldevanBanStatus parse(JsonParser jsonParser) throws g_2 {
        RaldevanBanStatus instance = new RaldevanBanStatus();
        if (jsonParser.s() == null) {
            jsonParser.m0();
        }
        // Anything other than an object here yields null instead of an instance.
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
    public void parseField(RaldevanBanStatus instance, String fieldName, JsonParser jsonParser) {
        if ("endDate".equals(fieldName)) {
            instance.setEndDate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
        } else if ("isBanned".equals(fieldName)) {
            instance.setBanned(jsonParser.E());
        } else if ("isPermanent".equals(fieldName)) {
            instance.setPermanent(jsonParser.E());
        } else if ("reason".equals(fieldName)) {
            instance.setReason(jsonParser.c0(null));
        }
    }

    @Override
    public void serialize(RaldevanBanStatus object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.Q();
        }

        // The converter receives endDate even when it is null.
        COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getEndDate(), "endDate", true, jsonGenerator);
        jsonGenerator.e("isBanned", object.isBanned());
        jsonGenerator.e("isPermanent", object.isPermanent());
        // A null reason is left out entirely, and parsing such output leaves reason null.
        if (object.getReason() != null) {
            jsonGenerator.V("reason", object.getReason());
        }
        if (writeStartAndEnd) {
            jsonGenerator.q();
        }
    }
}
