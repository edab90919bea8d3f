/*
 * Turns a JSON object into a RaldevanBanStatus and back. parse walks the object's keys and hands
 * each value to parseField, which picks a setter by key name and ignores keys it does not know.
 * serialize writes the keys in a fixed order. endDate goes through one shared
 * RaldevanDateTypeConverter, while the two flags and the reason use plain Jackson reads and
 * writes.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * Maps RaldevanBanStatus to and from JSON, using RaldevanDateTypeConverter for endDate.
 */
public final class RaldevanBanStatus$$JsonObjectMapper extends JsonMapper<RaldevanBanStatus> {

    /**
     * Created once when the class loads and reused by every parse and serialize call for endDate.
     */
    protected static final RaldevanDateTypeConverter COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER = new RaldevanDateTypeConverter();

    @Override
    public RaldevanBanStatus parse(JsonParser jsonParser) throws IOException {
        RaldevanBanStatus instance = new RaldevanBanStatus();
        // A parser that has not been advanced yet has no current token, so it is moved onto the
        // first token before the object check.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value other than an object, such as a JSON null or an array, is skipped whole and
        // gives null instead of an instance.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Each pass lands on a field name, steps onto its value and dispatches it. skipChildren
        // then drops the body of an unknown key that holds an object or array, and does nothing
        // after a scalar.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(RaldevanBanStatus instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("endDate".equals(fieldName)) {
            instance.setEndDate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
        } else if ("isBanned".equals(fieldName)) {
            // getValueAsBoolean gives false for a value it cannot read as a boolean, for example a
            // JSON null.
            instance.setBanned(jsonParser.getValueAsBoolean());
        } else if ("isPermanent".equals(fieldName)) {
            instance.setPermanent(jsonParser.getValueAsBoolean());
        } else if ("reason".equals(fieldName)) {
            instance.setReason(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(RaldevanBanStatus object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getEndDate(), "endDate", true, jsonGenerator);
        jsonGenerator.writeBooleanField("isBanned", object.isBanned());
        jsonGenerator.writeBooleanField("isPermanent", object.isPermanent());
        // Both flags are always written, but a null reason writes no key at all rather than a JSON
        // null.
        if (object.getReason() != null) {
            jsonGenerator.writeStringField("reason", object.getReason());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
