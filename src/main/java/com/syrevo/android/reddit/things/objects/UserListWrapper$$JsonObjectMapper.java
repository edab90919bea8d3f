/*
 * Maps a JSON object with "kind" and "data" keys to UserListWrapper and back, delegating "data" to
 * the UserList mapper and treating "kind" as a plain string. Parsing walks each key in the same
 * way as the other mappers, so unknown keys are skipped, and serializing writes each field only
 * when it is non-null.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class UserListWrapper$$JsonObjectMapper extends JsonMapper<UserListWrapper> {
    /**
     * Shared by parse and serialize, and looked up once when the class loads.
     */
    private static final JsonMapper<UserList> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERLIST__JSONOBJECTMAPPER = LoganSquare.mapperFor(UserList.class);

    @Override
    public UserListWrapper parse(JsonParser jsonParser) throws IOException {
        UserListWrapper instance = new UserListWrapper();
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
    public void parseField(UserListWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("data".equals(fieldName)) {
            // The UserList mapper starts from the current token, so a "data" that is not an object
            // stores null.
            instance.setData(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERLIST__JSONOBJECTMAPPER.parse(jsonParser));
        } else if ("kind".equals(fieldName)) {
            // With a null default, Jackson gives null for JSON null, objects and arrays, and the
            // text form of numbers and booleans, so 5 becomes "5".
            instance.setKind(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(UserListWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // An absent data or kind is left out rather than written as JSON null.
        if (object.getData() != null) {
            jsonGenerator.writeFieldName("data");
            COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERLIST__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
        }
        if (object.getKind() != null) {
            jsonGenerator.writeStringField("kind", object.getKind());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
