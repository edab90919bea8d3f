/*
 * Converts CalbevexItem objects to and from JSON using Jackson's streaming parser and generator.
 * The nested "urls" object goes to the CalbevexUrls mapper that LoganSquare supplies. parse walks
 * the tokens of one object and passes each key and its value to parseField, which fills the
 * instance through its setters. serialize writes the same two keys back, using the same nested
 * mapper.
 */
package com.syrevo.android.reddit.browser.zalnomex.calbevex;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * JSON mapper for CalbevexItem. Keys other than "id" and "urls" are skipped, and null fields are
 * left out when serializing.
 */
public final class CalbevexItem$$JsonObjectMapper extends JsonMapper<CalbevexItem> {
    /**
     * Looked up once when the class loads and shared by parseField and serialize; parseField hands
     * it the parser already positioned on the value of "urls".
     */
    private static final JsonMapper<CalbevexUrls> COM_SYREVO_ANDROID_REDDIT_BROWSER_ZALNOMEX_CALBEVEX_REDGIFSURLS__JSONOBJECTMAPPER = LoganSquare.mapperFor(CalbevexUrls.class);

    @Override
    public CalbevexItem parse(JsonParser jsonParser) throws IOException {
        CalbevexItem instance = new CalbevexItem();
        // A fresh parser has no current token, so it is advanced once; when called for a nested
        // value, the parser already sits on that value's first token.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything but an object, such as JSON null or a string, yields null, so "urls": null
        // leaves the field null; skipChildren moves past an array so the enclosing parse stays in
        // step.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // When a nested mapper consumed the value, the parser is on its closing token and this
            // does nothing; for an unknown key whose value is an object or array, it skips to the
            // matching end token.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(CalbevexItem instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("id".equals(fieldName)) {
            // getValueAsString(null) returns null for JSON null or an object/array value, and
            // returns numbers and booleans as their text.
            instance.setId(jsonParser.getValueAsString(null));
        } else if ("urls".equals(fieldName)) {
            instance.setUrls(COM_SYREVO_ANDROID_REDDIT_BROWSER_ZALNOMEX_CALBEVEX_REDGIFSURLS__JSONOBJECTMAPPER.parse(jsonParser));
        }
    }

    @Override
    public void serialize(CalbevexItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getId() != null) {
            jsonGenerator.writeStringField("id", object.getId());
        }
        if (object.getUrls() != null) {
            jsonGenerator.writeFieldName("urls");
            // Passing true makes the nested mapper write its own braces, because only the field
            // name was written just above.
            COM_SYREVO_ANDROID_REDDIT_BROWSER_ZALNOMEX_CALBEVEX_REDGIFSURLS__JSONOBJECTMAPPER.serialize(object.getUrls(), jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
