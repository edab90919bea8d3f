/*
 * Maps BeginPurchaseGildResponse to and from JSON with Jackson's streaming parser and generator,
 * as a LoganSquare JsonMapper. parse moves to the first token, returns null unless it is an
 * object, then passes each field name and value to parseField. Only developerPayload is read, and
 * any other key is skipped. serialize writes developerPayload only when it is non-null.
 */
package com.syrevo.android.reddit.gold;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class BeginPurchaseGildResponse$$JsonObjectMapper extends JsonMapper<BeginPurchaseGildResponse> {
    @Override
    public BeginPurchaseGildResponse parse(JsonParser jsonParser) throws IOException {
        BeginPurchaseGildResponse object = new BeginPurchaseGildResponse();
        // A parser that has not been advanced yet has no current token, so step once to reach the
        // opening brace.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            // skipChildren consumes the whole array or scalar, so the caller's parser is left past
            // the rejected value.
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            // After parseField, this steps over any nested object or array value (an unknown key,
            // for example), so the next nextToken lands on a field name or END_OBJECT.
            jsonParser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(BeginPurchaseGildResponse object, String fieldName, JsonParser jsonParser) throws IOException {
        if ("developerPayload".equals(fieldName)) {
            // A JSON null, object or array value yields the null default here, and a number or
            // boolean is turned into its text.
            object.setDeveloperPayload(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(BeginPurchaseGildResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // Passing false lets a caller write these fields into an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // A null payload leaves the key out entirely, and parsing that output leaves the field
        // null again.
        if (object.getDeveloperPayload() != null) {
            jsonGenerator.writeStringField("developerPayload", object.getDeveloperPayload());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
