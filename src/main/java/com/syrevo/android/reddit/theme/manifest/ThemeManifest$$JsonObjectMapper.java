/*
 * Reads and writes ThemeManifest objects as JSON through a streaming Jackson parser and generator,
 * so a theme manifest can be loaded from JSON text and written back. parse walks the top-level
 * object one field at a time and hands each value to parseField. parseField matches the JSON key
 * and calls the matching setter, and serialize writes the same keys back from the getters. The two
 * nested maps pass each entry to the shared mappers for ManifestScriptEntry and
 * ManifestSubredditColorsEntry held in the static fields.
 */
package com.syrevo.android.reddit.theme.manifest;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.JsonGenerator;

public final class ThemeManifest$$JsonObjectMapper extends JsonMapper<ThemeManifest> {
    /**
     * Looked up once from LoganSquare when the class loads and reused for every entry of the
     * "scripts" map, both when parsing and when serializing.
     */
    private static final JsonMapper<ManifestScriptEntry> COM_SYREVO_ANDROID_REDDIT_THEME_MANIFEST_MANIFESTSCRIPTENTRY__JSONOBJECTMAPPER = LoganSquare.mapperFor(ManifestScriptEntry.class);
    /**
     * Reused in the same way for every entry of the "subreddit_colors" map.
     */
    private static final JsonMapper<ManifestSubredditColorsEntry> COM_SYREVO_ANDROID_REDDIT_THEME_MANIFEST_MANIFESTSUBREDDITCOLORSENTRY__JSONOBJECTMAPPER = LoganSquare.mapperFor(ManifestSubredditColorsEntry.class);

    @Override
    public ThemeManifest parse(JsonParser jsonParser) throws IOException {
        ThemeManifest instance = new ThemeManifest();
        // A fresh parser has no current token yet, so it is advanced once. A parser already
        // positioned on the object, as when this mapper is called for a nested value, is left
        // where it is.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value other than an object, such as a JSON null or an array, yields null instead of
        // an empty manifest. skipChildren moves past an array so the caller's parser stays in
        // step.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Each pass reads a field name, steps onto its value and lets parseField consume it; the
        // loop ends at the object's closing brace.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Unknown keys fall through parseField untouched, so if their value is an object or
            // array this skips its whole body. After a map field the parser already sits on that
            // map's END_OBJECT, which skipChildren leaves alone.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(ThemeManifest instance, String fieldName, JsonParser jsonParser) throws IOException {
        // Keys are matched exactly and case-sensitively, and a key not listed here is ignored.
        // String fields use getValueAsString(null), which gives null for a JSON null or for an
        // object or array value.
        if ("ad_placement".equals(fieldName)) {
            instance.setAdPlacement(jsonParser.getValueAsString(null));
        } else if ("android_theme".equals(fieldName)) {
            instance.setAndroidTheme(jsonParser.getValueAsString(null));
        } else if ("api_level".equals(fieldName)) {
            // getValueAsInt falls back to 0 for a JSON null or a value that cannot be read as an
            // int, so such input gives the same result as a literal 0 or a missing key.
            instance.setApiLevel(jsonParser.getValueAsInt());
        } else if ("app_bar_color".equals(fieldName)) {
            instance.setAppBarColor(jsonParser.getValueAsString(null));
        } else if ("app_version_code".equals(fieldName)) {
            instance.setAppVersionCode(jsonParser.getValueAsInt());
        } else if ("app_version_name".equals(fieldName)) {
            instance.setAppVersionName(jsonParser.getValueAsString(null));
        } else if ("id".equals(fieldName)) {
            instance.setId(jsonParser.getValueAsString(null));
        } else if ("name".equals(fieldName)) {
            instance.setName(jsonParser.getValueAsString(null));
        } else if ("scripts".equals(fieldName)) {
            // Only an object value builds a map. Any other value, including null or an array,
            // clears scripts, and an array body is then skipped by the loop in parse.
            if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
                Map<String, ManifestScriptEntry> map = new HashMap<String, ManifestScriptEntry>();

                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    // Inside the map each key is read with getText on the FIELD_NAME token, then
                    // the parser is moved onto that entry's value.
                    String key = jsonParser.getText();
                    jsonParser.nextToken();

                    // A JSON null entry is kept as a null map value rather than dropped, matching
                    // serialize, which writes null entries back as JSON null.
                    if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        map.put(key, null);
                    } else {
                        // The nested mapper consumes the whole entry object and leaves the parser
                        // on its END_OBJECT, so the next nextToken reaches the following key.
                        map.put(key, COM_SYREVO_ANDROID_REDDIT_THEME_MANIFEST_MANIFESTSCRIPTENTRY__JSONOBJECTMAPPER.parse(jsonParser));
                    }
                }

                instance.setScripts(map);
            }
            else {
                instance.setScripts(null);
            }
        } else if ("status_bar_color".equals(fieldName)) {
            instance.setStatusBarColor(jsonParser.getValueAsString(null));
        } else if ("subreddit_colors".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
                Map<String, ManifestSubredditColorsEntry> map = new HashMap<String, ManifestSubredditColorsEntry>();

                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String key = jsonParser.getText();
                    jsonParser.nextToken();

                    if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        map.put(key, null);
                    } else {
                        map.put(key, COM_SYREVO_ANDROID_REDDIT_THEME_MANIFEST_MANIFESTSUBREDDITCOLORSENTRY__JSONOBJECTMAPPER.parse(jsonParser));
                    }
                }

                // setSubredditColors rebuilds the map with normalized, lowercased keys, so the
                // keys stored on the manifest can differ from those in the JSON, and keys that
                // differ only in case become one entry.
                instance.setSubredditColors(map);
            }
            else {
                instance.setSubredditColors(null);
            }
        } else if ("tab_indicator_color".equals(fieldName)) {
            instance.setTabIndicatorColor(jsonParser.getValueAsString(null));
        } else if ("version".equals(fieldName)) {
            instance.setVersion(jsonParser.getValueAsInt());
        }
    }

    @Override
    public void serialize(ThemeManifest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // Passing false writes only the fields, for a caller that has already opened the enclosing
        // object.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        // Null strings are left out entirely rather than written as JSON null, while the int
        // fields below are always written, 0 included.
        if (object.getAdPlacement() != null) {
            jsonGenerator.writeStringField("ad_placement", object.getAdPlacement());
        }
        if (object.getAndroidTheme() != null) {
            jsonGenerator.writeStringField("android_theme", object.getAndroidTheme());
        }
        jsonGenerator.writeNumberField("api_level", object.getApiLevel());
        if (object.getAppBarColor() != null) {
            jsonGenerator.writeStringField("app_bar_color", object.getAppBarColor());
        }
        jsonGenerator.writeNumberField("app_version_code", object.getAppVersionCode());
        if (object.getAppVersionName() != null) {
            jsonGenerator.writeStringField("app_version_name", object.getAppVersionName());
        }
        if (object.getId() != null) {
            jsonGenerator.writeStringField("id", object.getId());
        }
        if (object.getName() != null) {
            jsonGenerator.writeStringField("name", object.getName());
        }
        Map<String, ManifestScriptEntry> lslocalMap = object.getScripts();

        if (lslocalMap != null) {
            jsonGenerator.writeFieldName("scripts");
            jsonGenerator.writeStartObject();

            // Entries come out in whatever order the map iterates. Each value is written as a
            // complete object with its own braces, because its field name has just been written.
            for (Map.Entry<String, ManifestScriptEntry> entry : lslocalMap.entrySet()) {
                jsonGenerator.writeFieldName(entry.getKey().toString());
                if (entry.getValue() != null) {
                    COM_SYREVO_ANDROID_REDDIT_THEME_MANIFEST_MANIFESTSCRIPTENTRY__JSONOBJECTMAPPER.serialize(entry.getValue(), jsonGenerator, true);
                } else {
                    jsonGenerator.writeNull();
                }
            }

            jsonGenerator.writeEndObject();
        }
        if (object.getStatusBarColor() != null) {
            jsonGenerator.writeStringField("status_bar_color", object.getStatusBarColor());
        }
        // The keys written here are the ones the manifest holds, which are already normalized and
        // lowercased if the map was set through setSubredditColors.
        Map<String, ManifestSubredditColorsEntry> lslocalMap2 = object.getSubredditColors();

        if (lslocalMap2 != null) {
            jsonGenerator.writeFieldName("subreddit_colors");
            jsonGenerator.writeStartObject();

            for (Map.Entry<String, ManifestSubredditColorsEntry> entry : lslocalMap2.entrySet()) {
                jsonGenerator.writeFieldName(entry.getKey().toString());
                if (entry.getValue() != null) {
                    COM_SYREVO_ANDROID_REDDIT_THEME_MANIFEST_MANIFESTSUBREDDITCOLORSENTRY__JSONOBJECTMAPPER.serialize(entry.getValue(), jsonGenerator, true);
                } else {
                    jsonGenerator.writeNull();
                }
            }

            jsonGenerator.writeEndObject();
        }
        if (object.getTabIndicatorColor() != null) {
            jsonGenerator.writeStringField("tab_indicator_color", object.getTabIndicatorColor());
        }
        jsonGenerator.writeNumberField("version", object.getVersion());

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
