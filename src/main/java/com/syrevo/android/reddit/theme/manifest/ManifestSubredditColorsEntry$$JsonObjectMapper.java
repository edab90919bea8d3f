package com.syrevo.android.reddit.theme.manifest;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ManifestSubredditColorsEntry$$JsonObjectMapper extends JsonMapper<ManifestSubredditColorsEntry> {
    @Override
    public ManifestSubredditColorsEntry parse(JsonParser jsonParser) throws IOException {
        ManifestSubredditColorsEntry instance = new ManifestSubredditColorsEntry();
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
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(ManifestSubredditColorsEntry instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("app_bar_color".equals(fieldName)) {
            instance.appBarColor = jsonParser.getValueAsString(null);
        } else if ("status_bar_color".equals(fieldName)) {
            instance.statusBarColor = jsonParser.getValueAsString(null);
        } else if ("tab_indicator_color".equals(fieldName)) {
            instance.tabIndicatorColor = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(ManifestSubredditColorsEntry object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.appBarColor != null) {
            jsonGenerator.writeStringField("app_bar_color", object.appBarColor);
        }
        if (object.statusBarColor != null) {
            jsonGenerator.writeStringField("status_bar_color", object.statusBarColor);
        }
        if (object.tabIndicatorColor != null) {
            jsonGenerator.writeStringField("tab_indicator_color", object.tabIndicatorColor);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
