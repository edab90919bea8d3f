/*
 * Maps GoldPurchaseResponse to and from JSON with Jackson's streaming API. parse returns null for
 * non-object input, walks each key/value pair through parseField and skips the values it ignores.
 * Only "success" is read. serialize writes the flag whether it is true or false.
 */
package com.syrevo.android.reddit.gold;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class GoldPurchaseResponse$$JsonObjectMapper extends JsonMapper<GoldPurchaseResponse> {
    @Override
    public GoldPurchaseResponse parse(JsonParser jsonParser) throws IOException {
        GoldPurchaseResponse object = new GoldPurchaseResponse();
        if (jsonParser.getCurrentToken() == null) {
            // Advance a fresh parser onto its first token before checking for START_OBJECT.
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            // Steps past any nested structure left behind, so the loop stays aligned on field
            // names.
            jsonParser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(GoldPurchaseResponse object, String fieldName, JsonParser jsonParser) throws IOException {
        if ("success".equals(fieldName)) {
            // Jackson converts loosely here: true, a nonzero integer such as 1, or the string
            // "true" give true, while 0, null or an object give false.
            object.setSuccess(jsonParser.getValueAsBoolean());
        }
    }

    @Override
    public void serialize(GoldPurchaseResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // A primitive cannot be null, so the key is always written, and a response that lacked it
        // comes out as "success": false.
        jsonGenerator.writeBooleanField("success", object.getSuccess());
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
