/*
 * Turns the reply of a posting call into its data or into a MultipleErrorsException. parseResponse
 * binds the whole reply to an envelope class through LoganSquare. throwOnErrors instead streams
 * the reply with Jackson, looks only at json.errors, and hands each entry to
 * RedditPostResponseError.Converter. Errors never come back as a return value; a non-empty list is
 * thrown.
 */
package com.syrevo.android.reddit.things.postresponse;

import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.error.ApiException;
import app.error.MultipleErrorsException;

/**
 * Reads the {"json": {"errors": [...], "data": {...}}} reply of posting calls.
 */
public final class RedditPostResponseHelper {
    private RedditPostResponseHelper() {
    }

    /**
     * Returns the reply's data, or throws the errors it holds.
     */
    public static <T extends PostResponseData> T parseResponse(InputStream in,
            Class<? extends PostResponseEnvelope<T>> type) throws IOException, ApiException {
        PostResponseEnvelope<T> envelope = LoganSquare.parse(in, type);
        PostResponseBody<T> json = envelope.getJson();
        // A null errors list and an empty one both count as success, and the data is returned as
        // bound.
        if (json.getErrors() != null && !json.getErrors().isEmpty()) {
            throw new MultipleErrorsException(json.getErrors());
        }
        return json.getData();
    }

    /**
     * Throws the errors the reply holds, if any.
     */
    public static void throwOnErrors(InputStream in) throws IOException, ApiException {
        List<RedditPostResponseError> errors = new ArrayList<>();
        RedditPostResponseError.Converter converter = new RedditPostResponseError.Converter();
        JsonParser parser = LoganSquare.JSON_FACTORY.createParser(in);
        // A reply whose root is not an object, such as an empty stream or an array, is taken as
        // error-free and the method returns without throwing.
        if (parser.nextToken() != JsonToken.START_OBJECT) {
            return;
        }
        while (parser.nextToken() == JsonToken.FIELD_NAME) {
            String field = parser.getCurrentName();
            // Moves onto the field's value. The skipChildren below then skips a whole object or
            // array; for a scalar it does nothing, and the next nextToken passes over it.
            parser.nextToken();
            if ("json".equals(field) && parser.getCurrentToken() == JsonToken.START_OBJECT) {
                while (parser.nextToken() == JsonToken.FIELD_NAME) {
                    String inner = parser.getCurrentName();
                    parser.nextToken();
                    if ("errors".equals(inner) && parser.getCurrentToken() == JsonToken.START_ARRAY) {
                        // The converter leaves the parser on the entry's last token, so the next
                        // nextToken reaches the following entry or the closing bracket. Example:
                        // {"json":{"errors":[["A","m","f"]]}} collects one error and throws.
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            errors.add(converter.parse(parser));
                        }
                    } else {
                        parser.skipChildren();
                    }
                }
            } else {
                parser.skipChildren();
            }
        }
        if (!errors.isEmpty()) {
            throw new MultipleErrorsException(errors);
        }
    }
}
