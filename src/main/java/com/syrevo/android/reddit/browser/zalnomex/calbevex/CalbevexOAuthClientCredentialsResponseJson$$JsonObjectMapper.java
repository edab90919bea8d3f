/*
 * Maps the OAuth client-credentials token response between JSON and
 * CalbevexOAuthClientCredentialsResponseJson. parse reads one object key by key through
 * parseField. parseField writes the three string fields directly and routes "expires_in" through
 * setExpiresIn, so the absolute expiry time is stamped at the moment of parsing. serialize writes
 * the four JSON keys back out.
 */
package com.syrevo.android.reddit.browser.zalnomex.calbevex;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class CalbevexOAuthClientCredentialsResponseJson$$JsonObjectMapper extends JsonMapper<CalbevexOAuthClientCredentialsResponseJson> {
    @Override
    public CalbevexOAuthClientCredentialsResponseJson parse(JsonParser jsonParser) throws IOException {
        CalbevexOAuthClientCredentialsResponseJson instance = new CalbevexOAuthClientCredentialsResponseJson();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Non-object input returns null rather than a response with empty fields.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Values under unknown keys that are objects or arrays are skipped whole here, so the
            // loop resumes at the next key.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(CalbevexOAuthClientCredentialsResponseJson instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("access_token".equals(fieldName)) {
            instance.accessToken = jsonParser.getValueAsString(null);
        } else if ("expires_in".equals(fieldName)) {
            // A numeric string such as "3600" is converted; null or non-numeric text gives 0,
            // which makes expiryTime equal the parse time. If the key is absent, setExpiresIn is
            // never called and expiryTime stays 0.
            instance.setExpiresIn(jsonParser.getValueAsLong());
        } else if ("scope".equals(fieldName)) {
            instance.scope = jsonParser.getValueAsString(null);
        } else if ("token_type".equals(fieldName)) {
            instance.tokenType = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(CalbevexOAuthClientCredentialsResponseJson object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.accessToken != null) {
            jsonGenerator.writeStringField("access_token", object.accessToken);
        }
        // expiresIn is a primitive long, so this key is always written, as 0 when it was never
        // set. expiryTime has no JSON key, so parsing this output again stamps a new expiry from
        // the clock at that later time.
        jsonGenerator.writeNumberField("expires_in", object.getExpiresIn());
        if (object.scope != null) {
            jsonGenerator.writeStringField("scope", object.scope);
        }
        if (object.tokenType != null) {
            jsonGenerator.writeStringField("token_type", object.tokenType);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
