/*
 * Converts JSON objects to and from UserList, handling only a "children" array whose elements are
 * delegated to the UserThing mapper. parse walks the object's fields and hands each value to
 * parseField, which fills the instance. serialize writes the array back only when it is non-null.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class UserList$$JsonObjectMapper extends JsonMapper<UserList> {
    /**
     * Looked up once when the class loads and shared by parse and serialize.
     */
    private static final JsonMapper<UserThing> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHING__JSONOBJECTMAPPER = LoganSquare.mapperFor(UserThing.class);

    @Override
    public UserList parse(JsonParser jsonParser) throws IOException {
        UserList instance = new UserList();
        // A fresh parser has no current token, so one advance puts it on the first token; a parser
        // already on a value, as when another mapper calls in, is left where it is.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any other top-level value, such as an array, string or JSON null, is skipped and gives
        // null rather than an empty UserList.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String name = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, name, jsonParser);
            // Moves past whatever parseField left unread of an object or array, such as an unknown
            // key's value, so the next nextToken lands on the following field name; on a scalar it
            // does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(UserList instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("children".equals(fieldName)) {
            // A "children" value that is null or not an array sets the field to null. An empty
            // array ends the loop at once and stores an empty array, not null.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<UserThing> list = new ArrayList();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // Each element starts at its own token; an element that is not an object, such
                    // as null, adds a null entry.
                    list.add(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHING__JSONOBJECTMAPPER.parse(jsonParser));
                }
                instance.setChildren((UserThing[]) list.toArray(new UserThing[list.size()]));
                return;
            }
            instance.setChildren(null);
        }
    }

    @Override
    public void serialize(UserList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        UserThing[] lslocalchildren = object.getChildren();
        if (lslocalchildren != null) {
            jsonGenerator.writeFieldName("children");
            jsonGenerator.writeStartArray();
            for (UserThing eachlslocalchildren : lslocalchildren) {
                // Null entries are dropped, so an array [a, null, b] is written as two objects.
                if (eachlslocalchildren != null) {
                    COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHING__JSONOBJECTMAPPER.serialize(eachlslocalchildren, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
