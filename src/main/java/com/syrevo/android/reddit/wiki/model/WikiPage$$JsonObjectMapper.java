package com.syrevo.android.reddit.wiki.model;

import com.syrevo.android.reddit.things.objects.UserThingWrapper;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import jackson.JsonGenerator;
import jackson.JsonParseException;
import jackson.JsonParser;
import jackson.JsonToken;

/**
 * Keys missing from the input leave the matching field at its Java default, so an absent
 * revision_date reads as 0 and an absent may_revise as false.
 */
public final class WikiPage$$JsonObjectMapper extends JsonMapper<WikiPage> {
    private static final JsonMapper<UserThingWrapper> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHINGWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(UserThingWrapper.class);

    @Override
    public WikiPage parse(JsonParser jsonParser) throws JsonParseException {
        WikiPage instance = new WikiPage();
        if (jsonParser.s() == null) {
            jsonParser.m0();
        }
        // Input that is not a JSON object yields null, not an empty page.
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

    /**
     * Keys not listed here are ignored without error.
     */
    @Override
    public void parseField(WikiPage instance, String fieldName, JsonParser jsonParser) throws JsonParseException {
        if ("content_html".equals(fieldName)) {
            instance.setContentHtml(jsonParser.getValueAsString(null));
        } else if ("content_md".equals(fieldName)) {
            instance.setContentMd(jsonParser.getValueAsString(null));
        } else if ("may_revise".equals(fieldName)) {
            instance.setMayRevise(jsonParser.E());
        } else if ("revision_by".equals(fieldName)) {
            // The nested revision_by value is parsed by the UserThingWrapper mapper, not here.
            instance.setRevisionBy(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser));
        } else if ("revision_date".equals(fieldName)) {
            instance.setRevisionDate(jsonParser.V());
        }
    }

    @Override
    public void serialize(WikiPage object, JsonGenerator jsonWriter, boolean writeStartAndEnd) throws IOException {
        // With writeStartAndEnd false only the fields are written, for a caller that has already
        // opened the enclosing object.
        if (writeStartAndEnd) {
            jsonWriter.Q();
        }
        if (object.getContentHtml() != null) {
            jsonWriter.writeStringField("content_html", object.getContentHtml());
        }
        if (object.getContentMd() != null) {
            jsonWriter.writeStringField("content_md", object.getContentMd());
        }
        // may_revise and revision_date are always written, even if never set, while null strings
        // and a null revision_by are left out; pageName is never written.
        jsonWriter.writeBooleanField("may_revise", object.getMayRevise());
        if (object.getRevisionBy() != null) {
            jsonWriter.writeFieldName("revision_by");
            COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHINGWRAPPER__JSONOBJECTMAPPER.serialize(object.getRevisionBy(), jsonWriter, true);
        }
        jsonWriter.writeNumberField("revision_date", object.getRevisionDate());
        if (writeStartAndEnd) {
            jsonWriter.q();
        }
    }
}
