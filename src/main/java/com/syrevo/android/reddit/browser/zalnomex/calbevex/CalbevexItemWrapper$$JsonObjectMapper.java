/*
 * Converts CalbevexItemWrapper to and from JSON, where the only mapped key, "gif", holds a full
 * CalbevexItem object. parse steps through one object's keys and passes each to parseField.
 * parseField hands the "gif" value to the CalbevexItem mapper, which in turn hands "urls" to the
 * CalbevexUrls mapper. serialize walks the same chain of mappers on output.
 */
package com.syrevo.android.reddit.browser.zalnomex.calbevex;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * JSON mapper for CalbevexItemWrapper. Only the "gif" key is read; every other key is skipped.
 */
public final class CalbevexItemWrapper$$JsonObjectMapper extends JsonMapper<CalbevexItemWrapper> {
    /**
     * Shared by parseField and serialize; LoganSquare.mapperFor returns the mapper registered for
     * CalbevexItem.
     */
    private static final JsonMapper<CalbevexItem> COM_SYREVO_ANDROID_REDDIT_BROWSER_ZALNOMEX_CALBEVEX_REDGIFSITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(CalbevexItem.class);

    @Override
    public CalbevexItemWrapper parse(JsonParser jsonParser) throws IOException {
        CalbevexItemWrapper instance = new CalbevexItemWrapper();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A top-level value that is not an object, such as null, gives null instead of an empty
        // wrapper.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips an object or array value under any key other than "gif"; after a "gif" object,
            // the nested parse has already stopped on its closing token, so nothing is skipped.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(CalbevexItemWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("gif".equals(fieldName)) {
            // The nested parse returns null when "gif" is JSON null or not an object, so getGif
            // can be null even after a successful parse.
            instance.setGif(COM_SYREVO_ANDROID_REDDIT_BROWSER_ZALNOMEX_CALBEVEX_REDGIFSITEM__JSONOBJECTMAPPER.parse(jsonParser));
        }
    }

    @Override
    public void serialize(CalbevexItemWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getGif() != null) {
            jsonGenerator.writeFieldName("gif");
            // The key is written only when gif is non-null, so the output never carries "gif":
            // null.
            COM_SYREVO_ANDROID_REDDIT_BROWSER_ZALNOMEX_CALBEVEX_REDGIFSITEM__JSONOBJECTMAPPER.serialize(object.getGif(), jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
