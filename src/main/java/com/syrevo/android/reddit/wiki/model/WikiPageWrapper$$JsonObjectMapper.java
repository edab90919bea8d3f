package com.syrevo.android.reddit.wiki.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import jackson.JsonGenerator;
import jackson.JsonParseException;
import jackson.JsonParser;
import jackson.JsonToken;

public final class WikiPageWrapper$$JsonObjectMapper extends JsonMapper<WikiPageWrapper> {
    /**
     * Looked up once when the class loads and shared by every parse and serialize.
     */
    private static final JsonMapper<WikiPage> COM_SYREVO_ANDROID_REDDIT_WIKI_MODEL_WIKIPAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(WikiPage.class);

    @Override
    public WikiPageWrapper parse(JsonParser jsonParser) throws JsonParseException {
        WikiPageWrapper instance = new WikiPageWrapper();
        if (jsonParser.s() == null) {
            jsonParser.m0();
        }
        // Input that is not a JSON object yields null, not an empty wrapper.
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
    public void parseField(WikiPageWrapper instance, String fieldName, JsonParser jsonParser) throws JsonParseException {
        if ("data".equals(fieldName)) {
            // A data value that is not an object makes the WikiPage mapper return null, so data
            // ends up null.
            instance.setData(COM_SYREVO_ANDROID_REDDIT_WIKI_MODEL_WIKIPAGE__JSONOBJECTMAPPER.parse(jsonParser));
        }
    }

    @Override
    public void serialize(WikiPageWrapper object, JsonGenerator jsonWriter, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonWriter.Q();
        }
        if (object.getData() != null) {
            // The name is written here, and the page adds its own braces because it is serialized
            // with writeStartAndEnd true.
            jsonWriter.writeFieldName("data");
            COM_SYREVO_ANDROID_REDDIT_WIKI_MODEL_WIKIPAGE__JSONOBJECTMAPPER.serialize(object.getData(), jsonWriter, true);
        }
        if (writeStartAndEnd) {
            jsonWriter.q();
        }
    }
}
