/*
 * Converts BeginPurchaseResponse between JSON and objects with Jackson streaming calls, as a
 * LoganSquare JsonMapper. parse returns null unless the input starts with an object, then loops
 * over the fields and lets parseField keep only developerPayload. serialize writes
 * developerPayload when it is set and can leave the braces to the caller.
 */
package com.syrevo.android.reddit.theme.shop.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class BeginPurchaseResponse$$JsonObjectMapper extends JsonMapper<BeginPurchaseResponse> {
    @Override
    public BeginPurchaseResponse parse(JsonParser jsonParser) throws IOException {
        BeginPurchaseResponse object = new BeginPurchaseResponse();
        // No current token means the parser has not been advanced, so step once to reach the first
        // value.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            // A non-object input has its whole value skipped, and the null result signals that
            // nothing was mapped.
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            // Unread nested values are skipped here so that each loop pass starts at a field name
            // or at the closing brace.
            jsonParser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(BeginPurchaseResponse object, String fieldName, JsonParser jsonParser) throws IOException {
        if ("developerPayload".equals(fieldName)) {
            // Null, object and array values give the null default, while numbers and booleans come
            // back as their text.
            object.setDeveloperPayload(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(BeginPurchaseResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // When this is false only the fields are written, so the caller must already have an
        // object open.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Leaving out a null payload omits the key, and reading that JSON back restores null.
        if (object.getDeveloperPayload() != null) {
            jsonGenerator.writeStringField("developerPayload", object.getDeveloperPayload());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
