package com.syrevo.android.reddit.browser.zalnomex.calbevex;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;

/**
 * JSON mapper for the token response. It maps snake_case keys such as "access_token" onto
 * camelCase fields.
 */
public final class CalbevexOAuthClientCredentialsResponseJson$$JsonObjectMapper extends JsonMapper<CalbevexOAuthClientCredentialsResponseJson> {
    @Override
    public CalbevexOAuthClientCredentialsResponseJson parse(JsonParser jsonParser) throws IOException {
        CalbevexOAuthClientCredentialsResponseJson instance = new CalbevexOAuthClientCredentialsResponseJson();
        if (jsonParser.s() == null) {
            jsonParser.m0();
        }
        // Input that is not a JSON object returns null instead of an empty response.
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
    public void parseField(CalbevexOAuthClientCredentialsResponseJson instance, String fieldName, JsonParser jsonParser) {
        if ("access_token".equals(fieldName)) {
            instance.accessToken = jsonParser.c0(null);
        } else if ("expires_in".equals(fieldName)) {
            // This goes through setExpiresIn rather than the field so that expiryTime is computed
            // at parse time.
            instance.setExpiresIn(jsonParser.V());
        } else if ("scope".equals(fieldName)) {
            instance.scope = jsonParser.c0(null);
        } else if ("token_type".equals(fieldName)) {
            instance.tokenType = jsonParser.c0(null);
        }
    }

    @Override
    public void serialize(CalbevexOAuthClientCredentialsResponseJson object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.Q();
        }
        if (object.accessToken != null) {
            jsonGenerator.V("access_token", object.accessToken);
        }
        // expires_in is always written, even when it is 0. expiryTime is never written and is
        // rebuilt from expires_in on the next parse.
        jsonGenerator.K("expires_in", object.getExpiresIn());
        if (object.scope != null) {
            jsonGenerator.V("scope", object.scope);
        }
        if (object.tokenType != null) {
            jsonGenerator.V("token_type", object.tokenType);
        }
        if (writeStartAndEnd) {
            jsonGenerator.q();
        }
    }
}
