/*
 * Maps a JSON object with a "data" key to a WikiPageWrapper holding one WikiPage and back, passing
 * the nested page to the WikiPage mapper. Other keys are skipped, and a missing or non-object data
 * value leaves data null.
 */
package com.syrevo.android.reddit.wiki.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class WikiPageWrapper$$JsonObjectMapper extends JsonMapper<WikiPageWrapper> {
    /**
     * Resolved once at class load and shared by parse and serialize.
     */
    private static final JsonMapper<WikiPage> COM_SYREVO_ANDROID_REDDIT_WIKI_MODEL_WIKIPAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(WikiPage.class);

    @Override
    public WikiPageWrapper parse(JsonParser jsonParser) throws IOException {
        WikiPageWrapper instance = new WikiPageWrapper();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips nested content under unrecognized keys so the loop resumes at the next field
            // name.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(WikiPageWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("data".equals(fieldName)) {
            instance.setData(COM_SYREVO_ANDROID_REDDIT_WIKI_MODEL_WIKIPAGE__JSONOBJECTMAPPER.parse(jsonParser));
        }
    }

    @Override
    public void serialize(WikiPageWrapper object, JsonGenerator jsonWriter, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonWriter.writeStartObject();
        }
        if (object.getData() != null) {
            // The key is written here and the nested mapper writes its own braces, giving "data":
            // {...}; a null page leaves the key out.
            jsonWriter.writeFieldName("data");
            COM_SYREVO_ANDROID_REDDIT_WIKI_MODEL_WIKIPAGE__JSONOBJECTMAPPER.serialize(object.getData(), jsonWriter, true);
        }
        if (writeStartAndEnd) {
            jsonWriter.writeEndObject();
        }
    }
}
