/*
 * Converts JSON objects to WikiPage instances and back through LoganSquare's streaming Jackson
 * API. parse walks the object's fields and hands each value to parseField, which matches the JSON
 * key to a setter. The nested revision_by object is passed to the shared UserThingWrapper mapper.
 * serialize writes the same keys, skipping null strings and a null revision_by but always writing
 * may_revise and revision_date.
 */
package com.syrevo.android.reddit.wiki.model;

import com.syrevo.android.reddit.things.objects.UserThingWrapper;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class WikiPage$$JsonObjectMapper extends JsonMapper<WikiPage> {
    /**
     * Looked up once when the class loads and reused for every nested revision_by value, in both
     * directions.
     */
    private static final JsonMapper<UserThingWrapper> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHINGWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(UserThingWrapper.class);

    @Override
    public WikiPage parse(JsonParser jsonParser) throws IOException {
        WikiPage instance = new WikiPage();
        // A fresh parser has no current token yet, so it is advanced once; when this mapper is
        // called for a nested value, the parser already sits on START_OBJECT.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything other than an object, such as JSON null or an array, is skipped whole and
        // yields null rather than an empty page.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Moves past any array or object value that parseField did not consume, such as one
            // under an unknown key, so the next nextToken lands on a field name; scalars are
            // unaffected.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(WikiPage instance, String fieldName, JsonParser jsonParser) throws IOException {
        // Keys must match exactly, and unknown keys fall through with no effect; getValueAsBoolean
        // and getValueAsLong give false and 0 for values they cannot convert.
        if ("content_html".equals(fieldName)) {
            instance.setContentHtml(jsonParser.getValueAsString(null));
        } else if ("content_md".equals(fieldName)) {
            instance.setContentMd(jsonParser.getValueAsString(null));
        } else if ("may_revise".equals(fieldName)) {
            instance.setMayRevise(jsonParser.getValueAsBoolean());
        } else if ("revision_by".equals(fieldName)) {
            instance.setRevisionBy(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser));
        } else if ("revision_date".equals(fieldName)) {
            instance.setRevisionDate(jsonParser.getValueAsLong());
        }
    }

    @Override
    public void serialize(WikiPage object, JsonGenerator jsonWriter, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonWriter.writeStartObject();
        }
        if (object.getContentHtml() != null) {
            jsonWriter.writeStringField("content_html", object.getContentHtml());
        }
        if (object.getContentMd() != null) {
            jsonWriter.writeStringField("content_md", object.getContentMd());
        }
        // Primitives have no null state, so these two keys are always written; an unset page
        // writes false and 0.
        jsonWriter.writeBooleanField("may_revise", object.getMayRevise());
        if (object.getRevisionBy() != null) {
            jsonWriter.writeFieldName("revision_by");
            COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHINGWRAPPER__JSONOBJECTMAPPER.serialize(object.getRevisionBy(), jsonWriter, true);
        }
        jsonWriter.writeNumberField("revision_date", object.getRevisionDate());
        if (writeStartAndEnd) {
            jsonWriter.writeEndObject();
        }
    }
}
