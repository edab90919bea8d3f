/*
 * Maps a JSON object whose only recognized key is "data" to a WikiPageListingWrapper and back.
 * Unlike the other mappers, the data value goes through a TypeConverter for WikiPageList rather
 * than a JsonMapper, so its JSON shape is whatever that converter reads and writes. parse and
 * serialize both reach the converter through the lazy getter below.
 */
package com.syrevo.android.reddit.wiki.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;

import java.io.IOException;

import model.WikiPageList;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class WikiPageListingWrapper$$JsonObjectMapper extends JsonMapper<WikiPageListingWrapper> {
    /**
     * Filled on first use by the getter rather than at class load, which is why it is not final.
     */
    private static TypeConverter<WikiPageList> com_syrevo_android_reddit_wiki_model_WikiPageListing_type_converter;

    /**
     * Asks LoganSquare for the registered converter on the first call and caches it; later calls
     * return the cached instance.
     */
    private static final TypeConverter<WikiPageList> getcom_syrevo_android_reddit_wiki_model_WikiPageListing_type_converter() {
        if (com_syrevo_android_reddit_wiki_model_WikiPageListing_type_converter == null) {
            com_syrevo_android_reddit_wiki_model_WikiPageListing_type_converter = LoganSquare.typeConverterFor(WikiPageList.class);
        }
        return com_syrevo_android_reddit_wiki_model_WikiPageListing_type_converter;
    }

    @Override
    public WikiPageListingWrapper parse(JsonParser jsonParser) throws IOException {
        WikiPageListingWrapper instance = new WikiPageListingWrapper();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A non-object value such as null has its subtree skipped and makes parse return null.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(WikiPageListingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("data".equals(fieldName)) {
            // The converter reads the whole value at the current token; any other key is ignored
            // and left for skipChildren in parse.
            instance.setData((WikiPageList)getcom_syrevo_android_reddit_wiki_model_WikiPageListing_type_converter().parse(jsonParser));
        }
    }

    @Override
    public void serialize(WikiPageListingWrapper object, JsonGenerator jsonWriter, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonWriter.writeStartObject();
        }
        if (object.getData() != null) {
            // Given the "data" name and true, the converter writes the key itself, so no
            // writeFieldName call precedes it; a null list omits the key.
            getcom_syrevo_android_reddit_wiki_model_WikiPageListing_type_converter().serialize(object.getData(), "data", true, jsonWriter);
        }
        if (writeStartAndEnd) {
            jsonWriter.writeEndObject();
        }
    }
}
