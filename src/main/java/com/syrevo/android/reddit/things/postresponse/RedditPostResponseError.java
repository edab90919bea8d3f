/*
 * Holds one error of a posting reply as three strings and converts it to and from JSON. The nested
 * Converter reads the [type, message, field] array that a parser is positioned on, and writes the
 * same shape back. RedditPostResponseHelper.throwOnErrors calls parse once for each entry of the
 * "errors" array.
 */
package com.syrevo.android.reddit.things.postresponse;

import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One error of a posting call's reply, sent as an array [type, message, field].
 */
public class RedditPostResponseError {
    private final String type;
    private final String message;
    private final String field;

    public RedditPostResponseError(String type, String message, String field) {
        this.type = type;
        this.message = message;
        this.field = field;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getField() {
        return field;
    }

    /**
     * Reads and writes the [type, message, field] array.
     */
    public static class Converter implements TypeConverter<RedditPostResponseError> {

        @Override
        public RedditPostResponseError parse(JsonParser parser) throws IOException {
            // Anything other than an array, such as an object or a bare string, is skipped whole
            // and yields null, so a caller's list can hold null entries.
            if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
                parser.skipChildren();
                return null;
            }
            List<String> parts = new ArrayList<>();
            // Each element's text is kept in order, and nested arrays or objects give null while
            // skipChildren steps over their contents. Example: ["A", "m", "f"] gives type A,
            // message m and field f; ["A"] leaves message and field null; a fourth element is
            // dropped. The parser ends on the array's END_ARRAY.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                parts.add(parser.getValueAsString());
                parser.skipChildren();
            }
            return new RedditPostResponseError(
                    parts.size() > 0 ? parts.get(0) : null,
                    parts.size() > 1 ? parts.get(1) : null,
                    parts.size() > 2 ? parts.get(2) : null);
        }

        @Override
        public void serialize(RedditPostResponseError error, String fieldName, boolean writeFieldNameForObject,
                              JsonGenerator generator) throws IOException {
            if (writeFieldNameForObject) {
                generator.writeFieldName(fieldName);
            }
            // A null error is written as JSON null; otherwise the three fields go out in the order
            // parse reads them.
            if (error == null) {
                generator.writeNull();
                return;
            }
            generator.writeStartArray();
            generator.writeString(error.type);
            generator.writeString(error.message);
            generator.writeString(error.field);
            generator.writeEndArray();
        }
    }
}
