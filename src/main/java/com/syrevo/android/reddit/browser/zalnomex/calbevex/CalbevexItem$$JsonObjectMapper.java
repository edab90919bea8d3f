package com.syrevo.android.reddit.browser.zalnomex.calbevex;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;

/**
 * JSON mapper for CalbevexItem. Keys other than "id" and "urls" are skipped, and null fields are
 * left out when serializing.
 */
public final class CalbevexItem$$JsonObjectMapper extends JsonMapper<CalbevexItem> {
    private static final JsonMapper<CalbevexUrls> COM_SYREVO_ANDROID_REDDIT_BROWSER_ZALNOMEX_CALBEVEX_REDGIFSURLS__JSONOBJECTMAPPER = LoganSquare.mapperFor(CalbevexUrls.class);

    @Override
    public CalbevexItem parse(JsonParser jsonParser) throws IOException {
        CalbevexItem instance = new CalbevexItem();
        if (jsonParser.s() == null) {
            jsonParser.m0();
        }
        // Input that is not a JSON object, such as a JSON null, gives null instead of an empty
        // instance.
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
    public void parseField(CalbevexItem instance, String fieldName, JsonParser jsonParser) throws IOException {
        // Keys are matched exactly and are case-sensitive.
        if ("id".equals(fieldName)) {
            instance.setId(jsonParser.c0(null));
        } else if ("urls".equals(fieldName)) {
            instance.setUrls(COM_SYREVO_ANDROID_REDDIT_BROWSER_ZALNOMEX_CALBEVEX_REDGIFSURLS__JSONOBJECTMAPPER.parse(jsonParser));
        }
    }

    @Override
    public void serialize(CalbevexItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.Q();
        }
        if (object.getId() != null) {
            jsonGenerator.V("id", object.getId());
        }
        if (object.getUrls() != null) {
            jsonGenerator.r("urls");
            // Passing true makes urls come out as a complete nested object under its key.
            COM_SYREVO_ANDROID_REDDIT_BROWSER_ZALNOMEX_CALBEVEX_REDGIFSURLS__JSONOBJECTMAPPER.serialize(object.getUrls(), jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.q();
        }
    }
}
