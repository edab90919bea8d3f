/*
 * Maps a JSON object whose "data" key holds a single user entry to UserThingWrapper and back.
 * parse stores the parsed entry through setThing and serialize reads it through getData, both
 * backed by one field. Other keys are skipped while parsing and are not written back.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class UserThingWrapper$$JsonObjectMapper extends JsonMapper<UserThingWrapper> {
    /**
     * Shared by parse and serialize and looked up once when the class loads.
     */
    private static final JsonMapper<UserThing> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHING__JSONOBJECTMAPPER = LoganSquare.mapperFor(UserThing.class);

    @Override
    public UserThingWrapper parse(JsonParser jsonParser) throws IOException {
        UserThingWrapper instance = new UserThingWrapper();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A non-object value, JSON null included, yields null instead of a wrapper.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String name = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, name, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(UserThingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("data".equals(fieldName)) {
            // A "data" value that is not an object stores null, replacing any earlier value.
            instance.setThing(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHING__JSONOBJECTMAPPER.parse(jsonParser));
        }
    }

    @Override
    public void serialize(UserThingWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // With no entry set, nothing is written, so the output may be an empty object.
        if (object.getData() != null) {
            jsonGenerator.writeFieldName("data");
            COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHING__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
